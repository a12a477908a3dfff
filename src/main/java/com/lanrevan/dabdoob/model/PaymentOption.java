/*
 * Plain holder without Gson key annotations, filled through its constructor with an id, a resource
 * name and a title.
 */
package com.lanrevan.dabdoob.model;

public class PaymentOption {

    public String id;

    public String resourceName;

    public String title;

    public PaymentOption(String id, String resourceName, String title) {
        this.id = id;
        this.resourceName = resourceName;
        this.title = title;
    }
}
