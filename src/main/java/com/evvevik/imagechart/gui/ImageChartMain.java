/*
 * Runs a chart screen that asks for a chart image sized to the display and shows it as the chart
 * container's background. onResume builds the views, registers for orientation events and chart
 * results, shows a progress dialog and sends the first request; each later button, key or setting
 * change updates ChartSettings and requests again. Results reach onChartImageLoaded and are posted
 * through the handler as a BitmapUpdateTask, which swaps the drawable and dismisses the dialog.
 * The four overlay panels share flags, and each setter that shows one hides the others. onPause
 * releases the listener, the device id and the bitmap.
 */
package com.evvevik.imagechart.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.imagechart.exception.ChartRequestException;
import com.evvevik.imagechart.gui.data.DefaultChartData;
import com.evvevik.imagechart.gui.listener.PanelListener;
import com.evvevik.imagechart.gui.listener.SettingChangeListener;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.imagechart.listener.ChartImageListener;
import com.evvevik.imagechart.request.ChartImageDispatcher;
import com.evvevik.imagechart.request.ChartImageRequester;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.text.StringBufferPool;
import com.evvevik.util.ui.DialogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * The application main class
 */
public class ImageChartMain extends Activity implements SensorEventListener, View.OnClickListener,
            View.OnLongClickListener, View.OnTouchListener, KeyboardListener, ChartImageListener,
            SettingChangeListener, PanelListener
{	
	/**
	 * Panel inflated in onResume; shown by setIndicatorPanelVisible, which the options button
	 * toggles. Its bars are kept in step with ChartSettings.
	 */
	private IndicatorPanel indicatorPanel = null;

	
	/**
	 * Panel added with indicatorLayoutParams when onPanelSwitch gets 3; it tracks the item chosen
	 * through onItemSelected.
	 */
	private LineChartPanel lineChartPanel = null;
	
	/**
	 * Shared by the indicator panel and the line chart panel, which are never shown together, so
	 * one params object is enough.
	 */
	private LayoutParams indicatorLayoutParams = null;
	
	/**
	 * Panel listing the indices; the indicator button toggles it, and picking an entry reports 3
	 * to onSettingChanged.
	 */
	private IndexListPanel optionsPanel = null;
	
	private LayoutParams optionsLayoutParams = null;
	
	/**
	 * Panel toggled by the menu button; it is laid out bottom-left through panelLayoutParams.
	 */
	private ScrollPanel scrollPanel = null;
	
	private LayoutParams panelLayoutParams = null;
	
	/**
	 * Package-private because BitmapUpdateTask sets its background directly; every panel is added
	 * to and removed from this layout.
	 */
	RelativeLayout chartContainer = null;
	
	private RelativeLayout leftOverlay = null;
	
	private RelativeLayout rightOverlay = null;
		
    /**
     * Field showing the symbol code; typing goes through KeyboardManager rather than the system
     * keyboard.
     */
    private EditText indexInput = null;           
    
    private Button searchButton = null;
    
    private Button menuButton = null;
    
    private Button hsiButton = null;
    private Button hsceiButton = null;
    private Button hsccButton = null;
    
    private Button hsfButton = null;
    private Button hsuButton = null;
    private Button hspButton = null;
    private Button hscButton = null;
    
    private Button periodButton1 = null;
    private Button periodButton2 = null;
    private Button periodButton3 = null;
    
    private Button indicatorButton = null;
    
    private Button optionsButton = null;
        
    /**
     * Created in onResume on the UI thread, so tasks posted to it run there.
     */
    private Handler handler = null;
    
    /**
     * Drawable of the chart now on screen; BitmapUpdateTask replaces it, while onPause recycles
     * its bitmap and clears it. onLongClick saves its bitmap.
     */
    BitmapDrawable chartDrawable = null;
    
    private DisplayMetrics displayMetrics = null;
    
    /**
     * Non-null only while a request is pending; showProgress opens at most one, and
     * BitmapUpdateTask or updateChart's failure path dismisses it and sets it back to null.
     */
    ProgressDialog progressDialog = null;
    
    /**
     * Id acquired from DeviceInfoProvider in onResume and used as the dispatcher listener key; it
     * is -1 until then and is released in onPause.
     */
    private byte selectedIndex = -1;
    
    /**
     * Whether the overlay bars are shown; tapping the chart toggles it.
     */
    private boolean mainPanelVisible = false;
    
    /**
     * Each of these flags records whether a panel should be shown, and each stays set while the
     * overlays are hidden, except the scroll flag, so the panel can come back on the next tap.
     */
    private boolean indicatorPanelVisible = false;
    
    private boolean optionsPanelVisible = false;
    
    private boolean scrollPanelVisible = false;
    
    private boolean listPanelVisible = false;
                            
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() 
    {
    	// These run on every resume, so bars chosen earlier by a period button are reset to 11 and
    	// 9.
    	ChartSettings.getInstance().setMaxBars((byte)11);
    	
		ChartSettings.getInstance().setMinBars((byte)9);
		
    	// The indicator name decides the locale: "1" and "2" select the two Chinese variants, and
    	// any other value falls back to English.
    	String indName = ChartSettings.getInstance().getIndicatorName();
		
		if (indName.equals("1")) {
			
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
			
		} else if(indName.equals("2")) {
			
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
			
		} else {
			
			DialogUtil.setLocale(Locale.ENGLISH, this);
			
		}
    	    	
        // Listens to the first orientation sensor found; with none, onSensorChanged is never
        // called and the screen never finishes itself.
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        
        if (!list.isEmpty()) {
        	
        	Sensor sensor = list.get(0);
        	
        	sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }

    	// The layout is inflated on each resume, so all the view lookups and panels below are
    	// rebuilt too; onStop has already emptied the old container.
    	this.setContentView(R.layout.image_chart_main);
    	
		optionsPanel = new IndexListPanel(this, this);
		
		indicatorPanel = new IndicatorPanel(this, this, this);
		
		scrollPanel = new ScrollPanel(this);
		
		lineChartPanel = new LineChartPanel(this, this, this);
    	 
		indexInput = (EditText) findViewById(R.id.index_input);
    	
		indexInput.setText(ChartSettings.getInstance().getSymbolCode());
    	
		// TYPE_NULL stops the system soft keyboard from opening; onTouch shows the custom keyboard
		// instead.
		indexInput.setInputType(InputType.TYPE_NULL);
		
		indexInput.setOnTouchListener(this);
    	
		searchButton = (Button) findViewById(R.id.search_button);
    	
		searchButton.setOnClickListener(this);
    	
		optionsButton = (Button) findViewById(R.id.options_button);
    	
		optionsButton.setOnClickListener(this);
    	
		indicatorButton = (Button) findViewById(R.id.indicator_button);
    	
		indicatorButton.setOnClickListener(this);
    	
		menuButton = (Button) findViewById(R.id.menu_button);
    	
		menuButton.setOnClickListener(this);
    	    	    	   	
    	chartContainer = (RelativeLayout) findViewById(R.id.chart_container);
    	
    	chartContainer.setOnTouchListener(this);
    	
    	chartContainer.setOnLongClickListener(this);
    	
    	leftOverlay = (RelativeLayout) findViewById(R.id.left_overlay);
    	
    	// The alpha of 180 out of 255 makes the overlay bar backgrounds partly see-through.
    	leftOverlay.getBackground().setAlpha(180);
    	
    	leftOverlay.setOnTouchListener(this);
    	
    	rightOverlay = (RelativeLayout) findViewById(R.id.right_overlay);
    	
    	rightOverlay.getBackground().setAlpha(180);
    	
    	rightOverlay.setOnTouchListener(this);
    	
		hsiButton = (Button) findViewById(R.id.hsi_button);

		hsiButton.setOnClickListener(this);

		hsceiButton = (Button) findViewById(R.id.hscei_button);

		hsceiButton.setOnClickListener(this);

		hsccButton = (Button) findViewById(R.id.hscci_button);

		hsccButton.setOnClickListener(this);

		hsfButton = (Button) findViewById(R.id.hsf_button);

		hsfButton.setOnClickListener(this);
		
		hsuButton = (Button) findViewById(R.id.hsu_button);

		hsuButton.setOnClickListener(this);
		
		hspButton = (Button) findViewById(R.id.hsp_button);

		hspButton.setOnClickListener(this);
		
		hscButton = (Button) findViewById(R.id.hsc_button);

		hscButton.setOnClickListener(this);
		
		periodButton1 = (Button) findViewById(R.id.period_button_1);

		periodButton1.setOnClickListener(this);
		
		periodButton2 = (Button) findViewById(R.id.period_button_2);

		periodButton2.setOnClickListener(this);
		
		periodButton3 = (Button) findViewById(R.id.period_button_3);

		periodButton3.setOnClickListener(this);
		
		displayMetrics = new DisplayMetrics();
		
		// The metrics are read before updateChart, which sizes the request from widthPixels and
		// heightPixels.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		selectedIndex = DeviceInfoProvider.getInstance().acquireId();
		
		// The indicator and options panels both sit 40dp from the top at the right edge; the
		// options panel is also held 30dp in from it.
		indicatorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		indicatorLayoutParams.topMargin = DialogUtil.dpToPx(this, 40.0F);
		
		indicatorLayoutParams.rightMargin = 0;
		
		optionsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		optionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		optionsLayoutParams.topMargin = DialogUtil.dpToPx(this, 40.0F);
		
		optionsLayoutParams.rightMargin = DialogUtil.dpToPx(this, 30.0F);
		
		// The scroll panel is fixed at 340 by 320 dp and anchored bottom-left, with 40dp below and
		// 10dp to the left.
		panelLayoutParams= new LayoutParams(DialogUtil.dpToPx(this, 340.0F), 
    			DialogUtil.dpToPx(this, 320.0F));
		
		panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
		panelLayoutParams.bottomMargin = DialogUtil.dpToPx(this, 40.0F);
		
		panelLayoutParams.leftMargin = DialogUtil.dpToPx(this, 10.0F);
		
		// Handler used to post chart bitmaps to the UI thread
		handler = new Handler();
				
		// The listener is added before the first request, so the dispatcher can deliver a result
		// that arrives quickly.
		ChartImageDispatcher.getInstance().addListener(selectedIndex, this);
		
		// BitmapUpdateTask dismisses this dialog when the image arrives. If updateChart gets a
		// ChartRequestException, no image comes and updateChart dismisses the dialog itself.
		showProgress();
		
    	updateChart();
    	    	
        // Calls super last, after the views and the request are set up.
        super.onResume();
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() 
    {               
        super.onRestart();
    }
  
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() 
    {         
        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() 
    {  
		// Undoes onResume in reverse: stops sensor events, drops the listener, then returns the id
		// so another screen can acquire it.
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        sensorManager.unregisterListener(this);
        
        ChartImageDispatcher.getInstance().removeListener(selectedIndex);
        
        DeviceInfoProvider.getInstance().releaseId(selectedIndex);
    	
        // The background is detached before its bitmap is recycled, so the container never draws a
        // recycled bitmap.
        chartContainer.setBackgroundDrawable(null);
        
        if(chartDrawable != null && chartDrawable.getBitmap() != null)
        {
        	chartDrawable.getBitmap().recycle();
        	chartDrawable = null;
        }
                                         
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() 
    {       
    	chartContainer.setBackgroundDrawable(null);
    	
		try {
			
			// Empties the chart container so its panels and drawables are dropped; any failure is
			// ignored because the next onResume builds a fresh layout.
			hideViewTree(findViewById(R.id.chart_container));
			
		} catch (Exception e) {
			
		}
		
		System.gc();
                        
        super.onStop();
             
    }
	
	/**
	 * Walks the tree depth first: it clears each child's background callback and image before the
	 * parent group removes its children, so no drawable still points back at a view.
	 */
	private void hideViewTree(View view) {
		
		// Disconnect background
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		// Recurse if view is a ViewGroup
		if (view instanceof ViewGroup) {
			
			// The child count is read again on each pass, but nothing is removed until after the
			// loop, so every child is visited.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				
				hideViewTree(((ViewGroup) view).getChildAt(i));
				
			}
			
			// Clear all views
			((ViewGroup) view).removeAllViews();
			
		} else if (view instanceof ImageView) {
			
			// Disconnect from bitmap
			((ImageView) view).setImageBitmap(null);
			
		} 
		
	}
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() 
    {         
        super.onDestroy();
    }    
   		
	/**
	 * Shows or hides both overlay bars.
	 * 
	 * @param visible whether the overlays are shown
	 */
	private void setOverlayVisible(boolean visible)
	{
		if(visible)
		{
			leftOverlay.setVisibility(View.VISIBLE);
			
			rightOverlay.setVisibility(View.VISIBLE);
		} else {
			
			leftOverlay.setVisibility(View.GONE);
			
			rightOverlay.setVisibility(View.GONE);
			
		}
	}
            
	/**
	 * Sends one request built from the current ChartSettings; the result arrives later through
	 * onChartImageLoaded. The size is three quarters of the screen, so a 1080 by 1920 display asks
	 * for 810 by 1440.
	 */
	private synchronized void updateChart()
	{
		try 
		{
			ChartImageRequester.getInstance().requestChart
			(
				ChartSettings.getInstance().isDirty(),
				ChartSettings.getInstance().getSymbolCode(),
				ChartSettings.getInstance().getMaxBars(),
				ChartSettings.getInstance().getMinBars(),
				ChartSettings.getInstance().getChartType(),
				(int)(displayMetrics.widthPixels * 0.75),
				(int)(displayMetrics.heightPixels * 0.75),
				ChartSettings.getInstance().getIndicatorName(),
				ChartSettings.getInstance().getTimeframe(),
				ChartSettings.getInstance().getColorScheme(),
				ChartSettings.getInstance().getFontScheme(),
				ChartSettings.getInstance().getLineScheme(),
				ChartSettings.getInstance().isShowVolume(),
				ChartSettings.getInstance().getViewId(),
				ChartSettings.getInstance().getPrimaryDefaults(),
				ChartSettings.getInstance().getSecondaryDefaults(),
				ChartSettings.getInstance().getLayoutMode()				
			);
			
		} catch (ChartRequestException e) {
			
			// No image comes after a failed request, so the dialog is closed here or it would stay
			// open.
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				
				progressDialog = null;
			}
		}
		
	}

	@Override
	public final void onChartImageLoaded(Bitmap bitmap)
	{
	    // Whatever thread the dispatcher calls from, the task runs on the thread that made the
	    // handler, where views can be touched.
	    handler.post (new BitmapUpdateTask(this, bitmap));
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{	
	    // Only the press acts; moves and releases fall to the final return false.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) 
	    {
	    	if (v.equals(indexInput))
	    	{
	    		// Clears the field so a new code is typed from empty.
	    		indexInput.getEditableText().clear();
	    		
	    		KeyboardManager.getInstance().showKeyboard(this, this, indexInput, (short) 2);
	    		
				return true;
	    	}    	        	        	        
	    	else if(v.equals(leftOverlay) || v.equals(rightOverlay))
	    	{
		        	
	    		// Consumes the press so it goes no further.
	    		return true;
	    	}
	    	else if(v.equals(chartContainer))
	    	{
	    		// Tapping the chart toggles the overlays. Hiding them removes every panel but
	    		// keeps the indicator, options and list flags; showing them puts back whichever
	    		// panel was flagged.
	    		mainPanelVisible = !mainPanelVisible;
	    		
	    		setOverlayVisible(mainPanelVisible);
	    		
	    		if(!mainPanelVisible)
	    		{
	    			if(indicatorPanelVisible)
	    			{
		    			setIndicatorPanelVisible(false);
	    			}
	    		} else {
	    			if(indicatorPanelVisible)
		    			setIndicatorPanelVisible(true);
	    		}
	    		
	    		if(!mainPanelVisible)
	    		{
	    			if(optionsPanelVisible)
	    			{
		    			setOptionsPanelVisible(false);
	    			}
	    		} else {
	    			if(optionsPanelVisible)
		    			setOptionsPanelVisible(true);
	    		}
	    		
	    		if(!mainPanelVisible)
	    		{
	    			if(scrollPanelVisible)
	    			{
	    				scrollPanelVisible = false;
	    				
		    			setScrollPanelVisible(false);
	    			}
	    		}
	    		
	    		if(!mainPanelVisible)
	    		{
	    			if(listPanelVisible)
	    			{
		    			setListPanelVisible(false);
	    			}
	    		} else {
	    			// Coming back from the list panel shows the indicator panel:
	    			// setIndicatorPanelVisible(true) sees the list flag, clears it and removes the
	    			// line chart view.
	    			if(listPanelVisible)
	    			{	indicatorPanelVisible=true;
		    			setListPanelVisible(false);
		    			setIndicatorPanelVisible(true);
	    			}
	    		}
	    		
	    		KeyboardManager.getInstance().hideKeyboard();
	    		
	    		// Returning false lets the container handle the rest of the gesture itself, which
	    		// is how onLongClick can still fire.
	    		return false;
	    	}
	    }
	    
	    return false;
	}

	/**
	 * Used after a new symbol is searched: it requests the chart, then forces the overlays and
	 * every panel closed and hides the keyboard.
	 */
	private synchronized void resetState()
	{
		showProgress();
		
		updateChart();
		
		mainPanelVisible = false;
		
		setOverlayVisible(mainPanelVisible);
		
		if(!mainPanelVisible)
		{
			if(indicatorPanelVisible)
			{
    			setIndicatorPanelVisible(false);
			}
		} else {
			if(indicatorPanelVisible)
    			setIndicatorPanelVisible(true);
		}
		
		if(!mainPanelVisible)
		{
			if(optionsPanelVisible)
			{
    			setOptionsPanelVisible(false);
			}
		} else {
			if(optionsPanelVisible)
    			setOptionsPanelVisible(true);
		}
		
		if(!mainPanelVisible)
		{
			if(scrollPanelVisible)
			{
				scrollPanelVisible = false;
				
    			setScrollPanelVisible(false);
			}
		}
		
		if(!mainPanelVisible)
		{
			if(listPanelVisible)
			{
    			setListPanelVisible(false);
			}
		} else {
			if(listPanelVisible)
    			setListPanelVisible(true);
		}
		
		KeyboardManager.getInstance().hideKeyboard();
	}	
	
	@Override
	public void onClick(View v) 
	{	
		// The keyboard is hidden first on every click, whichever button it is.
		KeyboardManager.getInstance().hideKeyboard();
		
		if(v.equals(menuButton))
		{
			// Opening the scroll panel through its setter closes the other panels; scrolling to
			// the top runs either way.
			scrollPanelVisible = !scrollPanelVisible;
				
			setScrollPanelVisible(scrollPanelVisible);
			
			scrollPanel.scrollToTop();
		} 
		else if (v.equals(indicatorButton))
		{
			// The indicator button toggles the index list panel, and the options button below
			// toggles the indicator panel; the list flag is cleared alongside so the line chart
			// panel goes away too.
			optionsPanelVisible = !optionsPanelVisible;
			
			setOptionsPanelVisible(optionsPanelVisible);
		}
		else if(v.equals(optionsButton))
		{
			indicatorPanelVisible = !indicatorPanelVisible;
			listPanelVisible=false;
			setIndicatorPanelVisible(indicatorPanelVisible);
	           setListPanelVisible(listPanelVisible);
		}
		else if(v.equals(searchButton))
		{
			// A numeric code is stored without leading zeros, as "00700" becomes "700"; zero,
			// negative and non-numeric input change nothing.
			if(indexInput.getText() != null && indexInput.getText().length() > 0)
			{
				try
				{
					int input = Integer.valueOf(indexInput.getText().toString());
					
					if(input > 0)
					{
						ChartSettings.getInstance().setSymbolCode(String.valueOf(input));
							
						resetState();
					}
				} 
				catch (Exception e)
				{
					
				}
			}
		}
		else
		{
			// Every other button, the index and period ones, first closes the overlays and panels,
			// then sets a symbol or a bar pair, then requests a new chart.
			mainPanelVisible = false;
			
			setOverlayVisible(mainPanelVisible);
			
			if(!mainPanelVisible) 
			{
				if(indicatorPanelVisible)
				{
	    			setIndicatorPanelVisible(false);
				}
			} else {
				if(indicatorPanelVisible)
	    			setIndicatorPanelVisible(true);
			}
			
			if(!mainPanelVisible)
			{
				if(optionsPanelVisible)
				{
	    			setOptionsPanelVisible(false);
				}
			} else {
				if(optionsPanelVisible)
	    			setOptionsPanelVisible(true);
			}
			
			if(!mainPanelVisible)
			{	
				if(scrollPanelVisible)
					setScrollPanelVisible(false);
			} else {
				if(scrollPanelVisible)
					setScrollPanelVisible(true);
			}
			
			if(!mainPanelVisible)
			{
				if(listPanelVisible)
				{
	    			setListPanelVisible(false);
				}
			} else {
				if(listPanelVisible)
	    			setListPanelVisible(true);
			}
			
			if(v.equals(hsiButton))
			{
				indexInput.setText("HSI");
				
				ChartSettings.getInstance().setSymbolCode("HSI");
			}
			else if(v.equals(hsccButton))
			{
				indexInput.setText("HSCCI");
				
				ChartSettings.getInstance().setSymbolCode("HSCCI");
			}
			else if(v.equals(hsceiButton))
			{
				indexInput.setText("HSCEI");
					
				ChartSettings.getInstance().setSymbolCode("HSCEI");
			}
			else if(v.equals(hsfButton))
			{
				// Each of these buttons writes the same bar pair to the indicator panel and to
				// ChartSettings, so both show the same values.
				indicatorPanel.setBars((byte)2, (byte)3);
				
				ChartSettings.getInstance().setMaxBars((byte)2);
				
				ChartSettings.getInstance().setMinBars((byte)3);
			}
			else if(v.equals(hsuButton))
			{
				indicatorPanel.setBars((byte)4, (byte)6);
				
				ChartSettings.getInstance().setMaxBars((byte)4);
				
				ChartSettings.getInstance().setMinBars((byte)6);
			}
			else if(v.equals(hspButton))
			{
				indicatorPanel.setBars((byte)9, (byte)9);
				
				ChartSettings.getInstance().setMaxBars((byte)9);
				
				ChartSettings.getInstance().setMinBars((byte)9);
			}
			else if(v.equals(hscButton))
			{
				indicatorPanel.setBars((byte)10, (byte)9);
				
				ChartSettings.getInstance().setMaxBars((byte)10);
				
				ChartSettings.getInstance().setMinBars((byte)9);
			}
			else if(v.equals(periodButton1))
			{
				indicatorPanel.setBars((byte)11, (byte)9);
				
				ChartSettings.getInstance().setMaxBars((byte)11);
				
				ChartSettings.getInstance().setMinBars((byte)9);
			}
			else if(v.equals(periodButton2))
			{
				indicatorPanel.setBars((byte)12, (byte)10);
				
				ChartSettings.getInstance().setMaxBars((byte)12);
				
				ChartSettings.getInstance().setMinBars((byte)10);
			}
			else if(v.equals(periodButton3))
			{
				indicatorPanel.setBars((byte)13, (byte)10);
				
				ChartSettings.getInstance().setMaxBars((byte)13);
				
				ChartSettings.getInstance().setMinBars((byte)10);
			}
    		
    		// Runs for any click reaching this branch, even one that matched no button above.
    		showProgress();
    		
    		updateChart();
    		
    		KeyboardManager.getInstance().hideKeyboard();
		}	
	}
	
	private void showProgress()
	{
			
			// A dialog already open is reused, so overlapping requests share one dialog.
			if(progressDialog == null)
			{
				try
				{
					progressDialog = DialogUtil.showProgressDialog(this, this.getText(R.string.loading).toString());
				}
				catch(Exception e)
				{
					// If the dialog cannot be shown, the field stays null and the request still
					// goes ahead without one.
					progressDialog = null;
				}
			}
	}	
		
	/** 
	 * Used to validate the input of the stock tickers.
	 * 
	 * @return true when the input is a positive number of at most five characters
	 */
	private synchronized boolean validateIndexInput() 
	{
		boolean ready = false;
		
		// Accepts one to five characters that parse to a positive int: "123" passes, "0" and
		// "123456" show the invalid message, and "abc" throws, which only hides the keyboard and
		// shows no message.
		if(indexInput.getText().length() > 0
				&& indexInput.getText().length() <= 5)
		{
	    	try
			{
				int input = Integer.valueOf(indexInput.getText().toString());
				
				if(input <= 0)
				{
					DialogUtil.showMessage(this, this.getText(R.string.invalid_index_input).toString());
				}
				else
				{
					ready = true;
				}
			}
			catch(Exception e)
			{
				KeyboardManager.getInstance().hideKeyboard();			
			}
		}
		else
		{
			DialogUtil.showMessage(this, this.getText(R.string.invalid_index_input).toString());
		}
		
		return ready;
	}
	
    @Override
    public final void onKeyPressed(View view, byte dataType) 
    {
		// Only key code 15 from the index field submits; other codes do nothing here.
		if(view.equals(indexInput) 
				&& dataType == 15)
		{
			if(validateIndexInput())
			{
				
				// The click runs the search branch of onClick, which stores the symbol and calls
				// resetState; the steps below then close the overlays and panels again.
				searchButton.performClick();
				
				mainPanelVisible = false;
				
				setOverlayVisible(mainPanelVisible);
				
				if(!mainPanelVisible) 
				{
					if(indicatorPanelVisible)
					{
						setIndicatorPanelVisible(false);
					}
				} else {
					if(indicatorPanelVisible)
	        			setIndicatorPanelVisible(true);
				}
				
				if(!mainPanelVisible)
				{
					if(optionsPanelVisible)
					{
						setOptionsPanelVisible(false);
					}
				} else {
					if(optionsPanelVisible)
	        			setOptionsPanelVisible(true);
				}
				
				if(!mainPanelVisible)
				{	
					if(scrollPanelVisible)
						setScrollPanelVisible(false);
				} else {
					if(scrollPanelVisible)
	        			setScrollPanelVisible(true);
				}
				
				if(!mainPanelVisible)
				{
					if(listPanelVisible)
					{
						setListPanelVisible(false);
					}
				} else {
					if(listPanelVisible)
	        			setListPanelVisible(true);
				}
				
				
			}
		}
	}
    
	@Override
	public final void onSettingChanged(byte dataType) 
	{
		// Value 3 comes from IndexListPanel once a symbol is chosen: the list closes and the field
		// shows the new code. Every value, 3 or not, leads to a new request.
		switch (dataType)
		{
			case 3:
				
				optionsPanelVisible = false;
				
				setOptionsPanelVisible(optionsPanelVisible);
				
				indexInput.setText(ChartSettings.getInstance().getSymbolCode());
				
				break;
				
			default:
				
				break;
		}
		
		showProgress();
		
		updateChart();
	}
		
	/**
	 * Each of the four setters works the same way: showing clears the other panels' flags before
	 * calling their setters with false, so no two panels are added at once. The caller sets this
	 * panel's own flag. Adding a view that already has a parent throws IllegalStateException,
	 * which the empty catch ignores.
	 */
	private void setIndicatorPanelVisible(boolean visible)
	{
		if(visible)
		{
			if(optionsPanelVisible)
			{
				optionsPanelVisible = false;
				
				setOptionsPanelVisible(optionsPanelVisible);
			}
			
			if(scrollPanelVisible)
			{
				scrollPanelVisible = false;
				
				setScrollPanelVisible(scrollPanelVisible);
			}
			
			if(listPanelVisible)
			{
				listPanelVisible = false;
				
				setListPanelVisible(listPanelVisible);
			}
			
			try
			{
				chartContainer.addView(indicatorPanel.getView(), 
		    			indicatorLayoutParams);
			
			}			
			catch(Exception e){}
		}
		else
		{
			try
			{	
				chartContainer.removeView(indicatorPanel.getView());
			}
			catch(Exception e){}
		}
	}
	
	private void setOptionsPanelVisible(boolean visible)
	{
		if(visible)
		{
			if(indicatorPanelVisible)
			{
				indicatorPanelVisible = false;
				
				setIndicatorPanelVisible(indicatorPanelVisible);
			}
			
			if(scrollPanelVisible)
			{
				scrollPanelVisible = false;
				
				setScrollPanelVisible(scrollPanelVisible);
			}
			
			if(listPanelVisible)
			{
				listPanelVisible = false;
				
				setListPanelVisible(listPanelVisible);
			}
			
			try
			{
				chartContainer.addView(optionsPanel.getView(), 
		    			optionsLayoutParams);
			
			}			
			catch(Exception e){}
		}
		else
		{
			try
			{	
				chartContainer.removeView(optionsPanel.getView());
			}
			catch(Exception e){}
		}
	}
	
	private void setScrollPanelVisible(boolean visible)
	{
		if(visible)
		{
			if(optionsPanelVisible)
			{
				optionsPanelVisible = false;
				
				setOptionsPanelVisible(optionsPanelVisible);
			}
			
			if(indicatorPanelVisible)
			{
				indicatorPanelVisible = false;
				
				setIndicatorPanelVisible(indicatorPanelVisible);
			}
			
			if(listPanelVisible)
			{
				listPanelVisible = false;
				
				setListPanelVisible(listPanelVisible);
			}
			
			try
			{
				chartContainer.addView(scrollPanel.getView(), 
		    			panelLayoutParams);
			
			}			
			catch(Exception e){}
		}
		else
		{
			try
			{	
				chartContainer.removeView(scrollPanel.getView());
			}
			catch(Exception e){}
		}
	}
	
	private void setListPanelVisible(boolean visible)
	{
		if(visible)
		{
			if(optionsPanelVisible)
			{
				optionsPanelVisible = false;
				
				setOptionsPanelVisible(optionsPanelVisible);
			}
			
			if(indicatorPanelVisible)
			{
				indicatorPanelVisible = false;
				
				setIndicatorPanelVisible(indicatorPanelVisible);
			}
			
			if(scrollPanelVisible)
			{
				scrollPanelVisible = false;
				
				setScrollPanelVisible(scrollPanelVisible);
			}
			
			try
			{
				chartContainer.addView(lineChartPanel.getView(),
		    			indicatorLayoutParams);
			
			}			
			catch(Exception e){}
		}
		else
		{
			try
			{	
				chartContainer.removeView(lineChartPanel.getView());
			}
			catch(Exception e){}
		}
	}
	
	
	
	@Override
	public final void onPanelSwitch(byte dataType) 
	{
		// Value 2 returns from the line chart panel to the indicator panel, clearing the chosen
		// item to null and -1; value 3 refreshes and shows the line chart panel in place of the
		// indicator panel.
		switch (dataType)
		{
			case 2:
				
				
					listPanelVisible = false;
					
					indicatorPanelVisible = true;
					
					lineChartPanel.setItemName(null);
					
					lineChartPanel.setItemIndex((byte) -1);
					
					// The list flag is already false, so this only removes the line chart view;
					// the indicator panel is then added.
					setListPanelVisible(listPanelVisible);
					
					setIndicatorPanelVisible(indicatorPanelVisible);
				
		    	break;
		    	
			case 3:
				
					listPanelVisible = true;
					
					indicatorPanelVisible = false;
						
					lineChartPanel.refresh();
						
					// The indicator flag was cleared first, so showing the list does not remove
					// the indicator, and the next call removes it.
					setListPanelVisible(listPanelVisible);
					
					setIndicatorPanelVisible(indicatorPanelVisible);
						
					break;
					
			default:
					
					break;
		}
	}

	@Override
	public final void onItemSelected(String name, byte index) {
		// Only records the choice; the panel is not shown or hidden here.
		lineChartPanel.setItemName(name);
		lineChartPanel.setItemIndex(index);
	}

	@Override
	public boolean onLongClick(View v) {
		
		// A long press on the chart saves the bitmap on screen as a PNG named after the symbol, so
		// "HSI" writes HSI.png and replaces any earlier file of that name.
		if(v.equals(chartContainer) && chartDrawable != null)
		{		
			if(chartDrawable.getBitmap() != null)
			{
				// The buffer comes from a shared pool and goes back after the save, whether the
				// save worked or not.
				StringBuffer buffer = StringBufferPool.getInstance().obtain(this);
				
				buffer.setLength(0);
				
				buffer.append(ChartSettings.getInstance().getSymbolCode());
				
				buffer.append(".png");
						
				String filename = buffer.toString();
		
				Bitmap chartMap = chartDrawable.getBitmap();
				
	            try 
	            {   
	                File file = new File(DefaultChartData.CHART_SAVE_PATH);
	                
	                file.mkdirs();
	                
	                File chartFile = new File(file, filename);
	                
	                OutputStream os = null;
	                
	                try
	                {
	                    os = new BufferedOutputStream(new FileOutputStream(chartFile));
	                    
	                    // PNG is lossless, so the quality value of 100 has no effect on the
	                    // output.
	                    chartMap.compress(Bitmap.CompressFormat.PNG, 100, os);
	                    
	                    os.flush();
	                }
	                finally
	                {
	                    if (os != null)
	                        os.close();
	                }
	                
	                // The message is shown only when nothing threw; a failed save is ignored
	                // without notice.
	                DialogUtil.showMessage(this, this.getText(R.string.chart_saved).toString());

	            } catch (Exception e) {}
	            
	            buffer.setLength(0);
	            
				StringBufferPool.getInstance().release(this, buffer);
			}
		
		}
		
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		try
		{
			if (event.sensor.getType() != Sensor.TYPE_ORIENTATION)
			{
				return;
			}
			
			// Closes the chart once the device's roll is back near level
			float z = event.values[2];
						
			// Both bounds are exclusive: a roll of 9.5 or -9.5 degrees finishes the activity,
			// while exactly 10 does not.
			if (z > -10.0f && z < 10.0f)
			{
				finish();
			}
			else 
			{				
				return;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
			                                                         
}
