/*
 * Feeds an ExpandableListView with one group row per market index, plus one trailing footer group.
 * Each index group has a single child that shows its chart image. Four parallel lists (quotes,
 * names, codes and detail flags) are appended together by addOrUpdateIndex and looked up by index
 * code, so their positions line up. The chart list is filled separately by loadCharts, then
 * replaced per code by setChart or onGroupExpanded. Callers register indices first, then load
 * charts, then push quote and chart updates, each of which asks for a redraw. Expanding a new
 * index group collapses the one expanded before it.
 */
package com.evvevik.cpy.freeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.feed.cache.ImageCache;
import com.evvevik.feed.model.ImageHolder;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.common.ValueFormatter;

import java.util.ArrayList;

public final class FreeAppIndexAdapter extends BaseExpandableListAdapter {

	private Context context = null;
	/**
	 * Quote data per index, at the same position as its name, code and detail flag. A new code
	 * starts with an empty IndexItem until setIndexItem replaces it.
	 */
	private ArrayList<IndexItem> indexItems	= null;
	private ArrayList<String> indexNames	= null;
	private ArrayList<String> indexCodes	= null;
	/**
	 * Chart per index, appended by loadCharts in code order. Its positions match indexCodes only
	 * after loadCharts has run over the registered indices.
	 */
	private ArrayList<ImageHolder> charts	= null;
	/**
	 * Whether the expand button is shown for the index at the same position. New entries start
	 * false.
	 */
	private ArrayList<Boolean> detailVisible = null;
	/**
	 * Position of the index group last expanded through onGroupExpanded, or -1 before any group
	 * has been expanded.
	 */
	private int expandedGroup = -1;
	private ExpandableListView listView = null;
	
	private View.OnClickListener clickListener = null;
	
