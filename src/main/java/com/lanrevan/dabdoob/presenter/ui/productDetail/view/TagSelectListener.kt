/*
 * Turns a tag pick into two ordered steps: run the back callback, then pass the tag to the sheet
 * view's tagAct.
 */
package com.lanrevan.dabdoob.presenter.ui.productDetail.view

import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.entity.Tag

class TagSelectListener(
    private val backCallBack: () -> Unit,
    private val view: AllTagsBottomSheetView
) :
    SingleArgAction<Tag> {
    override fun accept(x: Tag) {
        backCallBack()
        view.tagAct(x)
    }
}
