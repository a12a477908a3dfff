/*
 * Builds the gallery screen. The fragment arguments carry the image list as a JSON string, which
 * is parsed into Media objects and handed to a GalleryPageView that becomes the content view.
 */
package com.lanrevan.dabdoob.presenter.ui.gallery

import android.view.View
import app.common.LoadingViewModel
import app.gallery.args.GalleryFragmentArgs
import app.gallery.args.GalleryPageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrevan.dabdoob.core.base.BaseFragment
import com.lanrevan.dabdoob.core.entity.Media

class GalleryFragment : BaseFragment() {

    lateinit var galleryFragmentArgs: GalleryFragmentArgs
    lateinit var galleryView: GalleryPageView

    override fun createViewModel(): LoadingViewModel = LoadingViewModel()

    override fun createContentView(): View {
        galleryFragmentArgs = GalleryFragmentArgs.parseBundle(requireArguments())

        // An anonymous TypeToken subclass keeps the List<Media> element type, which erasure would
        // otherwise drop before Gson parses the string.
        val listType = object : TypeToken<List<Media>>() {}.type
        val media: List<Media> = Gson().fromJson(galleryFragmentArgs.imagesGallery, listType)
        galleryView = GalleryPageView(requireContext()).apply {
            setupView(media)
        }
        return galleryView
    }
}
