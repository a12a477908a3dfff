/*
 * Gson-mapped product with prices, tags, ages, categories, pictures, sizes and related products.
 * Helpers derive display and logging values from the raw fields: a comma-joined age string, the
 * number parsed from the old price text, a log name with a title fallback, and one picture chosen
 * from image or pics.
 */
package com.lanrevan.dabdoob.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Product {

    public static class Pic {

        @SerializedName("pic")
        public String pic;

    }

    public static class Size {

        @SerializedName("size_id")
        public String id;

        @SerializedName("size_name")
        public String name;

        @SerializedName("product_id")
        public String productId;

        @SerializedName("qty")
        public Integer qty;

    }

    @SerializedName("product_id")
    public String id;

    @SerializedName("product_name_en")
    public String logName;

    @SerializedName("name")
    public String title;

    @SerializedName("price")
    public String price;

    /**
     * A primitive float, so a missing price_raw leaves it 0, whereas an absent qty or gender stays
     * null.
     */
    @SerializedName("price_raw")
    public float rawPrice;

    @SerializedName("old_price")
    public String oldPrice;

    @SerializedName("description")
    public String description;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("ages")
    public List<String> ages;

    @SerializedName("gender")
    public Integer gender;

    @SerializedName("categories")
    public List<Category> categories;

    @SerializedName("pics")
    public List<Pic> pics;

    @SerializedName("user_text_enabled")
    public boolean userTextEnabled;

    @SerializedName("pic")
    public String image;

    @SerializedName("qty")
    public Integer qty;

    @SerializedName("sizes")
    public List<Size> sizes;

    @SerializedName("related")
    public List<Product> relatedProducts;

    @SerializedName("delivery")
    public String delivery;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("user_text_dialog_text")
    public String userTextDialogText;

    public List<String> extractTags() {
        return tags;
    }

    /**
     * Joins ages with commas and no spaces: ["3","5","7"] gives "3,5,7" and an empty list gives
     * "". A null list throws NullPointerException at ages.size().
     */
    public String extractAge() {
        String ageString = "";
        for (int i = 0; i < ages.size(); i++) {
            ageString += ages.get(i);
            if (i < ages.size() - 1) {
                ageString += ",";
            }
        }
        return ageString;
    }

    /**
     * Returns null for a null or empty oldPrice. Otherwise it takes the first run of digits with
     * an optional decimal point, so "was 12.500" gives 12.5 and "1,250.000" gives 1.0. If nothing
     * matches, m.group() throws IllegalStateException, which the catch turns into null.
     */
    public Float extractRawOldPrice() {
        if (TextUtils.isEmpty(oldPrice)) {
            return null;
        }

        try {
            Pattern p = Pattern.compile("[0-9]*\\.?[0-9]+");
            Matcher m = p.matcher(oldPrice);

            m.find();
            return Float.parseFloat(m.group());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Falls back to title when product_name_en is null or empty.
     */
    public String getLogName() {
        return !TextUtils.isEmpty(logName) ? logName : title;
    }

    /**
     * Prefers the single pic field, then the first entry of pics, and returns null when both are
     * missing. The first entry's own pic may still be null.
     */
    public String getPic() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        } else if (pics != null && pics.size() > 0) {
            return pics.get(0).pic;
        }
        return null;
    }

    /**
     * Reports a discount whenever old_price has any text, without comparing it with price.
     */
    public boolean hasDiscount() {
        return !TextUtils.isEmpty(oldPrice);
    }

}
