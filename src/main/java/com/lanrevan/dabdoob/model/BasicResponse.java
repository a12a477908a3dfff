package com.lanrevan.dabdoob.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class BasicResponse {

    @SerializedName("status")
    public JsonElement status;

    @SerializedName("msg")
    public String message;

    /**
     * Success means a status of exactly 1, so "1" and 1 both pass. A non-numeric string status
     * makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isSuccess() {
        // the server sends the status either as a string or as a number
        if (status == null || !status.isJsonPrimitive()) return false;
        Integer statusVal = (status.getAsJsonPrimitive().isString() ? Integer.valueOf(status.getAsString())
                : status.getAsJsonPrimitive().isNumber() ? status.getAsInt() : null);
        return statusVal != null && statusVal == 1;
    }

}
