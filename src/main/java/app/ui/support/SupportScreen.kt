/*
 * Builds the support page as a scroll view under a back toolbar. The page holds a mascot image, a
 * prompt, and three rows for email, voice call and live chat. The views are assigned only inside
 * createContentView, so reading any lateinit field before it runs throws. Each row is wired to a
 * handler that starts its action and then records a profile event. The event is recorded even when
 * the preference lookup gives no email or number.
 */
package app.ui.support

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import app.common.AppUtils
import app.media.setFileBitmap
import app.tracking.UserEventTracker
import app.ui.bottombar.BottomBarLayout
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import support.chat.SupportChatLauncher

class SupportScreen(context: Context) : BottomBarLayout(context) {
    lateinit var scrollView: ScrollView
    lateinit var mainLayout: LinearLayout
    lateinit var image: ImageView
    lateinit var txtMessage: TitleTextView
    lateinit var sendAnEmailItem: SupportItemView
    lateinit var voiceItem: SupportItemView
    lateinit var liveChat: SupportItemView

    init {
        // The toolbar is set once at construction with a back button and the support title.
        setToolbarType(CustomToolbar.Toolbar.BACK_TOOLBAR, StringProvider.support)
    }

    override fun createContentView(): View {
        mainLayout = LinearLayout(context)
        scrollView = ScrollView(context)
        mainLayout.orientation = LinearLayout.VERTICAL

        image = ImageView(context)
        txtMessage = TitleTextView(context).apply {
            setTextSizePixel(SizeProvider.largeTextSize)
            this.text = StringProvider.howHelpYou
        }
        sendAnEmailItem = SupportItemView(context)
        voiceItem = SupportItemView(context)
        liveChat = SupportItemView(context)
        sendAnEmailItem.bind(IconProvider.settingEmail, StringProvider.sendAnEmail)
        voiceItem.bind(IconProvider.phoneIcon, StringProvider.voiceCall)
        liveChat.bind(IconProvider.chatIcon, StringProvider.liveChat)

        // The width is widened by largePadding to make room for the left padding set just below,
        // so the area left for the picture stays imageOrderSuccessW wide.
        mainLayout.addView(
            image,
            ParamsProvider.Linear.get(
                SizeProvider.imageOrderSuccessW + SizeProvider.largePadding,
                SizeProvider.imageOrderSuccessH
            ).gravity(Gravity.CENTER).margins(0, SizeProvider.imageOrderSuccessTopMargin, 0, 0)
        )
        image.setPadding(SizeProvider.largePadding, 0, 0, 0)
        mainLayout.addView(
            txtMessage,
            ParamsProvider.Linear.wrapContent().margins(0, SizeProvider.largePadding, 0, 0)
                .gravity(Gravity.CENTER)
        )
        // Only the first row gets the large top gap (bigPadding + normalPadding) that separates
        // the list from the message. Later rows have no top margin, so the space between rows is
        // just the generalMargin each row puts below itself.
        mainLayout.addView(
            sendAnEmailItem,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.bigPadding + SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.generalMargin
            ).gravity(Gravity.CENTER)
        )
        mainLayout.addView(
            voiceItem,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.generalMargin
            ).gravity(Gravity.CENTER)
        )
        mainLayout.addView(
            liveChat,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.generalMargin
            ).gravity(Gravity.CENTER)
        )
        // Each row's click goes through ViewClickUtil's debounced listener to the matching handler
        // below.
        ViewClickUtil.setDebouncedClickListener(liveChat, this::onLiveChatClick)
        ViewClickUtil.setDebouncedClickListener(sendAnEmailItem, this::onSendEmailClick)
        ViewClickUtil.setDebouncedClickListener(voiceItem, this::onVoiceCallClick)

        // The mascot picture is loaded from the file that ExtraProvider gives for this context.
        image.setFileBitmap(ExtraProvider.geMascotSupport(image.context))

        // mainLayout is the scroll view's only child, and the scroll view, not mainLayout, is
        // returned as the screen's content.
        scrollView.addView(mainLayout, ParamsProvider.Scroll.fullScreen())
        return scrollView
    }

    private fun onLiveChatClick(v: View) {
        // The chat is launched first, and the tap is tracked after the launch call returns.
        SupportChatLauncher(context).launch()
        UserEventTracker.trackProfileAction(ActionType.LIVE_CHAT)
    }

    private fun onSendEmailClick(v: View) {
        // The safe-call chain skips sending when there is no Preferences instance, no country or
        // no email. This path requires the screen's context to be a MainActivity, because the cast
        // throws otherwise.
        Preferences.instance?.country?.email?.let {
            AppUtils.sendEmail(context as MainActivity, it)
        }
        UserEventTracker.trackProfileAction(ActionType.SEND_AN_EMAIL)
    }

    private fun onVoiceCallClick(v: View) {
        // Dialing is skipped the same way when no contact number is stored. Unlike email, it needs
        // only a plain Context.
        Preferences.instance?.country?.contact?.let {
            AppUtils.dialNumber(context, it)
        }
        UserEventTracker.trackProfileAction(ActionType.VOICE_CALL)
    }
}
