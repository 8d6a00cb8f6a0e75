/*
 * Builds or rearranges the row of buttons and the caption inside a tab's header panel, choosing
 * one arrangement per tab position in a single large switch in buildButtons. Many positions look
 * up views already in the panel by fixed ids, detach them, give them fresh layout params and add
 * them back in a set order; other positions create their views anew. Whether a button shows
 * depends on FeatureToggles switches and on entitlement names read from CredentialStore, which is
 * loaded again just before each such check. Trade button clicks come back to the shared instance's
 * onClick, which opens a dialog on a context published through EventBus, while most other buttons
 * report to the listener the caller passes in.
 */
package com.evvevik.gui.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.gui.widget.ViewFactory;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.ui.DialogUtil;

/**
 * Holds no state besides the shared instance, so one object serves every panel and is the click
 * listener for every trade button it wires.
 */
public final class ButtonBarBuilder implements View.OnClickListener {

	/**
	 * Stays null until getInstance first runs, then holds the one builder handed to every caller.
	 */
	private static ButtonBarBuilder instance = null;
	
	/**
	 * Creates the builder on the first call and returns that same object on every later call.
	 */
	public static ButtonBarBuilder getInstance () {
		if ( instance == null ) {
			instance = new ButtonBarBuilder();
		}
		
		return instance;
	}
	
