/*
 * Keeps one shared index of downloadable resources, syncs it from a remote signal, and downloads
 * resources that were added or changed, publishing progress items and text events along the way. A
 * fetch run goes through syncIndex, which applies the JSON response to the index. Next,
 * collectResources picks the added and changed resources at or below a priority and sorts them,
 * and downloadResources streams their chunks into one ResourceDownloader. Single-resource lookups
 * by id or name return a ready entry directly, deep-fetch an entry that is not ready, and resync
 * the index once if the entry is unknown. After the index is synced and its essential resources
 * are ready, a repeating timer starts PREFERRED fetches whenever no fetch is running and the
 * network is connected.
 */
package com.lanrevan.LanrevanUtils.Resources;

import retry.RetryPolicy;

import android.util.Log;

import network.NetworkMonitor;

import app.config.ConfigurationManager;

import cb.AppContext;
import common.ViewHelpers;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;
import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Index;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceDownload;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceUpdate;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import jb.IndexUpdate;
import jb.ResourceRemoval;
import chunk.ResourceChunk;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.subscribers.DisposableSubscriber;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

public class ResourceManager {

    /**
     * Per-run state shared by the downloader and its write callback. resourceIndex is the current
     * download descriptor, and its total length is the denominator for progress. progressBytes
     * grows across the whole run, while writtenBytes is cleared at the start of each chunk.
     */
    public class DownloadState {
        ResourceDownload resourceIndex;
        Integer progressBytes = 0;
        Integer writtenBytes = 0;
    }

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built manager.
     */
    private static volatile ResourceManager instance;

    private Disposable timerSubscription;
    private Disposable fetchSubscription;
    /**
     * The counter is used as the temp file suffix and is only changed inside the synchronized
     * createTempFile.
     */
    private Integer tempFileCounter = 0;
    Index index;

    /**
     * Events go out on a hot subject, so an observer sees only events emitted after it subscribes.
     */
    private transient PublishSubject<Event> events;

    /**
     * Loads the saved index and tries to start the timer only when the index is already synced;
     * startFetchTimer also requires the essential resources to be ready.
     */
    private ResourceManager() {
        index = Index.load();
        events = PublishSubject.create();
        if (index.isSynced()) {
            startFetchTimer();
        }
    }

