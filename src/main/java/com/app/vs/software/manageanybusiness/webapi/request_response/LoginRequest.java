package com.app.vs.software.manageanybusiness.webapi.request_response;

/**
 * Body of the login call: the user's credentials.
 */
public class LoginRequest {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
