package com.evvevik.f.task;

import com.evvevik.loader.BaseLoadTask;
import com.evvevik.loader.DataObject;
import com.evvevik.loader.ErrorCallback;
import com.evvevik.loader.LoadCallback;
import com.evvevik.loader.ValueSource;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Concrete task which loads dataObject
 * 
 * @see BaseLoadTask
 */
public final class ObjectLoadTask extends BaseLoadTask {
    
    /**
     * Task constructor
     * 
     * @param callback We have a callback to the controller when field attribute has been loaded
     */
    public ObjectLoadTask(LoadCallback callback, ValueSource valueSource, ErrorCallback errorCallback) {
        // The task keeps no state of its own; the callback, source and error callback are all held
        // by BaseLoadTask.
        super(callback, valueSource, errorCallback);
    }

    /**
     * Load DataObject
     */
    public final void run() {
        
        // load() must return a DataObject for this source, because of the cast. The callback fires
        // only after load() returns.
        try {
            // Load field from datasource to memory
            DataObject dataObject = (DataObject)load();
            
            // Notify loading controller
            callback.onObjectLoaded(dataObject);
            
        } catch (IOException e) {
            
        } catch (SAXException e) {
            
        }
        
    }
}