    public static File getResourcesDir() {
        File base = AppContext.context.getFilesDir();

        // The result is LanrevanUtils/Resources under the app's files directory, and missing
        // parent directories are created on the first call.
        File resources = new File(base, "LanrevanUtils/Resources");
        if (!resources.exists()) {
            resources.mkdirs();
        }
        return resources;
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * When both are given, the id takes precedence over the name. The type check runs only after a
     * resource has been found or fetched, so a wrong type fails after any download has finished.
     */
    private Single<Resource> fetchResourceInternal(Long id, String name, Resource.Type type) {
        if (id == null && name == null) {
            return Single.error(new Exception("called _fetch with both params = null."));
        }

        //well, we want to fetch this...
        //first let's search the cached index if it is found
        //if yes, calculate if it's already fetched it's file
        Resource resourceFound = id != null ? index.findById(id, false) : index.findByName(name, false);

        if (resourceFound != null) {
            if (index.isReady(resourceFound)) {
                return Single.just(resourceFound).flatMap(r2 -> checkResourceType(type, r2));
            } else {
                return fetchAndCheckType(resourceFound, type);
            }
        }
        else {
            //not found on the index, let's sync it again just to try
            emitEvent(new Event("fetch single: " + (id != null? id : name) + " .. was not found on the index. trying to fetch again...."));
            // Only one resync is tried; if the entry is still missing after it,
            // fetchSingleAfterSync fails the Single.
            return syncIndex()
                .flatMap(indexUpdate -> fetchSingleAfterSync(id, name, type, indexUpdate));
        }
    }


    private SingleSource<Resource> fetchSingleAfterSync(Long id, String name, Resource.Type type, IndexUpdate indexUpdate) throws Exception {
        Resource resource = id != null ? index.findById(id, false) : index.findByName(name, false);
        if (resource != null) {
            return fetchAndCheckType(resource, type);
        }
        return Single.error(new Exception("fetch single: " + (id == null ? name : id) + " even after new fetch was not found! ERROR!"));
    }

    /**
     * The tick value is ignored. A tick passes only when the previous fetch subscription is absent
     * or disposed and the network monitor reports a connection.
     */
    private boolean shouldFetchOnTick(Long aLong) throws Exception {
        return (
            (fetchSubscription == null || fetchSubscription.isDisposed()) &&
                //then check the network
                NetworkMonitor.getNetworkState().isConnected()
        );
    }

    private void startFetchTimer() {
        if (!index.isSynced()) {
            return;
        }
        if (!index.isEssentialReady()) {
            return;
        }

        // This guard stops a second timer from starting, since startFetchTimer is called again
        // each time fetchEssential completes.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            return;
        }

        // Both values are in seconds. The interval is subscribed only after the delayed first
        // value completes, so with the defaults fetches fire at 10 s, then 40 s, 70 s and so on.
        int timerInitial = ConfigurationManager.getInstance().getInteger("LanrevanUtils.Resources.Fetch.InitialInterval", 10);
        int timerInterval = ConfigurationManager.getInstance().getInteger("LanrevanUtils.Resources.Fetch.Interval", 30);
        Log.i("NZ.Resources", "Fetch initial interval is: " + timerInitial + ", timer interval set to --> "+timerInterval);

        // The first delayed value does not pass through shouldFetchOnTick, so the first fetch
        // starts without checking the network or a running fetch.
        timerSubscription = Single.just(0l)
            //wait n seconds before the first fetch
            .delay(timerInitial, TimeUnit.SECONDS)
            .toObservable()
            //and fetch again on n seconds interval afterwards
            .concatWith(
                Observable
                    .interval(timerInterval, TimeUnit.SECONDS)
                    //process fetch request only if there is no other subscription for fetching currently
                    //and check for network state
                    .filter(this::shouldFetchOnTick)
            )
            .subscribeOn(Schedulers.computation())
            .subscribeWith(new DisposableObserver<Long>() {
                @Override
                public void onNext(Long t) {
                    // Each tick replaces fetchSubscription. Failures go to RetryPolicy, which
                    // controls when the whole fetch, index sync included, is subscribed again.
                    fetchSubscription = fetchWithPriority(Resource.Priority.PREFERRED)
                        .subscribeOn(Schedulers.io())
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .retryWhen(new RetryPolicy(-1, 1000, true, 5000))
                        .subscribeWith(new DisposableSubscriber<LanrevanUtilsModuleProgress>() {
                            @Override
                            public void onNext(LanrevanUtilsModuleProgress t) {
                            }

                            @Override
                            public void onError(Throwable t) {
                                t.printStackTrace();
                                Log.e("NZ.Resources", t.toString());
                                // A disposed subscription also passes shouldFetchOnTick, so a
                                // later tick can start a new fetch.
                                fetchSubscription.dispose();
                            }

                            @Override
                            public void onComplete() {
                                Log.i("NZ.Resources", "completed:D");
                                fetchSubscription.dispose();
                                // Clearing the field lets the next tick's shouldFetchOnTick start
                                // a new fetch.
                                fetchSubscription = null;
                            }
                        });
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                }
            });
    }

    public Observable<LanrevanUtilsModuleProgress> fetchWithPriority(Resource.Priority priority) {
        // The event is emitted when this method is called, not when the returned observable is
        // subscribed.
        emitEvent(new Event("Fetch started with prio = " + priority.toString()));
        // The index sync starts only after the leading progress item has been emitted to a
        // subscriber. Download progress follows it, and completion and errors are also published
        // as events.
        return Observable.just(new LanrevanUtilsModuleProgress("Fetching index for", getModuleName()))
            .concatWith
                    (
                        syncIndex()
                            .flatMap(indexUpdate -> resourcesForPriority(priority, indexUpdate))
                            .toObservable()
                            .flatMap(f -> fetchDeterminedResources(priority, f))
                    )
            .doOnComplete(this::onFetchCompleted)
            .doOnError(this::onFetchError);
    }

    private Observable<LanrevanUtilsModuleProgress> fetchDeterminedResources(Resource.Priority priority, ArrayList<Resource> resources) throws Exception {
        // An empty list produces a single "Completed." progress item and no download.
        if (resources.size() == 0) {
            return Single.just(new LanrevanUtilsModuleProgress("Completed.", "")).toObservable();
        }

        return fetchResources(resources, priority);
    }

    private void onFetchCompleted() throws Exception {
        emitEvent(new Event("fetch completed!"));
    }

    private void onFetchError(Throwable error) throws Exception {
        emitEvent(new Event(error));
    }

