/*
 * Singleton facade over ResourceManager that looks up resources by name and type, either
 * synchronously through getResource or as a one-shot Single through observeResource.
 * observeIconChanges narrows ResourceManager's shared event stream to the events that concern one
 * name and turns each into an EventData. ResourceIconView concatenates that stream after its
 * initial fetch. Creating the instance also attaches an observer that logs every event.
 */
package com.lanrevan.LanrevanUtils.Resources;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.EventData;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

public class ResourceProvider {
    private static ResourceProvider instance = null;
    /**
     * Runs once, on the first getInstance call; from then on every event from ResourceManager is
     * logged at info level.
     */
    private ResourceProvider() {
        // log every resource event
        ResourceManager.getInstance().getEvents().subscribe(new Observer<Event>() {


            @Override
            public void onSubscribe(Disposable disposable) {
                Log.i("NZ.NZResourceProvider", "SUBSCRIBED TO ...");

            }

            @Override
            public void onNext(Event event) {
                Log.i("NZ.NZResourceProvider", event.toString());

            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Lazily created on the first call; the null check is repeated inside the block, which locks
     * on ResourceManager.class.
     */
    public static ResourceProvider getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Compares the name of whatever the event carries, which is the resource, the removal or the
     * updated resource; any other event type never matches.
     */
    private static boolean matchesEvent(String name, Event event) throws Exception {
        switch(event.getType()) {
            case RESOURCE:
                if(event.getResource().getName().equals(name)) {
                    return true;
                }
                break;
            case RESOURCEREMOVAL:
                if(event.getRemoval().getName().equals(name)) {
                    return true;
                }
                break;
            case RESOURCEMODELUPDATE:
                if(event.getUpdate().getResource().getName().equals(name)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Wraps each matching event as a one-item stream so that flatMap can emit it. Model updates
     * carry the updated resource so the icon view can re-read its color, and removals carry only
     * the removal.
     */
    private static ObservableSource<EventData> toResourceObservable(Event event) throws Exception {
        switch (event.getType()) {
            case RESOURCE:
                return Observable.just(new EventData(Event.EventType.RESOURCE, event.getResource(), null));
            case RESOURCEREMOVAL:
                return Observable.just(new EventData(Event.EventType.RESOURCEREMOVAL, null, event.getRemoval()));
            case RESOURCEMODELUPDATE:
                return Observable.just(new EventData(Event.EventType.RESOURCEMODELUPDATE,  event.getUpdate().getResource(), null));
        }

        Log.e("NZ.NZResourceProvider", "resourceObservable must never reach here! the event type must have been filtered before!");
        return Observable.just(null);
    };

    /**
     * Returns ResourceManager's Single for the named resource; loadIcon uses it when getResource
     * has returned null.
     */
    public Single<Resource> observeResource(String name, Resource.Type type) {
        return ResourceManager.getInstance().fetchByName(name, type);
    }

    /**
     * May return null when the resource is not available yet; the callers shown check for that.
     */
    public Resource getResource(String name, Resource.Type type) throws ResourceTypeCheckingException {
        return ResourceManager.getInstance().getResourceByName(name, type);
    }

    /**
     * subscribeOn moves the subscription onto the io scheduler, so listeners must post view
     * changes to the main thread themselves.
     */
    public Observable<EventData> observeIconChanges(String name) {
        return ResourceManager.getInstance().getEvents().filter(event -> {
            return matchesEvent(name, event);
        }).flatMap(event -> {
            return toResourceObservable(event);
        }).subscribeOn(Schedulers.io());
    }
}
