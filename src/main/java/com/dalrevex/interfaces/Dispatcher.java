package com.dalrevex.interfaces;

/**
 * Base type of every result callback; delivered through {@link DispatcherManager}.
 */
public interface Dispatcher<T> {
}
