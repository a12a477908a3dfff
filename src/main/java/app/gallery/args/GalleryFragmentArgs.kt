/*
 * Builds the gallery screen's two string arguments from a Bundle. An absent key gives an empty
 * string, the same as the constructor defaults, while a key that is present but holds null throws
 * IllegalArgumentException.
 */
package app.gallery.args

import android.os.Bundle
import androidx.navigation.NavArgs

data class GalleryFragmentArgs(
    val productName: String = "",
    val imagesGallery: String = "",
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GalleryFragmentArgs = parseBundle(bundle)

        fun parseBundle(bundle: Bundle): GalleryFragmentArgs {
            bundle.classLoader = GalleryFragmentArgs::class.java.classLoader
            val productName: String
            if (bundle.containsKey("productName")) {
                // Bundle.getString returns null both for a stored null and for a value that is not
                // a String, so either case throws here.
                productName = bundle.getString("productName") ?: throw IllegalArgumentException("Argument \"productName\" is marked as non-null but was passed a null value.")
            } else productName = ""

            val imagesGallery: String
            if (bundle.containsKey("imagesGallery")) {
                imagesGallery = bundle.getString("imagesGallery") ?: throw IllegalArgumentException("Argument \"imagesGallery\" is marked as non-null but was passed a null value.")
            } else imagesGallery = ""
            return GalleryFragmentArgs(productName, imagesGallery)
        }
    }
}
