/*
 * Wraps one resource notification as a tagged value. Each constructor stores a single payload
 * (text, resource, update, removal or error) and sets the matching EventType, so the other payload
 * fields stay null. Callers read getType first and then use the getter for that kind. toString
 * picks its format by the same type.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import android.util.Log;

import java.util.Locale;

import jb.ResourceRemoval;

public class Event {

    public enum EventType {
        TEXT, RESOURCE, RESOURCEMODELUPDATE, RESOURCEREMOVAL, ERROR
    }

    private EventType type;
    private String text;
    private Resource resource;
    private ResourceUpdate update;
    private ResourceRemoval removal;
    private Throwable error;

    public Resource getResource() {
        return resource;
    }

    public ResourceRemoval getRemoval() {
        return removal;
    }

    public ResourceUpdate getUpdate() {
        return update;
    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Each case reads only the payload field its constructor set. For example, an Event built
        // from a ResourceUpdate prints that update's resource id and its result set.
        switch (this.type) {
            case TEXT:
                return String.format(Locale.US, "Event{>%s<}", this.text);
            case RESOURCE:
                return String.format(Locale.US, "Event{RESOURCE: {%s}}", this.resource);
            // Formatting an ERROR event also writes the error to the Android log and prints its
            // stack trace, so calling toString has side effects for this kind.
            case ERROR: {
                Log.e("NZ.Resources.Event", "Error occured: " + error.toString());
                error.printStackTrace();
                return String.format(Locale.US, "Event{ERR: %s}", this.error);
            }
            case RESOURCEMODELUPDATE:
                return String.format(Locale.US, "Event{RESOURCEMODELUPDATE: ID:%s > %s}", this.update.getResource().getId(), this.update.getResults().toString());
            case RESOURCEREMOVAL:
                return String.format(Locale.US, "Event{RESOURCEREMOVAL: ID:%s Name:%s}", this.removal.getId(), this.removal.getName());
            default:
                return "NZ.Resources.Event: I dont know this type: " + this.type.toString();
        }
    }

    public Event(Resource resource) {
        this.resource = resource;
        this.type = EventType.RESOURCE;
    }

    public Event(Throwable err) {
        this.error = err;
        this.type = EventType.ERROR;
    }

    public Event(String text) {
        this.text = text;
        this.type = EventType.TEXT;
    }

    public Event(ResourceUpdate update) {
        this.update = update;
        this.type = EventType.RESOURCEMODELUPDATE;
    }

    public Event(ResourceRemoval removal) {
        this.removal = removal;
        this.type = EventType.RESOURCEREMOVAL;
    }
}
