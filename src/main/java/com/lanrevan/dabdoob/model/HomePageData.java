/*
 * Gson-mapped home page: a list of banners and a list of products read from the items key. A
 * banner may point at a product, a category or a tag, and the is* checks report which ids are
 * filled in.
 */
package com.lanrevan.dabdoob.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePageData {

    public static class Banner {

        @SerializedName("banner_id")
        public String bannerId;

        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public String image;

        @SerializedName("gif_image")
        public String gifImage;

        @SerializedName("product_id")
        public String productId;

        @SerializedName("cat_id")
        public String catId;

        @SerializedName("cat")
        public String cat;

        @SerializedName("tag_id")
        public String tagId;

        @SerializedName("tag_name")
        public String tagName;

        /**
         * Returns true when gif_image is non-empty; image is a separate field and is not
         * consulted.
         */
        public boolean containsGif() {
            return !TextUtils.isEmpty(gifImage);
        }

        public boolean isProduct() {
            return !TextUtils.isEmpty(productId);
        }

        public boolean isCategory() {
            // A category needs both its id and its name, while product and tag need only their id.
            // Several checks can be true for one banner, so a caller picking a target has to
            // choose an order.
            return !TextUtils.isEmpty(catId) && !TextUtils.isEmpty(cat);
        }

        public boolean isTag() {
            return !TextUtils.isEmpty(tagId);
        }

    }

    @SerializedName("banners")
    public List<Banner> bannerList;

    @SerializedName("items")
    public List<Product> products;

}
