package com.evvevik.imagechart.gui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evvevik.util.ui.DialogUtil;

/** The task to update a given bitmap object to the chart view ui object. **/
final class BitmapUpdateTask implements Runnable
{
    /** The bitmap object to be updated to the view. **/
    private final Bitmap bitmap;

    /** The owner activity instance for invoking the ui update actions.  **/
    final ImageChartMain activity;

    /**
     * The constructor object for the task with the ownerer activity 
     * instance and the bitmap object to be updated.
     * 
     * @param owner The activity object
     * 
     * @param bitmap The bitmap object to be updated to the view
     */
    BitmapUpdateTask(ImageChartMain owner, Bitmap bitmap) 
    {
    	activity = owner;
    	
    	this.bitmap = bitmap;	
    }

    /** The bitmap and UI update action executed by the runable task. **/
    public final void run() 
    {        	
    	// Runs on the UI thread. The old background is detached before the new drawable is set.
    	activity.chartContainer.setBackgroundDrawable(null);
    	
    	if(activity.chartDrawable != null && activity.chartDrawable.getBitmap() != null)
    		activity.chartDrawable.getBitmap().isRecycled();
    	
    	activity.chartDrawable = new BitmapDrawable(
				activity.getResources(), bitmap);
    	
        activity.chartContainer.setBackgroundDrawable(activity.chartDrawable);
               	
        if(activity.progressDialog != null)
        {
        	try
        	{
        		// Exceptions from dismissing are ignored. The field is cleared in any case, so the
        		// next showProgress creates a new dialog.
        		DialogUtil.dismiss(activity.progressDialog);
        	}
        	catch(Exception e)
        	{}
        	
        	activity.progressDialog = null;
        }
        
    }
    
    
}
