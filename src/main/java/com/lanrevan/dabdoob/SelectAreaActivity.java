/*
 * Lets the user pick an area from a two-level list and returns the choice to the caller. loadAreas
 * requests the areas under the PARENT_ID extra for the LEVEL extra, plus level 3 when needed.
 * showAreas turns the flat result into parent groups with children for the AreaPicker. Picking an
 * item packs both the parent and the child into JSON under RESULT_AREA and finishes with
 * RESULT_OK.
 */
package com.lanrevan.dabdoob;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrevan.dabdoob.model.Area;
import com.lanrevan.dabdoob.model.aux.AreaContainer;
import com.lanrevan.dabdoob.notifications.Bus;
import com.lanrevan.dabdoob.notifications.ExtraKeys;
import com.lanrevan.dabdoob.notifications.LayoutFactory;
import com.lanrevan.dabdoob.views.StateLayout;
import com.lanrevan.dabdoob.views.area.AreaPicker;
import com.lanrevan.dabdoob.api.ApiClient;
import com.lanrevan.dabdoob.api.RequestHeaders;
import com.lanrevan.dabdoob.strings.AppResources.AppColors;
import com.lanrevan.dabdoob.strings.AppResources.AppDimens;
import com.lanrevan.dabdoob.strings.AppResources.AppStrings;
import com.lanrevan.dabdoob.strings.CardColors;

import java.util.LinkedList;
import java.util.List;

public class SelectAreaActivity extends BaseActivity {

    AreaPicker areaPicker;
    StateLayout stateLayout;

    private void loadAreas() {
        String parentId = getIntent().getStringExtra(ExtraKeys.PARENT_ID);
        String level = getIntent().getStringExtra(ExtraKeys.LEVEL);
        stateLayout.showLoading();
        LinkedList<String> ids = new LinkedList<>();
        // Level IDs to request. Level "2" with INCLUDE_CHILDREN gives ["2", "3"]; anything else
        // gives only [level].
        ids.add(level);
        if (level.equals("2") && getIntent().getBooleanExtra(ExtraKeys.INCLUDE_CHILDREN, false))
            ids.add("3");
        ApiClient.instance().getAreas(ids, parentId, RequestHeaders.of(context), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                stateLayout.showContent();
                // For this request the callback delivers a raw list, cast here to List<Area>.
                List<Area> result = (List<Area>) data;
                showAreas(result);
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                stateLayout.showError(view -> loadAreas());
            }
        });
    }

    /**
     * Builds the groups in two passes: first one group per area whose parentId is 0, then every
     * other area is attached to the group with its parent's id. An area whose parent is not in the
     * result is dropped. For example, A(id 1, parent 0), B(id 2, parent 1) and C(id 3, parent 9)
     * give group A holding only B.
     */
    private void showAreas(List<Area> result) {
        List<AreaPicker.AreaGroup> groups = new LinkedList<>();
        for (Area area : result) {
            if (area.parentId == 0) {
                AreaPicker.AreaGroup areaGroup = new AreaPicker.AreaGroup();
                areaGroup.id = area.id;
                areaGroup.name = area.area;
                areaGroup.countryId = area.countryId;
                areaGroup.children = new LinkedList<>();
                groups.add(areaGroup);
            }
        }
        for (Area area : result) {
            if (area.parentId != 0) {
                for (AreaPicker.AreaGroup group : groups) {
                    if (group.id.equals(area.parentId) && area.parentId.equals(group.id)) {
                        AreaPicker.AreaChild areaChild = new AreaPicker.AreaChild();
                        areaChild.id = area.id;
                        areaChild.name = area.area;
                        areaChild.countryId = area.countryId;
                        group.children.add(areaChild);
                    }
                }
            }
        }

        areaPicker.setData(groups, "");
        // The picker returns plain group and child items. They are rebuilt into Area objects
        // carrying only id, name and countryId.
        areaPicker.setCallback((parent, child) -> {
            Area childArea = new Area();
            childArea.id = child.id;
            childArea.area = child.name;
            childArea.countryId = child.countryId;

            Area parentArea = new Area();
            parentArea.id = parent.id;
            parentArea.area = parent.name;
            parentArea.countryId = parent.countryId;

            AreaContainer areaContainer = new AreaContainer(parentArea, childArea);
            Intent intent = new Intent();
            // Serialised with Bus.json(), so the caller must parse the extra back as an
            // AreaContainer.
            intent.putExtra(ExtraKeys.RESULT_AREA, Bus.json().toJson(areaContainer));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected boolean hasCloseButton() {
        return true;
    }

    @Override
    View createContentView() {
        stateLayout = new StateLayout(context);
        areaPicker = new AreaPicker(context);
        // The background is set on StateLayout, so loading and error states share the page colour.
        stateLayout.setBackgroundColor(AppColors.DefaultBg.value());
        View content = LayoutFactory.withTitle(
                AppStrings.SelectArea.value(),
                LayoutFactory.padded(
                        AppDimens.PagePadding.value(),
                        LayoutFactory.card(
                                areaPicker,
                                CardColors.background(),
                                AppDimens.AreaCardRadius.value()
                        )
                )
        ).content;

        stateLayout.setupContent(content);
        return stateLayout;
    }

    @Override
    void loadData() {
        // Fetches the areas once the views exist, since loadAreas uses stateLayout immediately.
        loadAreas();
    }

}
