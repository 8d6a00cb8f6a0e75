/*
 * Runs a two-tab screen. The first tab lists new issues and steps the user through applying for
 * one; the second lists earlier applications and shows their details. Clicks, checkbox changes and
 * list taps move between the pages of two ViewFlippers and write requests to the shared connection
 * on new threads. Each reply arrives through a listener callback, which stores the reply in a
 * field and posts a Runnable to the Handler. onResume registers the activity with
 * MessageDispatcher under exchangeId, and onPause removes it under the same id. Checkboxes decide
 * when the agree and confirm buttons are enabled, and validatePriceInput checks the optional price
 * before an order is sent.
 */
package com.evvevik.cpy.ipo.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.BalanceListener;
import com.evvevik.ayers.listener.ContractListener;
import com.evvevik.ayers.listener.DepthListener;
import com.evvevik.ayers.listener.MessageListener;
import com.evvevik.ayers.listener.NoticeListener;
import com.evvevik.ayers.listener.TickerListener;
import com.evvevik.ayers.request.order.AuthRequest;
import com.evvevik.ayers.request.order.SessionRequest;
import com.evvevik.ayers.request.order.CloseTimeRequest;
import com.evvevik.ayers.request.order.IpoApplyRequest;
import com.evvevik.ayers.request.order.LoanOrderRequest;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.ayers.ipo.IpoEnquiryHandler.IpoEnquiry;
import com.evvevik.ayers.ipo.IpoMasterParser;
import com.evvevik.ayers.ipo.IpoMasterParser.IpoMaster;
import com.evvevik.ayers.ipo.IpoSubmitConfirmResponse;
import com.evvevik.ayers.ipo.IpoSubmitResponse;
import com.evvevik.ayers.ipo.IpoTotalCashResponse;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.ipo.R;
import com.evvevik.cpy.ipo.adapter.IpoListAdapter;
import com.evvevik.cpy.ipo.adapter.ResultListAdapter;
import com.evvevik.cpy.ipo.disclaimer.DisclaimerDialog;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.tabbar.ButtonBarBuilder;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.PreferenceReader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own click, item, checkbox and tab listener, and also the handler for all six
 * message kinds it registers with MessageDispatcher. Each view-listener method therefore starts by
 * checking which view or tab raised the event, and each message callback hands its reply to a
 * posted task.
 */
