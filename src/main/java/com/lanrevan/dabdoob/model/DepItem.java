/*
 * Gson-mapped entry pairing a key with a break_by_country flag; because the flag is a primitive,
 * an absent key leaves it false.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class DepItem {

    @SerializedName("key")
    public String key;

    @SerializedName("break_by_country")
    public boolean breakByCountry;

}
