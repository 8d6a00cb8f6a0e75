package com.evvevik.f.task;

import com.evvevik.loader.BaseLoadTask;
import com.evvevik.loader.ErrorCallback;
import com.evvevik.loader.LoadCallback;
import com.evvevik.loader.ValueSource;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Concrete task which loads ArrayList
 * 
 * @see BaseLoadTask
 */
public final class ListLoadTask extends BaseLoadTask {
    
    /**
     * Task constructor
     */
    public ListLoadTask(LoadCallback callback, ValueSource valueSource, ErrorCallback errorCallback) {
        super(callback, valueSource, errorCallback);
    }

    /**
     * Load List
     */
    public final void run() {
        // This reads through loadList() rather than load(). The result must be an ArrayList, and
        // that same reference is passed to onListLoaded.
        try {
            // Load field from datasource to memory
            ArrayList loadedList = (ArrayList) this.loadList();
            
            // Notify loading controller
            callback.onListLoaded(loadedList);
            
        } catch (IOException e) {
            
        } catch (SAXException e) {
            
        }
    }
}
