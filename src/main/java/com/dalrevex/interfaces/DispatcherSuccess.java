package com.dalrevex.interfaces;

/**
 * A callback that only wants the success result.
 */
public interface DispatcherSuccess<T> extends Dispatcher<T> {
    void onSuccess(String message, T data);
}