	/**
	 * Changes the given panel in place and returns that same panel. A tabPosition with no case
	 * (below 2, 25, or above 30) leaves it untouched. Wherever views are removed or added, the
	 * panel is cast to RelativeLayout, so callers must pass one for those positions. Buttons
	 * created here mostly get the caller's listener. Reused views keep whatever listener they
	 * already had unless a case sets one again. The trade button is always wired to this builder.
	 */
	public View buildButtons ( Context ctx, View mainPanel, short tabPosition, View.OnClickListener buttonClickListener ) {
		// All view locals start null and are filled only by the case that runs; nothing is kept
		// between calls, so each call rereads the panel.
		Button infoButton = null;
		Button tradeButton = null;
		Button rightButton = null;
		Button auxButton = null;
		Button altButton = null;
		Button hiddenButton = null;
		TextView caption = null;
		
		// One params variable is reused across steps; each assignment makes a new object, so a
		// rule added later reaches only the view last given that object.
		RelativeLayout.LayoutParams params = null;
		
		// Positions 3 to 8, 10 to 12 and 16 to 18 find existing views by fixed ids; the other
		// positions create most or all of their views through ViewFactory.
		switch ( tabPosition ) {
		// Creates every view fresh without any lookup; this is the only position that builds the
		// info button and the whole row from nothing.
		case 2: {
			tradeButton = ViewFactory.newButton( ctx, mainPanel );
			// Id 109 is what later positions pass to findViewById to reuse this button, and what
			// onClick checks before opening the action dialog.
			tradeButton.setId( 109 );
			ViewFactory.pinToParent( tradeButton, mainPanel );
			ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
			tradeButton.setOnClickListener(this);
			
			// The info button goes first in the row; the right and aux buttons are chained after
			// it below, so it must exist before them.
			infoButton = ViewFactory.newSecondaryButton( ctx, mainPanel );
			ViewFactory.alignWithParent( infoButton, mainPanel );
			ViewFactory.setEdgeSpacing( infoButton, 5, 0 );
			infoButton.setText( R.string.secondaryButtonText );
			infoButton.setOnClickListener( buttonClickListener );
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			// The caption gets a fixed string resource here; it is created before the right
			// button, but no placement is set on it in this position apart from spacing.
			caption.setText( ctx.getResources().getText( R.string.titleType2 ) );
			
			rightButton = ViewFactory.newRightButton( ctx, mainPanel );
			// Chained after the info button, so when shown it sits next to it with the 5, 0
			// spacing that follows.
			ViewFactory.chainTo( infoButton, rightButton );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setOnClickListener( buttonClickListener );
			// Toggle 2 decides the right button here; it is visible unless that toggle reports
			// disabled.
			if ( !FeatureToggles.isDisabled( (short) 2 ) ) {
				rightButton.setVisibility( View.VISIBLE );
			}
			else {
				rightButton.setVisibility( View.GONE );
			}
			
			auxButton = ViewFactory.newAuxButton( ctx, mainPanel );
			// Set visible before chaining; the entitlement check further down may still hide it.
			auxButton.setVisibility( View.VISIBLE );
			// The aux button chains after the last shown button so the row keeps no gap. With
			// toggle 2 on, the order is info, right, aux. With it disabled, the order is info,
			// aux. Because the right button was just set to exactly VISIBLE or GONE, one of the
			// two branches always runs.
			if ( rightButton.getVisibility() == View.VISIBLE ) {
				ViewFactory.chainTo( rightButton, auxButton );
			} 
			else if ( rightButton.getVisibility() == View.GONE ) {
				ViewFactory.chainTo( infoButton, auxButton );
			}
			ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
			auxButton.setOnClickListener( buttonClickListener );
			
			altButton = ViewFactory.newAltButton( ctx, mainPanel );
			// The alt and hidden buttons are created already GONE with the caller's listener;
			// nothing at this position makes them visible.
			altButton.setVisibility( View.GONE );
			ViewFactory.setEdgeSpacing( altButton, 0, 5 );
			altButton.setOnClickListener( buttonClickListener );
			
			hiddenButton = ViewFactory.newHiddenButton( ctx, mainPanel );
			hiddenButton.setVisibility( View.GONE );
			ViewFactory.setEdgeSpacing( hiddenButton, 0, 5 );
			hiddenButton.setOnClickListener( buttonClickListener );
			
			// Loads the store before reading entitlements; every entitlement check in this method
			// is preceded by its own load call.
			CredentialStore.load();
			
			// Without MT_STOCK_WATCH the aux button is hidden. Both branches give the caption the
			// same 5, 5 spacing, so the entitlement only changes the aux visibility here.
			if (!CredentialStore.getEntitlements().contains("MT_STOCK_WATCH")) {
				auxButton.setVisibility( View.GONE );
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
			}
			else {
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
			}
			
			
			break;
		}
		// Rebuilds the same arrangement as position 2 from views already in the panel, making the
		// trade and info buttons only if they are absent.
		case 3: {
			try {
				
				// findViewById returns null when no descendant has id 109; then a new trade button
				// is made and given that id so the next lookup finds it.
				tradeButton = (Button) mainPanel.findViewById( 109 );
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				// Set again on each run so a reused trade button also reports its clicks to this
				// builder.
				tradeButton.setOnClickListener(this);
				
				// Looks up id 1109 for the info button; if none exists a new one is made, and no
				// id is assigned to it at this point.
				infoButton = (Button) mainPanel.findViewById( 1109 );
				if ( infoButton == null ) {
					infoButton = ViewFactory.newSecondaryButton( ctx, mainPanel );
				}
				ViewFactory.setEdgeSpacing( infoButton, 5, 0 );
				infoButton.setText( R.string.secondaryButtonText );
				infoButton.setOnClickListener( buttonClickListener );
				// Shown explicitly because positions 4 to 8 hide the view with this same id.
				infoButton.setVisibility( View.VISIBLE );
				
				// Each lookup may return null. A null caption, right or aux button is dereferenced
				// further down, and the exception lands in the catch. Views detached before that
				// point stay detached.
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				altButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				hiddenButton = (Button) mainPanel.findViewById( 104 );
				
				// Each found view is detached first and re-added below; this resets the child
				// order and replaces rules left over from an earlier position with fresh params.
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					// The right button's width is fixed at the pixel value DialogUtil.dpToPx
					// returns for 50.0F; the other buttons keep the size newParams gives them.
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				// The hidden and alt buttons go back in at once, GONE, carrying fresh params with
				// no relative rules, so they take no room in this arrangement.
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
					hiddenButton.setVisibility( View.GONE );					
					((RelativeLayout)mainPanel).addView( hiddenButton );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					altButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
					altButton.setVisibility( View.GONE );					
					((RelativeLayout)mainPanel).addView( altButton );
				}
				
				// Repeats position 2's chaining and toggle 2 check so that both positions end with
				// the same visible order.
				ViewFactory.chainTo( infoButton, rightButton );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				if ( !FeatureToggles.isDisabled( (short) 2 ) ) {
					rightButton.setVisibility( View.VISIBLE );
				}
				else {
					rightButton.setVisibility( View.GONE );
				}
				((RelativeLayout)mainPanel).addView( rightButton );
				
				// The aux button is shown and then chained after whichever of right or info is
				// visible, exactly as in position 2, before it is re-added.
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				if ( rightButton.getVisibility() == View.VISIBLE ) {
					ViewFactory.chainTo( rightButton, auxButton );
				} 
				else if ( rightButton.getVisibility() == View.GONE ) {
					ViewFactory.chainTo( infoButton, auxButton );
				}
				((RelativeLayout)mainPanel).addView( auxButton );
	
				// add caption
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				// Width and height both MATCH_PARENT, centered vertically; for CENTER_VERTICAL
				// RelativeLayout only checks that the value is non-zero, so the panel id serves as
				// true.
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				// The caption keeps this same params object, so the RIGHT_OF and LEFT_OF rules
				// added further down still reach it after it has been added to the panel.
				caption.setLayoutParams( params );
				((RelativeLayout)mainPanel).addView( caption );
				
				CredentialStore.load();
				
				// Without MT_STOCK_WATCH the caption starts right of the info button; otherwise it
				// starts right of the aux button. Either way it ends left of the trade button, so
				// it fills the gap between the row and the trade button. For example, with the
				// entitlement present and toggle 2 on, the order runs info, right, aux, caption,
				// trade.
				if (!CredentialStore.getEntitlements().contains("MT_STOCK_WATCH")) {
					auxButton.setVisibility( View.GONE );
					ViewFactory.setEdgeSpacing( caption, 5, 5 );
					params.addRule( RelativeLayout.RIGHT_OF, infoButton.getId() );
				}
				else {
					ViewFactory.setEdgeSpacing( caption, 5, 5 );
					params.addRule( RelativeLayout.RIGHT_OF, auxButton.getId() );
				}
				
				// Added in both entitlement cases, so the caption never extends under the trade
				// button.
				params.addRule( RelativeLayout.LEFT_OF, tradeButton.getId() );
			}
			catch ( Exception e ) {
				// a view missing from the panel stops the rebuild here
			}

			break;
		}
		// Like position 3, but the info button is hidden and the right button is shown regardless
		// of any toggle. The hidden button is placed next to the trade button and shown only with
		// MT_NEWS_BUTTON.
		case 4: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				// The info button is hidden if present and is never created or detached at this
				// position.
				infoButton = (Button) mainPanel.findViewById( 1109 );
				if ( infoButton != null ) {
					infoButton.setVisibility( View.GONE );
				}
				
				// Same ids as position 3: 100 caption, 102 right, 106 alt, 101 aux, 104 hidden.
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				altButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				hiddenButton = (Button) mainPanel.findViewById( 104 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					// Fresh params for the hidden button; it is anchored and re-added further
					// down, after the right and aux buttons.
					params = ViewFactory.newParams( ctx, mainPanel );
					hiddenButton.setLayoutParams( params );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					altButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );					
				}
				
				// No toggle is read at this position; the right button is always made visible and
				// the aux button chains after it.
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( rightButton );
	
