package home.views

/**
 * isMultiItem defaults to false, so every two-argument ViewType describes a single-item row.
 */
data class ViewType(val isVertical: Boolean, val isGrid: Boolean, val isMultiItem: Boolean = false)
