/*
 * Keeps the local catalogue of downloadable resources and persists it by Java serialization as
 * resources.index in the resources directory. load restores it or starts empty. syncFromJson
 * merges a server listing and writes the result back through save. The find methods look resources
 * up by id or name, with optional type and readiness checks. Readiness lives on each Resource and
 * is recomputed from disk after loading. Lookup and sync synchronize on the Index, so they do not
 * interleave.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import android.util.AtomicFile;
import android.util.Log;

import bb.AppUtils;

import com.lanrevan.LanrevanUtils.Resources.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;

import jb.IndexUpdate;
import jb.ResourceRemoval;

import org.json.JSONArray;
import org.json.JSONObject;

public class Index implements Serializable {

    /**
     * Checksum of the last merged server listing. It starts null, so the first sync always does
     * the full merge, and later syncs skip it when the value repeats.
     */
    String checksum;
    ArrayList<Resource> resources = new ArrayList<>();

    transient boolean synced;


    /**
     * Reports whether every resource at or above the given urgency is ready, where a smaller value
     * is more urgent. For example, PREFERRED (3) checks IMMEDIATE (1), ESSENTIAL (2), PREFERRED
     * and NONE (0), but not ONDEMAND (4). An empty index counts as ready.
     */
    public boolean isReadyAtPriority(Resource.Priority priority) {
        boolean isready = true;
        for (Resource resource : resources) {
            if (resource.getPriority().getValue() <= priority.getValue()) {
                if (!resource.isReady()) {
                    isready = false;
                    break;
                }
            }
        }
        return isready;
    }

    /**
     * Same test fixed at ESSENTIAL (2), so IMMEDIATE, ESSENTIAL and NONE resources must all be
     * ready.
     */
    public boolean isEssentialReady() {
        boolean isready = true;
        for (Resource resource : resources) {
            if (resource.getPriority().getValue() <= Resource.Priority.ESSENTIAL.getValue()) {
                if (!resource.isReady()) {
                    isready = false;
                    break;
                }
            }
        }
        return isready;
    }

    /**
     * Used after a download. It finds the resource by id regardless of readiness and lets it
     * install src if the digest, rendered by AppUtils.hexDigest, and the size match. It returns
     * null for an unknown id or a failed install.
     */
    public synchronized Resource findVerified(File src, Long resourceId, MessageDigest messageDigest, Long size) {
        Resource resource = findById(resourceId, false);
        if (resource != null && resource.install(AppUtils.hexDigest(messageDigest), size, src)) {
            return resource;
        } else return null;
    }

    /**
     * Decides on the first resource with this id in list order. A type mismatch throws instead of
     * trying later entries. When ready is set, a matching but unready resource yields null.
     */
    public synchronized Resource findByIdAndType(long resourceId, Resource.Type checkAgainstType, boolean ready) throws ResourceTypeCheckingException {
        for (Resource resource : resources) {
            if (resource.getId() == resourceId) {
                if (checkAgainstType != Resource.Type.Any && resource.getType() != checkAgainstType) {
                    throw new ResourceTypeCheckingException("findByName: typechecking failed for: " + resourceId
                            + " requested type: " + checkAgainstType.toString()
                            + " actual type: " + resource.getType().toString());
                }
                if (ready) {
                    return (resource.isReady() ? resource : null);
                } else {
                    return resource;
                }
            }
        }
        return null;
    }

    /**
     * With Type.Any the type check is skipped, so the catch cannot fire here.
     */
    public Resource findById(long resourceId, boolean ready) {
        try {
            return findByIdAndType(resourceId, Resource.Type.Any, ready);
        } catch (ResourceTypeCheckingException e) {
            return null;
        }
    }

    /**
     * Name-based twin of findByIdAndType, using exact, case-sensitive name matching and the same
     * first-match and readiness rules.
     */
    public synchronized Resource findByNameAndType(String resourceName, Resource.Type checkAgainstType, boolean ready) throws ResourceTypeCheckingException {
        for (Resource resource : resources) {
            if (resource.getName().equals(resourceName)) {
                if (checkAgainstType != Resource.Type.Any && resource.getType() != checkAgainstType) {
                    throw new ResourceTypeCheckingException("findByName: typechecking failed for: " + resourceName
                            + " requested type: " + checkAgainstType.toString()
                            + " actual type: " + resource.getType().toString());
                }
                if (ready) {
                    return (resource.isReady() ? resource : null);
                } else {
                    return resource;
                }
            }
        }
        return null;
    }

    public Resource findByName(String resourceName, boolean ready) {
        try {
            return findByNameAndType(resourceName, Resource.Type.Any, ready);
        } catch (ResourceTypeCheckingException e) {
            return null;
        }
    }

    public boolean isSynced() {
        return synced;
    }

    public synchronized boolean isReady(Resource resource) {
        return resource.isReady();
    }

    private static File getIndexFile() {
        return new File(ResourceManager.getResourcesDir(), "resources.index");
    }

    /**
     * Any failure, including a missing file or a class that no longer deserializes, falls back to
     * a new empty Index whose synced flag stays false.
     */
    public static Index load() {
        try {
            File dst = Index.getIndexFile();
            FileInputStream fi = new FileInputStream(dst);
            Index index;
            try {
                ObjectInputStream ois = new ObjectInputStream(fi);
                index = (Index) ois.readObject();
                ois.close();
            } finally {
                fi.close();
            }
            // ready is transient on Resource, so each resource is re-verified against its file
            // before the index is handed out.
            index.synced = true;
            for (Resource resource : index.resources) {
                resource.checkReady();
            }
            return index;
        } catch (Exception e) {
            return new Index();
        }
    }

    /**
     * Writes through AtomicFile so readers see either the previous complete index or the new one.
     * On failure, failWrite discards the partial write and false is returned.
     */
    public boolean save() {
        File dst = null;
        AtomicFile atomicFile = null;
        FileOutputStream fos = null;
        try {
            dst = Index.getIndexFile();
            atomicFile = new AtomicFile(dst);
            fos = atomicFile.startWrite();
            ObjectOutputStream output = new ObjectOutputStream(fos);
            output.writeObject(this);
            output.flush();
            atomicFile.finishWrite(fos);
            this.synced = true;
            return true;
        } catch (Exception e) {
            if (atomicFile != null && fos != null) {
                atomicFile.failWrite(fos);
            }
            return false;
        }
    }

    /**
     * Merges a listing with checksum and items fields. Known ids are updated, unknown ids are
     * added, and local ids absent from the listing are deleted, then the index is saved. The
     * returned IndexUpdate groups new, updated, dirty and removed resources. JSON errors
     * propagate, and a failed save throws.
     */
    public synchronized IndexUpdate syncFromJson(JSONObject jsonObject) throws Exception {
        IndexUpdate updateResult = new IndexUpdate();
        String newchecksum = jsonObject.getString("checksum");
        if (!newchecksum.equals(this.checksum)) {
            HashSet<Integer> onlineIds = new HashSet<>();
            JSONArray itemsJson = jsonObject.getJSONArray("items");
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = (JSONObject) itemsJson.get(i);
                onlineIds.add(itemJson.getInt("id"));
                Resource localResource = findById(itemJson.getInt("id"), false);
                if (localResource != null) {
                    EnumSet<Resource.ResourceUpdateResult> result = localResource.update(itemJson);
                    // Only attribute, priority, name and order changes count as updates. A content
                    // hash change is reported separately as dirty, and one resource can appear in
                    // both groups.
                    if (result.contains(Resource.ResourceUpdateResult.ATTRIBUTESUPDATED) || result.contains(Resource.ResourceUpdateResult.PRIORITYCHANGED)
                            || result.contains(Resource.ResourceUpdateResult.NAMECHANGED) || result.contains(Resource.ResourceUpdateResult.ORDERCHANGED)) {
                        updateResult.addUpdate(new ResourceUpdate(localResource, result));
                    }
                    if (result.contains(Resource.ResourceUpdateResult.ASSETDIRTY)) {
                        updateResult.addDirty(localResource);
                    }
                } else {
                    Resource resource = new Resource(itemJson);
                    resources.add(resource);
                    updateResult.addNew(resource);
                }
            }

            // Local resources no longer listed online are removed
            ArrayList<Resource> itemsToDelete = null;
            // This runs after the additions, so resources just added are already in onlineIds and
            // are never selected for deletion.
            for (int i = 0; i < resources.size(); i++) {
                Resource resource = resources.get(i);
                if (!onlineIds.contains(resource.getId())) {
                    if (itemsToDelete == null) itemsToDelete = new ArrayList<>();
                    itemsToDelete.add(resource);
                }
            }

            if (itemsToDelete != null) {
                Log.i("NZ.Resources.Index", "Attempting to remove " + itemsToDelete.size() + " items");
                for (Resource resource : itemsToDelete) {
                    Log.i("NZ.Resources.Index", "Removing resource: " + resource.toString());
                    // A resource is dropped from the list and reported only when its file is
                    // deleted or was never there. If deletion fails, it stays in the index.
                    if (resource.delete2() && resources.remove(resource)) {
                        updateResult.addRemoval(new ResourceRemoval(resource.getId(), resource.getName()));
                    }
                }
            }

            // The checksum is set before saving so the stored file carries it. A repeat of the
            // same listing then takes the short path below.
            checksum = newchecksum;
            if (save()) {
                return updateResult;
            } else{
                throw new Exception("could not sync index to file");
            }

        } else {
            // Checksum unchanged: only report resources whose local file is missing or stale
            for (Resource resource : resources) {
                // A null computed hash means no file was ever installed for this resource, so it
                // is reported as new rather than dirty.
                if(resource.getComputedHash() == null){
                    updateResult.addNew(resource);
                } else if (!resource.getComputedHash().equals(resource.getHash())) {
                    updateResult.addDirty(resource);
                }
            }
            return updateResult;
        }

    }
}
