/*
 * Serves typed configuration values from a locally loaded Conf, falling back to caller defaults,
 * and keeps both the local store and a report of used defaults in sync on background timers. When
 * a getter returns a default because conf is null, an override bit is set or the key is missing,
 * it records that default in dirtyValues. A dump timer snapshots that map, posts it, and removes
 * the sent keys on success. A fetch timer pulls the remote configuration; when its checksum
 * differs, the new values are saved and fetchSubject fires, which cancels and restarts both
 * timers. The constructor loads Conf and starts the timers one second later through refresh.
 */
package app.config;

import android.graphics.Color;
import android.util.Log;

import bb.AppUtils;
import bb.Optional;
import common.ViewHelpers;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;
import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import db.AttributeParser;
import db.LanguageManager;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import io.reactivex.schedulers.Schedulers;

/**
 * Provides remote configuration values with local defaults. Defaults that were used
 * are collected and reported periodically.
 */
public class ConfigurationManager {
    
    /**
     * Shared instance created by getInstance; null until the first call.
     */
    private static volatile ConfigurationManager instance = null;
    /**
     * Running fetch timer; scheduleFetch starts a new one only when this is null or disposed.
     */
    private Disposable fetchTimerDisposable;
    /**
     * In-flight fetch; while it is live, canFetch drops timer ticks so fetches never overlap.
     */
    private Disposable progressDisposable;
    /**
     * Running dump timer, set in onSubscribe; scheduleDump starts a new one only when this is null
     * or disposed.
     */
    private Disposable dumpTimerDisposable;
    /**
     * In-flight post of dirty values; while it is live, canDump drops timer ticks.
     */
    private Disposable dumpRequestDisposable;
    /**
     * Defaults handed out since the last successful dump, keyed by configuration key; a later
     * default for the same key replaces the earlier one. Getters and the dump timer thread both
     * touch it, so access goes through lock.
     */
    private HashMap<String, String> dirtyValues = new HashMap<>();
    /**
     * Write lock for recordValue and for post-dump removal, read lock for the dump snapshot.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Emits true after a newer remote configuration was saved. It must be declared before
     * subjectObserver, whose initializer subscribes to it during construction.
     */
    private PublishSubject<Boolean> fetchSubject = PublishSubject.create();
    /**
     * Restarts both timers on each emission, so dump settings from the new configuration take
     * effect. The old handles are disposed and nulled first because scheduleFetch and scheduleDump
     * start a timer only when none is live.
     */
    private Observer subjectObserver = getFetchSubject().subscribeWith(new DisposableObserver() {
        @Override
        public void onNext(Object o) {
            {
                if (ConfigurationManager.this.fetchTimerDisposable != null && !ConfigurationManager.this.fetchTimerDisposable.isDisposed())
                    ConfigurationManager.this.fetchTimerDisposable.dispose();
                if (ConfigurationManager.this.dumpTimerDisposable != null && !ConfigurationManager.this.dumpTimerDisposable.isDisposed())
                    ConfigurationManager.this.dumpTimerDisposable.dispose();
                ConfigurationManager.this.dumpTimerDisposable = ConfigurationManager.this.fetchTimerDisposable = null;
                ConfigurationManager.this.scheduleFetch();
                ConfigurationManager.this.scheduleDump();
            }
            
        }
        
        @Override
        public void onComplete() {
        }
        
        @Override
        public void onError(Throwable e) {
        }
    });
    /**
     * Local configuration store holding the values and the checksum of the last applied remote
     * payload.
     */
    private Conf conf;
    
    public ConfigurationManager() {
        conf = Conf.load();
        // Timers are not started here; refresh runs them one second after construction.
        AppUtils.postDelayed(ConfigurationManager.this::refresh, 1000L);
    }
    
    /**
     * Filter predicate for dump ticks. It passes only when no post is in flight and ViewHelpers
     * reports ready; the tick value is ignored.
     */
    private boolean canDump(Long value) throws Exception {
        return (dumpRequestDisposable == null || dumpRequestDisposable.isDisposed()) && ViewHelpers.getInstance().isReady();
    }
    
