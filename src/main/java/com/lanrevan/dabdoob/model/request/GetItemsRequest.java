/*
 * Describes an item query: search text, filters for gender, age, category, tag and price, a sort
 * field and direction, a page number starting at BASE_PAGE, and a featured flag.
 */
package com.lanrevan.dabdoob.model.request;

public class GetItemsRequest {

    public static final Integer BASE_PAGE = 1;

    public String search;

    public String genderId;

    public String ageId;

    public String categoryId;

    public String tagId;

    public String price;

    public String sortBy = "date";

    public String sortDirection = "desc";

    public Integer pageNum = BASE_PAGE;

    public Boolean featured = false;

    public GetItemsRequest() {
        // These defaults mean that genderId and ageId on a new request are never null.
        this.genderId = "-1";
        this.ageId = "all_ages";
    }


    /**
     * Compares every filter and sort field but ignores search and pageNum. Appending "" turns null
     * into the text "null", so two null fields count as equal without throwing. otherRequest
     * itself must not be null.
     */
    public boolean equalsIgnoreSearch(GetItemsRequest otherRequest){
        return (ageId + "").equals(otherRequest.ageId + "")
                && (genderId + "").equals(otherRequest.genderId + "")
                && (categoryId + "").equals(otherRequest.categoryId + "")
                && (tagId + "").equals(otherRequest.tagId + "")
                && (price + "").equals(otherRequest.price + "")
                && (sortBy + "").equals(otherRequest.sortBy + "")
                && (sortDirection + "").equals(otherRequest.sortDirection + "")
                && featured == otherRequest.featured;
    }
}
