/*
 * Interface with no methods; Dispatcher stores its instances keyed by a byte stream id.
 */
package com.evvevik.listener;

public interface StatusListener {

}
