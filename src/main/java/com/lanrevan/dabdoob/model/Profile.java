/*
 * Gson-mapped profile reply, adding name, mobile and email to the shared status and message
 * fields.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class Profile extends BasicResponse {

    @SerializedName("name")
    public String name;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("email")
    public String email;

}
