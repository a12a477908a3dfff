/*
 * Gson-mapped delivery address. Each part (area, block, street, building, floor, apartment, free
 * text) is read from its own snake_case JSON key, and areaId is kept as an Integer.
 */
package com.lanrevan.dabdoob.model;

import com.lanrevan.dabdoob.strings.AppResources;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("address_id")
    public String id;

    @SerializedName("area")
    public String area;

    @SerializedName("area_id")
    public Integer areaId;

    @SerializedName("block")
    public String block;

    @SerializedName("street")
    public String street;

    @SerializedName("house_building")
    public String building;

    @SerializedName("avenue")
    public String avenue;

    @SerializedName("address_name")
    public String name;

    @SerializedName("floor")
    public String floor;

    @SerializedName("apartment")
    public String apartment;

    @SerializedName("address")
    public String address;

    @SerializedName("extra_details")
    public String extraDetails;

    public String getAddressSummary() {
        // Joins the translated label, the area and the free-text address with a comma and no
        // space. With an untranslated label, area "North" and address "St 5" give "Area: North,St
        // 5". A null field prints as "null".
        return AppResources.translate("Area") + ": " + area + "," + address;
    }
}
