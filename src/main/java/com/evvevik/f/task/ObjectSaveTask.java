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
public final class ObjectSaveTask extends BaseLoadTask {
    
    /**
     * Task constructor
     */
    public ObjectSaveTask(LoadCallback callback, ValueSource valueSource, ErrorCallback errorCallback) {
        super(callback, valueSource, errorCallback);
    }

    /**
     * Load DataObject
     */
    public final void run() {
        // This runs the same load() as ObjectLoadTask. It differs only in reporting through
        // onObjectSaved, so a save takes effect only if load() does one for this source.
        try {
            // Load field from datasource to memory
            DataObject dataObject = (DataObject)load();
            
            // Notify loading controller
            callback.onObjectSaved(dataObject);
            
        } catch (IOException e) {
            
        } catch (SAXException e) {
            
        }
    }
}
