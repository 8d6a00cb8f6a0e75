/*
 * Drives a tab listing world indices in a plain ListView. start picks the adapter's name source
 * from the language preference, registers the page with ResultDispatcher, and, when the network is
 * up, starts a WorldRefreshLoop that requests world indices every 30 seconds. Each answer arrives
 * in onWorldIndexReceived, which replaces the list items and stamps the footer. stop clears
 * running, interrupts the loop, unregisters and resets. The footer is looked up by the same
 * activity id that MarketIndicesPage uses.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.evvevik.feed.model.IndexQuote;
import com.evvevik.client.listener.WorldIndexListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.cpy.freeapp.adapter.FreeAppIndexAdapter2;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.dialog.StatusDialog;
import com.evvevik.gui.listener.GuiDialogListener;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.PreferenceReader;

public final class WorldIndicesPage implements OnDismissListener, OnClickListener,
												TabContentFactory, WorldIndexListener, GuiDialogListener {
	
	/**
	 * Static, so all instances share at most one network status dialog until dismissNetworkDialog
	 * clears it.
	 */
	private static StatusDialog statusDialog = null;
	
	private byte marketType = -1;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View tabContent = null;
	private Thread refreshThread = null;
	boolean running = true;
	
	private ListView indexListView = null;
	private FreeAppIndexAdapter2 indexAdapter = null;
	
	private TextView footerView = null;
	
	public WorldIndicesPage(Activity activity) {
		this.activity = activity;
		
		marketType = DeviceInfoProvider.getInstance().acquireId();
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabContent = inflater.inflate(R.layout.free_app_indices_world_tab_content_layout, null);
		
		// The list gets its adapter only in reset and onWorldIndexReceived, and each of them calls
		// setAdapter again to rebind the rows.
		indexListView = (ListView) tabContent.findViewById(R.id.free_app_world_index_listview);
		indexAdapter = new FreeAppIndexAdapter2(this.activity, this);
		
		footerView = (TextView) this.activity.findViewById(R.id.free_app_mkt_info_page_footer);
	}
	
	public final View createTabContent(String tabTag) {
		
		return tabContent;
	}
	
	public final void start() {
		
		// The stored language value, or 1 when none is stored, selects which names the adapter
		// shows.
		int index = PreferenceReader.read(activity, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		
		indexAdapter.setNameSource(index);
		
		running = true;
		
		ResultDispatcher dispatcher = ResultDispatcher.getInstance();
		dispatcher.register(marketType, this);
		
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean accessNetwork = false;
		
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		
		accessNetwork = networkInfo == null ? false : !networkInfo.isConnected() ? false : !networkInfo.isAvailable() ? false : true;
		
		if (accessNetwork) {
			
			// A Thread can start only once. If start is called twice without stop, the second
			// start throws, and the catch sends one direct world-index request instead.
			if (refreshThread == null) {
				refreshThread = new Thread(new WorldRefreshLoop(this));
			}
			
			try {
				refreshThread.start();
			} catch (Exception e) {
				ChartManager.getInstance().requestWorldIndices();
				e.printStackTrace();
			}
		} else {
			
			// Static, so instances share one status dialog until dismissNetworkDialog clears it.
			if (statusDialog == null) {
				
				statusDialog = new StatusDialog(activity, this);
				if (!statusDialog.isShowing())
					statusDialog.show();
			}
		}
		
		// The footer is shown whether or not the network is up.
		footerView.setVisibility(View.VISIBLE);
	}
	
	public final void stop() {
		
		running = false;
		
		try {
			
			if (refreshThread != null) {
				
				refreshThread.interrupt();
			}
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		
		refreshThread = null;
		
		ResultDispatcher.getInstance().unregister(marketType);
		
		reset();

	}
	
	public final void reset() {
		indexAdapter.setItems(null);
		indexListView.setAdapter(indexAdapter);
		// Clears the footer to an empty string, where MarketIndicesPage restores the label text.
		footerView.setText("");
	}
	
	public final void onWorldIndexReceived(IndexQuote indexQuote) {
		
		// A null quote leaves the list as it is, but the shared progress dialog is still closed.
		if (indexQuote != null) {
			
			indexAdapter.setItems(indexQuote.getItems());
			
			indexListView.setAdapter(indexAdapter);
			footerView.setText(
					new StringBuilder(activity.getText(R.string.free_app_last_update_label).toString()).append(" ")
					.append(indexQuote.getUpdateTime()).toString());
		}
		
		if (UiState.progressDialog != null) {
			DialogUtil.dismiss(UiState.progressDialog);
			UiState.progressDialog = null;
		}
	}
	
	public final void onClick(View v) {
		
		// Only the footer's provider layout opens the popup; the same null check as in
		// MarketIndicesPage keeps it to one dialog.
		if (v.getId() == R.id.free_app_footer_short_solution_provider_layout) {
			if (UiState.popupDialog == null) {
				
				UiState.popupDialog = new InfoDialog(activity);
				UiState.popupDialog.setOnDismissListener(this);
				if (!UiState.popupDialog.isShowing()) {
					UiState.popupDialog.show();
				}
			}
		}
	}
	
	public final void onDismiss(DialogInterface dialog) {
		
		if (dialog.equals(UiState.popupDialog)) {
			
			dialog.dismiss();
			dialog.cancel();
			UiState.popupDialog = null;
		}
	}

	public final void dismissNetworkDialog() {
		if (statusDialog != null) {
			
			statusDialog.dismiss();
			statusDialog = null;
		}
	}

}
