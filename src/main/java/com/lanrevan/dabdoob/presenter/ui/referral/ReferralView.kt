/*
 * Lays out the referral screen as a vertical stack of toolbar, mascot image, sync info and a share
 * button, with spaces above and below the centre content. The owner fills it through set, which
 * stores a share action built from the given Sync, or replaces everything with an empty state
 * through showEmptyState. Until set runs, clicking the share button does nothing.
 */
package com.lanrevan.dabdoob.presenter.ui.referral

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import app.ui.widgets.StyledButton
import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.entity.Sync
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.referral.ReferralHelper
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import info.SyncInfoView
import app.media.setFileBitmap
import widgets.TitleIconView

class ReferralView(context: Context) : LinearLayout(context) {

    private val toolbar: CustomToolbar = CustomToolbar(context)
    private val mascotImage = ImageView(context)
    private val infoView = SyncInfoView(context)

    private val buttonContainer = StyledButton(context)
    private val shareButton = TitleIconView(context)

    /**
     * The empty-state button invokes this; it stays null unless the owner assigns it, and then the
     * button does nothing.
     */
    var retryAction: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        addView(toolbar, ParamsProvider.Linear.defaultParams())

        // Matches the Space added after infoView, so the mascot and info sit between two spaces
        // with the same params.
        addView(Space(context), ParamsProvider.Linear.availableHeightParams())
        addView(
            mascotImage, ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(200)
            ).margins(0, 0, 0, SizeProvider.dpToPx(25))
        )
        addView(infoView, ParamsProvider.Linear.defaultParams().margin(SizeProvider.generalPadding))

        addView(Space(context), ParamsProvider.Linear.availableHeightParams())

        buttonContainer.addView(
            shareButton, ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )


        addView(
            buttonContainer, ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.generalPadding,
                SizeProvider.generalPadding,
                SizeProvider.generalPadding,
                SizeProvider.bigPadding
            )
        )


        // If no mascot image is available, the image view stays empty but keeps its 200dp height.
        ExtraProvider.getMascotReferral(context)?.let { image ->
            mascotImage.setFileBitmap(image)
        }

        toolbar.showToolbar(CustomToolbar.Toolbar.BACK_TOOLBAR)
        toolbar.setTitle(StringProvider.sideMenuReferral)

        shareButton.setText(StringProvider.shareWithFriends)
        shareButton.setTextSize(SizeProvider.largeTextSize)
        shareButton.setTextColor(Color.WHITE)
        shareButton.setIconColor(Color.WHITE)

        // The listener reads shareAction at click time rather than capturing it, so a later call
        // to set changes what a click shares.
        ViewClickUtil.setDebouncedClickListener(buttonContainer) { shareAction() }
    }

    fun showEmptyState() {
        val emptyListView = EmptyListView(context)
        // All views are removed and only the toolbar is added back, so the mascot, info and share
        // button are gone. A later call to set does not bring them back.
        removeAllViews()
        addView(toolbar, ParamsProvider.Linear.defaultParams())
        addView(emptyListView, ParamsProvider.Linear.availableHeightParams())
        emptyListView.setBackgroundColor(ColorProvider.white)

        emptyListView.setIconAndText(IconProvider.referral, StringProvider.referralEmptyMessage)
        emptyListView.setupButton(StringProvider.startShoppingButton, object : NoArgAction {
            override fun call() {
                retryAction?.invoke()
            }
        })
    }

    private var shareAction = {}

    fun set(it: Sync) {
        infoView.set(
            it
        )
        // Shares only when both the referral response and the user's referral code are non-null;
        // otherwise the click does nothing.
        shareAction = {
            it.referralResponse?.let { referral ->
                it.user?.referralCode?.let { code ->
                    ReferralHelper().shareReferral(context, referral, code)
                }
            }
        }
    }
}
