/*
 * Builds a vertical screen with a title bar above a list of items for one tag. createContentView
 * sets the title from the launching intent's TITLE extra. loadContent then asks the list view to
 * load items for the intent's TAG_ID, so it needs createContentView to have created itemsView
 * first.
 */
package com.lanrevan.dabdoob;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrevan.dabdoob.model.request.GetItemsRequest;
import com.lanrevan.dabdoob.views.ItemListView;
import com.lanrevan.dabdoob.views.TitleBar;
import com.lanrevan.dabdoob.strings.LayoutParamsFactory;
import com.lanrevan.dabdoob.notifications.ExtraKeys;

public class TagItemsActivity extends BaseActivity {

    LinearLayout container;
    ItemListView itemsView;
    TitleBar titleView;

    @Override
    View createContentView() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        titleView = new TitleBar(context);
        itemsView = new ItemListView(context);

        container.addView(titleView, LayoutParamsFactory.wrapParams());
        container.addView(itemsView, LayoutParamsFactory.matchParams());

        titleView.setTitle(getIntent().getStringExtra(ExtraKeys.TITLE));
        return container;
    }

    @Override
    void loadContent() {
        GetItemsRequest request = new GetItemsRequest();
        // A missing TAG_ID extra leaves tagId null, because getStringExtra returns null for an
        // absent key.
        request.tagId = getIntent().getStringExtra(ExtraKeys.TAG_ID);
        itemsView.load(request);
    }
}
