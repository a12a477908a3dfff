/*
 * One page of products under data, plus a can_load flag and the filter choices; a missing can_load
 * reads as false.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class ProductListModel extends ListModel<Product> {

    @SerializedName("can_load")
    public boolean canLoad;

    @SerializedName("filters")
    public FilterData filterData;

}