    /**
     * Filter predicate for fetch ticks, with the same rule applied to the in-flight fetch.
     */
    private boolean canFetch(Long value) throws Exception {
        return (progressDisposable == null || progressDisposable.isDisposed()) && ViewHelpers.getInstance().isReady();
    }
    
    /**
     * Applies a payload with a checksum and a values object. Only a checksum different from the
     * stored version replaces the values and version and saves them. A successful save fires
     * fetchSubject and completes empty. A failed save or any JSON error becomes an error. It never
     * emits items, so it only ends the fetch stream.
     */
    private ObservableSource applyRemoteConfig(JSONObject data) throws Exception {
        try {
            String hexChecksum = data.getString("checksum");
            if (!hexChecksum.equals(conf.getConfigVersion())) {
                HashMap<String, String> values = AttributeParser.toMap(data.getJSONObject("values"));
                conf.setValues(values);
                conf.setConfigVersion(hexChecksum);
                if (conf.save()) {
                    fetchSubject.onNext(true);
                    return Observable.empty();
                }
                else {
                    return Observable.error(new Exception("sync failed!"));
                }
            }
            Log.i("NZ.Configurations", "no need to sync");
            return Observable.empty();
        }
        catch (Exception ex) {
            return Observable.error(ex);
        }
    }
    
    /**
     * Fetching waits for a loaded conf, while scheduleDump applies its own enable check, so
     * dumping can run without it.
     */
    private void refresh() {
        if (this.conf.isLoaded()) {
            scheduleFetch();
        }
        scheduleDump();
    }
    
    /**
     * Wraps the values as a JSON object under "values" for the dump signal; conversion failures
     * become a failed Single instead of a throw.
     */
    private Single<Optional<JSONObject>> postValues(HashMap<String, String> values) {
        try {
            JSONObject data = new JSONObject();
            data.put("values", AttributeParser.toJson(values));
            return LanrevanUtilsSignals.dumpConfiguration(data);
        }
        catch (Exception ex) {
            return Single.error(ex);
        }
    }
    
    private void scheduleDump() {
        // The enable flag and interval are read through this class's own getters, so if those keys
        // are missing, their defaults are queued for reporting too.
        if (!getBoolean("LanrevanUtils.Configurations.Dump.Enabled", true)) {
            return;
        }
        
        // Only one dump timer runs at a time; a live one is left as it is.
        if (dumpTimerDisposable == null || dumpTimerDisposable.isDisposed()) {
            int interval = getInteger("LanrevanUtils.Configurations.Dump.Interval", 30);
            Log.i("NZ.Configurations", "Dump timer interval set to --> " + interval);
            // Ticks every interval seconds, every 30 with the default. Ticks that come while a
            // post is in flight or the view is not ready are dropped by canDump.
            Observable.interval(interval, TimeUnit.SECONDS).filter(ConfigurationManager.this::canDump)
                    .subscribeOn(Schedulers.computation()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Keeps the handle so the guard above and the fetchSubject handler can cancel
                    // this timer.
                    dumpTimerDisposable = disposable;
                }
                
                @Override
                public void onNext(Long value) {
                    // Copies pending values under the read lock, so the network post works on a
                    // snapshot while getters keep recording.
                    HashMap<String, String> values = new HashMap();
                    lock.readLock().lock();
                    if (dirtyValues.size() > 0) {
                        values.putAll(dirtyValues);
                    }
                    lock.readLock().unlock();
                    if (values.size() > 0) {
                        dumpRequestDisposable = postValues(values).subscribeWith(new DisposableSingleObserver<Optional<JSONObject>>() {
                            @Override
                            public void onSuccess(Optional<JSONObject> value) {
                                lock.writeLock().lock();
                                // Only the keys that were sent are removed. Removal is by key, so
                                // a value recorded for one of those keys during the post is
                                // removed too.
                                for (Map.Entry<String, String> entry : values.entrySet()) {
                                    Log.i("NZ.Configurations", String.format(">>>>>>> DUMPED: %s=%s", entry.getKey(), entry.getValue()));
                                    dirtyValues.remove(entry.getKey());
                                }
                                lock.writeLock().unlock();
                                // Clearing the handle lets canDump pass on the next tick.
                                dumpRequestDisposable = null;
                            }
                            
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // On failure the pending values stay in dirtyValues, so the next
                                // passing tick posts them again.
                                dispose();
                                dumpRequestDisposable = null;
                            }
                        });
                    }
                }
                
                @Override
                public void onComplete() {
                }
                
                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }
    
