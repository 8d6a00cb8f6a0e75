package com.evvevik.loader;

/**
 * An object a load task loads, refreshes or saves.
 */
public interface DataObject {
}
