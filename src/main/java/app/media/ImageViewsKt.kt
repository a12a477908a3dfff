/*
 * Loads images into ImageViews with Coil. Each function builds an ImageRequest that targets the
 * view and enqueues it, so it returns before the image arrives. Placeholder and error mipmaps are
 * chosen from shape flags. The Media loaders pass a width to selectVariantUrl and keep only the
 * url from the pair it returns. The pre-draw versions wait for measurement so they can use
 * measuredWidth. Some functions handle bitmaps themselves: setFileBitmap decodes synchronously,
 * and two loaders set the bitmap from a success lambda.
 */
package app.media

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.ImageVariant
import com.lanrevan.dabdoob.core.entity.Media
import java.io.File

@SuppressLint("CheckResult")
fun ImageView.loadImage(imageUrl: String) {
    this.let {
        // A separate ImageLoader is built on every call, with animated-image decoding. It uses the
        // platform ImageDecoder path on API 28 (P) and up and Coil's GifDecoder below that.
        val imageLoader =
            ImageLoader.Builder(context).components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }.placeholder(R.mipmap.placeholder_quared)
                .error(R.mipmap.placeholder_quared)
                .build()
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(imageView = it)
            .build()
        imageLoader.enqueue(request)
    }
}

fun ImageView.loadMediaOnPreDraw(media: Media?, rectangle: Boolean = false, full: Boolean = false) {
    // doOnPreDraw runs once just before the next draw. By then the view has a measured width,
    // which drives variant selection.
    doOnPreDraw {
        val (url, _) = media?.let {
            selectVariantUrl(it, measuredWidth)
        } ?: (null to -1)
        val loader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .apply {
                // The rectangle flag takes precedence over full. For example, rectangle=true with
                // full=true still gets the square placeholder; only rectangle=false with full=true
                // reaches placeholder_full.
                if (rectangle) {
                    placeholder(R.mipmap.placeholder_quared)
                    error(R.mipmap.placeholder_quared)
                } else if (!full) {
                    placeholder(R.mipmap.placeholde_raw)
                    error(R.mipmap.placeholde_raw)
                } else {
                    placeholder(R.mipmap.placeholder_full)
                    error(R.mipmap.placeholder_full)
                }
                crossfade(true)
            }
            .build()
        loader.enqueue(request)
    }
}

