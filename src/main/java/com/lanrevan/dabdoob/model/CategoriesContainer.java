/*
 * Gson wrapper for a list of categories read from the data key.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesContainer {

    @SerializedName("data")
    public List<Category> data;

}
