package com.evvevik.imagechart.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevik.imagechart.gui.listener.SettingChangeListener;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.imagechart.param.Indices;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Panel listing the selectable indices. Picking one sets the chart symbol
 * and notifies the listener.
 */
public final class IndexListPanel implements View.OnTouchListener, AdapterView.OnItemClickListener
{
	/**
	 * Counts every declared field of Indices, so the list length follows that class. Positions
	 * past 6 have no label and add a null item.
	 */
	private static final int indexCount = Indices.class.getDeclaredFields().length;
	
	/** The panel view instance for the ui object  **/
	private View panelView = null;
	
	/** The layout inflater used for initializing the panel view **/
	private LayoutInflater inflater = null;
	
	/** The list view used by the option ui object. **/
	private ListView listView = null;
	
	/** The listener use for listening to the option select item event. **/
	private SettingChangeListener listener = null;

	private Context context = null;
	
	private ArrayAdapter<String> adapter=null;
	/**
	 * The default constructor object. To init the ui object to 
	 * be displayed by the panel. 
	 * 
	 * @param context The context
	 * 
	 * @param listener The select item listener
	 */
	public IndexListPanel(Context context, SettingChangeListener listener)
	{
		this.listener = listener;
		
		this.context = context;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		panelView = inflater.inflate(R.layout.index_list_panel, null);
		
		// 180 of 255 makes the panel background partly see-through.
		panelView.getBackground().setAlpha(180);
		
		panelView.setOnTouchListener(this);	
		
		listView = (ListView)panelView.findViewById(R.id.index_list);
		
		adapter = new ArrayAdapter<String>(context,
                R.layout.index_list_item);
		
		fillItems(context);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}
	

	private void fillItems(Context _context){
		// Clearing first keeps repeated calls from duplicating items.
		this.adapter.clear();

		for (int i = 0; i < IndexListPanel.indexCount; i++) {

			String indexCode = null;
			Context context = _context;
			switch (i) {

			// The order here sets the list order. It must stay in step with the label-to-code
			// mapping in onItemClick.
			case 0:
				indexCode = context.getText(
						R.string.index_hsi)
						.toString();
				break;
			case 1:
				indexCode = context.getText(R.string.index_hscei)
						.toString();
				break;
			case 2:
				indexCode = context.getText(
						R.string.index_hscci).toString();
				break;
			case 3:
				indexCode = context.getText(
						R.string.index_hsf).toString();
				break;
			case 4:
				indexCode = context.getText(
						R.string.index_hsu).toString();
				break;
			case 5:
				indexCode = context.getText(
						R.string.index_hsp).toString();
				break;
			case 6:
				indexCode = context.getText(
						R.string.index_hsc).toString();
				break;
			default:
				break;
			}

			this.adapter.add(indexCode);
		}
		
		this.adapter.notifyDataSetChanged();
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
		// Touches on the panel background are consumed so they do not reach the chart container
		// beneath.
		return v.equals(panelView);
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{	
		if(parent.equals(listView))
		{
			// The chosen label is mapped back to a code by comparing it with each string resource.
			// Labels must therefore be distinct. An item matching none, such as a null item, sets
			// the symbol to null.
			ChartSettings.getInstance().setSymbolCode(
					listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hsi).toString()) ? "HSI"
					: listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hscei).toString()) ? "HSCEI"
					: listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hscci).toString()) ? "HSCCI"
					: listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hsf).toString()) ? "HSF"
					: listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hsu).toString()) ? "HSU"
					: listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hsp).toString()) ? "HSP"
					: listView.getItemAtPosition(position).toString().equals(
							context.getText(R.string.index_hsc).toString()) ? "HSC"
					: null);
			
			// Type 3 makes the activity close this panel, show the new symbol and request a chart.
			listener.onSettingChanged((byte)3);
		}
	}
	
}