public class IPOActivity
  extends MTActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, TabHost.OnTabChangeListener, BalanceListener, com.evvevik.ayers.listener.ContractListener, DepthListener, com.evvevik.ayers.listener.TickerListener, com.evvevik.ayers.listener.NoticeListener, MessageListener, FinishListener
{
  /**
   * The locale is fixed to en-US, so formatDecimal always groups with commas and uses a dot for
   * decimals, whatever the device language is. The parsing code strips commas before parsing,
   * which matches this output, so a formatted value can be read back.
   */
  private static final Locale numberLocale = new Locale("en", "US");
  private PageContainer parentTab;
  TabHost parentTabHost;
  View parentView;
  /**
   * Read from preferences on each onResume. onLanguageChanged uses 0, 1 and 2 to choose the terms
   * page; any other value leaves the WebView showing whatever it last loaded.
   */
  private short language;
  DecimalFormat amountFormat = new DecimalFormat("0.00");
  DecimalFormat rateFormat = new DecimalFormat("0.00");
  DecimalFormat priceFormat = new DecimalFormat("0.000");
  /**
   * Stays -1 until onCreate replaces it with the id from DeviceInfoProvider. onResume registers
   * and onPause unregisters under this value, so it must not change between those two calls.
   */
  private byte exchangeId = -1;
  /**
   * Created while the activity is being constructed, so it posts to the looper of that thread.
   * Every posted task therefore runs there, one at a time, after the current event has finished.
   */
  Handler handler = new Handler();
  /**
   * Code of the issue used by onItemSelected. While it is null, findItemByCode compares every code
   * with null, finds no match, and the amount field is left unchanged.
   */
  String selectedKey = null;
  /**
   * Position of the tapped row in the status list, stored by onItemClick just before
   * detailOpenTask is posted.
   */
  int selectedIndex = -1;
  /**
   * Each path that starts a request shows a new progress dialog and stores it here, replacing any
   * earlier reference.
   */
  Dialog progressDialog = null;
  private DisplayMetrics displayMetrics = null;
  /**
   * The field is static, so it is shared by every instance. onBalance shows and loads the
   * disclaimer dialog only when this is true, and then resets it to false, so one request produces
   * at most one dialog.
   */
  public static boolean pendingDialog = false;
  TabHost tabHost = null;
  private ToggleButton newIssueToggle = null;
  private ToggleButton ipoStatusToggle = null;
  DisclaimerDialog resultDialog = null;
  ViewFlipper mainFlipper = null;
  private TextView textLabel1 = null;
  private TextView textLabel2 = null;
  private TextView textLabel3 = null;
  private TextView textLabel4 = null;
  private TextView textLabel5 = null;
  private ListView ipoListView = null;
  /**
   * Starts as an empty list in initViews, and onDepth replaces it as a whole with the reply's
   * list. findItemByCode searches it in order.
   */
  ArrayList<IpoMaster> ipoItems = null;
  IpoListAdapter ipoAdapter = null;
  private Button applyButton = null;
  private TextView textLabel6 = null;
  private TextView textLabel7 = null;
  private TextView textLabel8 = null;
  private TextView textLabel9 = null;
  private TextView textLabel10 = null;
  private TextView textLabel11 = null;
  private TextView textLabel12 = null;
  private TextView textLabel13 = null;
  private TextView textLabel14 = null;
  private TextView textLabel15 = null;
  private TextView textLabel16 = null;
  private TextView textLabel17 = null;
  private TextView textLabel18 = null;
  private TextView textLabel19 = null;
  TextView textLabel20 = null;
  TextView textLabel21 = null;
  TextView textLabel22 = null;
  TextView textLabel23 = null;
  TextView textLabel24 = null;
  TextView textLabel25 = null;
  TextView textLabel26 = null;
  TextView textLabel27 = null;
  TextView textLabel28 = null;
  TextView textLabel29 = null;
  TextView textLabel30 = null;
  TextView textLabel31 = null;
  TextView textLabel32 = null;
  TextView textLabel33 = null;
  /**
   * Latest total-cash reply, stored by onMessage just before quoteUpdateTask is posted.
   */
  IpoTotalCashResponse quoteData = null;
  TextView textLabel34 = null;
  private TextView textLabel35 = null;
  TextView textLabel36 = null;
  CheckBox agreeCheckBox = null;
  private Button agreeButton = null;
  private Button declineButton = null;
  private TextView textLabel37 = null;
  private TextView textLabel38 = null;
  private CheckBox termsCheckBox1 = null;
  private CheckBox termsCheckBox2 = null;
  private CheckBox termsCheckBox3 = null;
  private Button confirmButton = null;
  private Button cancelButton = null;
  private WebView termsWebView = null;
  private TextView textLabel39 = null;
  private TextView textLabel40 = null;
  private TextView textLabel41 = null;
  private TextView textLabel42 = null;
  private TextView textLabel43 = null;
  private TextView textLabel44 = null;
  private TextView textLabel45 = null;
  private TextView textLabel46 = null;
  private TextView textLabel47 = null;
  private TextView textLabel48 = null;
  TextView textLabel49 = null;
  private TextView textLabel50 = null;
  private TextView textLabel51 = null;
  private TextView textLabel52 = null;
  private TextView textLabel53 = null;
  private TextView textLabel54 = null;
  private TextView textLabel55 = null;
  private TextView textLabel56 = null;
  private TextView textLabel57 = null;
  private Button submitOrderButton = null;
  private Button closeButton = null;
  TextView textLabel58 = null;
  TextView textLabel59 = null;
  TextView textLabel60 = null;
  TextView textLabel61 = null;
  Spinner quantitySpinner = null;
  TextView textLabel62 = null;
  EditText quantityInput = null;
  TextView textLabel63 = null;
  EditText amountInput = null;
  TextView textLabel64 = null;
  EditText limitInput = null;
  CheckBox priceCheckBox = null;
  private RadioGroup priceTypeGroup = null;
  RadioButton fixedPriceRadio = null;
  RadioButton rangePriceRadio = null;
  TextView textLabel65 = null;
  EditText priceInput = null;
  TextView textLabel66 = null;
  EditText quantityInput2 = null;
  TextView textLabel67 = null;
  EditText sharesInput = null;
  EditText feeInput = null;
  TextView textLabel68 = null;
  TextView textLabel69 = null;
  TextView textLabel70 = null;
  EditText passwordInput = null;
  TextView textLabel71 = null;
  EditText codeInput = null;
  private TextView textLabel72 = null;
  private TextView textLabel73 = null;
  private TextView textLabel74 = null;
  private TextView textLabel75 = null;
  private TextView textLabel76 = null;
  private TextView textLabel77 = null;
  private TextView textLabel78 = null;
  private TextView textLabel79 = null;
  private TextView textLabel80 = null;
  private TextView textLabel81 = null;
  TextView textLabel82 = null;
  private TextView textLabel83 = null;
  private TextView textLabel84 = null;
  private TextView textLabel85 = null;
  private TextView textLabel86 = null;
  private TextView textLabel87 = null;
  private TextView textLabel88 = null;
  private TextView textLabel89 = null;
  private TextView textLabel90 = null;
  private TextView textLabel91 = null;
  private Button submitApplicationButton = null;
  private Button previousButton = null;
  TextView textLabel92 = null;
  TextView textLabel93 = null;
  TextView textLabel94 = null;
  TextView textLabel95 = null;
  TextView textLabel96 = null;
  TextView textLabel97 = null;
  TextView textLabel98 = null;
  TextView textLabel99 = null;
  TextView textLabel100 = null;
  TextView textLabel101 = null;
  TextView textLabel102 = null;
  CheckBox extraCheckBox = null;
  RadioGroup secondaryTypeGroup = null;
  RadioButton primaryRadio = null;
  RadioButton secondaryRadio = null;
  TextView textLabel103 = null;
  TextView textLabel104 = null;
  TextView textLabel105 = null;
  TextView textLabel106 = null;
  TextView textLabel107 = null;
  TextView textLabel108 = null;
  TextView textLabel109 = null;
  TextView textLabel110 = null;
  TextView textLabel111 = null;
  TextView textLabel112 = null;
  TextView textLabel113 = null;
  TextView textLabel114 = null;
  TextView textLabel115 = null;
  TextView textLabel116 = null;
  /**
   * Latest reply stored by onNotice. The submit-application branch of onClick reads every value it
   * sends from this object.
   */
  IpoSubmitResponse applicationForm = null;
  private TextView textLabel117 = null;
  private TextView textLabel118 = null;
  private TextView textLabel119 = null;
  private TextView textLabel120 = null;
  private TextView textLabel121 = null;
  private TextView textLabel122 = null;
  private TextView textLabel123 = null;
  private TextView textLabel124 = null;
  private TextView textLabel125 = null;
  private TextView textLabel126 = null;
  private TextView textLabel127 = null;
  private TextView textLabel128 = null;
  private TextView textLabel129 = null;
  private TextView textLabel130 = null;
  private TextView textLabel131 = null;
  private TextView textLabel132 = null;
  private TextView textLabel133 = null;
  private TextView textLabel134 = null;
  TextView textLabel135 = null;
  TextView textLabel136 = null;
  TextView textLabel137 = null;
  TextView textLabel138 = null;
  TextView textLabel139 = null;
  TextView textLabel140 = null;
  TextView textLabel141 = null;
  TextView textLabel142 = null;
  TextView textLabel143 = null;
  TextView textLabel144 = null;
  TextView textLabel145 = null;
  TextView textLabel146 = null;
  TextView textLabel147 = null;
  TextView textLabel148 = null;
  TextView textLabel149 = null;
  TextView textLabel150 = null;
  TextView textLabel151 = null;
  private Button backToListButton = null;
  private Button ipoStatusButton = null;
  /**
   * Latest confirm reply, stored by onTicker just before ipoDetailUpdateTask is posted.
   */
  IpoSubmitConfirmResponse ipoDetailData = null;
  ViewFlipper statusFlipper = null;
  private TextView textLabel152 = null;
  private TextView textLabel153 = null;
  private TextView textLabel154 = null;
  private TextView textLabel155 = null;
  private TextView textLabel156 = null;
  private TextView textLabel157 = null;
  private TextView textLabel158 = null;
  private ListView ipoStatusListView = null;
  /**
   * loadIpoStatus puts a new empty list here and gives it to the adapter to clear the view.
   * onContract then replaces this field with the reply's list.
   */
  ArrayList<IpoEnquiry> statusItems = null;
  ResultListAdapter statusAdapter = null;
  private TextView textLabel159 = null;
  TextView textLabel160 = null;
  TextView textLabel161 = null;
  TextView textLabel162 = null;
  TextView textLabel163 = null;
  TextView textLabel164 = null;
  TextView textLabel165 = null;
  TextView textLabel166 = null;
  TextView textLabel167 = null;
  TextView textLabel168 = null;
  TextView textLabel169 = null;
  TextView textLabel170 = null;
  TextView textLabel171 = null;
  TextView textLabel172 = null;
  private TextView textLabel173 = null;
  private TextView textLabel174 = null;
  private TextView textLabel175 = null;
  private TextView textLabel176 = null;
  private TextView textLabel177 = null;
  private TextView textLabel178 = null;
  private TextView textLabel179 = null;
  private TextView textLabel180 = null;
  private TextView textLabel181 = null;
  private TextView textLabel182 = null;
  private TextView textLabel183 = null;
  private TextView textLabel184 = null;
  /**
   * Each listener and Runnable below is built once with this activity. Posting the same task again
   * reuses that instance, so any state it reads must come from the activity's fields at the time
   * it runs.
   */
  private View.OnClickListener toolbarClickListener = new TabBackListener(this);
  /**
   * Posted first by loadNewIssues, before the progress dialog is shown and the request is sent.
   */
  private Runnable newIssueLoadTask = new ClearAndReloadTask(this);
  private Runnable ipoListUpdateTask = new ReloadTask(this);
  Runnable itemSelectTask = new IpoDetailsRefresher(this);
  private Runnable quoteUpdateTask = new IpoPriceUpdater(this);
  private Runnable applyTask = new IpoRestrictionsUpdater(this);
  private Runnable submitTask = new IpoFormFiller(this);
  private Runnable applicationUpdateTask = new IpoSummaryCopier(this);
  private Runnable statusUpdateTask = new IpoDialogDismisser(this);
  private Runnable detailOpenTask = new DetailUpdater(this);
  private Runnable ipoDetailUpdateTask = new SummaryUpdater(this);
  public View.OnClickListener itemClickListener = new ItemSelectListener(this);
  private Runnable resultUpdateTask = new DismissProgressTask(this);
  /**
   * Used by enableButton and disableButton. The radio-button loops parse the same two color
   * strings again inline.
   */
  private static final int blackColor = Color.parseColor("#000000");
  private static final int greyColor = Color.parseColor("#C0C0C0");
  
  public IPOActivity()
  {
    super((short)115);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The layout is set first so that view lookups such as those in initViews find its views. The
    // header view, tab host and exchange id are read before super.onCreate runs.
    setContentView(R.layout.ipo_activity);
    // Requires a "parent_tab" extra holding a PageContainer. Without one the cast yields null and
    // the next line throws NullPointerException.
    this.parentTab = ((PageContainer)getIntent().getSerializableExtra("parent_tab"));
    this.parentTabHost = this.parentTab.getTabActivity().getTabHost();
    this.parentView = this.parentTab.getHeaderView();
    this.exchangeId = DeviceInfoProvider.getInstance().acquireId();
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected final void initViews()
  {
    // The display width is measured once here and used only to size the two toggle buttons.
    this.displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    this.resultDialog = new DisclaimerDialog(this);
    this.newIssueToggle = ((ToggleButton)findViewById(R.id.new_issue_toggle));
    this.newIssueToggle.setOnClickListener(this);
    // Each toggle gets half the screen width, using integer division. For example, 1080 px gives
    // 540 each, and 1081 px also gives 540, losing one pixel.
    this.newIssueToggle.getLayoutParams().width = (this.displayMetrics.widthPixels / 2);
    this.ipoStatusToggle = ((ToggleButton)findViewById(R.id.ipo_status_toggle));
    this.ipoStatusToggle.getLayoutParams().width = (this.displayMetrics.widthPixels / 2);
    this.ipoStatusToggle.setOnClickListener(this);
    this.tabHost = ((TabHost)findViewById(R.id.tab_host));
    // A TabHost that is not hosted by a TabActivity must have setup called before addTab.
    // Otherwise addTab fails because the tab widget and content frame have not been found.
    this.tabHost.setup();
    // The tags "NEWISSUE" and "IPOSTATUS" are compared as strings in onResume and onTabChanged, so
    // they must match exactly. Each tab shows one of the two flippers as its content.
    this.tabHost.addTab(this.tabHost.newTabSpec("NEWISSUE").setIndicator("NEWISSUE").setContent(R.id.main_flipper));
    this.tabHost.addTab(this.tabHost.newTabSpec("IPOSTATUS").setIndicator("IPOSTATUS").setContent(R.id.status_flipper));
    this.tabHost.setOnTabChangedListener(this);
    this.mainFlipper = ((ViewFlipper)findViewById(R.id.main_flipper));
    this.textLabel1 = ((TextView)findViewById(R.id.text_label_1));
    this.textLabel2 = ((TextView)findViewById(R.id.text_label_2));
    this.textLabel3 = ((TextView)findViewById(R.id.text_label_3));
    this.textLabel5 = ((TextView)findViewById(R.id.text_label_5));
    this.textLabel4 = ((TextView)findViewById(R.id.text_label_4));
    this.ipoListView = ((ListView)findViewById(R.id.ipo_list_view));
    // The issue list uses the adapter's own click listener instead of setOnItemClickListener. The
    // items list starts empty rather than null, so findItemByCode scans it and finds nothing
    // instead of skipping it.
    this.ipoAdapter = new IpoListAdapter(getApplicationContext(), this.itemClickListener);
    this.ipoItems = new ArrayList();
    this.ipoListView.setAdapter(this.ipoAdapter);
    this.applyButton = ((Button)findViewById(R.id.apply_button));
    this.applyButton.setOnClickListener(this);
    this.textLabel6 = ((TextView)findViewById(R.id.text_label_6));
    this.textLabel7 = ((TextView)findViewById(R.id.text_label_7));
    this.textLabel8 = ((TextView)findViewById(R.id.text_label_8));
    this.textLabel9 = ((TextView)findViewById(R.id.text_label_9));
    this.textLabel10 = ((TextView)findViewById(R.id.text_label_10));
    this.textLabel11 = ((TextView)findViewById(R.id.text_label_11));
    this.textLabel12 = ((TextView)findViewById(R.id.text_label_12));
    this.textLabel13 = ((TextView)findViewById(R.id.text_label_13));
    this.textLabel14 = ((TextView)findViewById(R.id.text_label_14));
    this.textLabel15 = ((TextView)findViewById(R.id.text_label_15));
    this.textLabel16 = ((TextView)findViewById(R.id.text_label_16));
    this.textLabel17 = ((TextView)findViewById(R.id.text_label_17));
    this.textLabel18 = ((TextView)findViewById(R.id.text_label_18));
    this.textLabel19 = ((TextView)findViewById(R.id.text_label_19));
    this.textLabel20 = ((TextView)findViewById(R.id.text_label_20));
    this.textLabel21 = ((TextView)findViewById(R.id.text_label_21));
    this.textLabel22 = ((TextView)findViewById(R.id.text_label_22));
    this.textLabel23 = ((TextView)findViewById(R.id.text_label_23));
    this.textLabel24 = ((TextView)findViewById(R.id.text_label_24));
    this.textLabel25 = ((TextView)findViewById(R.id.text_label_25));
    this.textLabel26 = ((TextView)findViewById(R.id.text_label_26));
    this.textLabel27 = ((TextView)findViewById(R.id.text_label_27));
    this.textLabel28 = ((TextView)findViewById(R.id.text_label_28));
    this.textLabel29 = ((TextView)findViewById(R.id.text_label_29));
    this.textLabel30 = ((TextView)findViewById(R.id.text_label_30));
    this.textLabel31 = ((TextView)findViewById(R.id.text_label_31));
    this.textLabel32 = ((TextView)findViewById(R.id.text_label_32));
    this.textLabel33 = ((TextView)findViewById(R.id.text_label_33));
    this.textLabel34 = ((TextView)findViewById(R.id.text_label_34));
    this.textLabel35 = ((TextView)findViewById(R.id.text_label_35));
    this.textLabel36 = ((TextView)findViewById(R.id.text_label_36));
    this.agreeCheckBox = ((CheckBox)findViewById(R.id.agree_check_box));
    this.agreeCheckBox.setOnCheckedChangeListener(this);
    this.agreeButton = ((Button)findViewById(R.id.agree_button));
    this.agreeButton.setOnClickListener(this);
    // The agree button starts disabled. Only checking agreeCheckBox enables it, through
    // onCheckedChanged.
    disableButton(this.agreeButton);
    this.declineButton = ((Button)findViewById(R.id.decline_button));
    this.declineButton.setOnClickListener(this);
    this.textLabel37 = ((TextView)findViewById(R.id.text_label_37));
    this.textLabel38 = ((TextView)findViewById(R.id.text_label_38));
    // The three terms boxes together decide whether confirmButton is enabled, as checked in
    // onCheckedChanged.
    this.termsCheckBox1 = ((CheckBox)findViewById(R.id.terms_check_box_1));
    this.termsCheckBox1.setOnCheckedChangeListener(this);
    this.termsCheckBox2 = ((CheckBox)findViewById(R.id.terms_check_box_2));
    this.termsCheckBox2.setOnCheckedChangeListener(this);
    this.termsCheckBox3 = ((CheckBox)findViewById(R.id.terms_check_box_3));
    this.termsCheckBox3.setOnCheckedChangeListener(this);
    this.confirmButton = ((Button)findViewById(R.id.confirm_button));
    this.confirmButton.setOnClickListener(this);
    this.cancelButton = ((Button)findViewById(R.id.cancel_button));
    this.cancelButton.setOnClickListener(this);
    this.termsWebView = ((WebView)findViewById(R.id.terms_web_view));
    this.termsWebView.setVerticalScrollBarEnabled(true);
    this.textLabel39 = ((TextView)findViewById(R.id.text_label_39));
    this.textLabel40 = ((TextView)findViewById(R.id.text_label_40));
    this.textLabel41 = ((TextView)findViewById(R.id.text_label_41));
    this.textLabel42 = ((TextView)findViewById(R.id.text_label_42));
    this.textLabel43 = ((TextView)findViewById(R.id.text_label_43));
    this.textLabel44 = ((TextView)findViewById(R.id.text_label_44));
    this.textLabel45 = ((TextView)findViewById(R.id.text_label_45));
    this.textLabel46 = ((TextView)findViewById(R.id.text_label_46));
    this.textLabel47 = ((TextView)findViewById(R.id.text_label_47));
    this.textLabel48 = ((TextView)findViewById(R.id.text_label_48));
    this.textLabel49 = ((TextView)findViewById(R.id.text_label_49));
    this.textLabel50 = ((TextView)findViewById(R.id.text_label_50));
    this.textLabel51 = ((TextView)findViewById(R.id.text_label_51));
    this.textLabel52 = ((TextView)findViewById(R.id.text_label_52));
    this.textLabel53 = ((TextView)findViewById(R.id.text_label_53));
    this.textLabel54 = ((TextView)findViewById(R.id.text_label_54));
    this.textLabel55 = ((TextView)findViewById(R.id.text_label_55));
    this.textLabel56 = ((TextView)findViewById(R.id.text_label_56));
    this.textLabel57 = ((TextView)findViewById(R.id.text_label_57));
    this.submitOrderButton = ((Button)findViewById(R.id.submit_order_button));
    this.submitOrderButton.setOnClickListener(this);
    this.closeButton = ((Button)findViewById(R.id.close_button));
    this.closeButton.setOnClickListener(this);
    this.textLabel58 = ((TextView)findViewById(R.id.text_label_58));
    this.textLabel59 = ((TextView)findViewById(R.id.text_label_59));
    this.textLabel60 = ((TextView)findViewById(R.id.text_label_60));
    this.textLabel61 = ((TextView)findViewById(R.id.text_label_61));
    // Choosing a quantity calls onItemSelected, which fills amountInput with the matching amount.
    this.quantitySpinner = ((Spinner)findViewById(R.id.quantity_spinner));
    this.quantitySpinner.setOnItemSelectedListener(this);
    this.textLabel62 = ((TextView)findViewById(R.id.text_label_62));
    this.quantityInput = ((EditText)findViewById(R.id.quantity_input));
    this.textLabel63 = ((TextView)findViewById(R.id.text_label_63));
    this.amountInput = ((EditText)findViewById(R.id.amount_input));
    this.textLabel64 = ((TextView)findViewById(R.id.text_label_64));
    this.limitInput = ((EditText)findViewById(R.id.limit_input));
    // priceCheckBox switches the price radio buttons and priceInput on and off through
    // onCheckedChanged.
    this.priceCheckBox = ((CheckBox)findViewById(R.id.price_check_box));
    this.priceCheckBox.setOnCheckedChangeListener(this);
    this.priceTypeGroup = ((RadioGroup)findViewById(R.id.price_type_group));
    this.fixedPriceRadio = ((RadioButton)findViewById(R.id.fixed_price_radio));
    this.fixedPriceRadio.setOnClickListener(this);
    this.rangePriceRadio = ((RadioButton)findViewById(R.id.range_price_radio));
    this.rangePriceRadio.setOnClickListener(this);
    this.textLabel65 = ((TextView)findViewById(R.id.text_label_65));
    this.priceInput = ((EditText)findViewById(R.id.price_input));
    this.priceInput.setOnKeyListener(new EnterKeyListener(this));
    this.priceInput.setOnFocusChangeListener(new RateFocusListener(this));
    this.textLabel66 = ((TextView)findViewById(R.id.text_label_66));
    this.quantityInput2 = ((EditText)findViewById(R.id.quantity_input_2));
    this.textLabel67 = ((TextView)findViewById(R.id.text_label_67));
    this.sharesInput = ((EditText)findViewById(R.id.shares_input));
    this.feeInput = ((EditText)findViewById(R.id.fee_input));
    this.textLabel68 = ((TextView)findViewById(R.id.text_label_68));
    this.textLabel69 = ((TextView)findViewById(R.id.text_label_69));
    this.textLabel70 = ((TextView)findViewById(R.id.text_label_70));
    this.passwordInput = ((EditText)findViewById(R.id.password_input));
    this.textLabel71 = ((TextView)findViewById(R.id.text_label_71));
    this.codeInput = ((EditText)findViewById(R.id.code_input));
    this.textLabel72 = ((TextView)findViewById(R.id.text_label_72));
    this.textLabel73 = ((TextView)findViewById(R.id.text_label_73));
    this.textLabel74 = ((TextView)findViewById(R.id.text_label_74));
    this.textLabel75 = ((TextView)findViewById(R.id.text_label_75));
    this.textLabel76 = ((TextView)findViewById(R.id.text_label_76));
    this.textLabel77 = ((TextView)findViewById(R.id.text_label_77));
    this.textLabel78 = ((TextView)findViewById(R.id.text_label_78));
    this.textLabel79 = ((TextView)findViewById(R.id.text_label_79));
    this.textLabel80 = ((TextView)findViewById(R.id.text_label_80));
    this.textLabel81 = ((TextView)findViewById(R.id.text_label_81));
    this.textLabel82 = ((TextView)findViewById(R.id.text_label_82));
    this.textLabel83 = ((TextView)findViewById(R.id.text_label_83));
    this.textLabel84 = ((TextView)findViewById(R.id.text_label_84));
    this.textLabel85 = ((TextView)findViewById(R.id.text_label_85));
    this.textLabel86 = ((TextView)findViewById(R.id.text_label_86));
    this.textLabel87 = ((TextView)findViewById(R.id.text_label_87));
    this.textLabel88 = ((TextView)findViewById(R.id.text_label_88));
    this.textLabel89 = ((TextView)findViewById(R.id.text_label_89));
    this.textLabel90 = ((TextView)findViewById(R.id.text_label_90));
    this.textLabel91 = ((TextView)findViewById(R.id.text_label_91));
    this.submitApplicationButton = ((Button)findViewById(R.id.submit_application_button));
    this.submitApplicationButton.setOnClickListener(this);
    this.previousButton = ((Button)findViewById(R.id.previous_button));
    this.previousButton.setOnClickListener(this);
    this.textLabel92 = ((TextView)findViewById(R.id.text_label_92));
    this.textLabel93 = ((TextView)findViewById(R.id.text_label_93));
    this.textLabel94 = ((TextView)findViewById(R.id.text_label_94));
    this.textLabel95 = ((TextView)findViewById(R.id.text_label_95));
    this.textLabel96 = ((TextView)findViewById(R.id.text_label_96));
    this.textLabel97 = ((TextView)findViewById(R.id.text_label_97));
    this.textLabel98 = ((TextView)findViewById(R.id.text_label_98));
    this.textLabel99 = ((TextView)findViewById(R.id.text_label_99));
    this.textLabel100 = ((TextView)findViewById(R.id.text_label_100));
    this.textLabel101 = ((TextView)findViewById(R.id.text_label_101));
    this.textLabel102 = ((TextView)findViewById(R.id.text_label_102));
    this.extraCheckBox = ((CheckBox)findViewById(R.id.extra_check_box));
    this.secondaryTypeGroup = ((RadioGroup)findViewById(R.id.secondary_type_group));
    this.primaryRadio = ((RadioButton)findViewById(R.id.primary_radio));
    this.secondaryRadio = ((RadioButton)findViewById(R.id.secondary_radio));
    this.textLabel103 = ((TextView)findViewById(R.id.text_label_103));
    this.textLabel104 = ((TextView)findViewById(R.id.text_label_104));
    this.textLabel105 = ((TextView)findViewById(R.id.text_label_105));
    this.textLabel106 = ((TextView)findViewById(R.id.text_label_106));
    this.textLabel107 = ((TextView)findViewById(R.id.text_label_107));
    this.textLabel108 = ((TextView)findViewById(R.id.text_label_108));
    this.textLabel109 = ((TextView)findViewById(R.id.text_label_109));
    this.textLabel110 = ((TextView)findViewById(R.id.text_label_110));
    this.textLabel111 = ((TextView)findViewById(R.id.text_label_111));
    this.textLabel112 = ((TextView)findViewById(R.id.text_label_112));
    this.textLabel113 = ((TextView)findViewById(R.id.text_label_113));
    this.textLabel114 = ((TextView)findViewById(R.id.text_label_114));
    this.textLabel115 = ((TextView)findViewById(R.id.text_label_115));
    this.textLabel116 = ((TextView)findViewById(R.id.text_label_116));
    this.textLabel117 = ((TextView)findViewById(R.id.text_label_117));
    this.textLabel118 = ((TextView)findViewById(R.id.text_label_118));
    this.textLabel119 = ((TextView)findViewById(R.id.text_label_119));
    this.textLabel120 = ((TextView)findViewById(R.id.text_label_120));
    this.textLabel121 = ((TextView)findViewById(R.id.text_label_121));
    this.textLabel122 = ((TextView)findViewById(R.id.text_label_122));
    this.textLabel123 = ((TextView)findViewById(R.id.text_label_123));
    this.textLabel124 = ((TextView)findViewById(R.id.text_label_124));
    this.textLabel125 = ((TextView)findViewById(R.id.text_label_125));
    this.textLabel126 = ((TextView)findViewById(R.id.text_label_126));
    this.textLabel127 = ((TextView)findViewById(R.id.text_label_127));
    this.textLabel128 = ((TextView)findViewById(R.id.text_label_128));
    this.textLabel129 = ((TextView)findViewById(R.id.text_label_129));
    this.textLabel130 = ((TextView)findViewById(R.id.text_label_130));
    this.textLabel131 = ((TextView)findViewById(R.id.text_label_131));
    this.textLabel132 = ((TextView)findViewById(R.id.text_label_132));
    this.textLabel133 = ((TextView)findViewById(R.id.text_label_133));
    this.textLabel134 = ((TextView)findViewById(R.id.text_label_134));
    this.textLabel135 = ((TextView)findViewById(R.id.text_label_135));
    this.textLabel136 = ((TextView)findViewById(R.id.text_label_136));
    this.textLabel137 = ((TextView)findViewById(R.id.text_label_137));
    this.textLabel138 = ((TextView)findViewById(R.id.text_label_138));
    this.textLabel139 = ((TextView)findViewById(R.id.text_label_139));
    this.textLabel140 = ((TextView)findViewById(R.id.text_label_140));
    this.textLabel141 = ((TextView)findViewById(R.id.text_label_141));
    this.textLabel142 = ((TextView)findViewById(R.id.text_label_142));
    this.textLabel143 = ((TextView)findViewById(R.id.text_label_143));
    this.textLabel144 = ((TextView)findViewById(R.id.text_label_144));
    this.textLabel145 = ((TextView)findViewById(R.id.text_label_145));
    this.textLabel146 = ((TextView)findViewById(R.id.text_label_146));
    this.textLabel147 = ((TextView)findViewById(R.id.text_label_147));
    this.textLabel148 = ((TextView)findViewById(R.id.text_label_148));
    this.textLabel149 = ((TextView)findViewById(R.id.text_label_149));
    this.textLabel150 = ((TextView)findViewById(R.id.text_label_150));
    this.textLabel151 = ((TextView)findViewById(R.id.text_label_151));
    this.backToListButton = ((Button)findViewById(R.id.back_to_list_button));
    this.backToListButton.setOnClickListener(this);
    this.ipoStatusButton = ((Button)findViewById(R.id.ipo_status_button));
    this.ipoStatusButton.setOnClickListener(this);
    this.statusFlipper = ((ViewFlipper)findViewById(R.id.status_flipper));
    this.textLabel152 = ((TextView)findViewById(R.id.text_label_152));
    this.textLabel153 = ((TextView)findViewById(R.id.text_label_153));
    this.textLabel154 = ((TextView)findViewById(R.id.text_label_154));
    this.textLabel155 = ((TextView)findViewById(R.id.text_label_155));
    this.textLabel156 = ((TextView)findViewById(R.id.text_label_156));
    this.textLabel157 = ((TextView)findViewById(R.id.text_label_157));
    this.textLabel158 = ((TextView)findViewById(R.id.text_label_158));
    this.ipoStatusListView = ((ListView)findViewById(R.id.ipo_status_list_view));
    // Taps on the status list go to onItemClick, which opens the detail page of statusFlipper.
    this.ipoStatusListView.setOnItemClickListener(this);
    this.statusAdapter = new ResultListAdapter();
    this.ipoStatusListView.setAdapter(this.statusAdapter);
    this.textLabel159 = ((TextView)findViewById(R.id.text_label_159));
    this.textLabel160 = ((TextView)findViewById(R.id.text_label_160));
    this.textLabel161 = ((TextView)findViewById(R.id.text_label_161));
    this.textLabel162 = ((TextView)findViewById(R.id.text_label_162));
    this.textLabel163 = ((TextView)findViewById(R.id.text_label_163));
    this.textLabel164 = ((TextView)findViewById(R.id.text_label_164));
    this.textLabel165 = ((TextView)findViewById(R.id.text_label_165));
    this.textLabel166 = ((TextView)findViewById(R.id.text_label_166));
    this.textLabel167 = ((TextView)findViewById(R.id.text_label_167));
    this.textLabel168 = ((TextView)findViewById(R.id.text_label_168));
    this.textLabel169 = ((TextView)findViewById(R.id.text_label_169));
    this.textLabel170 = ((TextView)findViewById(R.id.text_label_170));
    this.textLabel171 = ((TextView)findViewById(R.id.text_label_171));
    this.textLabel172 = ((TextView)findViewById(R.id.text_label_172));
    this.textLabel173 = ((TextView)findViewById(R.id.text_label_173));
    this.textLabel174 = ((TextView)findViewById(R.id.text_label_174));
    this.textLabel175 = ((TextView)findViewById(R.id.text_label_175));
    this.textLabel176 = ((TextView)findViewById(R.id.text_label_176));
    this.textLabel177 = ((TextView)findViewById(R.id.text_label_177));
    this.textLabel178 = ((TextView)findViewById(R.id.text_label_178));
    this.textLabel179 = ((TextView)findViewById(R.id.text_label_179));
    this.textLabel180 = ((TextView)findViewById(R.id.text_label_180));
    this.textLabel181 = ((TextView)findViewById(R.id.text_label_181));
    this.textLabel182 = ((TextView)findViewById(R.id.text_label_182));
    this.textLabel183 = ((TextView)findViewById(R.id.text_label_183));
    this.textLabel184 = ((TextView)findViewById(R.id.text_label_184));
  }
  
  /**
   * Both hooks do nothing; data is loaded when a tab becomes current, from onResume or
   * onTabChanged.
   */
  @Override
  protected final void loadData() {}
  
  @Override
  protected final void refreshView() {}
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Read on each resume, so a language changed elsewhere takes effect when the user comes back.
    // onLanguageChanged runs right after and reapplies every caption.
    this.language = ((short)PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0));
    onLanguageChanged();
    ((RelativeLayout)this.parentView).removeAllViewsInLayout();
    this.parentView = ButtonBarBuilder.getInstance().buildButtons(this, this.parentView, (short)30, this.toolbarClickListener);
    // Six registrations under exchangeId, each matched by one unregister call in onPause.
    MessageDispatcher.getInstance().registerSettingHandler(this.exchangeId, this);
    MessageDispatcher.getInstance().registerWatchlistHandler(this.exchangeId, this);
    MessageDispatcher.getInstance().registerNotifyHandler(this.exchangeId, this);
    MessageDispatcher.getInstance().registerUserHandler(this.exchangeId, this);
    MessageDispatcher.getInstance().registerPushHandler(this.exchangeId, this);
    MessageDispatcher.getInstance().registerSessionHandler(this.exchangeId, this);
    // setCurrentTabByTag does not call the listener when the tab is already current, so
    // onTabChanged is called directly to reload it. For NEWISSUE, performClick also checks the
    // toggle again; for IPOSTATUS the toggles keep their state.
    String currentTag = this.tabHost.getCurrentTabTag();
    if (currentTag.equals("NEWISSUE"))
    {
      this.newIssueToggle.performClick();
      onTabChanged("NEWISSUE");
    }
    else if (currentTag.equals("IPOSTATUS"))
    {
      onTabChanged("IPOSTATUS");
    }
  }
  
  @Override
  protected final void onLanguageChanged()
  {
    // Each toggle gets the same text for its on and off states, so its label stays the same when
    // it is checked or cleared.
    String newIssueText = getString(R.string.new_issue);
    String ipoStatusText = getString(R.string.ipo_status);
    this.newIssueToggle.setTextOn(newIssueText);
    this.newIssueToggle.setText(newIssueText);
    this.newIssueToggle.setTextOff(newIssueText);
    this.ipoStatusToggle.setTextOn(ipoStatusText);
    this.ipoStatusToggle.setTextOff(ipoStatusText);
    this.ipoStatusToggle.setText(ipoStatusText);
    this.textLabel1.setText(R.string.text_label_1);
    this.textLabel2.setText(R.string.text_label_2);
    this.textLabel3.setText(R.string.text_label_3);
    this.textLabel5.setText(R.string.text_label_5);
    this.textLabel4.setText(R.string.text_label_4);
    this.applyButton.setText(R.string.apply);
    this.textLabel6.setText(R.string.text_label_6);
    this.textLabel7.setText(R.string.text_label_7);
    this.textLabel8.setText(R.string.text_label_8);
    this.textLabel9.setText(R.string.text_label_9);
    this.textLabel10.setText(R.string.text_label_10);
    this.textLabel11.setText(R.string.text_label_11);
    this.textLabel12.setText(R.string.text_label_12);
    this.textLabel13.setText(R.string.text_label_13);
    this.textLabel14.setText(R.string.text_label_14);
    this.textLabel15.setText(R.string.text_label_15);
    this.textLabel16.setText(R.string.text_label_16);
    this.textLabel17.setText(R.string.text_label_17);
    this.textLabel18.setText(R.string.text_label_18);
    this.textLabel19.setText(R.string.text_label_19);
    // Resets the value labels each time captions are reapplied, so no value from before the
    // language change stays on screen.
    setPlaceholderLabels();
    this.agreeButton.setText(R.string.agree);
    this.declineButton.setText(R.string.decline);
    this.textLabel35.setText(R.string.text_label_35);
    this.textLabel37.setText(R.string.text_label_37);
    this.textLabel38.setText(R.string.text_label_38);
    this.confirmButton.setText(R.string.confirm);
    this.cancelButton.setText(R.string.cancel);
    this.termsCheckBox1.setText(R.string.terms_check_box_1);
    this.termsCheckBox2.setText(R.string.terms_check_box_2);
    this.termsCheckBox3.setText(R.string.terms_check_box_3);
    // Terms and conditions page in the selected language
    switch (this.language)
    {
    case 0:
      this.termsWebView.loadUrl("file:///android_asset/eipo_tandc/tandcen.html");
      break;
    case 1:
      this.termsWebView.loadUrl("file:///android_asset/eipo_tandc/tandctc.html");
      break;
    case 2:
      this.termsWebView.loadUrl("file:///android_asset/eipo_tandc/tandcsc.html");
      break;
    // Any language value other than 0, 1 or 2 loads nothing, so the WebView keeps its previous
    // page.
    default:
      break;
    }
    this.textLabel39.setText(R.string.text_label_39);
    this.textLabel40.setText(R.string.text_label_40);
    this.textLabel41.setText(R.string.text_label_41);
    this.textLabel42.setText(R.string.text_label_42);
    this.textLabel43.setText(R.string.text_label_43);
    this.textLabel44.setText(R.string.text_label_44);
    this.textLabel45.setText(R.string.text_label_45);
    this.textLabel46.setText(R.string.text_label_46);
    this.textLabel47.setText(R.string.text_label_47);
    this.textLabel48.setText(R.string.text_label_48);
    this.textLabel49.setText(R.string.text_label_49);
    this.textLabel50.setText(R.string.text_label_50);
    this.textLabel51.setText(R.string.text_label_51);
    this.textLabel52.setText(R.string.text_label_52);
    this.textLabel53.setText(R.string.text_label_53);
    this.textLabel54.setText(R.string.text_label_54);
    this.textLabel55.setText(R.string.text_label_55);
    this.textLabel56.setText(R.string.text_label_56);
    this.textLabel57.setText(R.string.text_label_57);
    this.submitOrderButton.setText(R.string.submit_order);
    this.closeButton.setText(R.string.close);
    this.fixedPriceRadio.setText(R.string.fixed_price);
    this.rangePriceRadio.setText(R.string.range_price);
    this.quantitySpinner.setPromptId(R.string.text_label_43);
    // The labels on this later page reuse the captions of textLabel39 to textLabel57, except
    // textLabel91, which has its own string.
    this.textLabel72.setText(R.string.text_label_39);
    this.textLabel73.setText(R.string.text_label_40);
    this.textLabel74.setText(R.string.text_label_41);
    this.textLabel75.setText(R.string.text_label_42);
    this.textLabel76.setText(R.string.text_label_43);
    this.textLabel77.setText(R.string.text_label_44);
    this.textLabel78.setText(R.string.text_label_45);
    this.textLabel79.setText(R.string.text_label_46);
    this.textLabel80.setText(R.string.text_label_47);
    this.textLabel81.setText(R.string.text_label_48);
    this.textLabel82.setText(R.string.text_label_49);
    this.textLabel83.setText(R.string.text_label_50);
    this.textLabel84.setText(R.string.text_label_51);
    this.textLabel85.setText(R.string.text_label_52);
    this.textLabel86.setText(R.string.text_label_53);
    this.textLabel87.setText(R.string.text_label_54);
    this.textLabel88.setText(R.string.text_label_55);
    this.textLabel89.setText(R.string.text_label_56);
    this.textLabel90.setText(R.string.text_label_57);
    this.textLabel91.setText(R.string.text_label_91);
    this.submitApplicationButton.setText(R.string.submit_application);
    this.previousButton.setText(R.string.previous);
    this.textLabel117.setText(R.string.text_label_117);
    this.textLabel118.setText(R.string.text_label_118);
    this.textLabel119.setText(R.string.text_label_119);
    this.textLabel120.setText(R.string.text_label_120);
    this.textLabel121.setText(R.string.text_label_121);
    this.textLabel122.setText(R.string.text_label_122);
    this.textLabel123.setText(R.string.text_label_123);
    this.textLabel124.setText(R.string.text_label_124);
    this.textLabel125.setText(R.string.text_label_125);
    this.textLabel126.setText(R.string.text_label_126);
    this.textLabel127.setText(R.string.text_label_127);
    this.textLabel128.setText(R.string.text_label_128);
    this.textLabel129.setText(R.string.text_label_129);
    this.textLabel130.setText(R.string.text_label_130);
    this.textLabel131.setText(R.string.text_label_131);
    this.textLabel132.setText(R.string.text_label_132);
    this.textLabel133.setText(R.string.text_label_133);
    this.textLabel134.setText(R.string.text_label_134);
    this.backToListButton.setText(R.string.back_to_list);
    this.ipoStatusButton.setText(R.string.check_ipo_status);
    this.textLabel152.setText(R.string.text_label_152);
    this.textLabel153.setText(R.string.text_label_153);
    this.textLabel154.setText(R.string.text_label_154);
    this.textLabel155.setText(R.string.text_label_155);
    this.textLabel156.setText(R.string.text_label_156);
    this.textLabel157.setText(R.string.text_label_157);
    // Filled with the client name from SessionState rather than from a string resource. It is
    // refreshed on every language change.
    this.textLabel158.setText(SessionState.getInstance().getClientName());
    this.textLabel159.setText(R.string.text_label_159);
    this.textLabel173.setText(R.string.text_label_173);
    this.textLabel174.setText(R.string.text_label_174);
    this.textLabel175.setText(R.string.text_label_10);
    this.textLabel176.setText(R.string.text_label_176);
    this.textLabel177.setText(R.string.text_label_177);
    this.textLabel178.setText(R.string.text_label_178);
    this.textLabel179.setText(R.string.text_label_179);
    this.textLabel180.setText(R.string.text_label_180);
    this.textLabel181.setText(R.string.text_label_181);
    this.textLabel182.setText(R.string.text_label_182);
    this.textLabel183.setText(R.string.text_label_183);
    this.textLabel184.setText(R.string.text_label_184);
  }
  
  /**
   * Sets the listed value labels to the placeholder string. onLanguageChanged calls it, and the
   * field is package-visible so the helper classes can call it too.
   */
  final void setPlaceholderLabels()
  {
    this.textLabel20.setText(R.string.placeholder);
    this.textLabel21.setText(R.string.placeholder);
    this.textLabel22.setText(R.string.placeholder);
    this.textLabel23.setText(R.string.placeholder);
    this.textLabel24.setText(R.string.placeholder);
    this.textLabel25.setText(R.string.placeholder);
    this.textLabel26.setText(R.string.placeholder);
    this.textLabel27.setText(R.string.placeholder);
    this.textLabel28.setText(R.string.placeholder);
    this.textLabel29.setText(R.string.placeholder);
    this.textLabel31.setText(R.string.placeholder);
    this.textLabel32.setText(R.string.placeholder);
    this.textLabel33.setText(R.string.placeholder);
  }
  
  @Override
  public void onPause()
  {
    // Removes all six registrations under the same exchangeId used in onResume, before
    // super.onPause runs.
    MessageDispatcher.getInstance().unregisterSettingHandler(this.exchangeId);
    MessageDispatcher.getInstance().unregisterWatchlistHandler(this.exchangeId);
    MessageDispatcher.getInstance().unregisterNotifyHandler(this.exchangeId);
    MessageDispatcher.getInstance().unregisterUserHandler(this.exchangeId);
    MessageDispatcher.getInstance().unregisterPushHandler(this.exchangeId);
    MessageDispatcher.getInstance().unregisterSessionHandler(this.exchangeId);
    super.onPause();
  }
  
  @Override
  public final void onFinishRequested()
  {
    // Called by the finish listener contract; it just ends this activity.
    finish();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Signal 3 (SIGQUIT) then 9 (SIGKILL) to the own process
    android.os.Process.sendSignal(android.os.Process.myPid(), 3);
    // Signal 9 ends the whole process as soon as it is delivered, so nothing queued on the Handler
    // or running on sender threads survives past this point.
    android.os.Process.sendSignal(android.os.Process.myPid(), 9);
  }
  
  @Override
  public void onClick(View view)
  {
    // The range value and loan flag stay 0.0 and false unless a branch below sets them.
    double rangeValue = 0.0D;
    boolean marginFlag = false;
    if (view.equals(this.newIssueToggle))
    {
      // A ToggleButton flips its own state before onClick runs. These checks make the clicked
      // toggle end up checked and the other unchecked. For example, tapping an already-checked
      // "new issue" toggle clears it, and the code checks it again.
      if (this.ipoStatusToggle.isChecked()) {
        this.ipoStatusToggle.toggle();
      }
      if (!this.newIssueToggle.isChecked()) {
        this.newIssueToggle.toggle();
      }
      this.tabHost.setCurrentTabByTag("NEWISSUE");
    }
    else if (view.equals(this.ipoStatusToggle))
    {
      if (this.newIssueToggle.isChecked()) {
        this.newIssueToggle.toggle();
      }
      if (!this.ipoStatusToggle.isChecked()) {
        this.ipoStatusToggle.toggle();
      }
      this.tabHost.setCurrentTabByTag("IPOSTATUS");
    }
    else if (view.equals(this.applyButton))
    {
      // post only queues the task, so the flipper moves to the next page first and the task runs
      // afterwards on the Handler's thread.
      this.handler.post(this.applyTask);
      this.mainFlipper.showNext();
    }
    else if (view.equals(this.agreeButton))
    {
      // Entering the terms page clears all three boxes and disables confirm. Each
      // setChecked(false) on a checked box also runs onCheckedChanged, which would disable confirm
      // as well.
      disableButton(this.confirmButton);
      this.termsCheckBox1.setChecked(false);
      this.termsCheckBox2.setChecked(false);
      this.termsCheckBox3.setChecked(false);
      this.mainFlipper.showNext();
    }
    else if (view.equals(this.declineButton))
    {
      // Declining, like cancel, close and back-to-list, reloads the issue list, returns to the
      // first page and resets the header title.
      loadNewIssues();
      this.mainFlipper.setDisplayedChild(0);
      ((TextView)parentView.findViewById(100)).setText(R.string.ipo_title);
    }
    else if (view.equals(this.confirmButton))
    {
      this.handler.post(this.submitTask);
      this.mainFlipper.showNext();
    }
    else if (view.equals(this.cancelButton))
    {
      loadNewIssues();
      this.mainFlipper.setDisplayedChild(0);
      ((TextView)parentView.findViewById(100)).setText(R.string.ipo_title);
    }
    else if (view.equals(this.closeButton))
    {
      loadNewIssues();
      this.mainFlipper.setDisplayedChild(0);
      ((TextView)parentView.findViewById(100)).setText(R.string.ipo_title);
    }
    else if (view.equals(this.submitOrderButton))
    {
      // Nothing happens unless the price passes validation. The dialog is then shown before any
      // parsing, so an exception below leaves it on screen.
      if (validatePriceInput())
      {
        this.progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        String stockCode = this.textLabel60.getText().toString();
        // The spinner text has its commas removed before parsing. For example, "1,000" becomes
        // 1000. parseInt throws on any other non-digit text.
        int quantity = Integer.parseInt(this.quantitySpinner.getSelectedItem().toString().replace(",", ""));
        boolean priceChecked = this.priceCheckBox.isChecked();
        double fixedValue;
        // With the box checked, fixed mode sends the price as fixedValue and range mode sends it
        // as rangeValue with fixedValue 0. For example, range mode with "12.5" sends 0.0 and 12.5.
        // With the box unchecked, or neither radio checked, both are 0.
        if (priceChecked)
        {
          if (this.fixedPriceRadio.isChecked())
          {
            fixedValue = Double.parseDouble(this.priceInput.getText().toString().replace(",", ""));
          }
          else if (this.rangePriceRadio.isChecked())
          {
            rangeValue = Double.parseDouble(this.priceInput.getText().toString().replace(",", ""));
            fixedValue = 0.0D;
          }
          else
          {
            fixedValue = 0.0D;
          }
        }
        else
        {
          fixedValue = 0.0D;
        }
        RequestSender.getInstance();
        // The request is built and sent only while the connection is up. Otherwise the progress
        // dialog is shown but no request goes out.
        if (ConnectionManager.getInstance().isConnected())
        {
          LoanOrderRequest orderRequest = new LoanOrderRequest("HKEX", stockCode, quantity, priceChecked, fixedValue, rangeValue);
          MessageSender orderSender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), orderRequest.build());
          // The write runs on a new thread, because Android does not allow network I/O on the main
          // thread.
          new Thread(orderSender).start();
        }
      }
    }
    else if (view.equals(this.submitApplicationButton))
    {
      // Every value sent comes from applicationForm, the last reply stored by onNotice, and is
      // passed in the order of the reply's fields, which is the order IpoApplyRequest takes. If
      // none has arrived yet, the getters below throw NullPointerException.
      this.progressDialog = DialogUtil.showProgressDialog(this, getText(R.string.loading).toString());
      RequestSender.getInstance();
      String exchangeCode = this.applicationForm.getExchangeCode();
      String stockCode = this.applicationForm.getStockCode();
      String applyQuantity = this.applicationForm.getQty();
      String handlingFee = this.applicationForm.getInternetIpoFee();
      // Only the exact string "Y" sets the loan flag; any other value leaves it false, and a null
      // value throws.
      if (this.applicationForm.getNeedLoan().equals("Y")) {
        marginFlag = true;
      }
      String loanRatio = this.applicationForm.getLoanRatio();
      String loanAmount = this.applicationForm.getLoanAmount();
      String depositAmount = this.applicationForm.getDepositAmount();
      String depositRate = this.applicationForm.getDepositRatio();
      String interestAmount = this.applicationForm.getInterest();
      String interestRate = this.applicationForm.getInterestRate();
      String totalAmount = this.applicationForm.getTotalAmt();
      String remark = this.applicationForm.getRemark();
      if (ConnectionManager.getInstance().isConnected())
      {
        IpoApplyRequest applyRequest = new IpoApplyRequest(exchangeCode, stockCode, applyQuantity, handlingFee, marginFlag, loanRatio, loanAmount, depositAmount, depositRate, interestAmount, interestRate, totalAmount, remark);
        MessageSender applySender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), applyRequest.build());
        new Thread(applySender).start();
      }
    }
    else if (view.equals(this.previousButton))
    {
      // Goes back one page in mainFlipper without reloading anything.
      this.mainFlipper.showPrevious();
    }
    else if (view.equals(this.backToListButton))
    {
      loadNewIssues();
      this.mainFlipper.setDisplayedChild(0);
      ((TextView)parentView.findViewById(100)).setText(R.string.ipo_title);
    }
    else if (view.equals(this.ipoStatusButton))
    {
      // Behaves like tapping the status toggle. That switches the tab, and the tab listener then
      // calls onTabChanged, which loads the status list.
      this.ipoStatusToggle.performClick();
    }
    else if (view.equals(this.fixedPriceRadio))
    {
      // Both radio buttons use onClick rather than a RadioGroup listener, so these captions change
      // only on clicks, including clicks made with performClick.
      if (((RadioButton)view).isChecked())
      {
        // In fixed mode textLabel65 is hidden and textLabel49 switches to its percent wording.
        this.textLabel65.setVisibility(View.GONE);
        this.textLabel49.setText(R.string.text_label_49_percent);
      }
    }
    else if ((view.equals(this.rangePriceRadio)) && (((RadioButton)view).isChecked()))
    {
      // Range mode shows textLabel65 and restores the plain textLabel49 caption.
      this.textLabel65.setVisibility(View.VISIBLE);
      this.textLabel49.setText(R.string.text_label_49);
    }
  }
  
  /**
   * The steps run in this order: post the clear-and-reload task, show the progress dialog, then
   * send the request if connected. Callers then set the page and title.
   */
  final void loadNewIssues()
  {
    this.handler.post(this.newIssueLoadTask);
    this.progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.loading));
    RequestSender.getInstance();
    if (ConnectionManager.getInstance().isConnected())
    {
      // The request carries a fixed time string and is written on its own thread, like the other
      // requests.
      CloseTimeRequest closeTimeRequest = new CloseTimeRequest("1970-01-01 00:00:00");
      MessageSender messageSender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), closeTimeRequest.build());
      new Thread(messageSender).start();
    }
  }
  
  /**
   * Static and package-visible, so callers pass the activity in. It shows the placeholder in
   * textLabel21 while the balance request is pending.
   */
  static void requestBalance(IPOActivity activity)
  {
    activity.textLabel21.setText(R.string.placeholder);
    activity.progressDialog = DialogUtil.showProgressDialog(activity, activity.getString(R.string.loading));
    RequestSender.getInstance();
    if (ConnectionManager.getInstance().isConnected())
    {
      SessionRequest balanceRequest = new SessionRequest();
      MessageSender messageSender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), balanceRequest.build());
      new Thread(messageSender).start();
    }
  }
  
  @Override
  public void onTabChanged(String tabTag)
  {
    // Each tab starts again from its first page and reloads its data. An unknown tag skips both
    // branches but still resets the title.
    if (tabTag.equals("NEWISSUE"))
    {
      this.mainFlipper.setDisplayedChild(0);
      loadNewIssues();
    }
    else if (tabTag.equals("IPOSTATUS"))
    {
      this.statusFlipper.setDisplayedChild(0);
      loadIpoStatus();
    }
    ((TextView)parentView.findViewById(100)).setText(R.string.ipo_title);
  }
  
  @Override
  public final void onDepth(IpoMasterParser masterParser)
  {
    // The list is replaced here, and the posted task updates the views from it later on the
    // Handler's thread.
    this.ipoItems = masterParser.getMasters();
    this.handler.post(this.ipoListUpdateTask);
  }
  
  @Override
  public final void onMessage(IpoTotalCashResponse totalCashResponse)
  {
    this.quoteData = totalCashResponse;
    this.handler.post(this.quoteUpdateTask);
  }
  
  /**
   * Static form of findItemByCode for callers that hold an IPOActivity reference.
   */
  static IpoMaster findItem(IPOActivity activity, String code)
  {
    return activity.findItemByCode(code);
  }
  
  /**
   * Scans the items in order and returns the first whose stock code equals code. With duplicate
   * codes [A, B, A], a search for "A" returns the item at index 0. It returns null when the list
   * is null or has no match.
   */
  IpoMaster findItemByCode(String code)
  {
    IpoMaster master = null;
    if (this.ipoItems != null)
    {
      int size = this.ipoItems.size();
      for (int i = 0; i < size; i++)
      {
        master = this.ipoItems.get(i);
        // An item whose getStockCode returns null throws here.
        if (master.getStockCode().equals(code)) {
          return master;
        }
      }
      master = null;
      return master;
    }
    return master;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (button.equals(this.agreeCheckBox))
    {
      if (isChecked) {
        enableButton(this.agreeButton);
      } else {
        disableButton(this.agreeButton);
      }
    }
    else if (button.equals(this.termsCheckBox1))
    {
      // The box that changed uses the isChecked value passed in, and the other two are read from
      // their views. Confirm is enabled only when all three are checked; clearing any one disables
      // it.
      if ((isChecked) && (this.termsCheckBox2.isChecked()) && (this.termsCheckBox3.isChecked())) {
        enableButton(this.confirmButton);
      } else {
        disableButton(this.confirmButton);
      }
    }
    else if (button.equals(this.termsCheckBox2))
    {
      if ((isChecked) && (this.termsCheckBox1.isChecked()) && (this.termsCheckBox3.isChecked())) {
        enableButton(this.confirmButton);
      } else {
        disableButton(this.confirmButton);
      }
    }
    else if (button.equals(this.termsCheckBox3))
    {
      if ((isChecked) && (this.termsCheckBox1.isChecked()) && (this.termsCheckBox2.isChecked())) {
        enableButton(this.confirmButton);
      } else {
        disableButton(this.confirmButton);
      }
    }
    else if (button.equals(this.priceCheckBox))
    {
      // Turning the price option on enables and darkens the radios and the input. It then clicks
      // range and then fixed, so onClick runs both branches and ends in fixed mode with
      // textLabel65 hidden and the percent caption shown. The input is cleared, and the return
      // skips disablePriceInput.
      if (this.priceCheckBox.isChecked())
      {
        int childCount = this.priceTypeGroup.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
          ((RadioButton)this.priceTypeGroup.getChildAt(i)).setEnabled(true);
          ((RadioButton)this.priceTypeGroup.getChildAt(i)).setTextColor(Color.parseColor("#000000"));
        }
        this.priceTypeGroup.setEnabled(true);
        this.priceInput.setEnabled(true);
        this.fixedPriceRadio.setChecked(true);
        this.rangePriceRadio.setChecked(false);
        this.rangePriceRadio.performClick();
        this.fixedPriceRadio.performClick();
        this.priceInput.setText("");
        return;
      }
      disablePriceInput();
    }
  }
  
  /**
   * A disabled button is also restyled with the disabled background and grey text, so it looks
   * different as well as ignoring taps.
   */
  private static void disableButton(Button button)
  {
    button.setEnabled(false);
    button.setBackgroundResource(R.drawable.button_disabled);
    button.setTextColor(greyColor);
  }
  
  private static void enableButton(Button button)
  {
    button.setEnabled(true);
    button.setBackgroundResource(R.drawable.button_enabled);
    button.setTextColor(blackColor);
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes the sizes of the selected issue. The amount is shown with at least two
    // decimals, for example 5000 becomes "5,000.00". Nothing happens if no issue matches
    // selectedKey.
    IpoMaster master = findItemByCode(this.selectedKey);
    if (master != null) {
      this.amountInput.setText(formatDecimal(new BigDecimal(((IpoMasterParser.IpoMasterSize)master.getSizes().get(position)).getAmt()), 2));
    }
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
  
  /**
   * Greys out and disables both radios, clears both checks, and empties, disables and unfocuses
   * the price input, so a later submit sends no old price.
   */
  final void disablePriceInput()
  {
    int childCount = this.priceTypeGroup.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      ((RadioButton)this.priceTypeGroup.getChildAt(i)).setEnabled(false);
      ((RadioButton)this.priceTypeGroup.getChildAt(i)).setTextColor(Color.parseColor("#C0C0C0"));
    }
    this.fixedPriceRadio.setChecked(false);
    this.rangePriceRadio.setChecked(false);
    this.priceInput.setEnabled(false);
    this.priceInput.setText("");
    this.priceInput.clearFocus();
  }
  
  /**
   * Passes when the price box is unchecked. Otherwise the text, with commas removed, must be
   * non-empty and parse as a double. Fixed mode also requires a value from 0 to 100 inclusive. For
   * example, "1,234.5" parses to 1234.5, which passes in range mode and fails in fixed mode; "-1"
   * in fixed mode shows price_negative.
   */
  private boolean validatePriceInput()
  {
    if (this.priceCheckBox.isChecked())
    {
      String text = this.priceInput.getText().toString().replace(",", "");
      if (text.equals(""))
      {
        Toast.makeText(this, R.string.price_empty, Toast.LENGTH_LONG).show();
        return false;
      }
      boolean parsed = false;
      double value;
      try
      {
        value = Double.parseDouble(text);
        parsed = true;
      }
      catch (Exception e)
      {
        value = 0.0D;
      }
      if (!parsed)
      {
        Toast.makeText(this, R.string.price_invalid, Toast.LENGTH_LONG).show();
        return false;
      }
      if (this.fixedPriceRadio.isChecked())
      {
        if (value < 0.0D)
        {
          Toast.makeText(this, R.string.price_negative, Toast.LENGTH_LONG).show();
          return false;
        }
        if (value > 100.0D)
        {
          Toast.makeText(this, R.string.price_invalid, Toast.LENGTH_LONG).show();
          return false;
        }
      }
    }
    return true;
  }
  
  final void loadIpoStatus()
  {
    // The adapter gets a new empty list before the request goes out, so old rows disappear while
    // the reply is pending.
    this.progressDialog = DialogUtil.showProgressDialog(this, getText(R.string.loading).toString());
    this.statusItems = new ArrayList();
    this.statusAdapter.setItems(this.statusItems);
    RequestSender.getInstance();
    if (ConnectionManager.getInstance().isConnected())
    {
      AuthRequest authRequest = new AuthRequest();
      MessageSender messageSender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), authRequest.build());
      new Thread(messageSender).start();
    }
  }
  
  @Override
  public final void onNotice(IpoSubmitResponse submitResponse)
  {
    // The reply is stored before the post, so applicationUpdateTask and any later submit read this
    // reply.
    this.applicationForm = submitResponse;
    this.handler.post(this.applicationUpdateTask);
  }
  
  @Override
  public final void onContract(IpoEnquiryHandler enquiryHandler)
  {
    // Only the field is replaced here; the posted task runs later on the Handler's thread.
    this.statusItems = enquiryHandler.getItems();
    this.handler.post(this.statusUpdateTask);
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The detail labels are reset to placeholders before the page opens, so values from a previous
    // row do not show while the new details load.
    this.textLabel161.setText(R.string.placeholder);
    this.textLabel162.setText(R.string.placeholder);
    this.textLabel163.setText(R.string.placeholder);
    this.textLabel164.setText(R.string.placeholder);
    this.textLabel165.setText(R.string.placeholder);
    this.textLabel166.setText(R.string.placeholder);
    this.textLabel167.setText(R.string.placeholder);
    this.textLabel168.setText(R.string.placeholder);
    this.textLabel169.setText(R.string.placeholder);
    this.textLabel170.setText(R.string.placeholder);
    this.textLabel171.setText(R.string.placeholder);
    this.textLabel172.setText(R.string.placeholder);
    this.selectedIndex = position;
    this.handler.post(this.detailOpenTask);
    this.statusFlipper.showNext();
  }
  
  @Override
  public final void onBalance(ErrorResponse errorResponse)
  {
    // resultUpdateTask is posted on every reply. The disclaimer is shown only when pendingDialog
    // was set before this call.
    this.handler.post(this.resultUpdateTask);
    if (pendingDialog)
    {
      this.resultDialog.show();
      this.resultDialog.loadDisclaimer();
      pendingDialog = false;
    }
  }
  
  /**
   * Formats with en-US grouping and at least fractionDigits decimals. The maximum stays at the
   * default of three, so with 2 digits 1234.5 becomes "1,234.50" and 12.3456 becomes "12.346". Any
   * exception, for example from a null value, returns "".
   */
  public static String formatDecimal(BigDecimal value, int fractionDigits)
  {
    String result = "";
    try
    {
      NumberFormat numberFormat = NumberFormat.getNumberInstance(numberLocale);
      numberFormat.setMinimumFractionDigits(fractionDigits);
      result = numberFormat.format(value);
    }
    catch (Exception e) {}
    return result;
  }
  
  @Override
  public final void onTicker(IpoSubmitConfirmResponse confirmResponse)
  {
    // The reply is stored before ipoDetailUpdateTask is posted, so the task reads this reply when
    // it runs.
    this.ipoDetailData = confirmResponse;
    this.handler.post(this.ipoDetailUpdateTask);
  }
}
