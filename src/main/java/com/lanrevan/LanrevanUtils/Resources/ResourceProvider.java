package com.lanrevan.LanrevanUtils.Resources;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.EventData;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;

import hk.i_2;
import hk.l_2;
import hk.m_2;
import hk.o_2;

import zk.a_2;

public class ResourceProvider {
    private static ResourceProvider instance = null;
    private ResourceProvider() {
        // log every resource event
        ResourceManager.getInstance().getEvents().b(new m_2<Event>() {


            @Override
            public void a(ik.b_2 disposable) {
                Log.i("NZ.NZResourceProvider", "SUBSCRIBED TO ...");

            }

            @Override
            public void c(Event event) {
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

    public static ResourceProvider getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ResourceProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Only the three resource event types can match; any other type returns false and is filtered
     * out before toResourceObservable.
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
     * Removal events carry only the removal and no resource. Model updates are unwrapped to the
     * updated resource.
     */
    private static l_2<EventData> toResourceObservable(Event event) throws Exception {
        switch (event.getType()) {
            case RESOURCE:
                return i_2.E(new EventData(Event.EventType.RESOURCE, event.getResource(), null));
            case RESOURCEREMOVAL:
                return i_2.E(new EventData(Event.EventType.RESOURCEREMOVAL, null, event.getRemoval()));
            case RESOURCEMODELUPDATE:
                return i_2.E(new EventData(Event.EventType.RESOURCEMODELUPDATE,  event.getUpdate().getResource(), null));
        }

        Log.e("NZ.NZResourceProvider", "resourceObservable must never reach here! the event type must have been filtered before!");
        // Only reached for types that matchesEvent already rejects.
        return i_2.E(null);
    };

    public o_2<Resource> observeResource(String name, Resource.Type type) {
        return ResourceManager.getInstance().fetchByName(name, type);
    }

    public Resource getResource(String name, Resource.Type type) throws ResourceTypeCheckingException {
        return ResourceManager.getInstance().getResourceByName(name, type);
    }

    public i_2<EventData> observeIconChanges(String name) {
        // Only events whose resource name equals name pass on to the observer.
        return ResourceManager.getInstance().getEvents().u(event -> {
            return matchesEvent(name, event);
        }).w(event -> {
            return toResourceObservable(event);
        }).J(a_2.b());
    }
}
