package home.views

/**
 * multiItem defaults to false, so every two-argument ViewType describes a single-item row.
 */
data class ViewType(val vertical: Boolean, val grid: Boolean, val multiItem: Boolean = false)
