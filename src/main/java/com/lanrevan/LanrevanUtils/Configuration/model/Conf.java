/*
 * Stores a string-to-string settings map by Java-serializing the whole object to a fixed file
 * under the app's files directory, and reads it back. On any read failure `load` returns a fresh
 * empty instance, such as when the file is missing, a class does not match or the stream is
 * corrupt. Callers tell a restored copy from a blank one by the `loaded` flag, which `load` and a
 * successful `save` set to true. Reads of the map take the read lock and replacing it takes the
 * write lock. `save` writes through an atomic temp-file swap, so a failed write leaves the
 * previous file in place.
 */
package com.lanrevan.LanrevanUtils.Configuration.model;

import android.util.AtomicFile;

import cb.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Conf implements Serializable {
    String configVersion;
    private HashMap<String, String> values = new HashMap<>();
    /**
     * Transient, so every deserialized instance starts false until `load` or `save` sets it.
     */
    transient boolean loaded;

    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Shared by `load` and `save`, so both always address the same path; the directory is created
     * on demand.
     */
    private static File configFile() {
        File filesDir = AppContext.context.getFilesDir();
        File directory = new File(filesDir, "LanrevanUtils/Configuration");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, "conf.data");
    }

    public static Conf load() {
        FileInputStream fin = null;
        try {
            File f = configFile();
            fin = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(fin);
            Conf loadedConf = (Conf) ois.readObject();
            ois.close();
            fin.close();
            // Set only after a complete read, so a partial read never reports itself as loaded.
            loadedConf.loaded = true;
            return loadedConf;
        } catch (Exception e) {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception ignored) {
                }
            }
            // Any exception, including a failed cast, ends here and yields an empty, not-loaded
            // instance.
            return new Conf();
        }
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public String getValue(String tag) {
        String result;
        lock.readLock().lock();
        // Returns null for a tag that is not in the map.
        result = this.values.get(tag);
        lock.readLock().unlock();
        return result;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setValues(HashMap<String, String> values) {
        lock.writeLock().lock();
        // Keeps the caller's map itself, not a copy.
        this.values = values;
        lock.writeLock().unlock();
    }

    public boolean save() {
        AtomicFile atomicFile = null;
        FileOutputStream stream = null;
        try {
            File file = configFile();
            atomicFile = new AtomicFile(file);
            stream = atomicFile.startWrite();
            ObjectOutputStream stringObjectOutputStream = new ObjectOutputStream(stream);
            stringObjectOutputStream.writeObject(this);
            stringObjectOutputStream.flush();
            atomicFile.finishWrite(stream);
            loaded = true;
            return true;
        } catch (Exception e) {
            // `failWrite` is only possible once `startWrite` has returned a stream; if the
            // constructor or `startWrite` threw, there is nothing to roll back.
            if (atomicFile != null && stream != null) {
                atomicFile.failWrite(stream);
            }
            return false;
        }
    }
}