    /**
     * Nothing is downloaded until the result is subscribed, and each subscription starts its own
     * download run.
     */
    public Observable<LanrevanUtilsModuleProgress> fetchResources(ArrayList<Resource> finalResources, Resource.Priority priority) {
        return Observable.create(
            (ObservableEmitter<LanrevanUtilsModuleProgress> callback) -> {
                downloadResources(finalResources, priority, callback);
            }
        );
    }

    public Single<Resource> fetchByName(String name, Resource.Type type) {
        return fetchResourceInternal(null, name, type);
    }

    private void downloadResources(ArrayList<Resource> resources, Resource.Priority priority, ObservableEmitter<LanrevanUtilsModuleProgress> callback) throws Exception {
        try {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (Resource r : resources) {
                ids.add(r.getId());
            }

            // All chunks of this run share one DownloadState and one MD5 digest through the single
            // ResourceDownloader.
            DownloadState state = new DownloadState();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            ResourceDownloader downloader = new ResourceDownloader(this, callback, digest, state, priority);

            // One URL request is built for all the ids at the given priority, and each
            // ResourceDownload it yields becomes a chunk stream.
            download.ResourceDownloader
                .buildResourcesUrl(ids.toArray(new Integer[ids.size()]), priority)
                .toObservable()
                .flatMap(url -> createDownload(state, url))
                .subscribe(downloader);

            // Disposing the progress stream disposes the downloader, which ends chunk processing
            // for this run.
            callback.setDisposable(downloader);
        } catch (Exception e) {
            ViewHelpers.emitError(callback, e);
        }
    }

    private static ObservableSource<ResourceChunk> createDownload(DownloadState state, ResourceDownload url) throws Exception {
        // The descriptor is recorded as current so that progress fractions divide by its total
        // length.
        state.resourceIndex = url;
        return download.ResourceDownloader.createDownloadObservable(url);
    }

    /**
     * Applies the response to the index, then publishes one event for each updated resource and
     * one for each removed resource.
     */
    private IndexUpdate applyIndexSync(JSONObject response) throws Exception {

        IndexUpdate indexUpdate = index.syncFromJson(response);
        if (indexUpdate.hasUpdates()) {
            for (ResourceUpdate ru : indexUpdate.getUpdates()) {
                emitEvent(new Event(ru));
            }
        }

        if (indexUpdate.hasRemovals()) {
            for (ResourceRemoval rr : indexUpdate.getRemovals()) {
                emitEvent(new Event(rr));
            }
        }

        return indexUpdate;
    }


    final boolean isResourceReady(final Long resourceId) {
        try {
            // A type-check exception counts as not ready.
            return index.findByIdAndType(resourceId, Resource.Type.Any, true) != null;
        } catch (ResourceTypeCheckingException e) {
        }
        return false;
    }

    /**
     * Synchronized because a subject's onNext calls must not overlap, and events come from timer,
     * io and computation threads.
     */
    final synchronized void emitEvent(Event event) {
        events.onNext(event);
    }

    public Resource getResourceByName(String name, Resource.Type type) throws ResourceTypeCheckingException {
        return index.findByNameAndType(name, type, true);
    }

    public Single<IndexUpdate> syncIndex() {
        emitEvent(new Event("Index syncing started"));
        return LanrevanUtilsSignals.fetchResources()
            .map(this::applyIndexSync)
            .timeout(5000, TimeUnit.MILLISECONDS);
    }

    public synchronized File createTempFile() throws Exception {
        // The counter only varies the suffix; File.createTempFile adds its own random part between
        // the "resources" prefix and the suffix, for example suffix "0" and then "1".
        File tempFile = File.createTempFile("resources", tempFileCounter.toString());
        tempFileCounter = tempFileCounter + 1;
        return tempFile;
    }

    public Observable<LanrevanUtilsModuleProgress> fetchEssential() {
        return fetchWithPriority(Resource.Priority.ESSENTIAL)
            .doOnComplete(this::startFetchTimer);
    }

    public boolean needsIndexSetup() {
        // True in exactly the cases where startFetchTimer would refuse to start.
        return !index.isSynced() || !index.isEssentialReady();
    }

