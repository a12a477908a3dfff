/*
 * Collects the outcome of one index sync in four lists that start empty. The add methods only
 * append to them, and callers read them back through the getters. The getters return the live
 * lists, so any change made through them shows in this object.
 */
package jb;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceUpdate;

import java.util.ArrayList;

/**
 * What one index sync changed: new, dirty (asset changed), updated and removed resources.
 */
public class IndexUpdate {
    private final ArrayList<Resource> addedResources = new ArrayList<>();
    private final ArrayList<Resource> changedResources = new ArrayList<>();
    private final ArrayList<ResourceUpdate> updates = new ArrayList<>();
    private final ArrayList<ResourceRemoval> removals = new ArrayList<>();

    public void addNew(Resource resource) {
        addedResources.add(resource);
    }

    public void addDirty(Resource resource) {
        changedResources.add(resource);
    }

    public void addUpdate(ResourceUpdate update) {
        updates.add(update);
    }

    public void addRemoval(ResourceRemoval removal) {
        removals.add(removal);
    }

    public ArrayList<Resource> getAddedResources() {
        return addedResources;
    }

    public ArrayList<Resource> getChangedResources() {
        return changedResources;
    }

    public ArrayList<ResourceUpdate> getUpdates() {
        return updates;
    }

    public ArrayList<ResourceRemoval> getRemovals() {
        return removals;
    }

    /**
     * Only the updates list is checked, not added or dirty resources. An update that holds only
     * new resources therefore reports false.
     */
    public boolean hasUpdates() {
        return !updates.isEmpty();
    }

    public boolean hasRemovals() {
        return !removals.isEmpty();
    }
}
