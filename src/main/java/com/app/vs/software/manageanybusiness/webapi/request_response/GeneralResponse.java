package com.app.vs.software.manageanybusiness.webapi.request_response;

import com.google.gson.JsonElement;

/**
 * Answer of most calls. status "1" is success and "2" an existing record; anything else is a
 * failure described by message. data is plain JSON that each caller reads with Gson.fromJson into
 * the type it expects.
 */
public class GeneralResponse {
    private String status;
    private String message;
    private JsonElement data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
