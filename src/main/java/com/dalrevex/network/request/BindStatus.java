package com.dalrevex.network.request;

/**
 * Whether the re-authenticated binding belongs to the current user.
 */
public class BindStatus {
    private boolean currentUser;

    public boolean isCurrentUser() {
        return currentUser;
    }
}
