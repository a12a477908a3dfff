/*
 * Receives page numbers from PagingAdapter, counting up from 1.
 */
package paging

interface PagingCallback {
    fun onPageRequested(pageIndex: Int)
}
