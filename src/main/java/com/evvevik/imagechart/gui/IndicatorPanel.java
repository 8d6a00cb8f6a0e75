/*
 * Builds the chart options panel from a layout and keeps it in step with the shared ChartSettings.
 * The constructor fills the bars label, chart type and volume box from the settings before it
 * attaches their listeners, so these starting values raise no change events. A change of chart
 * type or volume is written back to ChartSettings and then reported to the SettingChangeListener
 * with code 1 or 2. A tap on an indicator row hands its name and list position to the
 * PanelListener and then asks it for panel 3.
 */
package com.evvevik.imagechart.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.imagechart.gui.listener.PanelListener;
import com.evvevik.imagechart.gui.listener.SettingChangeListener;

/**
 * Panel of the chart's options: the chart type, the volume bars and the indicators. Picking an
 * indicator opens its lines in the line chart panel. It also shows the period and interval the
 * preset buttons chose.
 */
public final class IndicatorPanel implements View.OnTouchListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener
{
	/** The indicators listed, in list order: primary or secondary, and the key in DefaultChartData. */
	private static final boolean[] PRIMARY = { true, false, false, false };
	/**
	 * PRIMARY, KEYS and NAMES are indexed by the same list position, so they must keep the same
	 * length and order. Positions 0 and 1 both use key "1" and are told apart only by PRIMARY
	 * (primary 1 SMA, secondary 1 MACD).
	 */
	private static final String[] KEYS = { "1", "1", "2", "3" };
	private static final int[] NAMES = { R.string.indicator_sma, R.string.indicator_macd, R.string.indicator_stc, R.string.indicator_rsi };

	private final View panelView;

	private final TextView barsView;

	private final ListView listView;

	private final Context context;

	private final SettingChangeListener settingListener;

	private final PanelListener panelListener;

	public IndicatorPanel(Context context, SettingChangeListener settingListener, PanelListener panelListener)
	{
		this.context = context;
		this.settingListener = settingListener;
		this.panelListener = panelListener;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		panelView = inflater.inflate(R.layout.indicator_panel, null);

		// Partly see-through, as the other panels.
		panelView.getBackground().setAlpha(180);

		panelView.setOnTouchListener(this);

		barsView = (TextView) panelView.findViewById(R.id.indicator_panel_bars);

		setBars(ChartSettings.getInstance().getMaxBars(), ChartSettings.getInstance().getMinBars());

		RadioGroup typeGroup = (RadioGroup) panelView.findViewById(R.id.indicator_panel_chart_type);

		// Only type "2" checks the bar button; any other value, null included, checks the line
		// button.
		typeGroup.check("2".equals(ChartSettings.getInstance().getChartType()) ? R.id.indicator_panel_type_bar : R.id.indicator_panel_type_line);

		typeGroup.setOnCheckedChangeListener(this);

		CheckBox volumeBox = (CheckBox) panelView.findViewById(R.id.indicator_panel_volume);

		volumeBox.setChecked(ChartSettings.getInstance().isShowVolume());

		volumeBox.setOnCheckedChangeListener(this);

		// Rows are added in NAMES order, so a row's position is also its index into PRIMARY and
		// KEYS.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.index_list_item);

		for (int name : NAMES)
		{
			adapter.add(context.getText(name).toString());
		}

		listView = (ListView) panelView.findViewById(R.id.indicator_list);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	/**
	 * index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
	 */
	static boolean isPrimary(byte index)
	{
		return PRIMARY[index];
	}

	static String keyOf(byte index)
	{
		return KEYS[index];
	}

	public final View getView()
	{
		return panelView;
	}

	/**
	 * Shows the period and interval of the preset last chosen.
	 */
	public final void setBars(byte maxBars, byte minBars)
	{
		// The format string receives maxBars as its first argument and minBars as its second.
		barsView.setText(context.getString(R.string.chart_bars_label, maxBars, minBars));
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Touches on the panel are kept from the chart container beneath.
		return v.equals(panelView);
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The bar button maps to "2"; any other checked id, including -1 after a cleared check,
		// maps to "1".
		ChartSettings.getInstance().setChartType(checkedId == R.id.indicator_panel_type_bar ? "2" : "1");

		settingListener.onSettingChanged((byte) 1);
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked)
	{
		ChartSettings.getInstance().setShowVolume(checked);

		settingListener.onSettingChanged((byte) 2);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row position is narrowed to a byte and serves as the indicator index. The item is
		// passed on before panel 3 is asked for.
		panelListener.onItemSelected(context.getText(NAMES[position]).toString(), (byte) position);

		panelListener.onPanelSwitch((byte) 3);
	}
}
