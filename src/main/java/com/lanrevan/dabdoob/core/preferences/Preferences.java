/*
 * Keeps app state in one private SharedPreferences file behind a few key helpers. Strings and
 * booleans are stored directly, while objects and address ids go through Gson as JSON strings
 * under their own keys. Every write ends in apply(), so reads see the new value at once and it
 * reaches disk in the background. Writing null stores no value, since SharedPreferences treats a
 * null string as removing the key, and the getters then fall back to their defaults. The setters
 * for the country and area objects also write the plain keys that the id getters read.
 */
package com.lanrevan.dabdoob.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanrevan.dabdoob.core.entity.AreasItem;
import com.lanrevan.dabdoob.core.entity.Country;
import com.lanrevan.dabdoob.core.entity.Location;
import com.lanrevan.dabdoob.core.entity.UrlData;
import com.lanrevan.dabdoob.core.entity.User;

import java.util.HashSet;
import java.util.Set;

/**
 * Session, location, language and environment state in the SharedPreferences file that
 * CartManager uses too. Nothing is cached in memory, so every instance (the static one made in
 * App and the Koin single) reads and writes the same values. Objects are stored as Gson JSON.
 * Java getters and setters serve both the property and the getter style of the Kotlin callers.
 */
public class Preferences {

    /**
     * These keys are public, so callers can also read and write their values through
     * getPrefsString, setPrefsString and getPrefsBoolean. setCountry also writes COUNTRY_ID and
     * country_IMAGE, and setArea writes AREA_ID.
     */
    public static final String AREA_ID = "AREA_ID";
    public static final String PREVIOUS_AREA_ID = "PREVIOUS_AREA_ID";
    public static final String COUNTRY_ID = "COUNTRY_ID";
    public static final String country_IMAGE = "country_IMAGE";
    public static final String USER_ID = "USER_ID";
    public static final String GUEST_FIRST = "GUEST_FIRST";
    public static final String INTRO = "INTRO";
    public static final String IS_LOGIN_USER_CHECK_IN_NEW_VER = "IS_LOGIN_USER_CHECK_IN_NEW_VER";

    /**
     * These keys are private and are reached only through the typed accessors below.
     */
    private static final String TOKEN = "token";
    private static final String PUBLIC_TOKEN = "publicToken";
    private static final String USER = "user";
    private static final String ACTIVE_PHONE = "activePhone";
    private static final String COUNTRY = "country";
    private static final String COUNTRY_SLUG = "countrySlug";
    private static final String AREA = "area";
    private static final String ADDRESS = "address";
    private static final String LAST_ADDRESS = "lastAddress";
    private static final String ADDRESS_ID = "addressId";
    private static final String LAST_ADDRESS_ID = "lastAddressId";
    private static final String LOCATION = "location";
    private static final String LAST_LOCATION = "lastLocation";
    private static final String USER_SELECTED_LANG = "userSelectedLang";
    private static final String ENVIRONMENT = "environment";
    private static final String FROM_INTRO = "fromIntro";
    private static final String MUTE = "mute";
    private static final String SHOW_UNDO = "showUndo";
    private static final String ORDER_ID_HIDDENS = "orderIdHiddens";
    private static final String NOTIFICATION_STATE = "notificationState";
    private static final String HOME_REQUEST = "homeRequest";

    /**
     * getInstance() returns this static handle. It stays null until getInstance(Context) runs or a
     * caller assigns it, since the field is public.
     */
    public static Preferences instance;

    private final SharedPreferences settings;
    private final Gson gson = new Gson();