    private void scheduleFetch() {
        if (!conf.isLoaded()) {
            return;
        }
        
        if (fetchTimerDisposable == null || fetchTimerDisposable.isDisposed()) {
            // Unlike the dump settings, these intervals come from LanguageManager rather than from
            // this store.
            int timerStart = LanguageManager.getInt("LanrevanUtils.Configurations.Fetch.InitialInterval", 10);
            int interval = LanguageManager.getInt("LanrevanUtils.Configurations.Fetch.Interval", 30);
            Log.i("NZ.Configurations", "Fetch initial interval is: " + timerStart + ", timer interval set to --> " + interval);
            // The first fetch fires once after timerStart seconds and is not filtered; after it,
            // the interval stream starts and its ticks pass through canFetch. With the defaults 10
            // and 30, fetches are attempted at about 10 s, 40 s, 70 s and so on.
            fetchTimerDisposable = Observable.just(0L).delay(timerStart, TimeUnit.SECONDS)
                    .concatWith(Observable.interval(interval, TimeUnit.SECONDS).filter(ConfigurationManager.this::canFetch).subscribeOn(Schedulers.computation()))
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long value) {
                            // Keeps the in-flight handle so canFetch skips ticks until this fetch
                            // completes or fails.
                            progressDisposable = fetchProgress().subscribeWith(new DisposableObserver<LanrevanUtilsModuleProgress>() {
                                @Override
                                public void onNext(LanrevanUtilsModuleProgress value) {
                                    Log.i("NZ.Configurations", value.toString());
                                }
                                
                                @Override
                                public void onComplete() {
                                    Log.i("NZ.Configurations", "completed:D");
                                    // Both endings dispose and clear the handle, which reopens
                                    // canFetch for the next tick.
                                    progressDisposable.dispose();
                                    progressDisposable = null;
                                }
                                
                                @Override
                                public void onError(Throwable e) {
                                    Log.e("NZ.Configurations", e.toString());
                                    progressDisposable.dispose();
                                    progressDisposable = null;
                                }
                            });
                        }
                        
                        @Override
                        public void onComplete() {
                        }
                        
                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }
    
    /**
     * The write lock guards against the dump timer's snapshot and removal on other threads; a
     * repeated key overwrites its previous value.
     */
    private void recordValue(String key, String value) {
        lock.writeLock().lock();
        dirtyValues.put(key, value);
        lock.writeLock().unlock();
    }
    // Double-checked lazy initialization on a volatile field
    
