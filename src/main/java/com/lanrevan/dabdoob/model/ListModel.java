/*
 * Generic Gson wrapper for a list of X read from the data key.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListModel<X> {

    @SerializedName("data")
    public List<X> data;

}
