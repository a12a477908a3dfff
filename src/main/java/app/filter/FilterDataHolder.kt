/*
 * A LoadingViewModel that holds the current FilterData, which stays null until something assigns
 * it.
 */
package app.filter

import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.entity.FilterData

class FilterDataHolder : LoadingViewModel() {
    var filterData : FilterData? = null
}
