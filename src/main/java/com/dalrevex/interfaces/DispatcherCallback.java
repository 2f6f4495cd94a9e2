package com.dalrevex.interfaces;

/**
 * A callback that wants success, business failure (server code and message) and errors.
 */
public interface DispatcherCallback<T> extends DispatcherSuccess<T> {
    void onFailure(int code, String message);

    void onError(Exception e);
}
