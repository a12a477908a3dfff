/*
 * Gson-mapped reply that carries only an address id, read from address_id.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class AddressAdded {

    @SerializedName("address_id")
    public String id;

}
