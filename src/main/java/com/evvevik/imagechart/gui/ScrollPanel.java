package com.evvevik.imagechart.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evvevik.util.ui.DialogUtil;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Scrollable panel that is shown or hidden by the menu button.
 */
public final class ScrollPanel implements View.OnTouchListener
{
	/** The panel view instance for the ui object  **/
	private View panelView = null;
	
	/** The layout inflater used for initializing the panel view **/
	private LayoutInflater inflater = null;
	
	private ScrollView scrollView = null;

	/**
	 * The default constructor object. To init the ui object to 
	 * be displayed by the panel. 
	 * 
	 * @param context The context
	 */
	public ScrollPanel(Context context)
	{
		// The view is inflated with no parent. The activity supplies layout params when adding it
		// to the chart container.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		panelView = inflater.inflate(R.layout.scroll_panel, null);
		
		// 200 of 255 makes the panel background slightly see-through.
		panelView.getBackground().setAlpha(200);
		
		int margin = DialogUtil.dpToPx(context, 5.0F);
		
		panelView.setPadding(margin, margin, margin, margin);	
		
		panelView.setOnTouchListener(this);
		
		scrollView = (ScrollView)panelView.findViewById(R.id.scroll_panel_scroll_view);
	}

	/**
	 * A getter function for the panel view object so that they
	 * can be displayed.
	 * 
	 * @return The panel view object
	 */
	public final View getView()
    { 
		return panelView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Touches on the panel itself are consumed so they are not passed to the chart container
		// beneath, which would toggle the overlays.
		return v.equals(panelView);
	}
	
	public final void scrollToTop()
	{
		// Jumps to the top with no animation, so each opening from the menu button starts at the
		// top.
		scrollView.scrollTo(0, 0);
		
		scrollView.computeScroll();
	}
}
