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
public final class ObjectRefreshTask extends BaseLoadTask {

    /**
     * Task constructor
     */
    public ObjectRefreshTask(LoadCallback callback, ValueSource valueSource, ErrorCallback errorCallback) {
        super(callback, valueSource, errorCallback);
    }

    /**
     * Load DataObject
     */
    public final void run() {
        // This reads through loadList(), yet casts the result to DataObject. For this source,
        // loadList() must return a DataObject before onObjectRefreshed is called.
        try {
            // Load field from datasource to memory
            DataObject dataObject = (DataObject)this.loadList();

            // Notify loading controller
            callback.onObjectRefreshed(dataObject);

        } catch (IOException e) {

        } catch (SAXException e) {

        }
    }
}
