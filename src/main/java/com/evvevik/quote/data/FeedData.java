package com.evvevik.quote.data;

import java.util.ArrayList;

/**
 * One quote feed reply (FeedParser): its items, the server's update time, whether the quotes are
 * real-time, and how many real-time quotes the user has taken so far.
 */
public final class FeedData {
	private final ArrayList<IndexItem> items = new ArrayList<IndexItem>();
	private String updateTime = null;
	private boolean realTime = false;
	private int totalCount = 0;

	public final ArrayList<IndexItem> getItems() {
		return items;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public final boolean isRealTime() {
		return realTime;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final int getTotalCount() {
		return totalCount;
	}
}