fun ImageView.loadFile(imageUrl: File?) {
    imageUrl?.let {
        val loader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .apply {
                crossfade(true)
            }.build()
        loader.enqueue(request)
        // The request completes asynchronously, so the scale type is already in place when the
        // image arrives. A null file skips both the load and this step.
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}

/**
 * Uses the same placeholder rules as loadMediaOnPreDraw but loads at once, without waiting for
 * layout.
 */
fun ImageView.loadImageWithPlaceholder(imageUrl: String, isRectangle: Boolean = false, isFull: Boolean = false) {
    val loader = context.imageLoader
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .target(this)
        .apply {
            if (isRectangle) {
                placeholder(R.mipmap.placeholder_quared)
                error(R.mipmap.placeholder_quared)
            } else if (!isFull) {
                placeholder(R.mipmap.placeholde_raw)
                error(R.mipmap.placeholde_raw)
            } else {
                placeholder(R.mipmap.placeholder_full)
                error(R.mipmap.placeholder_full)
            }
            crossfade(true)
        }.build()
    loader.enqueue(request)
    scaleType = ImageView.ScaleType.CENTER_CROP
}

fun ImageView.loadCircleImage(imageUrl: String) {
    val loader = context.imageLoader
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .target(this)
        .apply {
            crossfade(true)
            // The circle crop is applied to the decoded image, so the placeholder and error
            // drawables stay uncropped.
            transformations(coil.transform.CircleCropTransformation())
            placeholder(R.mipmap.placeholde_raw)
            error(R.mipmap.placeholde_raw)
        }.build()
    loader.enqueue(request)
}


fun ImageView.loadMediaPreDraw(media: Media?) {
    doOnPreDraw {
        val (url, _) = media?.let {
            selectVariantUrl(it, measuredWidth)
        } ?: (null to -1)
        val loader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(this)
            .apply {
                crossfade(true)
                placeholder(R.mipmap.placeholde_raw)
                error(R.mipmap.placeholde_raw)
            }
            .build()
        loader.enqueue(request)
    }
}

/**
 * Takes the width from the caller instead of measuredWidth, so it can run before the view is laid
 * out.
 */
fun ImageView.loadMediaForWidth(media: Media?, frameWidth: Int) {
    val (url, _) = media?.let {
        selectVariantUrl(it, frameWidth)
    } ?: (null to -1)

    val loader = context.imageLoader


    val request = ImageRequest.Builder(context)
        .data(url)
        .target(this)
        .apply {
            crossfade(true)
            placeholder(R.mipmap.placeholde_raw)
            error(R.mipmap.placeholde_raw)
        }
        .build()
    loader.enqueue(request)
}

fun ImageView.setFileBitmap(imageUrl: File?) {
    imageUrl?.let {
        it.path?.let {
            // Decodes the whole file at full size on the calling thread. decodeFile returns null
            // for a file it cannot decode.
            this.setImageBitmap(BitmapFactory.decodeFile(it))
        }
    }
}

fun ImageView.loadThumbnailBitmap(url: String?) {
    // The placeholder is set synchronously and stretched with FIT_XY. The empty onError leaves it
    // in place if the load fails.
    setImageResource(R.mipmap.placeholder_5x7)
    scaleType = ImageView.ScaleType.FIT_XY
    // The success lambda treats the result as a BitmapDrawable and hands its bitmap to the view.
    // With custom target lambdas, the view shows only what these lambdas set.
    context.imageLoader.enqueue(
        ImageRequest.Builder(context)
            .data(url)
            .target(
                onError = {
                },
                onSuccess = { result ->

                    setImageResource(R.mipmap.placeholder_5x7)
                    val bitmapDrawable = result as BitmapDrawable
                    val bitmap: Bitmap = (bitmapDrawable).bitmap
                    this.setImageBitmap(bitmap)
                },
            )
            .build()
    )
}

/**
 * Downloads, crops the image to a circle and sets the resulting bitmap on the view from the
 * success lambda.
 */
fun ImageView.loadBitmapTransformed(url: String) {
    context.imageLoader.enqueue(
        ImageRequest.Builder(context)
            .data(url)
            .placeholder(R.mipmap.placeholde_raw)
            .error(R.mipmap.placeholde_raw)
            .transformations(coil.transform.CircleCropTransformation())
            .target(
                onError = {
                },
                onSuccess = { result ->
                    val bitmapDrawable = result as BitmapDrawable
                    val bitmap: Bitmap = (bitmapDrawable).bitmap
                    this.setImageBitmap(bitmap)
                },
            )
            .build()
    )
}

// Picks the narrowest variant wider than the view; without variants the original url is used.
private fun selectVariantUrl(media: Media, viewWidth: Int): Pair<String?, Int?> {
    val v = media.variants
    // A null variant list means there is nothing to choose from, so the width marker is -1.
    if (v == null) return media.url to -1

    var picked: ImageVariant? = null
    // Every variant needs a non-null width, because the loop asserts it with !!.
    val sorted = v.sortedBy { it.width }  // ensure ascending
    for (iv in sorted) {
        // The comparison is strict. With widths 320, 640 and 1080, a 700 px view gets 1080, but a
        // 1080 px view matches none of them.
        if (iv.width!! > viewWidth) {
            picked = iv
            break
        }
    }
    // When no variant is wider, the original url comes back with a null width. For the 1080 px
    // view above, that means media.url.
    return picked?.let { it.url to it.width } ?: (media.url to null)
}

/**
 * Loads imageUrl like loadImage; with adjustViewBounds the view keeps the image's aspect ratio.
 */
fun ImageView.loadImageWithOptions(imageUrl: String, adjustViewBounds: Boolean = false) {
    // Set before loading so the bounds adjustment is already active when the drawable is applied.
    this.adjustViewBounds = adjustViewBounds
    loadImage(imageUrl)
}
