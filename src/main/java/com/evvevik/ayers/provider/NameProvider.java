package com.evvevik.ayers.provider;

/**
 * Shared contract for objects that display a label.
 */
public interface NameProvider {
    /**
     * Text shown for this object. Each implementation decides its wording.
     */
    String getLabel();
}
