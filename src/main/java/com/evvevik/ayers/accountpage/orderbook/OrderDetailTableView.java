/*
 * Shows order detail records as a stacked table inside a tab. The constructor inflates the page
 * layout and wires its button, and createTabContent hands that same inflated view to the tab host.
 * A click on the button opens a progress dialog, stores it in the shared
 * AccountPageState.loadingDialog and asks the navigator to show the "SINGLE_ORDER_DETAIL" tab.
 * setPositions later stores a record list and calls populateTable, which rebuilds one striped
 * block per record and then dismisses whatever dialog that shared field holds, so the dialog
 * opened by the click is closed once the table has been drawn.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.ipo.OrderDetailRecord;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.ui.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class OrderDetailTableView implements View.OnClickListener, TabHost.TabContentFactory {

	/**
	 * Looked up once in the constructor; onClick compares the clicked view against it to decide
	 * whether to act.
	 */
	private Button detailButton = null; 
	
	/**
	 * Receives the tab switch request that onClick makes.
	 */
	private AccountPageCallback navigator = null;
	
	private Activity activity = null;
	private LayoutInflater inflater = null;
 	private View rootView;
	
	/**
	 * Holds the list last passed to setPositions; populateTable reads it on every rebuild, and
	 * null or empty means no rows are built.
	 */
	private ArrayList<OrderDetailRecord> positions = null;
	
	/**
	 * Outer table found in the inflated layout; every record block is added here, and all of them
	 * are removed at the start of each rebuild.
	 */
	private TableLayout table = null;
	
	/**
	 * Starts at 2 and is replaced by applyFontSize with the code AccountUtil.toSizeCode derives
	 * from the font size; the cells built in populateTable set their text size to 15 directly.
	 */
	private byte sizeCode = 2;
	
	/**
	 * Inflates the page without a parent; the resulting root view is the one createTabContent
	 * returns, and the outer table and the button must both exist in that layout because the
	 * button is used right after its lookup.
	 */
	public OrderDetailTableView(Activity activity_, AccountPageCallback navigator_) {
				
		activity = activity_;
 		navigator = navigator_;
 		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		rootView = inflater.inflate(R.layout.order_detail_page, null);
	    table = (TableLayout)rootView.findViewById(R.id.orderDetailTable);
 		// The field starts as null, so this branch runs once per instance and registers this
 		// object as the button's click listener.
 		if(detailButton == null){
 			detailButton = (Button)rootView.findViewById(R.id.orderDetailButton);  
 			detailButton.setOnClickListener(this);
 		}
    }
    
    /**
     * Stores the size code and reloads the button label from resources; blocks already in the
     * table are left as they are.
     */
    public final void applyFontSize(short fontSize) {
    	
    	sizeCode = AccountUtil.toSizeCode(fontSize);
    	
    	detailButton.setText(activity.getText(R.string.orderDetailButton));
    }
    
    @Override
 	public final void onClick(View v) {
 		
 		// Only the detail button is handled; clicks from any other view are ignored.
 		if(v.equals(detailButton)){
 			
 			// The dialog goes into the shared static field before the tab switch so that whoever
 			// finishes the load, such as populateTable, can dismiss it; a later click overwrites
 			// the field with a new dialog.
 			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loadingMessage).toString());
 			navigator.onTabSelected("SINGLE_ORDER_DETAIL");
 		}
 	}
    
    public final void clearTable(){
    	
    	// ViewCleaner.clean works on the outer table; System.gc then only asks the runtime for a
    	// collection and does not wait for one.
    	ViewCleaner.clean(table);
    	
    	System.gc();
    }
    
    @Override
  	public final View createTabContent(String arg0) {
    	
  		// The tag argument is ignored; the same inflated view is returned for every call.
  		return rootView;
  	}
    
    /**
     * Runs on the caller's thread and is synchronized on this instance, so two rebuilds cannot
     * interleave their changes to the table.
     */
    private synchronized void populateTable(){
    	
    	// Removing every existing block first keeps repeated calls from stacking old records under
    	// new ones.
    	table.removeAllViews();

    	// With a null or empty list nothing is built, but the dialog is still dismissed at the
    	// end.
    	if(positions != null && positions.size() > 0){ 
    		
        	Iterator<OrderDetailRecord> iterator = positions.iterator();
        	
        	// count is only the block index used for striping: block 0 gets the even background,
        	// block 1 the odd one, block 2 even again, and so on.
        	for(int count = 0; iterator.hasNext(); ){
        		
        		OrderDetailRecord item = iterator.next();
        		
        		// Each record gets one outer row holding a wrapper layout that holds an inner
        		// five-row table: name, price and quantity, status, time, and value.
        		TableRow.LayoutParams totalLoanParentParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		TableRow totalLoanParent = new TableRow(activity);
        		// The same fixed ids are assigned in every block, so an id marks a view's place
        		// inside one block and does not tell records apart.
        		totalLoanParent.setId(9000);
        		totalLoanParent.setLayoutParams(totalLoanParentParams);
        		totalLoanParent.setMinimumHeight(40);
        		if(count%2 == 0){
        	        totalLoanParent.setBackgroundResource(R.drawable.row_background_even);
        		} else {
        			totalLoanParent.setBackgroundResource(R.drawable.row_background_odd);
        		}
        		count++;

        		TableRow.LayoutParams wrapperParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		wrapperParams.column = 0;
        		wrapperParams.gravity = Gravity.FILL;
        		
        		RelativeLayout wrapper = new RelativeLayout(activity.getApplicationContext());
        		wrapper.setId(9001);
        		wrapper.setLayoutParams(wrapperParams);
        		
        		TableLayout.LayoutParams orderDetailTableParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		
        		TableLayout orderDetailTable= new TableLayout(activity.getApplicationContext());
        		orderDetailTable.setId(9002);
        		orderDetailTable.setLayoutParams(orderDetailTableParams);
        		// Stretching all columns lets the inner table share its width across the six grid
        		// columns that the cells below address with column and span.
        		orderDetailTable.setStretchAllColumns(true);
        		
        	    // Each inner row fills six grid columns: in this one the label takes column 0 and
        	    // the stock name takes columns 1 through 5 through a span of 5.
        	    TableRow.LayoutParams leftTitleRowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    TableRow leftTitleRow = new TableRow(activity.getApplicationContext());
        	    leftTitleRow.setId(1000);
        	    leftTitleRow.setLayoutParams(leftTitleRowParams);
        	    
        	    TableRow.LayoutParams l11CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    l11CellParams.gravity = Gravity.FILL;
        	    
        	    l11CellParams.column = 0;
        	    l11CellParams.span = 1;
        		
        		RelativeLayout l11Cell = new RelativeLayout(activity.getApplicationContext()); 
        		l11Cell.setId(1001);
        		l11Cell.setLayoutParams(l11CellParams);
        	    
        		RelativeLayout.LayoutParams l11ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		l11ViewParams.leftMargin = 3;
        		l11ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, l11Cell.getId());
        		
        		TextView l11View = new TextView(activity.getApplicationContext()); 
        		l11View.setId(1002);
        		l11View.setLayoutParams(l11ViewParams);
        		// Every text cell uses white text at size 15, which setTextSize(float) reads as
        		// scaled pixels.
        		l11View.setTextColor(Color.parseColor("#FFFFFF")); 
        		l11View.setTextSize(15f);
        		l11View.setText(activity.getText(R.string.stockNameLabel)); 
        		l11View.setGravity(Gravity.LEFT);
        		
        	    l11Cell.addView(l11View);

	    	    TableRow.LayoutParams l12CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    l12CellParams.gravity = Gravity.FILL;
	    	    
	    	    l12CellParams.column = 1;
	    	    l12CellParams.span = 5;
        		
        		RelativeLayout l12Cell = new RelativeLayout(activity); 
        		l12Cell.setId(1003);
        		l12Cell.setLayoutParams(l12CellParams);
        	    
        		RelativeLayout.LayoutParams l12ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		l12ViewParams.rightMargin = 3;
        		l12ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, l12Cell.getId());
        		
        		TextView l12View = new TextView(activity.getApplicationContext()); 
        		l12View.setId(1004);
        		l12View.setLayoutParams(l12ViewParams);
        		l12View.setTextColor(Color.parseColor("#FFFFFF")); 
        		l12View.setTextSize(15f);
        		
        		// Any exception while reading the stock name leaves the cell empty instead of
        		// aborting the rebuild of the remaining records.
        		try{
        			l12View.setText(item.getStockName());
        		} catch(Exception e){
        			l12View.setText("");
        		}
        		
        		l12View.setGravity(Gravity.LEFT);
        		
        	    l12Cell.addView(l12View);
        	    
        	    /** ADD CELLS TO ROW **/
        	    
        	    leftTitleRow.addView(l11Cell);
        	    leftTitleRow.addView(l12Cell);
        	    
        	    // This row packs two label and value pairs into the six columns: price label at 0,
        	    // price at 1 to 2, quantity label at 3, quantity at 4 to 5.
        	    TableRow.LayoutParams rightTitleRowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    TableRow rightTitleRow = new TableRow(activity.getApplicationContext());
        	    rightTitleRow.setId(2000);
        	    rightTitleRow.setLayoutParams(rightTitleRowParams);
        		
	    		TableRow.LayoutParams r11CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    		r11CellParams.gravity = Gravity.FILL;
	    		
	    		r11CellParams.column = 0;
	    		r11CellParams.span = 1;
        		
        		RelativeLayout r11Cell = new RelativeLayout(activity); 
        		r11Cell.setId(2001);
        		r11Cell.setLayoutParams(r11CellParams);
        	    
        		RelativeLayout.LayoutParams r11ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		r11ViewParams.leftMargin = 3;
        		r11ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, r11Cell.getId());
        		
        		TextView r11View = new TextView(activity.getApplicationContext()); 
        		r11View.setId(2002);
        		r11View.setLayoutParams(r11ViewParams);
        		r11View.setTextColor(Color.parseColor("#FFFFFF")); 
        		r11View.setTextSize(15f);
        		r11View.setText(activity.getText(R.string.orderPriceLabel)); 
        		r11View.setGravity(Gravity.LEFT);
        		
        	    r11Cell.addView(r11View);

	    	    TableRow.LayoutParams r12CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    r12CellParams.gravity = Gravity.FILL;
	    	    
	    	    r12CellParams.column = 1;
	    	    r12CellParams.span = 2;
        		
        		RelativeLayout r12Cell = new RelativeLayout(activity.getApplicationContext()); 
        		r12Cell.setId(2003);
        		r12Cell.setLayoutParams(r12CellParams);
        	    
        		RelativeLayout.LayoutParams r12ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		// Numeric values are aligned to the right of their cells, while the labels align
        		// left.
        		r12ViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, r12Cell.getId());
        		
        		TextView r12View = new TextView(activity.getApplicationContext()); 
        		r12View.setId(2004);
        		r12View.setLayoutParams(r12ViewParams);
        		r12View.setTextColor(Color.parseColor("#FFFFFF")); 
        		r12View.setTextSize(15f);
        		
        		try{
        			// The getInstance result is not used; format is called as a static method.
        			ValueFormatter.getInstance();
        			// The price goes through Float.valueOf before formatting; any exception on the
        			// way, caught by either clause, shows an empty cell.
        			r12View.setText(ValueFormatter.format(Float.valueOf(item.getOrderPrice()).floatValue()));
        		} catch (NullPointerException nPEx){
        			r12View.setText("");
        		} catch (Exception ex){
        			r12View.setText("");
        		}
        		
        		r12View.setGravity(Gravity.RIGHT);
        		
        	    r12Cell.addView(r12View);
        	    
        	    TableRow.LayoutParams r13CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    r13CellParams.gravity = Gravity.FILL;
        	    
        	    r13CellParams.column = 3;
        	    r13CellParams.span = 1;
        		
        		RelativeLayout r13Cell = new RelativeLayout(activity.getApplicationContext()); 
        		r13Cell.setId(2005);
        		r13Cell.setLayoutParams(r13CellParams);
        	    
        		RelativeLayout.LayoutParams r13ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		r13ViewParams.leftMargin = 3;
        		r13ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, r13Cell.getId());
        		
        		TextView r13View = new TextView(activity.getApplicationContext()); 
        		r13View.setId(2006);
        		r13View.setLayoutParams(r13ViewParams);
        		r13View.setTextColor(Color.parseColor("#FFFFFF")); 
        		r13View.setTextSize(15f);
        		r13View.setText(activity.getText(R.string.orderQuantityLabel)); 
        		r13View.setGravity(Gravity.LEFT);
        		
        	    r13Cell.addView(r13View);
        	    
        	    TableRow.LayoutParams r14CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    r14CellParams.gravity = Gravity.FILL;
        	    
        	    r14CellParams.column = 4;
        	    r14CellParams.span = 2;
        		
        		RelativeLayout r14Cell = new RelativeLayout(activity.getApplicationContext()); 
        		r14Cell.setId(2007);
        		r14Cell.setLayoutParams(r14CellParams);
        	    
        		RelativeLayout.LayoutParams r14ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		r14ViewParams.rightMargin = 3;
        		r14ViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, r14Cell.getId());
        		
        		TextView r14View = new TextView(activity.getApplicationContext()); 
        		r14View.setId(2008);
        		r14View.setLayoutParams(r14ViewParams);
        		r14View.setTextColor(Color.parseColor("#FFFFFF")); 
        		r14View.setTextSize(15f);
        		
        		try{
        			ValueFormatter.getInstance();
        			// The quantity is boxed with Integer.valueOf and passed to
        			// ValueFormatter.format; any failure leaves the cell empty, as with the price.
        			r14View.setText(ValueFormatter.format(Integer.valueOf(item.getOrderQuantity())));
        		} catch (NullPointerException nPEx){
        			r14View.setText("");
        		} catch (Exception ex){
        			r14View.setText("");
        		}
        		
        		r14View.setGravity(Gravity.RIGHT);
        		
        	    r14Cell.addView(r14View);
        	    
        	    /** ADD CELLS TO ROW **/

        	    rightTitleRow.addView(r11Cell);
        	    rightTitleRow.addView(r12Cell);
        	    rightTitleRow.addView(r13Cell);
        	    rightTitleRow.addView(r14Cell);
        	    
        	    // Status row: the label spans columns 0 and 1, and the status itself spans columns
        	    // 2 to 5.
        	    TableRow.LayoutParams priceTitleRowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    TableRow priceTitleRow = new TableRow(activity);
        	    priceTitleRow.setId(3000);
        	    priceTitleRow.setLayoutParams(priceTitleRowParams);
        	    
	    	    TableRow.LayoutParams e11CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    e11CellParams.gravity = Gravity.FILL;
	    	    
	    	    e11CellParams.column = 0;
	    	    e11CellParams.span = 2;
        		
        		RelativeLayout e11Cell = new RelativeLayout(activity.getApplicationContext()); 
        		e11Cell.setId(3001);
        		e11Cell.setLayoutParams(e11CellParams);
        	    
        		RelativeLayout.LayoutParams e11ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		e11ViewParams.leftMargin = 3;
        		e11ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, e11Cell.getId());
        		
        		TextView e11View = new TextView(activity.getApplicationContext()); 
        		e11View.setId(3002);
        		e11View.setLayoutParams(e11ViewParams);
        		e11View.setTextColor(Color.parseColor("#FFFFFF")); 
        		e11View.setTextSize(15f);
        		e11View.setText(activity.getText(R.string.orderStatusLabel)); 
        		e11View.setGravity(Gravity.LEFT);
        		
        	    e11Cell.addView(e11View);

	    	    TableRow.LayoutParams e12CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    e12CellParams.gravity = Gravity.FILL;
	    	    
	    	    e12CellParams.column = 2;
	    	    e12CellParams.span = 4;
        		
        		RelativeLayout e12Cell = new RelativeLayout(activity.getApplicationContext()); 
        		e12Cell.setId(3003);
        		e12Cell.setLayoutParams(e12CellParams);
        	    
        		RelativeLayout.LayoutParams e12ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		e12ViewParams.rightMargin = 3;
        		e12ViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, e12Cell.getId());
        		
        		TextView e12View = new TextView(activity.getApplicationContext()); 
        		e12View.setId(3004);
        		e12View.setLayoutParams(e12ViewParams);
        		e12View.setTextColor(Color.parseColor("#FFFFFF")); 
        		e12View.setTextSize(15f);
        		
        		// Only NullPointerException is caught here, while the price, quantity and value
        		// cells catch any Exception.
        		try{
        			e12View.setText(item.getOrderStatus());
        		} catch (NullPointerException nPEx){
        			e12View.setText("");
        		}  
        		
        		e12View.setGravity(Gravity.RIGHT);
        		
        	    e12Cell.addView(e12View);
        	    
        	    /** ADD CELLS TO ROW **/

        	    priceTitleRow.addView(e11Cell);
        	    priceTitleRow.addView(e12Cell);
        	    
        	    // Time row: label in column 0, time in columns 1 to 5.
        	    TableRow.LayoutParams volumeTitleRowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    TableRow volumeTitleRow = new TableRow(activity.getApplicationContext());
        	    volumeTitleRow.setId(4000);
        	    volumeTitleRow.setLayoutParams(volumeTitleRowParams);
        	    
	    	    TableRow.LayoutParams f11CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    f11CellParams.gravity = Gravity.FILL;
	    	    
	    	    f11CellParams.column = 0;
	    	    f11CellParams.span = 1;
        		
        		RelativeLayout f11Cell = new RelativeLayout(activity); 
        		f11Cell.setId(4001);
        		f11Cell.setLayoutParams(f11CellParams);
        	    
        		RelativeLayout.LayoutParams f11ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		f11ViewParams.leftMargin = 3;
        		f11ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, f11Cell.getId());
        		
        		TextView f11View = new TextView(activity.getApplicationContext()); 
        		f11View.setId(4002);
        		f11View.setLayoutParams(f11ViewParams);
        		f11View.setTextColor(Color.parseColor("#FFFFFF")); 
        		f11View.setTextSize(15f);
        		f11View.setText(activity.getText(R.string.orderTimeLabel)); 
        		f11View.setGravity(Gravity.LEFT);
        		
        	    f11Cell.addView(f11View);

	    	    TableRow.LayoutParams f12CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    f12CellParams.gravity = Gravity.FILL;
	    	    
	    	    f12CellParams.column = 1;
	    	    f12CellParams.span = 5;
        		
        		RelativeLayout f12Cell = new RelativeLayout(activity.getApplicationContext()); 
        		f12Cell.setId(4003);
        		f12Cell.setLayoutParams(f12CellParams);
        	    
        		RelativeLayout.LayoutParams f12ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		f12ViewParams.rightMargin = 3;
        		f12ViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, f12Cell.getId());
        		
        		TextView f12View = new TextView(activity.getApplicationContext()); 
        		f12View.setId(4004);
        		f12View.setLayoutParams(f12ViewParams);
        		f12View.setTextColor(Color.parseColor("#FFFFFF")); 
        		f12View.setTextSize(15f);
        		
        		// Only NullPointerException is caught for the time text, as for the status.
        		try{
        			f12View.setText(item.getOrderTime());
        		} catch (NullPointerException nPEx){
        			f12View.setText("");
        		}
        		
        		f12View.setGravity(Gravity.RIGHT);
        		
        	    f12Cell.addView(f12View);
        	    
        	    /** ADD CELLS TO ROW **/

        	    volumeTitleRow.addView(f11Cell);
        	    volumeTitleRow.addView(f12Cell);
        	    
        	    // Value row: label in column 0, the formatted order value in columns 1 to 5.
        	    TableRow.LayoutParams valueTitleRowParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        	    TableRow valueTitleRow = new TableRow(activity);
        	    valueTitleRow.setId(5000);
        	    valueTitleRow.setLayoutParams(valueTitleRowParams);
        	    
	    	    TableRow.LayoutParams g11CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    g11CellParams.gravity = Gravity.FILL;
	    	    
	    	    g11CellParams.column = 0;
	    	    g11CellParams.span = 1;
        		
        		RelativeLayout g11Cell = new RelativeLayout(activity.getApplicationContext()); 
        		g11Cell.setId(5001);
        		g11Cell.setLayoutParams(g11CellParams);
        	    
        		RelativeLayout.LayoutParams g11ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		g11ViewParams.leftMargin = 3;
        		g11ViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, g11Cell.getId());
        		
        		TextView g11View = new TextView(activity.getApplicationContext()); 
        		g11View.setId(5002);
        		g11View.setLayoutParams(g11ViewParams);
        		g11View.setTextColor(Color.parseColor("#FFFFFF")); 
        		g11View.setTextSize(15f);
        		g11View.setText(activity.getText(R.string.orderValueLabel)); 
        		g11View.setGravity(Gravity.LEFT);
        		
        	    g11Cell.addView(g11View);

	    	    TableRow.LayoutParams g12CellParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	    g12CellParams.gravity = Gravity.FILL;
	    	    
	    	    g12CellParams.column = 1;
	    	    g12CellParams.span = 5;
        		
        		RelativeLayout g12Cell = new RelativeLayout(activity.getApplicationContext()); 
        		g12Cell.setId(5003);
        		g12Cell.setLayoutParams(g12CellParams);
        	    
        		RelativeLayout.LayoutParams g12ViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		g12ViewParams.rightMargin = 3;
        		g12ViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, g12Cell.getId());
        		
        		TextView g12View = new TextView(activity.getApplicationContext()); 
        		g12View.setId(5004);
        		g12View.setLayoutParams(g12ViewParams);
        		g12View.setTextColor(Color.parseColor("#FFFFFF")); 
        		g12View.setTextSize(15f);
        		
        		try{
        			ValueFormatter.getInstance();
        			// Any exception while converting or formatting the order value leaves the cell
        			// empty.
        			g12View.setText(ValueFormatter.format(Float.valueOf(item.getOrderValue()).floatValue()));
        		} catch (NullPointerException nPEx){
        			g12View.setText("");
        		} catch (Exception ex){
        			g12View.setText("");
        		}
        		
        		g12View.setGravity(Gravity.RIGHT);
        		
        	    g12Cell.addView(g12View);
        	    
        	    /** ADD CELLS TO ROW **/

        	    valueTitleRow.addView(g11Cell);
        	    valueTitleRow.addView(g12Cell);
        		
        		// The order of these calls fixes the vertical order of the five lines within a
        		// block.
        		orderDetailTable.addView(leftTitleRow);
        		orderDetailTable.addView(rightTitleRow);
        		orderDetailTable.addView(priceTitleRow);
        		orderDetailTable.addView(volumeTitleRow);
        		orderDetailTable.addView(valueTitleRow);
        		
        		// Nesting runs outer table, striped row, wrapper, inner table; the stripe
        		// background is set on the row, so it covers the whole block.
        		wrapper.addView(orderDetailTable);
        		totalLoanParent.addView(wrapper);
        		table.addView(totalLoanParent);
        	}
    	}
    	
    	// Runs after the loop whatever the list held, closing the dialog currently stored in
    	// AccountPageState.loadingDialog, whether this view's onClick or OrderTabView's share
    	// button opened it.
    	DialogUtil.dismiss(AccountPageState.loadingDialog);
    }
    
    /**
     * Keeps a reference to the given list rather than a copy, and rebuilds at once on the calling
     * thread; populateTable changes views, so call this from the thread that owns them.
     */
    public final void setPositions(ArrayList<OrderDetailRecord> newPositions){
    	
    	positions = newPositions;
    	populateTable();
    }
}
