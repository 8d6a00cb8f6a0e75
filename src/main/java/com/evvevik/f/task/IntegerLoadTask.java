/*
 * Calls the inherited load(), reads the value from the ValueSource as decimal text, parses it to
 * an int and passes it to the callback's onIntegerLoaded.
 */
package com.evvevik.f.task;

import com.evvevik.loader.BaseLoadTask;
import com.evvevik.loader.ErrorCallback;
import com.evvevik.loader.LoadCallback;
import com.evvevik.loader.ValueSource;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class IntegerLoadTask extends BaseLoadTask {
    
    /**
     * Kept here as well as passed to the superclass, so run can read the value after load() has
     * filled it.
     */
    private ValueSource valueSource = null;
    
    /**
     * Task constructor
     */
    public IntegerLoadTask(LoadCallback callback, ValueSource valueSource, ErrorCallback errorCallback) {
        super(callback, valueSource, errorCallback);
        this.valueSource = valueSource;
    }

    /**
     * Load Integer
     */
    public final void run() {
        try {
            // Load field from datasource to memory
            load();
            // Parses decimal text, e.g. "42" gives 42; NumberFormatException is not one of the
            // caught types, so it leaves run.
            Integer findID = new Integer(valueSource.getValue());
            
            // Notify loading controller
            callback.onIntegerLoaded(findID.intValue());
            
        } catch (IOException e) {
            
        } catch (SAXException e) {
            
        }
    }
}
