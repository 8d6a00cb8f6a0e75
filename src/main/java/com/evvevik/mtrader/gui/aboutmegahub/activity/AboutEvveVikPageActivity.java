/*
 * An about page whose heading, texts and five link labels are refilled from string resources on
 * every resume, shown inside a host container passed by intent. While resumed it is registered
 * under id 108; pausing unregisters it and destroying it ends the process. Four links each open a
 * dialog in onClick, the privacy link opens nothing, and a header button with id 102 switches to
 * the host's last tab.
 */
package com.evvevik.mtrader.gui.aboutmegahub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.ContactDialog;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.dialog.LicenseDialog;
import com.evvevik.gui.dialog.TermsDialog;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.tabbar.ButtonBarBuilder;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.cpy.mtrader.activity.R;

public class AboutEvveVikPageActivity extends MTActivity implements View.OnClickListener, FinishListener {

	private PageContainer parentTab;
	private TextView disclaimerLink;
	private TextView privacyLink;
	private TextView termsLink;
	private TextView licenseLink;
	private TextView contactLink;

	/**
	 * Id 108 matches the id used with ActivityRegistry in onResume and onPause.
	 */
	public AboutEvveVikPageActivity() {
		super((short) 108);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_page_main_layout);
		// Read here: MTActivity runs loadData, which fills the host's header, before refreshView.
		parentTab = (PageContainer)getIntent().getSerializableExtra("parent_tab");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		
		ActivityRegistry.getInstance().register((short) 108, this);
		
		// Resets every label from resources each time the page returns, so the text follows the
		// current configuration.
		onLanguageChanged();
		
		super.onResume();
	}

	@Override
	public void onPause() {
		
		ActivityRegistry.getInstance().unregister((short) 108);

		super.onPause();
	}

	@Override
	public final void onFinishRequested() {
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// After the base teardown the process signals itself to quit and then to be killed, so the
		// app process ends with this page.
		android.os.Process.sendSignal(android.os.Process.myPid(),
				android.os.Process.SIGNAL_QUIT);

		android.os.Process.sendSignal(android.os.Process.myPid(),
				android.os.Process.SIGNAL_KILL);

	}
	
	@Override
	protected final void initViews() {
		// Each link gets this activity as listener; onClick tells the links apart by comparing
		// view identity.
		disclaimerLink = (TextView) findViewById(R.id.about_page_disclaimer_link);
		disclaimerLink.setOnClickListener(this);
		privacyLink = (TextView) findViewById(R.id.about_page_privacy_link);
		privacyLink.setOnClickListener(this);
		termsLink = (TextView) findViewById(R.id.about_page_terms_link);
		termsLink.setOnClickListener(this);
		licenseLink = (TextView) findViewById(R.id.about_page_license_link);
		licenseLink.setOnClickListener(this);
		contactLink = (TextView) findViewById(R.id.about_page_contact_link);
		contactLink.setOnClickListener(this);
	}

	@Override
	protected final void refreshView() {
		// Only hides the host's teletext view; unlike the broker page there is no entitlement
		// check.
		parentTab.getTeletextView().setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		// Clears the host header and rebuilds its button bar (set 26) with this activity as
		// listener.
		View videoButtonContainer = parentTab.getHeaderView();
		((RelativeLayout)videoButtonContainer).removeAllViewsInLayout();

		ButtonBarBuilder.getInstance().buildButtons(this, videoButtonContainer, (short) 26, this);
	}

	@Override
	protected final void onLanguageChanged() {
		((TextView)findViewById(R.id.about_page_heading)).setText(R.string.about_heading);
		((TextView)findViewById(R.id.about_page_intro)).setText(R.string.about_intro);
		((TextView)findViewById(R.id.about_page_copyright)).setText(R.string.about_copyright);
		((TextView)findViewById(R.id.about_page_description)).setText(R.string.about_description);
		((TextView)findViewById(R.id.about_page_address)).setText(R.string.about_address);
		((TextView)findViewById(R.id.about_page_phone)).setText(R.string.about_phone);
		// The link fields stay null until initViews has run, so each one is guarded.
		if(disclaimerLink != null)
			disclaimerLink.setText(R.string.about_disclaimer);
		if(privacyLink != null)
			privacyLink.setText(R.string.about_privacy);
		if(termsLink != null)
			termsLink.setText(R.string.about_terms);
		if(licenseLink != null)
			licenseLink.setText(R.string.about_license);
		if(contactLink != null)
			contactLink.setText(R.string.about_contact);

	}

	@Override
	public void onClick(View view) {
		// Id 102 comes from the header buttons; it clicks the host's last tab unless feature 9 is
		// disabled.
		if(view.getId() == 102){
			if(!FeatureToggles.isDisabled((short) 9))
			parentTab.getTabActivity().getTabGroup().getChildAt(FeatureToggles.tabCount-1).performClick();
		}else if(view == disclaimerLink){
			// Any exception while building or showing a dialog is dropped, leaving the page as it
			// was.
			try {
				DisclaimerDialog dialog = new DisclaimerDialog(this, this);
				dialog.show();
			} catch(Exception e){}
		}else if(view == privacyLink){
			// no dialog for this link
		}else if(view == termsLink){
			try {
				TermsDialog dialog = new TermsDialog(this, this);
				dialog.show();
			} catch(Exception e){}
		}else if(view == licenseLink){
			try {
				LicenseDialog dialog = new LicenseDialog(this, this);
				dialog.show();
			} catch(Exception e){}
		}else if(view == contactLink){
			try {
				ContactDialog dialog = new ContactDialog(this, this);
				dialog.show();
			} catch(Exception e){}
		}
	}
}