    public static ConfigurationManager getInstance() {
        if (instance == null) {
            synchronized (ConfigurationManager.class) {
                if (instance == null) {
                    instance = new ConfigurationManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Override bit 8 or a null conf forces the default and records it. A non-empty stored value is
     * parsed, so "42" gives 42. An unparsable value such as "4x" is logged and yields the default
     * without recording it. An absent or empty value records the default, formatted with
     * Locale.US, so 30 becomes "30".
     */
    public Integer getInteger(String key, Integer defaultValue) {
        if (conf == null || (LanguageManager.getInstance().isOverrideEnabled() && (LanguageManager.getInstance().getOverrideFlags() & 8) == 8)) {
            recordValue(key, String.format(Locale.US, "%d", defaultValue));
            return defaultValue;
        }
        String value = conf.getValue(key);
        if (AppUtils.isNotEmpty(value)) {
            try {
                return Integer.parseInt(value);
            }
            catch (Exception ex) {
                Log.e("Configuration.integer", "Cannot parse value: " + value);
            }
            return defaultValue;
        }
        recordValue(key, String.format(Locale.US, "%d", defaultValue));
        return defaultValue;
    }
    
    /**
     * Same pattern with override bit 2; a non-empty stored string is returned unchanged.
     */
    public String getString(String key, String defaultValue) {
        if (conf == null || (LanguageManager.getInstance().isOverrideEnabled() && (LanguageManager.getInstance().getOverrideFlags() & 2) == 2)) {
            recordValue(key, defaultValue);
            return defaultValue;
        }
        String value = conf.getValue(key);
        if (AppUtils.isNotEmpty(value)) {
            return value;
        }
        recordValue(key, defaultValue);
        return defaultValue;
    }
    
    /**
     * Publishes checksum-change events; this class subscribes to them itself to restart its
     * timers.
     */
    public Observable getFetchSubject() {
        return fetchSubject;
    }
    
    public boolean isFetchDisabled() {
        return !conf.isLoaded();
    }
    
    /**
     * Emits one "Fetching" progress item, then fetches and applies the remote configuration on the
     * io scheduler. applyRemoteConfig emits nothing, so no further items follow and the stream
     * just completes or errors.
     */
    public Observable<LanrevanUtilsModuleProgress> fetchProgress() {
        return Observable.just(new LanrevanUtilsModuleProgress("Fetching", ConfigurationManager.getModuleName()))
                .concatWith(LanrevanUtilsSignals.fetchConfiguration().toObservable().flatMap(this::applyRemoteConfig))
                .subscribeOn(Schedulers.io());
    }
    
    /**
     * Override bit 16. Only the exact strings "true" and "false" are accepted; "TRUE" or "1" is
     * logged and yields the default without recording it.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (conf == null || (LanguageManager.getInstance().isOverrideEnabled() && (LanguageManager.getInstance().getOverrideFlags() & 16) == 16)) {
            recordValue(key, defaultValue ? "true" : "false");
            return defaultValue;
        }
        String value = conf.getValue(key);
        if (AppUtils.isNotEmpty(value)) {
            try {
                boolean result;
                if (value.equals("true")) {
                    result = true;
                }
                else if (value.equals("false")) {
                    result = false;
                }
                else throw new Exception("cannot parse: " + value);
                return result;
            }
            catch (Exception ex) {
                Log.e("Configuration.bool", "Cannot parse value: " + value);
                return defaultValue;
            }
        }
        recordValue(key, defaultValue ? "true" : "false");
        return defaultValue;
    }
    
    /**
     * Override bit 32. Defaults are recorded as '#' plus the AppUtils hex form of the int. A
     * nine-character value goes to AppUtils.parseHexColor, and a seven-character one such as
     * "#FF8800" goes to Color.parseColor. Any other length, or a parse failure, returns the
     * default without recording it.
     */
    public int getColor(String key, int defaultValue) {
        String defaultValueASHex = String.format("#%s", AppUtils.toHexString(defaultValue));
        if (conf == null || (LanguageManager.getInstance().isOverrideEnabled() && (LanguageManager.getInstance().getOverrideFlags() & 32) == 32)) {
            recordValue(key, defaultValueASHex);
            return defaultValue;
        }
        String value = conf.getValue(key);
        if (AppUtils.isNotEmpty(value)) {
            try {
                int result;
                if (value.length() == 9) {
                    result = AppUtils.parseHexColor(value);
                }
                else if (value.length() == 7) {
                    result = Color.parseColor(value);
                }
                else {
                    result = defaultValue;
                }
                return result;
            }
            catch (Exception ex) {
                Log.e("Configuration.color", "Cannot parse value: " + value);
                return defaultValue;
            }
        }
        recordValue(key, defaultValueASHex);
        return defaultValue;
    }
    
    /**
     * Override bit 4. Defaults are recorded with %f in Locale.US, so 1.5f becomes "1.500000".
     * Parse failures return the default without recording it.
     */
    public Float getFloat(String key, Float defaultValue) {
        if (conf == null || (LanguageManager.getInstance().isOverrideEnabled() && (LanguageManager.getInstance().getOverrideFlags() & 4) == 4)) {
            recordValue(key, String.format(Locale.US, "%f", defaultValue));
            return defaultValue;
        }
        String value = conf.getValue(key);
        if (AppUtils.isNotEmpty(value)) {
            try {
                return Float.parseFloat(value);
            }
            catch (Exception ex) {
                Log.e("Configuration.getFloat", "Cannot parse value: " + value);
                return defaultValue;
            }
        }
        recordValue(key, String.format(Locale.US, "%f", defaultValue));
        return defaultValue;
    }
    
    /**
     * Module label attached to the fetch progress items.
     */
    public static String getModuleName() {
        return "Configurations";
    }
}