				ViewFactory.chainTo( rightButton, auxButton );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );

				// The hidden button is anchored to the trade button with the same 0, 5 spacing the
				// trade button uses, then shown or hidden by entitlement before it is re-added.
				ViewFactory.setEdgeSpacing( hiddenButton, 0, 5 );
				ViewFactory.anchorTo( hiddenButton, tradeButton );
				
				CredentialStore.load();
				
				// MT_NEWS_BUTTON alone decides the hidden button's visibility here; it is added to
				// the panel either way.
				if (CredentialStore.getEntitlements().contains("MT_NEWS_BUTTON")) {
					hiddenButton.setVisibility( View.VISIBLE );
				} else {
					hiddenButton.setVisibility( View.GONE );
				}
				
				((RelativeLayout)mainPanel).addView( hiddenButton );
				
				// The alt button goes back in GONE with empty params, keeping id 106 in the panel
				// for later lookups.
				altButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( altButton );

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				// The caption spans the panel and is centered vertically; unlike position 3 it
				// gets no RIGHT_OF or LEFT_OF rule.
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				
				CredentialStore.load();
				
				// A missing MT_STOCK_WATCH hides the aux button, and the caption is aligned with
				// the parent only if the right button is also not visible.
				if ( !CredentialStore.getEntitlements().contains("MT_STOCK_WATCH") ) {
					auxButton.setVisibility( View.GONE );
					if (rightButton.getVisibility() != View.VISIBLE) {
						ViewFactory.alignWithParent(caption, mainPanel);
					}
				}
				
				// Spacing is applied after any alignment; the caption is re-added last, so it has
				// the highest child index among the views re-added here.
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				
			} catch (Exception e) {
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Same as position 4 with the roles of hidden and alt swapped: the hidden button stays
		// GONE and the alt button sits next to the trade button, shown only with MT_SECTOR.
		case 5: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				infoButton = (Button) mainPanel.findViewById( 1109 );
				if ( infoButton != null ) {
					infoButton.setVisibility( View.GONE );
				}
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				altButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				hiddenButton = (Button) mainPanel.findViewById( 104 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					altButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );					
				}
				
				// The right button is always made visible here; no toggle is read at this
				// position.
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( rightButton );
	
				ViewFactory.chainTo( rightButton, auxButton );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );
				
				// The hidden button is re-added GONE with empty params before the alt button is
				// anchored.
				hiddenButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( hiddenButton );

				// The alt button takes the slot next to the trade button that position 4 gives to
				// the hidden button.
				ViewFactory.setEdgeSpacing( altButton, 0, 5 );
				ViewFactory.anchorTo( altButton, tradeButton );
				
				CredentialStore.load();
				
				// With MT_SECTOR the alt button shows; without it the button still goes back into
				// the panel, but GONE.
				if ( CredentialStore.getEntitlements().contains("MT_SECTOR") ) {
					altButton.setVisibility( View.VISIBLE );
				} else {
					altButton.setVisibility( View.GONE );
				}
				((RelativeLayout)mainPanel).addView( altButton );			

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				// The caption fills the panel, centered vertically, with no horizontal anchor, as
				// in position 4.
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				
				CredentialStore.load();
				
				// The same rule as position 4: a missing MT_STOCK_WATCH hides the aux button, and
				// the caption is aligned with the parent only when the right button is not
				// visible.
				if ( !CredentialStore.getEntitlements().contains("MT_STOCK_WATCH") ) {
					auxButton.setVisibility( View.GONE );
					if (rightButton.getVisibility() != View.VISIBLE) {
						ViewFactory.alignWithParent(caption, mainPanel);
					}
				}
				
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				
			} catch (Exception e) {
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Positions 6, 7 and 8 run the same steps. The right and aux buttons are shown, the hidden
		// and alt buttons are re-added GONE, and the caption fills the panel. The aux button is
		// hidden without MT_STOCK_WATCH.
		case 6: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				// The info button is hidden if present, as in positions 4 and 5.
				infoButton = (Button) mainPanel.findViewById( 1109 );
				if ( infoButton != null ) {
					infoButton.setVisibility( View.GONE );
				}
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				altButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				hiddenButton = (Button) mainPanel.findViewById( 104 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					altButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );					
				}
				
				// The right button is shown without any toggle check, and the aux button chains
				// after it.
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( rightButton );
	
				ViewFactory.chainTo( rightButton, auxButton );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );
				
				// The hidden and alt buttons both go back GONE; neither is anchored at this
				// position.
				hiddenButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( hiddenButton );
				
				altButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( altButton );
				
				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				// The caption gets only vertical centering and MATCH_PARENT size, with no
				// horizontal rule relative to the buttons.
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				
				CredentialStore.load();
				
				// The aux button is hidden without the entitlement; unlike positions 4 and 5, the
				// caption is never realigned.
				if ( !CredentialStore.getEntitlements().contains("MT_STOCK_WATCH") ) {
					auxButton.setVisibility( View.GONE );
				}
				
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				
			} catch (Exception e) {
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Runs the same sequence as position 6, step for step.
		case 7: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				infoButton = (Button) mainPanel.findViewById( 1109 );
				if ( infoButton != null ) {
					infoButton.setVisibility( View.GONE );
				}
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				altButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				hiddenButton = (Button) mainPanel.findViewById( 104 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					altButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );					
				}
				
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( rightButton );
	
				// The aux button chains after the right button and is shown before the entitlement
				// check may hide it.
				ViewFactory.chainTo( rightButton, auxButton );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );
				
				hiddenButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( hiddenButton );
				
				altButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( altButton );

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				
				// Reloads the store and reads MT_STOCK_WATCH once, as in position 6.
				CredentialStore.load();
				
				if ( !CredentialStore.getEntitlements().contains("MT_STOCK_WATCH") ) {
					auxButton.setVisibility( View.GONE );
				}
				
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				
			} catch (Exception e) {
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Runs the same sequence as positions 6 and 7.
		case 8: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				infoButton = (Button) mainPanel.findViewById( 1109 );
				if ( infoButton != null ) {
					infoButton.setVisibility( View.GONE );
				}
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				altButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				hiddenButton = (Button) mainPanel.findViewById( 104 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					altButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );					
				}
				
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( rightButton );
	
				// The chaining and visibility match positions 6 and 7, so all three give the same
				// row.
				ViewFactory.chainTo( rightButton, auxButton );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );
				
				hiddenButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( hiddenButton );
				
				altButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( altButton );

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				
				CredentialStore.load();
				
				// Only the aux button depends on this entitlement; the hidden and alt buttons stay
				// GONE either way.
				if ( !CredentialStore.getEntitlements().contains("MT_STOCK_WATCH") ) {
					auxButton.setVisibility( View.GONE );
				}
				
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				
			} catch (Exception e) {
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Only the trade button is reused. The right, aux, hidden and alt buttons and a wide
		// caption are created fresh. The right button follows toggle 3 here, not toggle 2.
		case 9: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				
				// The new right button gets the caller's listener and 5, 0 spacing; it is not
				// aligned with the parent in this position.
				rightButton = ViewFactory.newRightButton( ctx, mainPanel );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setOnClickListener( buttonClickListener );
				if ( !FeatureToggles.isDisabled( (short) 3 ) ) {
					rightButton.setVisibility( View.VISIBLE );
				}
				else {
					rightButton.setVisibility( View.GONE );
				}
				
				// The aux button is anchored to the trade button. The alt button, made by
				// newSideButton, is anchored to the aux button, forming a chain that starts at the
				// trade button.
				auxButton = ViewFactory.newAuxButton( ctx, mainPanel );
				auxButton.setVisibility( View.VISIBLE );
				ViewFactory.setEdgeSpacing( auxButton, 0, 5 );
				ViewFactory.anchorTo( auxButton, tradeButton );
				auxButton.setOnClickListener( buttonClickListener );

				// The hidden button is created GONE with no anchor or spacing.
				hiddenButton = ViewFactory.newHiddenButton( ctx, mainPanel );
				hiddenButton.setVisibility( View.GONE );
				hiddenButton.setOnClickListener( buttonClickListener );
				
				
				altButton = ViewFactory.newSideButton( ctx, mainPanel );
				altButton.setVisibility( View.VISIBLE );
				ViewFactory.anchorTo( altButton, auxButton );
				ViewFactory.setEdgeSpacing( altButton, 0, 5 );
				altButton.setOnClickListener( buttonClickListener );
				
				// A wide label with a fixed title; its placement depends on the right button's
				// visibility, decided just above.
				caption = ViewFactory.newWideLabel( ctx, mainPanel );
				caption.setText( ctx.getResources().getText( R.string.titleType9 ) );
				
				
				// set layout params
				if ( rightButton.getVisibility() == View.GONE ) {
					ViewFactory.alignWithParent( caption, mainPanel );
				}
				else if ( rightButton.getVisibility() == View.VISIBLE ) {
					ViewFactory.chainTo( rightButton, caption );
				}
				
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				
				CredentialStore.load();
				
				// Without MT_STOCK_WATCH both the aux and alt buttons hide and the caption gets no
				// anchor on that side. With the entitlement, the caption is anchored to alt, which
				// is anchored to aux, which is anchored to trade.
				if (!CredentialStore.getEntitlements().contains("MT_STOCK_WATCH")) {
					auxButton.setVisibility( View.GONE );
					altButton.setVisibility( View.GONE );
				}
				else {
					ViewFactory.anchorTo( caption, altButton );
				}
				
			}
			catch ( Exception e ) {	
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Reuses views but reads id 106 as the hidden button and id 103 as the alt button. In
		// positions 3 to 8, 106 is the alt button and 104 the hidden one. Positions 10 to 12 share
		// this mapping, and it must be kept when changing either.
		case 10: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				hiddenButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				altButton = (Button) mainPanel.findViewById( 103 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					// The alt button here gets a fixed width from dpToPx with 35.0F, narrower than
					// the right button's 50.0F.
					params.width = DialogUtil.dpToPx( ctx, 35.0F );
					altButton.setLayoutParams( params );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				
				
				// The right button is aligned with the parent and then shown or hidden by toggle
				// 3, as in position 9.
				ViewFactory.alignWithParent( rightButton, mainPanel );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				if ( !FeatureToggles.isDisabled( (short) 3 ) ) {
					rightButton.setVisibility( View.VISIBLE );
				}
				else {
					rightButton.setVisibility( View.GONE );
				}
				((RelativeLayout)mainPanel).addView( rightButton );
				
				// The aux button takes the slot next to the trade button and is always shown here;
				// no entitlement is read at this position.
				ViewFactory.anchorTo( auxButton, tradeButton );
				ViewFactory.setEdgeSpacing( auxButton, 0, 5 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );
				
				// The alt button is optional at this position: when id 103 is absent the step is
				// skipped and the caption is still built.
				if ( altButton != null ) {
					ViewFactory.anchorTo( altButton, auxButton );
					ViewFactory.setEdgeSpacing( altButton, 0, 5 );
					altButton.setVisibility( View.VISIBLE );
					((RelativeLayout)mainPanel).addView( altButton );
				}

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				// Both centering rules go on one params object, so the caption is centered
				// vertically and horizontally within the panel.
				params.addRule( RelativeLayout.CENTER_IN_PARENT, mainPanel.getId() );
				caption.setLayoutParams( params );

				// The text is set again because the reused caption may still hold another
				// position's text.
				caption.setText( ctx.getResources().getText( R.string.titleType9 ) );
				// Both tests together mean the right button is visible; only then is the caption
				// chained after it.
				if ( rightButton.getVisibility() != View.GONE && rightButton.getVisibility() == View.VISIBLE ) {
					ViewFactory.chainTo( rightButton, caption );
				}
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				// The hidden button goes back GONE last; if id 106 was missing, the exception here
				// comes after the caption has already been added.
				hiddenButton.setVisibility(View.GONE);
				((RelativeLayout)mainPanel).addView( hiddenButton );
			}
			catch ( Exception e ) {	
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// The right button is always visible. The hidden button (id 106) is shown next to the
		// trade button, with the alt button (id 103) anchored to it. The caption is centered
		// between the right and alt buttons, and the aux button is re-added GONE.
		case 11: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				hiddenButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				altButton = (Button) mainPanel.findViewById( 103 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 35.0F );
					altButton.setLayoutParams( params );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				
				
				ViewFactory.alignWithParent( rightButton, mainPanel );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( rightButton );
				
				// The hidden button is shown in this position; this is the only place where the
				// view looked up as hidden (id 106) is made visible next to the trade button.
				ViewFactory.anchorTo( hiddenButton, tradeButton );
				ViewFactory.setEdgeSpacing( hiddenButton, 0, 5 );
				hiddenButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( hiddenButton );
				
				ViewFactory.anchorTo( altButton, hiddenButton );
				ViewFactory.setEdgeSpacing( altButton, 0, 5 );
				altButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( altButton );

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				// WRAP_CONTENT width, unlike the MATCH_PARENT caption of positions 3 to 10, so the
				// caption takes its text's width before centerBetween places it relative to the
				// right and alt buttons.
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				ViewFactory.centerBetween( rightButton, altButton, caption );
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
				
				// The aux button is re-added GONE so id 101 stays in the panel for the next
				// rebuild.
				auxButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( auxButton );
			}
			catch ( Exception e ) {	
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Same as position 11 with the right button hidden and the aux button aligned with the
		// parent in its place. The caption then sits between the aux and alt buttons.
		case 12: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				caption = (TextView) mainPanel.findViewById( 100 );
				rightButton = (Button) mainPanel.findViewById( 102 );
				hiddenButton = (Button) mainPanel.findViewById( 106 );
				auxButton = (Button) mainPanel.findViewById( 101 );
				altButton = (Button) mainPanel.findViewById( 103 );
				
				if ( caption != null ) {
					((RelativeLayout)mainPanel).removeView( caption );
				}
				if ( rightButton != null ) {
					((RelativeLayout)mainPanel).removeView( rightButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 50.0F );
					rightButton.setLayoutParams( params );
				}
				if ( auxButton != null ) {
					((RelativeLayout)mainPanel).removeView( auxButton );
					auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				if ( altButton != null ) {
					((RelativeLayout)mainPanel).removeView( altButton );
					params = ViewFactory.newParams( ctx, mainPanel );
					params.width = DialogUtil.dpToPx( ctx, 35.0F );
					altButton.setLayoutParams( params );
				}
				if ( hiddenButton != null ) {
					((RelativeLayout)mainPanel).removeView( hiddenButton );
					hiddenButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
				}
				
				
				// The right button is re-added although GONE, which keeps id 102 findable by later
				// positions.
				rightButton.setVisibility( View.GONE );
				((RelativeLayout)mainPanel).addView( rightButton );
				
				// The aux button takes the parent-aligned slot and spacing that position 11 gives
				// the right button.
				ViewFactory.alignWithParent( auxButton, mainPanel );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( auxButton );
				
				ViewFactory.anchorTo( hiddenButton, tradeButton );
				ViewFactory.setEdgeSpacing( hiddenButton, 0, 5 );
				hiddenButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( hiddenButton );
				
				ViewFactory.anchorTo( altButton, hiddenButton );
				ViewFactory.setEdgeSpacing( altButton, 0, 5 );
				altButton.setVisibility( View.VISIBLE );
				((RelativeLayout)mainPanel).addView( altButton );

				// add label
				params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT );
				params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
				caption.setLayoutParams( params );
				// The caption is centered between aux and alt instead of right and alt, matching
				// the button that is visible here.
				ViewFactory.centerBetween( auxButton, altButton, caption );
				ViewFactory.setEdgeSpacing( caption, 5, 5 );
				((RelativeLayout)mainPanel).addView( caption );
			}
			catch ( Exception e ) {	
				// a view missing from the panel stops the rebuild here
			}
			
			break;
		}
		// Creates a fresh caption and, only when toggle 3 is on, a fresh right button; otherwise
		// rightButton stays null and nothing later in this position uses it.
		case 13: {
			try {
				tradeButton = (Button) mainPanel.findViewById( 109 );
				
				if ( tradeButton == null ) {
					tradeButton = ViewFactory.newButton( ctx, mainPanel );
					tradeButton.setId( 109 );
					ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
					ViewFactory.pinToParent( tradeButton, mainPanel );
				}
				tradeButton.setOnClickListener(this);
				
				caption = ViewFactory.newLabel( ctx, mainPanel );
				caption.setText( ctx.getResources().getText( R.string.titleType13 ) );
				
				if ( !FeatureToggles.isDisabled( (short) 3 ) ) {
					rightButton = ViewFactory.newRightButton( ctx, mainPanel );
					rightButton.setVisibility( View.VISIBLE );
					ViewFactory.alignWithParent( rightButton, mainPanel );
					ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
					rightButton.setOnClickListener( buttonClickListener );
				}
				
				// The alt button comes from newAltButton, is anchored to the trade button, and is
				// hidden without MT_NEWS_BUTTON.
				altButton = ViewFactory.newAltButton( ctx, mainPanel );
				altButton.setVisibility( View.VISIBLE );
				ViewFactory.anchorTo( altButton, tradeButton );
				ViewFactory.setEdgeSpacing( altButton, 0, 5 );
				altButton.setOnClickListener( buttonClickListener );
				
				CredentialStore.load();
				
				if ( !CredentialStore.getEntitlements().contains("MT_NEWS_BUTTON") ) {
					altButton.setVisibility( View.GONE );
				} 
			}
			catch ( Exception e ) {
				// a view missing from the panel stops the rebuild here
			}
			
			
			break;
		}
		// Positions 14 to 30 have no try block, so an exception from a lookup, cast or null view
		// reaches the caller.
		case 14: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType14 ) );
			
			// Toggle 5 decides whether a right button is created at all; unlike position 13 it
			// gets no parent alignment here.
			if ( !FeatureToggles.isDisabled( (short) 5 ) ) {
				rightButton = ViewFactory.newRightButton( ctx, mainPanel );
				rightButton.setVisibility( View.VISIBLE );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setOnClickListener( buttonClickListener );
			}
			
			
			break;
		}
		// Reuses or creates the trade button, adds a caption with no text, and creates a hidden
		// button that is GONE.
		case 15: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			
			hiddenButton = ViewFactory.newHiddenButton( ctx, mainPanel );
			ViewFactory.setEdgeSpacing( hiddenButton, 0, 5 );
			hiddenButton.setVisibility( View.GONE );
			// This hidden button reports to this builder rather than the caller, so its clicks
			// reach onClick, which acts only on ids 109 and 107.
			hiddenButton.setOnClickListener( this );
			
			
			break;
		}
		// Reuses the caption (id 100), the right button (id 102), and the view with id 106 as the
		// aux button.
		case 16: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = (TextView) mainPanel.findViewById( 100 );
			rightButton = (Button) mainPanel.findViewById( 102 );
			auxButton = (Button) mainPanel.findViewById( 106 );
			
			if ( caption != null ) {
				((RelativeLayout)mainPanel).removeView( caption );
			}
			// The right button is detached, resized and hidden but never added back, so it leaves
			// the panel and a later lookup of id 102 returns null.
			if ( rightButton != null ) {
				((RelativeLayout)mainPanel).removeView( rightButton );
				params = ViewFactory.newParams( ctx, mainPanel );
				params.width = DialogUtil.dpToPx( ctx, 50.0F );
				rightButton.setLayoutParams( params );
				rightButton.setVisibility( View.GONE );
			}
			if ( auxButton != null ) {
				((RelativeLayout)mainPanel).removeView( auxButton );
				auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
			}

			// add label
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			// The caption spans the panel and is centered in it; a null caption throws here,
			// straight to the caller.
			params.addRule( RelativeLayout.CENTER_IN_PARENT, mainPanel.getId() );
			caption.setLayoutParams( params );
			ViewFactory.setEdgeSpacing( caption, 5, 5 );
			((RelativeLayout)mainPanel).addView( caption );
			
			// The aux button is hidden, anchored to the trade button and re-added, keeping id 106
			// in the panel.
			auxButton.setVisibility( View.GONE );
			ViewFactory.anchorTo( auxButton, tradeButton );
			((RelativeLayout)mainPanel).addView( auxButton );
			
			break;
		}
		// Reuses the caption and the view with id 106, but always makes a new right button.
		case 17: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = (TextView) mainPanel.findViewById( 100 );
			// The new right button is aligned, spaced and wired here, then detached and given
			// fresh params below, so the same three calls are repeated on the new params.
			rightButton = ViewFactory.newRightButton( ctx, mainPanel );
			
			ViewFactory.alignWithParent( rightButton, mainPanel );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setOnClickListener( buttonClickListener );
			
			auxButton = (Button) mainPanel.findViewById( 106 );
			
			if ( caption != null ) {
				((RelativeLayout)mainPanel).removeView( caption );
			}
			if ( rightButton != null ) {
				((RelativeLayout)mainPanel).removeView( rightButton );
				params = ViewFactory.newParams( ctx, mainPanel );
				params.width = DialogUtil.dpToPx( ctx, 50.0F );
				// The right button gets a 50.0F-based width like the reused right buttons
				// elsewhere.
				rightButton.setLayoutParams( params );
			}
			if ( auxButton != null ) {
				((RelativeLayout)mainPanel).removeView( auxButton );
				auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
			}

			ViewFactory.alignWithParent( rightButton, mainPanel );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setVisibility( View.VISIBLE );
			rightButton.setOnClickListener( buttonClickListener );
			((RelativeLayout)mainPanel).addView( rightButton );
			
			// The aux button (id 106) is anchored to the trade button, shown, and given the
			// caller's listener, so reused aux clicks reach the caller at this position.
			ViewFactory.anchorTo( auxButton, tradeButton );
			ViewFactory.setEdgeSpacing( auxButton, 0, 5 );
			auxButton.setVisibility( View.VISIBLE );
			auxButton.setOnClickListener( buttonClickListener );
			((RelativeLayout)mainPanel).addView( auxButton );
			

			// add label
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
			caption.setLayoutParams( params );
			// The caption is centered between the right and aux buttons, both visible at this
			// position.
			ViewFactory.centerBetween( rightButton, auxButton, caption );
			ViewFactory.setEdgeSpacing( caption, 5, 5 );
			((RelativeLayout)mainPanel).addView( caption );
			
			break;
		}
		// Like position 16: the right button is detached, hidden and not re-added, while the aux
		// button (id 106) is re-added GONE.
		case 18: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = (TextView) mainPanel.findViewById( 100 );
			rightButton = (Button) mainPanel.findViewById( 102 );
			auxButton = (Button) mainPanel.findViewById( 106 );
			
			if ( caption != null ) {
				((RelativeLayout)mainPanel).removeView( caption );
			}
			if ( rightButton != null ) {
				((RelativeLayout)mainPanel).removeView( rightButton );
				params = ViewFactory.newParams( ctx, mainPanel );
				params.width = DialogUtil.dpToPx( ctx, 50.0F );
				rightButton.setLayoutParams( params );
				rightButton.setVisibility( View.GONE );
			}
			if ( auxButton != null ) {
				((RelativeLayout)mainPanel).removeView( auxButton );
				auxButton.setLayoutParams( ViewFactory.newParams( ctx, mainPanel ) );
			}

			// The aux button gets spacing but no anchor before it goes back hidden.
			ViewFactory.setEdgeSpacing( auxButton, 0, 5 );
			auxButton.setVisibility( View.GONE );
			((RelativeLayout)mainPanel).addView( auxButton );
			
			// add label
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			// WRAP_CONTENT width with CENTER_IN_PARENT centers the caption's own width in the
			// panel, since no visible button is placed here.
			params.addRule( RelativeLayout.CENTER_IN_PARENT, mainPanel.getId() );
			caption.setLayoutParams( params );
			ViewFactory.setEdgeSpacing( caption, 5, 5 );
			((RelativeLayout)mainPanel).addView( caption );
			
			break;
		}
		// Creates a wide caption filling the panel, a visible right button, and a button from
		// newHiddenButton held in altButton, anchored to the trade button and GONE.
		case 19: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newWideLabel( ctx, mainPanel );
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
			caption.setLayoutParams( params );
			
			rightButton = ViewFactory.newRightButton( ctx, mainPanel );
			rightButton.setVisibility( View.VISIBLE );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setOnClickListener( buttonClickListener );
			
			altButton = ViewFactory.newHiddenButton( ctx, mainPanel );
			ViewFactory.anchorTo( altButton, tradeButton );
			ViewFactory.setEdgeSpacing( altButton, 0, 5 );
			altButton.setOnClickListener( buttonClickListener );
			altButton.setVisibility( View.GONE );
			
			// centerBetween is given the right button and the GONE alt button as bounds for the
			// caption.
			ViewFactory.centerBetween( rightButton, altButton, caption );				
			
			break;
		}
		// Same as position 19, except the right button is aligned with the parent and the alt
		// button starts visible, hiding only without MT_TOP_RANK.
		case 20: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newWideLabel( ctx, mainPanel );
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
			caption.setLayoutParams( params );
			
			rightButton = ViewFactory.newRightButton( ctx, mainPanel );
			rightButton.setVisibility( View.VISIBLE );
			ViewFactory.alignWithParent( rightButton, mainPanel );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setOnClickListener( buttonClickListener );
			
			altButton = ViewFactory.newHiddenButton( ctx, mainPanel );
			altButton.setVisibility( View.VISIBLE );
			ViewFactory.anchorTo( altButton, tradeButton );
			ViewFactory.setEdgeSpacing( altButton, 0, 5 );
			altButton.setOnClickListener( buttonClickListener );
			
			// The caption's placement is set before the entitlement decides the alt button's
			// visibility.
			ViewFactory.centerBetween( rightButton, altButton, caption );			
			
			CredentialStore.load();
			
			if ( !CredentialStore.getEntitlements().contains("MT_TOP_RANK") ) {
				altButton.setVisibility( View.GONE );
			} 
			
			break;
		}
		// Only a caption and one anchored button besides the trade button; that button shows only
		// with MT_AH_SHARES2.
		case 21: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			// The caption fills the panel and is centered vertically, with no horizontal anchor.
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
			caption.setLayoutParams( params );
			
			altButton = ViewFactory.newHiddenButton( ctx, mainPanel );
			altButton.setVisibility( View.VISIBLE );
			ViewFactory.anchorTo( altButton, tradeButton );
			ViewFactory.setEdgeSpacing( altButton, 0, 5 );
			altButton.setOnClickListener( buttonClickListener );
			
			CredentialStore.load();
			
			if ( !CredentialStore.getEntitlements().contains("MT_AH_SHARES2") ) {
				altButton.setVisibility( View.GONE );
			} 
			
			break;
		}
		case 22: {
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			// The aux button is created once and then configured in one of two branches.
			auxButton = ViewFactory.newAuxButton( ctx, mainPanel );
			
			// Both branches make the aux button visible, chain it after the trade button, give it
			// 5, 0 spacing and the caller's listener. They differ only in the order of the spacing
			// and chain calls.
			if ( FeatureToggles.isDisabled( (short) 6 ) ) {
				auxButton.setVisibility( View.VISIBLE );
				ViewFactory.chainTo( tradeButton, auxButton );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				auxButton.setOnClickListener( buttonClickListener );
			} else {
				auxButton.setVisibility( View.VISIBLE );
				ViewFactory.setEdgeSpacing( auxButton, 5, 0 );
				ViewFactory.chainTo( tradeButton, auxButton );
				auxButton.setOnClickListener( buttonClickListener );
			}
			
			// The wide caption gets fixed text and spans the panel, centered vertically.
			caption = ViewFactory.newWideLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType22 ) );
			params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
			params.addRule( RelativeLayout.CENTER_VERTICAL, mainPanel.getId() );
			caption.setLayoutParams( params );			
			
			CredentialStore.load();						
			// The aux button is hidden without MT_STOCK_WATCH, whatever toggle 6 reported.
			if ( !CredentialStore.getEntitlements().contains("MT_STOCK_WATCH") ) {
				auxButton.setVisibility( View.GONE );
			} 
			
			break;
		}
		// Reuses or creates the trade button and adds a captioned label; the case has no braces
		// and declares no locals of its own.
		case 23: 
			tradeButton = (Button) mainPanel.findViewById( 109 );
			
			if ( tradeButton == null ) {
				tradeButton = ViewFactory.newButton( ctx, mainPanel );
				tradeButton.setId( 109 );
				ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
				ViewFactory.pinToParent( tradeButton, mainPanel );
			}
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType23 ) );
			
			// With toggle 7 on, a right button is created and the caption is centered between it
			// and the trade button. With the toggle off, the caption gets no placement here.
			if ( !FeatureToggles.isDisabled( (short) 7 ) ) {
				rightButton = ViewFactory.newRightButton( ctx, mainPanel );
				rightButton.setVisibility( View.VISIBLE );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				rightButton.setOnClickListener( buttonClickListener );
			
				ViewFactory.centerBetween( rightButton, tradeButton, caption );

			}
			
			break;
			
		// Positions 24, 26 and 28 build only a caption with fixed text and, unless toggle 8, 9 or
		// 13 respectively is disabled, a right button aligned with the parent; none of them
		// touches the trade button.
		case 24: 
			caption = ViewFactory.newLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType24 ) );		
			if ( !FeatureToggles.isDisabled( (short) 8 ) ) {
				rightButton = ViewFactory.newRightButton( ctx, mainPanel );
				rightButton.setVisibility( View.VISIBLE );
				
				ViewFactory.alignWithParent( rightButton, mainPanel );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				
				rightButton.setOnClickListener( buttonClickListener );
			}
			
			break;
		// Same shape as position 24, with its own title and toggle 9.
		case 26: 
			caption = ViewFactory.newLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType26 ) );	
			if ( !FeatureToggles.isDisabled( (short) 9 ) ) {
			
				rightButton = ViewFactory.newRightButton( ctx, mainPanel );
				rightButton.setVisibility( View.VISIBLE );
				
				ViewFactory.alignWithParent( rightButton, mainPanel );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				
				rightButton.setOnClickListener( buttonClickListener );
			}
			
			break;
		// Always creates a new trade button instead of looking up id 109 and sets no id on it, so
		// onClick's dispatch for it depends on the id newButton assigns; positions 29 and 30 do
		// the same.
		case 27: 
			tradeButton = ViewFactory.newButton( ctx, mainPanel );
			ViewFactory.pinToParent( tradeButton, mainPanel );
			ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType27 ) );
			
			
			// The right slot holds a text button from newTextButton with an action string, always
			// visible; no toggle is read.
			rightButton = ViewFactory.newTextButton( ctx, mainPanel );
			rightButton.setText( ctx.getText( R.string.actionTextType27 ) );
			rightButton.setVisibility( View.VISIBLE );
		
			ViewFactory.alignWithParent( rightButton, mainPanel );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			
			rightButton.setOnClickListener( buttonClickListener );
			
			break; 
		// Same shape as position 24, with its own title and toggle 13.
		case 28: 
			caption = ViewFactory.newLabel( ctx, mainPanel );
			caption.setText( ctx.getResources().getText( R.string.titleType28 ) );
			
			if ( !FeatureToggles.isDisabled( (short) 13 ) ) {
				rightButton = ViewFactory.newRightButton( ctx, mainPanel );
				rightButton.setVisibility( View.VISIBLE );
				
				ViewFactory.alignWithParent( rightButton, mainPanel );
				ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
				
				rightButton.setOnClickListener( buttonClickListener );
			}
			
			break;
		// Builds a fresh trade button, a single-line scrolling caption, and a right button aligned
		// with the parent.
		case 29 : {
			
			tradeButton = ViewFactory.newButton( ctx, mainPanel );
			ViewFactory.pinToParent( tradeButton, mainPanel );
			ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel( ctx, mainPanel );
			// Ellipsize MARQUEE with a repeat limit of -1 scrolls without end. A marquee only runs
			// while the TextView is selected or focused, which the focusable and setSelected(true)
			// calls provide, and it needs the single-line, horizontally scrolling text set here.
			caption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			caption.setMarqueeRepeatLimit(-1);
			caption.setText( ctx.getResources().getText( R.string.titleType29 ) );
			caption.setHorizontallyScrolling(true);
			caption.setFocusable(true);
			caption.setFocusableInTouchMode(true);
			caption.setSingleLine();
			// With freezesText the TextView saves its current text in its saved state, so the
			// scrolling title is kept across a state restore.
			caption.setFreezesText(true);  
			caption.performClick();
			caption.setSelected(true);
		
			
			// Casts whatever params newLabel left on the caption; params of another type, or none,
			// throw to the caller. setMargins takes raw pixels, so 30 means 30 px on every screen,
			// unlike the dpToPx widths used elsewhere.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) caption.getLayoutParams();
			lp.setMargins(30, 0, 30, 0);
			
			rightButton = ViewFactory.newRightButton( ctx, mainPanel );
			ViewFactory.alignWithParent( rightButton, mainPanel );
			rightButton.setVisibility( View.VISIBLE );
			// The caption is chained after the right button and anchored to the trade button, so
			// it spans the space between them.
			ViewFactory.chainTo( rightButton, caption );
			ViewFactory.anchorTo(caption, tradeButton);
			
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setOnClickListener( buttonClickListener );
			break;
		}
		// The simplest layout: a fresh trade button, a caption with fixed text, and an
		// always-visible right button aligned with the parent.
		case 30: {
			tradeButton = ViewFactory.newButton( ctx, mainPanel );
			ViewFactory.pinToParent( tradeButton, mainPanel );
			ViewFactory.setEdgeSpacing( tradeButton, 0, 5 );
			tradeButton.setOnClickListener(this);
			
			caption = ViewFactory.newLabel(ctx, mainPanel);
			caption.setText( ctx.getResources().getText( R.string.titleType30 ) );
			
			rightButton = ViewFactory.newRightButton( ctx, mainPanel );
			rightButton.setVisibility( View.VISIBLE );
		
			ViewFactory.alignWithParent( rightButton, mainPanel );
			ViewFactory.setEdgeSpacing( rightButton, 5, 0 );
			rightButton.setOnClickListener( buttonClickListener );
			break;
		}
		// Positions not listed, such as 25, leave the panel exactly as it was passed in.
		default:
			break;
		}
		// The same panel object passed in is returned whatever case ran, including after an
		// exception was caught.
		return mainPanel;
	}
	
	/**
	 * Dispatches on view id only: 109 opens an ActionDialog and 107 an InfoDialog. Any other id,
	 * including a view wired to this builder whose id is neither, does nothing.
	 */
	@Override
	public void onClick(View view) {
		
		
		if (view.getId() == 109) {
			// The dialog is built on the context stored in EventBus under this key rather than the
			// clicked view's context; if nothing is stored there, the click is ignored.
			Context ctx = (Context) EventBus.getInstance()
					.get("STREAMER_TAB_ACTIVITY_CONTEXT");
			if (ctx != null)
				new ActionDialog(ctx).show();

		} else if (view.getId() == 107) {
			Context ctx = (Context) EventBus.getInstance()
					.get("STREAMER_TAB_ACTIVITY_CONTEXT");
			if (ctx != null)
				try {
					// Only the info dialog's creation and show are wrapped; a failure is printed
					// and the click has no further effect.
					new InfoDialog(ctx).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
