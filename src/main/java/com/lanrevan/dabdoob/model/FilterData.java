/*
 * Gson-mapped filter choices for a product list: tags, ages, categories and prices, each a list
 * under its own JSON key. Tag and Age are static nested classes, while Cat and Price are inner
 * classes tied to an enclosing FilterData.
 */
package com.lanrevan.dabdoob.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterData {

    public static class Tag {
        @SerializedName("tag_id")
        public String id;

        @SerializedName("tag_name")
        public String name;

        @SerializedName("tag_name_en")
        public String logName;

        @SerializedName("pic")
        public String pic;

        /**
         * Falls back to tag_name when tag_name_en is null or empty.
         */
        public String getLogName() {
            return !TextUtils.isEmpty(logName) ? logName : name;
        }
    }

    public static class Age {
        @SerializedName("age_id")
        public String id;

        /**
         * Each age entry carries two pictures, read from age_m_pic and age_f_pic.
         */
        @SerializedName("age_m_pic")
        public String mImage;

        @SerializedName("age_f_pic")
        public String fImage;

        @SerializedName("age")
        public String age;
    }

    public class Cat {
        @SerializedName("cat_id")
        public String id;

        @SerializedName("cat")
        public String cat;
    }

    /**
     * Price keeps both its text and its value as strings, read from price and price_value.
     */
    public class Price {
        @SerializedName("price")
        public String price;

        @SerializedName("price_value")
        public String value;
    }

    @SerializedName("tags")
    public List<Tag> tags;

    @SerializedName("ages")
    public List<Age> ageList;

    @SerializedName("cats")
    public List<Cat> cats;

    @SerializedName("prices")
    public List<Price> prices;

}
