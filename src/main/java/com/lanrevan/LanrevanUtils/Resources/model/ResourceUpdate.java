/*
 * Pairs a resource with the set of fields that changed in it. Index.syncFromJson creates one for
 * attribute, priority, name or order changes, and Event can carry it.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import java.util.EnumSet;

public class ResourceUpdate {
    private Resource resource;
    private EnumSet<Resource.ResourceUpdateResult> results;

    public Resource getResource() {
        return resource;
    }

    public EnumSet<Resource.ResourceUpdateResult> getResults() {
        return results;
    }

    public ResourceUpdate(Resource resource, EnumSet<Resource.ResourceUpdateResult> results) {
        this.resource = resource;
        this.results = results;
    }
}
