package com.evvevik.gui.page;

import java.io.Serializable;

import android.view.View;
import android.widget.RelativeLayout;

import com.evvevik.gui.activity.MTTabActivity;

/**
 * What a logged-in tab host hands to the page of each tab under the "parent_tab" extra: the host itself,
 * its header panel (filled by ButtonBarBuilder), footer and teletext view. Pages run in the host's
 * process and the object is never parcelled, so the views are held as they are.
 */
public final class PageContainer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final transient MTTabActivity tabActivity;
	private final transient RelativeLayout headerView;
	private final transient View footerView;
	private final transient View teletextView;

	public PageContainer(MTTabActivity tabActivity, RelativeLayout headerView, View footerView, View teletextView) {
		this.tabActivity = tabActivity;
		this.headerView = headerView;
		this.footerView = footerView;
		this.teletextView = teletextView;
	}

	public MTTabActivity getTabActivity() {
		return tabActivity;
	}

	public RelativeLayout getHeaderView() {
		return headerView;
	}

	public View getFooterView() {
		return footerView;
	}

	public View getTeletextView() {
		return teletextView;
	}
}