    /**
     * The one-element list lets a single resource reuse the batch download path. retryWhen sits
     * before the type check, so errors from the download are retried and a type mismatch is not.
     */
    private Single<Resource> fetchAndCheckType(Resource r, Resource.Type type) {
        final ArrayList<Resource> helperList = new ArrayList<Resource>();
        helperList.add(r);
        return Single.<Resource>create(
            onSubscribe -> deepFetchResource(helperList, r, onSubscribe)
        )
        .retryWhen(new RetryPolicy(-1, 500))
        .flatMap(r2 -> checkResourceType(type, r2));
    }

    private void deepFetchResource(final ArrayList<Resource> helperList, final Resource resource, SingleEmitter<Resource> emitter) throws Exception {

        // onStart runs on subscription, before any download begins. If the resource is already
        // ready, the emitter succeeds and the download is disposed; otherwise success waits for
        // the download stream to complete.
        emitter.setDisposable(fetchResources(helperList, Resource.Priority.IMMEDIATE)
            .subscribeOn(Schedulers.io())
            .subscribeWith(new DisposableObserver<LanrevanUtilsModuleProgress>() {
                @Override
                protected void onStart() {
                    super.onStart();
                    if (index.isReady(resource)) {
                        ViewHelpers.emitSuccess(emitter, resource);
                        dispose();
                    }
                }

                @Override
                public void onNext(LanrevanUtilsModuleProgress t) {
                    Log.i("NZ.Resources", t.toString());
                    //nothing to do here really
                }

                @Override
                public void onError(Throwable t) {
                    ViewHelpers.emitError(emitter, t);
                }

                @Override
                public void onComplete() {
                    ViewHelpers.emitSuccess(emitter, resource);
                }
            }));
    }

    private static SingleSource<Resource> checkResourceType(Resource.Type type, Resource r2) throws Exception {
        // Type Any accepts every resource, and any other type must match the resource's type
        // exactly.
        if (type == Resource.Type.Any || r2.getType() == type) {
            return Single.just(r2);
        }
        return Single.error(new ResourceTypeCheckingException("_fetch: typechecking error required type: " + type.toString() + " resource: " + r2.toString()));
    }

    private Single<ArrayList<Resource>> resourcesForPriority(Resource.Priority priority, IndexUpdate indexUpdate) {
        return Single.just(collectResources(indexUpdate, priority));
    }

    /**
     * Takes added resources, then changed ones, whose priority value is at most the requested
     * value, and skips duplicates by equals. For a requested value of 2, values 1 and 2 are kept
     * and 3 is skipped.
     */
    public ArrayList<Resource> collectResources(final IndexUpdate indexUpdate, final Resource.Priority priority) {
        ArrayList<Resource> resourcesToFetch = new ArrayList<Resource>();

        for (Resource r : indexUpdate.getAddedResources()) {
            if (r.getPriority().getValue() <= priority.getValue()) {
                if (!resourcesToFetch.contains(r)) {
                    resourcesToFetch.add(r);
                }
            }
        }

        for (Resource r : indexUpdate.getChangedResources()) {
            if (r.getPriority().getValue() <= priority.getValue()) {
                if (!resourcesToFetch.contains(r)) {
                    resourcesToFetch.add(r);
                }
            }
        }

        //sort by priority, then by order
        Collections.sort(resourcesToFetch, (r1, r2) -> compareResources(r1, r2));

        // The id list keeps a trailing comma, as in "4,7,", and the event shows "none" when the
        // list is empty.
        String resourceIds = "";
        for (Resource r : resourcesToFetch) {
            resourceIds += r.getId()+",";
        }
        emitEvent(new Event("Determined Resources ["+priority.toString()+"] " + (resourceIds.length() > 0 ? resourceIds : "none")));
        return resourcesToFetch;
    }

    /**
     * Orders by lower priority value first, then by lower order, so value 1 with order 5 sorts
     * before value 2 with order 0.
     */
    private static int compareResources(Resource r1, Resource r2) {
        if (r1.getPriority().getValue() > r2.getPriority().getValue()){
            return 1;
        }
        else if (r1.getPriority().getValue() < r2.getPriority().getValue()) {
            return -1;
        }
        else {
            if (r1.getOrder() > r2.getOrder()) {
                return 1;
            }
            else if (r1.getOrder() < r2.getOrder()) {
                return -1;
            }
        }
        return 0;
    }


    public Observable<Event> getEvents() {
        // Observers receive events on whichever thread called emitEvent; subscribeOn only moves
        // the subscription step.
        return events.subscribeOn(Schedulers.computation());
    }

    public static String getModuleName() {
        return "Resources";
    }

}
