/*
 * Gson-mapped wrapper around a single string stored under the JSON key url.
 */
package com.lanrevan.dabdoob.model.request;

import com.google.gson.annotations.SerializedName;

public class SubmitOrder {

    @SerializedName("url")
    public String url;
}
