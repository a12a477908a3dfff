/*
 * Keeps the catalogue of available locales keyed by name, plus the current selection, and stores
 * it by Java-serializing the whole index to a fixed file. The map keeps insertion order, and
 * `listLocales` follows it. Only the selected code is stored; the selected Locale object is
 * transient, and `load` resolves it again from the deserialized map without writing the file back.
 * Selecting through `selectLocale` saves the index at once. `load` returns an empty, not-loaded
 * index on any read failure.
 */
package com.lanrevan.LanrevanUtils.Localization.model;

import android.util.AtomicFile;

import bb.AppUtils;

import cb.AppContext;

import hb.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Index implements Serializable {
    /**
     * A fixed serialVersionUID lets compatible class edits still read existing files; changing it
     * makes every existing file fail to load, so `load` returns an empty index.
     */
    private static final long serialVersionUID = 2L;
    String selectedCode;
    /**
     * Transient and therefore null after deserialization until `load` resolves it from
     * `selectedCode`.
     */
    transient Locale selectedLocale;
    LinkedHashMap<String, Locale> locales = new LinkedHashMap<>();
    transient boolean loaded;

    private static File indexFile() {
        File filesDir = AppContext.context.getFilesDir();
        File directory = new File(filesDir, "LanrevanUtils/Localizations");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, "localization.index");
    }

    public static Index load() {
        FileInputStream fin = null;
        try {
            File f = indexFile();
            fin = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(fin);
            Index localizationIndex = (Index) ois.readObject();
            if (AppUtils.isNotEmpty(localizationIndex.selectedCode)) {
                // Passes save=false so that loading never rewrites the file it has just read.
                localizationIndex.applySelection(localizationIndex.selectedCode, false);
            }
            ois.close();
            fin.close();
            localizationIndex.loaded = true;
            return localizationIndex;
        } catch (Exception e) {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception ignored) {
                }
            }
            return new Index();
        }
    }

    /**
     * Returns false and leaves the selection unchanged when the code is empty or not in the map.
     * Example: with locales "en" and "fr", selecting "de" returns false. When `save` is requested
     * and the write fails, the new selection stays in memory but false is returned.
     */
    private Boolean applySelection(String code, boolean save) {
        if (!AppUtils.isNotEmpty(code)) {
            return false;
        }

        Locale locale = getLocale(code);
        if (locale == null) {
            return false;
        }

        selectedCode = code;
        selectedLocale = locale;
        if (selectedCode == null) {
            return false;
        }

        if (save && !save()) {
            return false;
        }

        return true;
    }

    public void addLocale(Locale locale) {
        // Keyed by the locale's name, so adding a second locale with the same name replaces the
        // first but keeps the first one's position in the LinkedHashMap.
        this.locales.put(locale.getName(), locale);
    }

    public Locale getLocale(String code) {
        return this.locales.get(code);
    }

    /**
     * Looks the locale up in the map rather than reading the transient field, and returns null
     * when no code is selected.
     */
    public Language getSelection() {
        Language language = null;
        if (AppUtils.isNotEmpty(selectedCode)) {
            Locale selectedLocale = locales.get(selectedCode);
            language = new Language(
                    selectedCode,
                    selectedLocale.getDisplayName(),
                    selectedLocale.isDefault());
        }
        return language;
    }

    public Locale getSelectedLocale() {
        return selectedLocale;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    /**
     * Builds a new list on each call, in insertion order, using each locale's name as its code.
     */
    public ArrayList<Language> listLocales() {
        ArrayList<Language> localeList = new ArrayList<>();
        for (Map.Entry<String, Locale> entry: this.locales.entrySet()) {
            Locale currentLocale = entry.getValue();
            localeList.add(new Language(
                    currentLocale.getName(),
                    currentLocale.getDisplayName(),
                    currentLocale.isDefault()));
        }
        return localeList;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Boolean selectLocale(String code) {
        return applySelection(code, true);
    }

    /**
     * Each contained Locale is serialized along with the index, including any strings it holds at
     * that moment.
     */
    public boolean save() {
        AtomicFile atomicFile = null;
        FileOutputStream stream = null;
        try {
            File file = indexFile();
            atomicFile = new AtomicFile(file);
            stream = atomicFile.startWrite();
            ObjectOutputStream stringObjectOutputStream = new ObjectOutputStream(stream);
            stringObjectOutputStream.writeObject(this);
            stringObjectOutputStream.flush();
            atomicFile.finishWrite(stream);
            loaded = true;
            return true;
        } catch (Exception e) {
            if (atomicFile != null && stream != null) {
                atomicFile.failWrite(stream);
            }
            return false;
        }
    }
}
