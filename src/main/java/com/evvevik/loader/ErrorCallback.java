package com.evvevik.loader;

/**
 * Given to a load task with its callback; the tasks tell it nothing.
 */
public interface ErrorCallback {
}
