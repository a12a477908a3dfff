/*
 * Gson-mapped category with a title, id and picture, read from short JSON keys.
 */
package com.lanrevan.dabdoob.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("cat")
    public String title;

    @SerializedName("cat_id")
    public String id;

    @SerializedName("pic")
    public String image;

    @SerializedName("category_name_en")
    public String logName;

    /**
     * Falls back to title when category_name_en is null or empty, since TextUtils.isEmpty covers
     * both cases.
     */
    public String getLogName() {
        return !TextUtils.isEmpty(logName) ? logName : title;
    }

}
