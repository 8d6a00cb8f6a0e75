package com.evvevik.imagechart.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.imagechart.gui.listener.PanelListener;
import com.evvevik.imagechart.gui.listener.SettingChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Panel of the lines of one indicator (the item picked in the indicator panel): each line ticked
 * is drawn on the chart. Back returns to the indicator panel.
 */
public final class LineChartPanel implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	private final View panelView;

	private final TextView titleView;

	private final ListView listView;

	private final Button backButton;

	private final Context context;

	private final SettingChangeListener settingListener;

	private final PanelListener panelListener;

	private String itemName = null;

	private byte itemIndex = -1;

	public LineChartPanel(Context context, SettingChangeListener settingListener, PanelListener panelListener)
	{
		this.context = context;
		this.settingListener = settingListener;
		this.panelListener = panelListener;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		panelView = inflater.inflate(R.layout.line_chart_panel, null);

		// Partly see-through, as the other panels.
		panelView.getBackground().setAlpha(180);

		panelView.setOnTouchListener(this);

		titleView = (TextView) panelView.findViewById(R.id.line_chart_title);

		backButton = (Button) panelView.findViewById(R.id.line_chart_back_button);

		backButton.setOnClickListener(this);

		listView = (ListView) panelView.findViewById(R.id.line_chart_list);

		listView.setOnItemClickListener(this);
	}

	public final View getView()
	{
		return panelView;
	}

	public final void setItemName(String name)
	{
		itemName = name;
	}

	/**
	 * The item's position in the indicator panel; -1 for none.
	 */
	public final void setItemIndex(byte index)
	{
		itemIndex = index;
	}

	/**
	 * Lists the lines of the current item, ticking those the chart now draws.
	 */
	public final void refresh()
	{
		titleView.setText(itemName == null ? "" : itemName);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice);

		listView.setAdapter(adapter);

		if (itemIndex < 0)
		{
			return;
		}

		String key = IndicatorPanel.keyOf(itemIndex);

		ArrayList<String> lines = IndicatorPanel.isPrimary(itemIndex) ? ChartSettings.getInstance().getPrimaryList(key)
				: ChartSettings.getInstance().getSecondaryList(key);

		ArrayList<String> drawn = selection().get(key);

		for (int i = 0; i < lines.size(); i++)
		{
			adapter.add(lines.get(i));

			listView.setItemChecked(i, drawn != null && drawn.contains(lines.get(i)));
		}
	}

	/** The indicators of the item's kind that the chart request carries. */
	private HashMap<String, ArrayList<String>> selection()
	{
		return IndicatorPanel.isPrimary(itemIndex) ? ChartSettings.getInstance().getPrimaryDefaults()
				: ChartSettings.getInstance().getSecondaryDefaults();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Touches on the panel are kept from the chart container beneath.
		return v.equals(panelView);
	}

	@Override
	public final void onClick(View v)
	{
		if (v.equals(backButton))
		{
			panelListener.onPanelSwitch((byte) 2);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The ticked lines replace the item's entry in the request; with none ticked the
		// indicator is dropped from the chart.
		ArrayList<String> drawn = new ArrayList<String>();

		for (int i = 0; i < listView.getCount(); i++)
		{
			if (listView.isItemChecked(i))
			{
				drawn.add((String) listView.getItemAtPosition(i));
			}
		}

		String key = IndicatorPanel.keyOf(itemIndex);

		if (drawn.isEmpty())
		{
			selection().remove(key);
		}
		else
		{
			selection().put(key, drawn);
		}

		settingListener.onSettingChanged((byte) 4);
	}
}
