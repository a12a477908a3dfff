/*
 * Gson-mapped authentication reply, adding the user's name, id, email and mobile to the shared
 * status and message fields.
 */
package com.lanrevan.dabdoob.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse extends BasicResponse {

    @SerializedName("name")
    public String name;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("email")
    public String email;

    @SerializedName("mobile")
    public String mobile;

}
