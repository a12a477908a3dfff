/*
 * Draws one row of the country picker: a circular image at the start, the name beside it and the
 * dial code at the far end, with a divider under every row except the last. onExternalData must
 * store the PeekCountryExternalData before setup2 runs. setup2 reads its lastItem flag, and a
 * click calls its act1, so the lateinit field would throw if it were still unset. bind fills in
 * the texts and the image and attaches the click listener.
 */
package app.country2

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.RelativeLayout
import app.media.loadCircleImage
import app.ui.divider.DividerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2

@SuppressLint("ViewConstructor")
class CountryItemView : LanrevanItemViewV2<Country, PeekCountryExternalData> (){
    private lateinit var mainLayout: RelativeLayout
    private lateinit var txtName: TitleTextView
    private lateinit var txtCode: TitleTextView
    private lateinit var imageCountry : ImageView
    private lateinit var externalData: PeekCountryExternalData
    override fun setup2() {


        mainLayout = RelativeLayout(context)
        txtName = TitleTextView(context)
        txtCode = TitleTextView(context)
        imageCountry = ImageView(context)

        txtName.setTextColor(ColorProvider.blackTextColor)
        txtCode.setTextColor(ColorProvider.blackTextColor)
        txtName.setTextSizePixel(SizeProvider.mediumTextSize)
        txtCode.setTextSizePixel(SizeProvider.mediumTextSize)
        // The image gets a generated id so that the name can be placed toEndOf it and the divider
        // below it.
        imageCountry.id = View.generateViewId()

        mainLayout.addView(imageCountry, ParamsProvider.Relative.get(SizeProvider.countryImageSize, SizeProvider.countryImageSize)
            .margins(0, SizeProvider.generalPadding, 0, SizeProvider.generalPadding).centerVertical())
        mainLayout.addView(txtName, ParamsProvider.Relative.wrapContent().centerVertical().toEndOf(imageCountry.id)
            .margins(SizeProvider.smallPadding, 0, 0, 0))
        mainLayout.addView(txtCode, ParamsProvider.Relative.wrapContent().centerVertical().alignParentEnd())

        val divider = DividerView(context, true, 0, ColorProvider.lineColor)

        // No divider under the last row
        if (!externalData.lastItem){
            mainLayout.addView(divider, ParamsProvider.Relative.get(MATCH_PARENT, SizeProvider.oneUnit).below(imageCountry.id))
        }

        // The row content is inset by normalPadding on both sides, so the divider also stops short
        // of the edges.
        addFullWidthView(mainLayout, ParamsProvider.Frame.defaultParams().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0))


    }

    /**
     * A null value is ignored and leaves any data stored earlier in place.
     */
    override fun onExternalData(externalData: PeekCountryExternalData?) {

        if (externalData == null) return
        this.externalData = externalData
    }

    override fun bind(value: Country?, position: Int) {


        // A null Country clears both texts. The image is loaded only when one exists; otherwise
        // the image view is left unchanged.
        txtName.text = value?.name
        txtCode.text = value?.dialCode
        value?.image?.let { imageCountry.loadCircleImage(it) }

        // The listener is replaced on every bind and reports the bound position to act1.
        mainLayout.setOnClickListener {
            externalData.act1.accept(position)


        }
    }

    }