    public Preferences(Context context) {
        settings = context.getSharedPreferences("CorePreferencesDabdoob", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        return instance;
    }

    public static Preferences getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the static instance does not keep the
            // caller's activity or view context alive.
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    public String getPrefsString(String key) {
        // Null when the key is absent or was written as null.
        return settings.getString(key, null);
    }

    public void setPrefsString(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    public boolean getPrefsBoolean(String key) {
        return settings.getBoolean(key, false);
    }

    public void setPrefsBoolean(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }

    private <T> T getObject(String key, Class<T> type) {
        String json = settings.getString(key, null);
        // A missing key gives null without calling Gson; otherwise the stored JSON is parsed into
        // the given type.
        return json == null ? null : gson.fromJson(json, type);
    }

    private void setObject(String key, Object value) {
        // Null is passed on as a null string, which removes the key, so a later getObject returns
        // null.
        setPrefsString(key, value == null ? null : gson.toJson(value));
    }

    // Session

    public String getToken() {
        // Defaults to "" rather than null, so isLogin can call isEmpty directly. After
        // setToken(null) the key is gone, getToken returns "" and isLogin reports false.
        return settings.getString(TOKEN, "");
    }

    public void setToken(String token) {
        setPrefsString(TOKEN, token);
    }

    public String getPublicToken() {
        return getPrefsString(PUBLIC_TOKEN);
    }

    public void setPublicToken(String publicToken) {
        setPrefsString(PUBLIC_TOKEN, publicToken);
    }

    /** Logged in means a user token is stored; logout writes "". */
    public boolean isLogin() {
        return !getToken().isEmpty();
    }

    public User getUser() {
        return getObject(USER, User.class);
    }

    public void setUser(User user) {
        setObject(USER, user);
    }

    public String getActivePhone() {
        return getPrefsString(ACTIVE_PHONE);
    }

    public void setActivePhone(String activePhone) {
        setPrefsString(ACTIVE_PHONE, activePhone);
    }

    // Location. The country id lives under COUNTRY_ID and the area id under AREA_ID, and storing
    // the country or the area object writes them too, so every reader sees one value.

    public Country getCountry() {
        return getObject(COUNTRY, Country.class);
    }

    public void setCountry(Country country) {
        // Passing null clears the country object and all three derived keys together, so
        // getCountryId and getCountrySlug return null afterwards.
        setObject(COUNTRY, country);
        setPrefsString(COUNTRY_ID, country == null ? null : country.getId());
        setPrefsString(COUNTRY_SLUG, country == null ? null : country.getSlug());
        setPrefsString(country_IMAGE, country == null ? null : country.getImage());
    }

    public String getCountryId() {
        return getPrefsString(COUNTRY_ID);
    }

    public void setCountryId(String countryId) {
        // Writes only COUNTRY_ID; the stored Country object and the slug and image keys keep their
        // old values.
        setPrefsString(COUNTRY_ID, countryId);
    }

    public String getCountrySlug() {
        return getPrefsString(COUNTRY_SLUG);
    }

    public void setCountrySlug(String countrySlug) {
        setPrefsString(COUNTRY_SLUG, countrySlug);
    }

    public AreasItem getArea() {
        return getObject(AREA, AreasItem.class);
    }

    public void setArea(AreasItem area) {
        setObject(AREA, area);
        // The id is stored as its decimal string. For example, an area with id 12 writes "12",
        // which getAreaId parses back to 12.
        setPrefsString(AREA_ID, area == null ? null : String.valueOf(area.getId()));
    }

    public Integer getAreaId() {
        try {
            // When AREA_ID is absent, getPrefsString returns null and Integer.valueOf throws
            // NumberFormatException. The catch therefore turns both a missing and a non-numeric
            // value into null.
            return Integer.valueOf(getPrefsString(AREA_ID));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setAreaId(Integer areaId) {
        setPrefsString(AREA_ID, areaId == null ? null : areaId.toString());
    }

    /** The slug of the stored area. */
    public String getAreaSlug() {
        AreasItem area = getArea();
        return area == null ? null : area.getSlug();
    }

    public void setAreaSlug(String areaSlug) {
        AreasItem area = getArea();
        // With no stored area the new slug is dropped. Otherwise the whole area JSON is rewritten
        // with the slug changed, and AREA_ID is left untouched.
        if (area != null) {
            area.setSlug(areaSlug);
            setObject(AREA, area);
        }
    }

    public String getAddress() {
        return getPrefsString(ADDRESS);
    }

    public void setAddress(String address) {
        setPrefsString(ADDRESS, address);
    }

    public String getLastAddress() {
        return getPrefsString(LAST_ADDRESS);
    }

    public void setLastAddress(String lastAddress) {
        setPrefsString(LAST_ADDRESS, lastAddress);
    }

    public Integer getAddressId() {
        // Stored as a Gson JSON number rather than through setPrefsString: 42 is written as the
        // text 42 and parsed back to Integer 42, and null removes the key and reads back as null.
        return getObject(ADDRESS_ID, Integer.class);
    }

    public void setAddressId(Integer addressId) {
        setObject(ADDRESS_ID, addressId);
    }

    public Integer getLastAddressId() {
        return getObject(LAST_ADDRESS_ID, Integer.class);
    }

    public void setLastAddressId(Integer lastAddressId) {
        setObject(LAST_ADDRESS_ID, lastAddressId);
    }

    public Location getLocation() {
        return getObject(LOCATION, Location.class);
    }

    public void setLocation(Location location) {
        setObject(LOCATION, location);
    }

    public Location getLastLocation() {
        return getObject(LAST_LOCATION, Location.class);
    }

    public void setLastLocation(Location lastLocation) {
        setObject(LAST_LOCATION, lastLocation);
    }

    // Language and environment

    public String getUserSelectedLang() {
        return getPrefsString(USER_SELECTED_LANG);
    }

    public void setUserSelectedLang(String userSelectedLang) {
        setPrefsString(USER_SELECTED_LANG, userSelectedLang);
    }

    /** The chosen environment is stored whole; its id and name are read from it. */
    public void setEnviromentId(UrlData environment) {
        setObject(ENVIRONMENT, environment);
    }

    /** 0 while no environment is chosen. */
    public int getEnviromentId() {
        UrlData environment = getObject(ENVIRONMENT, UrlData.class);
        return environment == null ? 0 : environment.getId();
    }

    public String getEnvironmentName() {
        UrlData environment = getObject(ENVIRONMENT, UrlData.class);
        return environment == null ? null : environment.getEnvironment();
    }

    // Flags

    public void setFromIntro(boolean fromIntro) {
        setPrefsBoolean(FROM_INTRO, fromIntro);
    }

    public boolean isMute() {
        return getPrefsBoolean(MUTE);
    }

    public void setMute(boolean mute) {
        setPrefsBoolean(MUTE, mute);
    }

    public boolean getShowUndo() {
        // Defaults to true, unlike the flags that go through getPrefsBoolean and default to false,
        // so undo stays shown until setShowUndo(false) is called.
        return settings.getBoolean(SHOW_UNDO, true);
    }

    public void setShowUndo(boolean showUndo) {
        setPrefsBoolean(SHOW_UNDO, showUndo);
    }

    public Set<Integer> getOrderIdHiddens() {
        Set<Integer> ids = new HashSet<>();
        // Order ids are kept as a string set, so each entry is parsed back to an Integer; an
        // absent key yields an empty set.
        for (String id : settings.getStringSet(ORDER_ID_HIDDENS, new HashSet<>())) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public void addOrderIdHidden(int orderId) {
        // The set returned by getStringSet must not be modified, so it is copied before adding.
        // Adding an id that is already present leaves the set unchanged.
        Set<String> ids = new HashSet<>(settings.getStringSet(ORDER_ID_HIDDENS, new HashSet<>()));
        ids.add(String.valueOf(orderId));
        settings.edit().putStringSet(ORDER_ID_HIDDENS, ids).apply();
    }

    public void setNotificationState(boolean enabled) {
        setPrefsBoolean(NOTIFICATION_STATE, enabled);
    }

    public boolean getHomeRequest() {
        // False until newRequestHome(true) has been called.
        return getPrefsBoolean(HOME_REQUEST);
    }

    public void newRequestHome(boolean request) {
        setPrefsBoolean(HOME_REQUEST, request);
    }
}
