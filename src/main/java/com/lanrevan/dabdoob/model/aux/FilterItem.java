/*
 * Holds an id with either a text title or an icon; each constructor sets only one of the two and
 * leaves the other null.
 */
package com.lanrevan.dabdoob.model.aux;

import com.lanrevan.dabdoob.strings.AppResources;

public class FilterItem {
    public String id;
    public String title;

    public AppResources.AppIcons iconValue;

    public FilterItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public FilterItem(String id, AppResources.AppIcons iconValue) {
        this.id = id;
        this.iconValue = iconValue;
    }
}
