/*
 * Immutable bundle of navigation context handed to ProductItemViewV2: the pages, slugs, search
 * text and filter ids forwarded to product detail, plus the layout orientation flag.
 */
package app.product.view

import com.lanrevan.dabdoob.core.event.Page

 data class ProductEternalData(
    val page: Page? = null,
    val fromEntity: Page? = null,
    val fromEntitySlug: String? = null,
    val searchKeyWord: String? = null,
    val collectionId: String? = null,
    val brandId: String? = null,
    val attrId: String? = null,
    val categoryId: String? = null,
    val tagId: String? = null,
    val isVertical: Boolean = true,
    val entitySlug: String? = null,
    val fromPageSectionEntity: Page? = null,
    val clickAct: ((Int) -> Unit)? = null
)
