/*
 * Represents one localization: its metadata, a string table guarded by a read-write lock, and the
 * path of its own cache file. `refresh` fetches the localization by name and passes the response
 * to `applyResponse`. That method replaces the string table and checksum, writes this object
 * atomically to "<name>.localization" in the shared localization directory, and emits the same
 * instance. Lookups take the read lock, and the table is only ever replaced whole under the write
 * lock.
 */
package com.lanrevan.LanrevanUtils.Localization.model;

import android.util.AtomicFile;

import cb.AppContext;

import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import db.AttributeParser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class Locale implements Serializable {
    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private String checksum, name, displayName, filePath;
    private Boolean isDefault;
    private int revision;

    private HashMap<String, String> strings;

    public Locale(int revision, String name, String displayName, Boolean isDefault, String checksum) {
        this.revision = revision;
        this.name = name;
        this.displayName = displayName;
        this.checksum = checksum;
        this.isDefault = isDefault;
    }

    /**
     * Reports failure as false instead of throwing; `failWrite` discards the partly written file.
     */
    private boolean writeFile(File file, Locale localization) {
        AtomicFile atomicFile = null;
        FileOutputStream stream = null;
        try {
            atomicFile = new AtomicFile(file);
            stream = atomicFile.startWrite();
            ObjectOutputStream stringObjectOutputStream = new ObjectOutputStream(stream);
            stringObjectOutputStream.writeObject(localization);
            stringObjectOutputStream.flush();
            atomicFile.finishWrite(stream);
            return true;
        } catch (Exception e) {
            if (atomicFile != null && stream != null) {
                atomicFile.failWrite(stream);
            }
            return false;
        }
    }

    private File getLocaleFile(Locale locale) {
        File filesDir = AppContext.context.getFilesDir();
        File directory = new File(filesDir, "LanrevanUtils/Localizations");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Example: a locale named "fr" maps to "fr.localization", in the same directory as the
        // index file.
        return new File(directory, locale.getName() + ".localization");
    }

    /**
     * Strings, checksum and file path are updated before the write. The path is set first so that
     * the serialized copy records its own location. If the write fails, this object keeps the new
     * values while the Single errors.
     */
    private SingleSource<Locale> applyResponse(JSONObject response) throws Exception {
        try {
            setStrings(AttributeParser.toStringMap(
                    response.getJSONObject("values")));
            this.checksum = response.getString("checksum");
            File file = getLocaleFile(this);
            setFilePath(file.getAbsolutePath());
            if (writeFile(file, this)) {
                return Single.just(this);
            }
            // Signals a failed write as a plain Throwable, not an Exception.
            return Single.error(new Throwable("could not write locale file"));
        } catch (Exception e) {
            e.printStackTrace();
            return Single.error(e);
        }
    }

    public String getChecksum() {
        return checksum;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public String getString(String key) {
        String result;
        lock.readLock().lock();
        try {
            result = strings.get(key);
        } finally {
            // The finally block releases the read lock even when the lookup throws.
            lock.readLock().unlock();
        }
        return result;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setStrings(HashMap<String, String> strings) {
        lock.writeLock().lock();
        this.strings = strings;
        lock.writeLock().unlock();
    }

    /**
     * Nothing is fetched until the Single is subscribed; on success it emits this same instance,
     * now updated.
     */
    public Single<Locale> refresh() {
        final Locale instance = this;
        return LanrevanUtilsSignals.fetchLocalization(getName())
                .flatMap(jsonObject -> instance.applyResponse(jsonObject));
    }
}
