/*
 * Gson-mapped area record: Integer id and parent id, a name, and a country id kept as a string.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class Area {

    @SerializedName("area_id")
    public Integer id;

    @SerializedName("area")
    public String area;

    @SerializedName("country_id")
    public String countryId;

    @SerializedName("parent_id")
    public Integer parentId;

}
