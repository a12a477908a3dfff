/*
 * Merges paging callbacks and position selection into one listener type.
 */
package app.productcell

import paging.PagingCallback

interface GridCallback : PagingCallback, PositionListener
