package com.evvevik.feed.model;

/**
 * Result type of the fetch task of the same family in com.evvevik.net.task. No screen reads its
 * content, so it carries none.
 */
public final class SnapshotData {
}
