/*
 * Pairs an event kind with a resource and a removal record, as passed to the constructor. Getters
 * expose the type and the resource.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import jb.ResourceRemoval;

public class EventData {

    private Event.EventType type;
    private Resource resource;
    private ResourceRemoval removal;

    public Resource getResource() {
        return resource;
    }

    public Event.EventType getType() {
        return type;
    }

    public EventData(Event.EventType type, Resource resource, ResourceRemoval removal) {
        this.type = type;
        this.resource = resource;
        this.removal = removal;
    }
}
