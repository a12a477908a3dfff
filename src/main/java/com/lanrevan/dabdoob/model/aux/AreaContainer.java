/*
 * Pairs a parent Area with a child Area, which Gson maps to and from the JSON keys parent_area and
 * child_area.
 */
package com.lanrevan.dabdoob.model.aux;

import com.google.gson.annotations.SerializedName;
import com.lanrevan.dabdoob.model.Area;

public class AreaContainer {

    @SerializedName("parent_area")
    public Area parentArea;


    @SerializedName("child_area")
    public Area childArea;

    public AreaContainer(Area parentArea, Area childArea) {
        this.parentArea = parentArea;
        this.childArea = childArea;
    }
}
