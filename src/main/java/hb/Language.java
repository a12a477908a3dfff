package hb;

/**
 * A localization offered by the backend: its code, the name shown for it and whether it is the
 * default one.
 */
public class Language {
    private final String code;
    private final String displayName;
    private final boolean isDefault;

    public Language(String code, String displayName, boolean isDefault) {
        this.code = code;
        this.displayName = displayName;
        this.isDefault = isDefault;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
