/*
 * Describes one downloadable asset as listed by the server, with its id, name, type, expected
 * hash, priority, order and attributes. It also tracks whether its local file, named by the id in
 * the resources directory, is present and matches. install moves a downloaded file into place
 * after checking hash and size; commitFile records it and checkReady re-verifies it. update merges
 * a newer server entry and reports which fields changed. ready is transient, so only the stored
 * computed hash and size survive serialization.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import android.graphics.Typeface;
import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.ResourceManager;

import db.AttributeParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Resource implements Serializable {

    /**
     * Flags returned by update. UPTODATE is returned alone, and only when no field changed.
     */
    public enum ResourceUpdateResult {
        ATTRIBUTESUPDATED, ASSETDIRTY, UPTODATE, PRIORITYCHANGED, NAMECHANGED, ORDERCHANGED
    }

    public enum Priority {
        /**
         * A smaller value is more urgent. NONE (0) is the fallback for unknown strings, so it
         * sorts before every other level in the Index readiness checks.
         */
        IMMEDIATE(1), ESSENTIAL(2), PREFERRED(3), ONDEMAND(4), NONE(0);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        /**
         * Matching ignores case, so "essential" and "ESSENTIAL" both map to ESSENTIAL.
         */
        public static Priority fromString(String priority) {
            switch (priority.toUpperCase()) {
                case "IMMEDIATE":
                    return Priority.IMMEDIATE;
                case "ESSENTIAL":
                    return Priority.ESSENTIAL;
                case "PREFERRED":
                    return Priority.PREFERRED;
                case "ONDEMAND":
                    return Priority.ONDEMAND;
                default:
                    return Priority.NONE;
            }
        }

        public int getValue() {
            return value;
        }
    }

    public enum Type {
        /**
         * Any (0) is both the fallback for unknown strings and the wildcard that disables type
         * checks in Index lookups.
         */
        Icon(1), Image(2), Font(3), Other(4),
        Any(0);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public static Type fromString(String type) {
            switch (type.toLowerCase()) {
                case "icon":
                    return Type.Icon;
                case "image":
                    return Type.Image;
                case "font":
                    return Type.Font;
                case "other":
                    return Type.Other;
                default:
                    return Type.Any;
            }
        }

    }

    private Integer id;
    private String name;
    private Type type;
    /**
     * Content hash the server expects. A file's hash must equal it before the file is installed or
     * counted as ready.
     */
    private String hash;

    private Long size;

    /**
     * Hash of the installed file as recorded by commitFile. It stays null until the first
     * successful install.
     */
    private String computedHash;
    /**
     * Transient, so it reads false after deserialization until checkReady runs.
     */
    private transient boolean ready = false;
    private Priority priority;
    private Integer order;
    private Map<String, String> attributes;
    /**
     * Server-side digest of the attributes. update compares it to decide whether to reparse them.
     */
    private String attrHash;

    /**
     * A missing or mistyped key stops parsing at that field. The exception is printed and the
     * fields after it stay null.
     */
    public Resource(JSONObject resourceJson) {
        try {
            id = resourceJson.getInt("id");
            name = resourceJson.getString("name");
            type = Type.fromString(resourceJson.getString("type"));
            hash = resourceJson.getString("hash");
            priority = Priority.fromString(resourceJson.getString("priority"));
            order = resourceJson.getInt("order");
            attributes = AttributeParser.toMap(resourceJson.getJSONObject("attr"));
            attrHash = resourceJson.getString("attr_hash");
            ready = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void copyFile(File src, File dst) throws IOException {

        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    /**
     * Accepts the file only when hash and size are both known, the hash equals the expected server
     * hash, and the file length equals size. Otherwise it logs at a level chosen by priority and
     * returns false.
     */
    private boolean verifyFile(String fileHash, Long size, File file) {
        if (fileHash != null && size != null && fileHash.equals(getHash()) && file.length() == size) {
            return true;
        } else {
            if(priority.getValue() == Priority.ESSENTIAL.getValue()){
                Log.e("NZ.Resources.Resource", "[ESSENTIAL] file mismatch! computedHash: " + computedHash + "\n" + this.toString());
            } else if(priority.getValue() == Priority.PREFERRED.getValue()) {
                Log.i("NZ.Resources.Resource", "[PREFERRED] (possibly a download interruption) file mismatch! computedHash: " + computedHash + "\n" + this.toString());
            } else if(priority.getValue() == Priority.ONDEMAND.getValue()){
                Log.i("NZ.Resources.Resource", "[ONDEMAND] resource is ondemand name: " + name);
            } else {
                // IMMEDIATE and NONE both fall through to this branch.
                Log.e("NZ.Resources.Resource", "[WHATTT!??] file mismatch! computedHash: " + computedHash + "\n" + this.toString());
            }

            return false;
        }
    }

    /**
     * Records the installed hash and size, then re-verifies the file at its final location to set
     * ready.
     */
    private boolean commitFile(String hash, Long size) {
        this.computedHash = hash;
        this.size = size;
        return checkReady();
    }

    private File getFile() {
        // The file name is the id in decimal, for example id 42 gives the file 42 inside the
        // resources directory.
        return new File(ResourceManager.getResourcesDir(), String.format(Locale.US, "%d", getId()));
    }

    public synchronized boolean copyTo(File dst) throws IOException {
        if (ready) {
            File src = getFile();
            copyFile(src, dst);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Succeeds when the file is removed or was not there to begin with, which is what lets Index
     * drop the entry.
     */
    public synchronized boolean delete2() {
        return getFile().delete() || !getFile().exists();
    }

    public boolean checkReady() {
        setReady(verifyFile(computedHash, size, getFile()));
        return ready;
    }

    /**
     * The downloaded src is checked first, then renamed onto the resource's file. If either step
     * fails, nothing is recorded and the previous ready state is kept.
     */
    public synchronized boolean install(String fileHash, Long size, File src) {
        if(verifyFile(fileHash, size, src)){
            if(src.renameTo(getFile())){
                return commitFile(fileHash, size);
            }
        }
        return false;
    }

    public synchronized String getAttribute(String key) {
        return attributes.get(key);
    }

    public String getComputedHash() {
        return computedHash;
    }

    public String getHash() {
        return hash;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public Priority getPriority() {
        return priority;
    }

    public Type getType() {
        return type;
    }

    /**
     * Throws for non-font resources. Returns null when the resource is not ready or when Typeface
     * cannot load the file.
     */
    public synchronized Typeface getTypeface() throws ResourceTypeCheckingException {

        if (type != Type.Font) {
            throw new ResourceTypeCheckingException("requested Font from a non-font resource:" + this.toString());
        }

        if (ready) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromFile(getFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return typeface;
        } else {
            Log.e("NZ.Resources.Resource", "Resource is not ready but getTypeface was called " + this.toString());
            return null;
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reads the whole file into an array sized by its length, and returns null on any failure.
     */
    public synchronized byte[] getBytes() {
        try {
            File src = getFile();
            FileInputStream fi = new FileInputStream(src);
            try {
                byte[] myByteArray = new byte[(int) src.length()];
                fi.read(myByteArray, 0, (int) src.length());
                return myByteArray;
            } finally {
                fi.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setReady(boolean ready) {
        Log.i("NZ.Resources.Resource", ""+this.getName() + (ready?" >> READY" : " >> NOT READY!!!"));
        this.ready = ready;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "id=" + id +
                ", ready=" + (this.isReady() ? "YES" : "no") +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }

    /**
     * Compares each server field with the local one, adopts the new value, and adds one flag per
     * change. Priority is compared by numeric value, for example local ESSENTIAL (2) against
     * server "ondemand" (4) gives PRIORITYCHANGED. A JSON error returns the flags gathered so far.
     */
    public synchronized EnumSet<ResourceUpdateResult> update(JSONObject jsonObject)  {
        boolean changed = false;
        EnumSet<ResourceUpdateResult> result = EnumSet.noneOf(ResourceUpdateResult.class);
        try {
            if (!attrHash.equals(jsonObject.getString("attr_hash"))) {
                this.attributes = AttributeParser.toMap(jsonObject.getJSONObject("attr"));
                this.attrHash = jsonObject.getString("attr_hash");
                result.add(ResourceUpdateResult.ATTRIBUTESUPDATED);
                changed = true;
            }

            if (!hash.equals(jsonObject.getString("hash"))) {
                result.add(ResourceUpdateResult.ASSETDIRTY);
                this.hash = jsonObject.getString("hash");
                // A new expected hash invalidates the current file, so the resource stops counting
                // as ready until a fresh install.
                this.setReady(false);
                changed = true;
            }

            if (this.priority.getValue() != Priority.fromString(jsonObject.getString("priority")).getValue()) {
                result.add(ResourceUpdateResult.PRIORITYCHANGED);
                this.priority = Priority.fromString(jsonObject.getString("priority"));
                changed = true;
            }

            if(this.order != jsonObject.getInt("order")){
                result.add(ResourceUpdateResult.ORDERCHANGED);
                this.order = jsonObject.getInt("order");
                changed = true;
            }

            if (!this.name.equals(jsonObject.getString("name"))) {
                result.add(ResourceUpdateResult.NAMECHANGED);
                this.name = jsonObject.getString("name");
                changed = true;
            }

            if (!changed) {
                return EnumSet.of(ResourceUpdateResult.UPTODATE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
