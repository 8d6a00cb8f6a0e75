/*
 * Builds place-order request 1201 from the session login fields and the order details. Both
 * constructors feed the same layout. The shorter one leaves conditionCode null and triggerPrice at
 * -1, which appendFields treats as absent, so only the longer one can emit condition and trigger
 * tags. appendFields writes the fixed fields in order, skips the price for order type A, and adds
 * each optional tag only when its field is set.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class OrderPlaceRequest extends BaseRequest {

	private String bsFlag                   = null;
    private String exchangeCode             = null;
    private String productCode              = null;
    private String orderType                = null;
    private float price                     = -1f;
    private long qty                        = -1;
    private String reference                = null;
    private String enablePriceWarning       = null;
    private String enableApprovalWarning    = null;
    private String orderValidity       		= null;
    private String conditionCode            = null;
    /**
     * -1f means unset, because appendFields sends the trigger price only when it is above zero.
     */
    private float triggerPrice              = -1f;
    private String stopPrice            	= null;
    private String inputChannel             = null;

    private boolean withLogin = true;
    
    // without condition code and trigger price
    public OrderPlaceRequest(boolean buy, String exchangeCode, String productCode, String orderType, float price,
    	long qty, String reference) {
        super((short) 1201, SessionState.getInstance().getCharset());
        // buy true maps to B and false to S.
        this.bsFlag         = buy ? "B" : "S";
        this.exchangeCode   = exchangeCode;
        this.productCode    = productCode;
        this.orderType      = orderType;
        this.price          = price;
        this.qty            = qty;
        this.reference      = reference;
        buildMessage();
    }

    // with condition code and trigger price
    public OrderPlaceRequest(boolean buy, String exchangeCode, String productCode, String orderType, float price,
    		long qty, String conditionCode, float triggerPrice, String reference) {
    	// Same assignments as the shorter constructor plus the condition code and trigger price,
    	// all done before buildMessage runs.
    	super((short) 1201, SessionState.getInstance().getCharset());
    	this.bsFlag         = buy ? "B" : "S";
    	this.exchangeCode   = exchangeCode;
    	this.productCode    = productCode;
    	this.orderType      = orderType;
    	this.price      	= price;
    	this.conditionCode  = conditionCode;
    	this.triggerPrice   = triggerPrice;
    	this.qty            = qty;
    	this.reference      = reference;
    	buildMessage();
    }	  

	@Override
	protected final void appendFields() {
        // Client ID and Password
        message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
        // Initialised to true and not changed in this class, so the session key always follows the
        // account number.
        if (withLogin) {
        	message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
        }
        message += "<bs_flag>" + bsFlag + "</bs_flag>";
        message += "<exchange_code>" + exchangeCode + "</exchange_code>";
        message += "<product_code>" + productCode + "</product_code>";
        message += "<order_type>" + orderType + "</order_type>";
        // equals is called on orderType, so it must be non-null or this line throws
        // NullPointerException. For order type A no price tag is sent, even though the constructor
        // took a price.
        if (!orderType.equals("A")) message += "<price>" + price + "</price>";
        message += "<qty>" + qty + "</qty>";
        message += "<reference>" + escapeXml(reference) + "</reference>";
        
        // These optional fields, like orderValidity and stopPrice below, are not assigned by
        // either constructor, so their tags appear only if the fields are given values.
        if (enablePriceWarning != null) message += "<enable_price_warning>" + enablePriceWarning + "</enable_price_warning>";
        if (enableApprovalWarning != null) message += "<enable_approval_warning>" + enableApprovalWarning + "</enable_approval_warning>";
        
        if (orderValidity != null) message += "<order_validity>" + orderValidity + "</order_validity>";
        
        if (conditionCode != null) message += "<condition_code>" + conditionCode + "</condition_code>";
        // A trigger price of 0 or the -1 default is dropped, while 98.5f is written as
        // <trigger_price>98.5</trigger_price>.
        if (triggerPrice > 0) message += "<trigger_price>" + triggerPrice + "</trigger_price>";
        if (stopPrice != null) message += "<stop_price>" + stopPrice + "</stop_price>";
        // Input channel
        if (inputChannel != null) message += "<input_channel>" + inputChannel + "</input_channel>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