	public FreeAppIndexAdapter(Context context, ExpandableListView listView, View.OnClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		this.listView = listView;
		
		indexItems 		= new ArrayList<IndexItem>();
		indexNames 		= new ArrayList<String>();
		indexCodes 		= new ArrayList<String>();
		charts	   		= new ArrayList<ImageHolder>();
		detailVisible	= new ArrayList<Boolean>();
	}
	
	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}
	
	/**
	 * Group position maps straight to list position. The footer position, which equals the index
	 * count, has no code, so get would throw there.
	 */
	public final String getIndexCode(int groupPosition) {
		return indexCodes.get(groupPosition);
	}
	
	/**
	 * A repeated code only renames its entry and keeps its position, quote and flag. A new code is
	 * appended to all four lists with an empty quote and a hidden detail button. No redraw is
	 * requested here.
	 */
	public final void addOrUpdateIndex(String indexName, String indexCode) {
		if (indexCodes.contains(indexCode)) {
			int index = indexCodes.indexOf(indexCode);
			indexNames.set(index, indexName);
		} else {
			indexItems.add(new IndexItem());
			indexCodes.add(indexCode);
			indexNames.add(indexName);
			detailVisible.add(false);
		}
	}
	
	/**
	 * The code must already be registered by addOrUpdateIndex; otherwise indexOf gives -1 and set
	 * throws. The same holds for setDetailVisible and setChart.
	 */
	public final void setIndexItem(IndexItem indexItem, String indexCode) {
		int index = indexCodes.indexOf(indexCode);
		indexItems.set(index, indexItem);
		this.notifyDataSetChanged();
	}
	
	public final void setDetailVisible(boolean visible, String indexCode) {
		int index = indexCodes.indexOf(indexCode);
		detailVisible.set(index, visible);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends the cached chart for every registered code in registration order, so chart positions
	 * follow group positions. Each holder's listener is cleared before it is stored.
	 */
	public final void loadCharts() {
		int len = indexItems.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				ImageHolder imgHolder = ImageCache.getInstance().get(indexCodes.get(i));
				imgHolder.setListener(null);
				charts.add(imgHolder);
			}
		}
	}
	
	/**
	 * The slot is found by the chart's own code, so that slot must already exist from loadCharts.
	 */
	public final void setChart(ImageHolder chart) {
		int index = indexCodes.indexOf(chart.getCode());
		charts.set(index, chart);
		this.notifyDataSetChanged();
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// Each group has exactly one child, so childPosition is ignored and the group's chart is
		// returned.
		return charts.get(groupPosition);
	}
	
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Reads the chart at the group position, so loadCharts must have run before any index
		// group is expanded.
		ImageHolder chart 	= charts.get(groupPosition);
		BitmapDrawable bmp = chart.getDrawable();

		if (convertView == null) {
			LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.free_app_indices_local_list_item_chart_layout, null);
		}
		
		ImageView chartView = (ImageView)convertView.findViewById(R.id.index_chart_imageview);
		chartView.setBackgroundDrawable(bmp);

		chartView.postInvalidate();
		
		return convertView;
	}
	
	@Override
	public final int getChildrenCount(int groupPosition) {
		return 1;
	}
	
	@Override
	public final Object getGroup(int groupPosition) {
		return indexItems.get(groupPosition);
	}
	
	// One extra group is the solution provider footer
	@Override
	public final int getGroupCount() {
		return indexItems.size() + 1;
	}
	
	@Override
	public final long getGroupId(int groupPosition) {
		// Ids are positions. hasStableIds reports true, which holds while indices are only
		// appended.
		return groupPosition;
	}
	
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View groupView = null;
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Positions below the index count are index rows, and the one position equal to the count
		// is the footer. Example: three indices give groups 0 to 2 as index rows and group 3 as
		// the footer.
		if (groupPosition < indexItems.size()) {
			IndexItem item = indexItems.get(groupPosition);
			String indexName = indexNames.get(groupPosition);
			
			float change	= item.getChange();
			float pctChange	= item.getPctChange();
			
			// A fresh layout is inflated on every call, without reusing convertView. Its tag is
			// therefore empty, and a new holder is built and attached each time.
			groupView = inflater.inflate(R.layout.free_app_index_expandable_item_layout, null);
			IndexHolder holder = (IndexHolder)groupView.getTag();
			if (holder == null) {
				holder = new IndexHolder();
				holder.table 		= (RelativeLayout)groupView.findViewById(R.id.free_app_index_expandable_item_table);
				holder.name 		= (TextView)groupView.findViewById(R.id.free_app_index_item_name);
				holder.turnover 	= (TextView)groupView.findViewById(R.id.free_app_index_item_turnover);
				holder.nominal 		= (TextView)groupView.findViewById(R.id.free_app_index_item_nominal);
				holder.change 		= (TextView)groupView.findViewById(R.id.free_app_index_item_change);
				holder.pctChange 	= (TextView)groupView.findViewById(R.id.free_app_index_item_pct_change);
				holder.expandButton = (ImageView)groupView.findViewById(R.id.expand_detail_button);
				
				groupView.setTag(holder);
			}
			
			// Rows alternate colours: even positions use the panel colour and odd ones the
			// background colour. For example, group 0 gets the panel colour and group 1 the
			// background colour.
			if (groupPosition % 2 != 0) {
				holder.table.setBackgroundColor(Color.parseColor(ColorScheme.backgroundColor));
			} else {
				holder.table.setBackgroundColor(Color.parseColor(ColorScheme.panelColor));
			}
			
			// Index name field
			holder.name.setText(indexName);
			
			// Index nominal field
			ValueFormatter.getInstance();
			// When the formatter returns "", the field shows the formatter's output for -1
			// instead. The change and percentage fields below follow the same pattern.
			String nominal	= ValueFormatter.format(43, item.getNominal());
			if (!"".equalsIgnoreCase(nominal)) {
				holder.nominal.setText(nominal);
			} else {
				ValueFormatter.getInstance();
				holder.nominal.setText(ValueFormatter.format(43, -1));
			}
			
			// Non-focusable, so the button does not take focus away from the group row in the
			// list.
			holder.expandButton.setFocusable(false);
			holder.expandButton.setOnClickListener(clickListener);
			// The visible button is tagged with the index code, so the shared click listener can
			// tell which index was pressed.
			if (detailVisible.get(groupPosition)) {
				holder.expandButton.setVisibility(View.VISIBLE);
				holder.expandButton.setTag(indexCodes.get(groupPosition));
			} else {
				holder.expandButton.setVisibility(View.INVISIBLE);
			}
			
			// Turnover is never shown, but INVISIBLE keeps its space in the layout.
			holder.turnover.setVisibility(View.INVISIBLE);
			
			// Index change field
			if (!Float.isNaN(change)) {
				if (change > 0) {
					holder.change.setTextColor(Color.parseColor(ColorScheme.upColor));
				} else if (change < 0) {
					holder.change.setTextColor(Color.parseColor(ColorScheme.downColor));
				} else {
					holder.change.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
				}
				ValueFormatter.getInstance();
				String strChange = ValueFormatter.format(44, change);
				if (!"".equalsIgnoreCase(strChange)) {
					holder.change.setText(strChange);
				} else {
					ValueFormatter.getInstance();
					holder.change.setText(ValueFormatter.format(44, -1));
				}
			} else {
				ValueFormatter.getInstance();
				holder.change.setText(ValueFormatter.format(44, -1));
			}
			
			// Percentage index change field, coloured by the sign of the index change
			if (!Float.isNaN(pctChange)) {
				if (change > 0){
					holder.pctChange.setTextColor(Color.parseColor(ColorScheme.upColor));
				} else if (change < 0) {
					holder.pctChange.setTextColor(Color.parseColor(ColorScheme.downColor));
				} else {
					holder.pctChange.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
				}
				ValueFormatter.getInstance();
				String pctIndexChange = ValueFormatter.format(45, pctChange);
				if (!"".equalsIgnoreCase(pctIndexChange)) {
					// The percent sign is appended only to a formatted value, not to the -1
					// fallback.
					holder.pctChange.setText(pctIndexChange + "%");
				} else {
					ValueFormatter.getInstance();
					holder.pctChange.setText(ValueFormatter.format(45, -1));
				}
			} else {
				ValueFormatter.getInstance();
				holder.pctChange.setText(ValueFormatter.format(45, -1));
			}
		} else {
			groupView = inflater.inflate(R.layout.free_app_solution_provider_footer_layout, null);
			FooterHolder holder = (FooterHolder)groupView.getTag();
			if (holder == null) {
				holder = new FooterHolder();
				holder.layout = (LinearLayout)groupView.findViewById(R.id.free_app_footer_short_solution_provider_layout);
				holder.disclaimer = (TextView)groupView.findViewById(R.id.free_app_footer_short_solution_provider_disclaimer);
				groupView.setTag(holder);
			}
			
			holder.layout.setBackgroundColor(Color.parseColor("#000000"));
			// The footer uses the same click listener as the expand buttons, attached to its whole
			// layout.
			holder.layout.setOnClickListener(clickListener);
			holder.disclaimer.setText(R.string.free_app_solution_provider_label);
		}
		
		return groupView;
	}
	
	@Override
	public final boolean hasStableIds() {
		return true;
	}
	
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	@Override
	public final void onGroupExpanded(int groupPosition) {
		// The footer group and any code containing HSIF are collapsed straight away, so they do
		// not stay open.
		if (groupPosition >= indexItems.size()) {
			listView.collapseGroup(groupPosition);
		} else if (getIndexCode(groupPosition).contains("HSIF")) {
			listView.collapseGroup(groupPosition);
		} else { 
			// When a different group opens, the earlier one is collapsed, and this code's chart is
			// fetched from the cache again and swapped in before the redraw. Re-expanding the same
			// group skips both steps.
			if(groupPosition != expandedGroup) {
				listView.collapseGroup(expandedGroup);
				String indexCode	= getIndexCode(groupPosition);
				// Because codes are unique and share positions with groups, this index equals
				// groupPosition.
				int index			= indexCodes.indexOf(indexCode);
				
				ImageHolder imgHolder = ImageCache.getInstance().get(indexCode);
				imgHolder.setListener(null);
				charts.set(index, imgHolder);
				this.notifyDataSetChanged();	
			}
			
			expandedGroup = groupPosition;
			super.onGroupExpanded(groupPosition);
		}
	}
	
	/**
	 * Collapses whichever group was last expanded; expandedGroup keeps its value.
	 */
	public final void collapseExpandedGroup() {
		listView.collapseGroup(expandedGroup);
	}
	
	private final class IndexHolder {
		RelativeLayout table;
		TextView name;
		TextView turnover;
		TextView nominal;
		TextView change;
		TextView pctChange;
		ImageView expandButton;
	}
	
	private final class FooterHolder {
		LinearLayout layout;
		TextView disclaimer;
	}
}
