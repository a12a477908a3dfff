/*
 * Generic envelope wrapping one result of type X; requestId has no annotation, so it maps by its
 * field name.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class BasicModel<X> {

    public String requestId;

    @SerializedName("result")
    public X result;

}
