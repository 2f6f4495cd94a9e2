package com.dalrevex.network.request;

/**
 * Name and password the server proposes for fast register.
 */
public class RegisterInfoBody {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
