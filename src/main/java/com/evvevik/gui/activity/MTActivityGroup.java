/*
 * ActivityGroup base for grouped screens that calls abstract hooks in a fixed order: initViews
 * once on create, then loadData followed by refreshView on every resume. Each start reads the
 * stored language code and applies the matching locale and LanguageConfig.code before the
 * framework's onStart. It is also a SensorEventListener that reacts only to orientation readings
 * by showing toasts.
 */
package com.evvevik.gui.activity;

import android.app.ActivityGroup;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

public abstract class MTActivityGroup extends ActivityGroup implements SensorEventListener {
	
    private byte state = -1;
    private short screenId = -1;
    
    public MTActivityGroup(short screenId) {
        this.screenId = screenId;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window exists when the subclass builds its views.
        initViews();
    }
    
    public void onStart() {
    	// The stored code, default 0, maps 0 to English, 1 to Traditional Chinese, 2 to Simplified
    	// Chinese and 3 to Japanese; any other value falls back to English and rewrites the
    	// preference to 0, so the next start takes case 0.
    	switch(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0)){
        case 0:
            DialogUtil.setLocale(Locale.ENGLISH, this);
            LanguageConfig.code = "en";
            break;

        case 1:
            DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
            LanguageConfig.code = "tc";
            break;

        case 2:
            DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
            LanguageConfig.code = "sc";
            break;

        case 3:
            DialogUtil.setLocale(Locale.JAPANESE, this);
            LanguageConfig.code = "jp";
            break;
                
        default:
            DialogUtil.setLocale(Locale.ENGLISH, this);
            LanguageConfig.code = "en";
            PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 0);
            break;
    }
        super.onStart();
    }
    
    public void onResume() { 
        // Data is loaded before the view is refreshed, and both run before super.onResume.
        loadData();
        refreshView();
        super.onResume();
    }
    
    protected abstract void initViews();
    protected abstract void refreshView();
    protected abstract void loadData();


    /**
     * Returning true consumes every trackball event.
     */
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }
    
    /**
     * Accuracy changes are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /**
     * Only TYPE_ORIENTATION events are used, with values[1] as pitch and values[2] as roll in
     * degrees. Roll is tested first, so roll 50 with pitch -90 shows only the "roll > 45" toast;
     * the pitch range, strictly between -135 and -45, is tested only when roll lies within -45 to
     * 45.
     */
    public void onSensorChanged(SensorEvent event) {
        // handle only event coming from the orientation sensor
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

            // get current pitch and roll
            float pitch = event.values[1];
            float roll  = event.values[2];

            // handle device orientation Landscape / portrait using roll value 
            if (roll > 45) {
                // test to demonstrate usage
                Toast.makeText(this, "roll > 45", Toast.LENGTH_LONG).show();            

            } else if (roll < -45) {
                // test to demonstrate usage
                Toast.makeText(this, "roll < -45", Toast.LENGTH_LONG).show();            

            } else if (pitch < -45 && pitch > -135) {
                // test to demonstrate usage
                Toast.makeText(this, "pitch < -45 && pitch > -135", Toast.LENGTH_LONG).show();            

            }
        }
    }
    
}
