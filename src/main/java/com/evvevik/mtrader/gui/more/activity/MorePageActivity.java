package com.evvevik.mtrader.gui.more.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.mtrader.gui.more.adapter.MoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen 109, the tab tagged "more" of the logged-in tab hosts: a list whose rows open the host's
 * other tabs (trading settings, about EvveVik, about broker, IPO and research). The three lists run
 * in parallel, so index i of each describes the same row.
 */
public class MorePageActivity extends MTActivity implements AdapterView.OnItemClickListener {

	/** Tags of the parent host's tabs that the rows open. */
	private static final String[] TAB_TAGS = { "107", "108", "304", "ipo", "research" };

	private static final int[] LABEL_IDS = { R.string.free_app_module_name_setting_label,
			R.string.free_app_module_name_about_evvevik_label, R.string.free_app_module_name_about_broker_label,
			R.string.ipo_title, R.string.researchTitle };

	private static final int[] ICON_IDS = { R.drawable.tab_setting, R.drawable.tab_about_evvevik,
			R.drawable.tab_about_broker, R.drawable.tab_ipo, R.drawable.tab_research };

	private PageContainer parentTab;

	private ListView moreList;
	private MoreAdapter adapter;
	private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

	public MorePageActivity() {
		super((short) 109);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.more_page);
		parentTab = (PageContainer) getIntent().getSerializableExtra("parent_tab");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		for (int i = 0; i < TAB_TAGS.length; i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("icon", Integer.valueOf(ICON_IDS[i]));
			rows.add(row);
		}
		moreList = (ListView) findViewById(R.id.more_list);
		adapter = new MoreAdapter(this, rows, R.layout.more_item, new String[] { "label", "icon" },
				new int[] { R.id.more_item_label, R.id.more_item_icon });
		moreList.setAdapter(adapter);
		moreList.setOnItemClickListener(this);
	}

	@Override
	protected void onLanguageChanged() {
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("label", getText(LABEL_IDS[i]).toString());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void refreshView() {
		// The header belongs to the host; this page puts nothing in it, so it drops what the page
		// shown before left there.
		parentTab.getHeaderView().removeAllViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parentTab.getTabActivity().getTabHost().setCurrentTabByTag(TAB_TAGS[position]);
	}
}
