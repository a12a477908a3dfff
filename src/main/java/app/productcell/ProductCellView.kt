/*
 * Draws one product cell: a rounded video cover image with a play badge in the bottom end corner.
 * setProductData takes the product's first sku, wires the cell click to report that sku's id
 * through onCellClicked, and loads the sku's vertical cover through Coil. urlImage holds the URL
 * the cell currently wants. loadImage's target drops any result whose URL no longer matches, so
 * recycled cells don't show an earlier product's image.
 */
package app.productcell

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Product
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils as BackgroundFactory
import app.image.IconContainerView
import app.image.ShapedImageView

class ProductCellView(context: Context) : RelativeLayout(context) {
    val videoCoverView = ShapedImageView(context)
    private val playButton = IconContainerView(context)
    private val imageRadius = SizeProvider.selectImageRadius
    private val buttonHeight = SizeProvider.buttonHeight
    private val normalPadding = SizeProvider.normalPadding
    var onCellClicked: ((skuId: String) -> Unit)? = null

    init {
        addView(videoCoverView, ParamsProvider.Relative.fullSize())
        addView(
            playButton,
            ParamsProvider.Relative.get(buttonHeight, buttonHeight).margins(0, 0, normalPadding, normalPadding)
                .alignParentBottom().alignParentEnd()
        )
        videoCoverView.scaleType = ImageView.ScaleType.FIT_XY
        videoCoverView.shapeAppearanceModel =
            videoCoverView.shapeAppearanceModel.toBuilder().setAllCornerSizes(imageRadius).build()
        playButton.elevation = SizeProvider.elevation
        playButton.background = BackgroundFactory.createRoundedDrawable(
            ColorProvider.white,
            SizeProvider.normalIconSize,
            false
        )
        playButton.setIcon(IconProvider.playIconIdentifier)
        playButton.setColor(ColorProvider.accentColor)
    }

    /**
     * This is the URL of the latest request. An empty value means no image was requested for the
     * current product.
     */
    var urlImage: String = ""

    fun loadImage(imageView: ImageView, url: String?) {
        urlImage = url ?: ""
        // The placeholder is shown at once so the previous bitmap is not visible while the request
        // is pending.
        imageView.setImageResource(R.mipmap.placeholder_5x7)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        val loader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(url)
            .target(object : Target { // Use Coil's Target interface
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    // Ignore results of requests that were superseded by a newer URL
                    if (urlImage == url) {
                        imageView.setImageResource(R.mipmap.placeholder_5x7)
                        val bitmap = (result as BitmapDrawable).bitmap
                        imageView.setImageBitmap(bitmap)
                    }
                }

                override fun onError(error: Drawable?) {
                }
            })
            .build()

        loader.enqueue(request)
    }



    fun setProductData(product: Product) {
        // Only the first sku is used, so skus must hold at least one entry; first() throws on an
        // empty list.
        product.skus.first().let { item ->

            ViewClickUtil.setDebouncedClickListener(this) {
                onCellClicked?.invoke(item.id)
            }
            // urlImage is cleared before loading. If this product has no cover URL, a
            // still-pending request for the previous product no longer matches and is discarded.
            urlImage = ""
            item.skuVideo?.let { video ->

                video.verticalCoverUrl?.let {

                    loadImage(videoCoverView, it)
                }
            }
        }
    }

}
