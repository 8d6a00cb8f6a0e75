package com.evvevik.ayers.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evvevik.ayers.accountpage.listener.OrderFilterListener;
import com.evvevik.ayers.tradepage.activity.R;

import java.util.HashMap;

/**
 * Displays Order Book Status filtering options
 */

public final class OrderStatusFilterDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private OrderFilterListener filterCallback = null;
	/**
	 * Key layout: -3 is the All radio, -2 is Default, -1 is Filtered, and 0 to 7 are the list rows
	 * in statusArr order.
	 */
	private HashMap<Integer, Boolean> checkedPositions = null;
	private HashMap<String,Boolean>   statusFilter     = null;
	
	private ListView statusList = null;
	private Button okButton = null;
	private Button closeButton = null;
	private RadioButton allRadio = null;
	private RadioButton defaultRadio = null;
	private RadioButton filteredRadio = null;
	
	private ArrayAdapter<String> statusAdapter = null;
	private Activity activity = null;

	public OrderStatusFilterDialog(final Activity activity,final OrderFilterListener filterCallback) {
		super(activity);
		this.filterCallback = filterCallback;
		this.activity = activity;
		// The map returned by getCheckedStates is the one updated on OK, so the states are written
		// back through the callback's map.
		this.checkedPositions = this.filterCallback.getCheckedStates();
		this.statusFilter     = new HashMap<String,Boolean>();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		final String SP = " - ";
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_status_filter_dialog);

		allRadio = (RadioButton)findViewById(R.id.order_status_filter_dialog_radio_all);
		allRadio.setChecked(true);
		allRadio.setOnClickListener(this);

		defaultRadio = (RadioButton)findViewById(R.id.order_status_filter_dialog_radio_default);
		defaultRadio.setOnClickListener(this);

		filteredRadio = (RadioButton)findViewById(R.id.order_status_filter_dialog_radio_filter);
		filteredRadio.setOnClickListener(this);

		statusList = (ListView)findViewById(R.id.order_status_filter_dialog_list_view);
		// This row order is relied on by the switch in onClick and by the Default radio's indices
		// 4 and 5. Reordering here means changing both.
		String[] statusArr = new String[]{	"NEW"  + SP + activity.getText(R.string.status_new).toString(),
				"WA"   + SP + activity.getText(R.string.status_wa).toString(),
				"PRO"  + SP + activity.getText(R.string.status_pro).toString(),
				"Q"    + SP + activity.getText(R.string.status_q).toString(),
				"PEX"  + SP + activity.getText(R.string.status_pex).toString(),
				"FEX"  + SP + activity.getText(R.string.status_fex).toString(),
				"CAN"  + SP + activity.getText(R.string.status_can).toString(),
				"REJ"  + SP + activity.getText(R.string.status_rej).toString()
		};
		statusAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_multiple_choice, statusArr);
		statusAdapter.setNotifyOnChange(true);
		statusList.setAdapter(statusAdapter);

		statusList.setOnItemClickListener(this);
		
		if(!checkedPositions.isEmpty()){
			allRadio.setChecked(checkedPositions.get(-3));
			defaultRadio.setChecked(checkedPositions.get(-2));
			filteredRadio.setChecked(checkedPositions.get(-1));
			for(int i = 0; i < checkedPositions.size() - 3; i ++)
			statusList.setItemChecked(i, checkedPositions.get(i));
		}else{
			allRadio.performClick();
		}
		okButton = (Button)findViewById(R.id.order_status_filter_dialog_btn_ok);
		okButton.setOnClickListener(this);

		closeButton = (Button)findViewById(R.id.order_status_filter_dialog_btn_close);
		closeButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {
		// statusFilter is cleared first so no entries from an earlier OK carry over into the new
		// filter.
		if(v == okButton){
			//store the checked states and build the status filter
			//clear contents first
			statusFilter.clear();
			
			boolean selected = false;
			checkedPositions.put(-3, allRadio.isChecked());
			checkedPositions.put(-2, defaultRadio.isChecked());
			checkedPositions.put(-1, filteredRadio.isChecked());
			// Statuses are mapped by row index, so row i gets the code at position i of statusArr.
			for(int i=0; i<statusList.getCount(); i++){
				selected = statusList.getCheckedItemPositions().get(i);
				checkedPositions.put(i, selected);
				switch(i){
				case 0:
					statusFilter.put("NEW", selected);
					break;
				case 1:
					statusFilter.put("WA",  selected);
					break;
				case 2:
					statusFilter.put("PRO", selected);
					break;
				case 3:
					statusFilter.put("Q",   selected);
					break;
				case 4:
					statusFilter.put("PEX", selected);
					break;
				case 5:
					statusFilter.put("FEX", selected);
					break;
				case 6:
					statusFilter.put("CAN", selected);
					break;
				case 7:
					statusFilter.put("REJ", selected);
					break;
				default:
					break;
				}
			}
			//callback
			filterCallback.applyFilter(statusFilter);
			dismiss();
		}
		else if(v == closeButton)
			dismiss();
		else if(v == allRadio){		
			//check all statuses
			if(statusList != null){
				// All checks every row. Rows are never unchecked here.
				for(int i=0; i<statusList.getCount(); i++){
					statusList.setItemChecked(i, true);
				}
			}
			if(allRadio != null){
				allRadio.setChecked(true);
			}
		}
		else if(v == filteredRadio)
			filteredRadio.setChecked(true);
		else if(v == defaultRadio){
			//check PEX and FEX status only
			for(int i=0; i<statusList.getCount(); i++){
				//if it's equal to PEX or FEX check it, otherwise uncheck
				if(i == 4 || i == 5) // 4 & 5 are PEX & FEX indices respectively
					statusList.setItemChecked(i, true);
				else
					statusList.setItemChecked(i, false);
			}
		}
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		//determine if all are selected, if so, check "ALL", else "FILTERED"
		boolean all = true;
		// If every row is checked, All is selected, which re-checks every row. Otherwise Filtered
		// is selected. Default is never chosen by an item click.
		for(int i=0; i<statusList.getCount(); i++){
			if(!statusList.getCheckedItemPositions().get(i)){
				all = false;
				break;
			}
		}
		
		if(all)
			allRadio.performClick();
		else
			filteredRadio.performClick();
	}


}
