/*
 * Lists the items of one category, taking the category id and title from the intent extras. The
 * title goes into the page header and the id into the GetItemsRequest that ItemListView loads.
 */
package com.lanrevan.dabdoob;

import android.view.View;

import com.lanrevan.dabdoob.model.request.GetItemsRequest;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.views.ItemListView;

public class CategoryActivity extends BaseActivity{
    ItemListView itemsList;
    String categoryTitle;
    String categoryId;

    /**
     * Both fields must be set before createContentView uses the title and onLoadData uses the id;
     * a missing extra leaves its field null.
     */
    @Override
    public void readIntentExtras(){
        categoryId = getIntent().getStringExtra(ExtraKeys.ID);
        categoryTitle = getIntent().getStringExtra(ExtraKeys.TITLE);
    }
    @Override
    View createContentView() {
        itemsList = new ItemListView(context);
        LayoutFactory.Page page = LayoutFactory.page(categoryTitle, itemsList);
        page.content.setScrollable(false);
        return page.view;
    }

    @Override
    void onLoadData() {
        GetItemsRequest request = new GetItemsRequest();
        request.categoryId = categoryId;
        itemsList.load(request);
    }
}
