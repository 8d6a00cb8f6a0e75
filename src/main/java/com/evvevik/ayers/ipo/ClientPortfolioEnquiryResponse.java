/*
 * Reads a client portfolio enquiry XML reply through SAX handler methods and keeps every value as
 * a raw string. The constructor creates the three lists and then runs parse(), during which
 * startElement, characters and endElement share currentTag, the in* flags and the current Limit,
 * Cash or Product object. startElement chooses the tag and opens a new object for limit, cash or
 * product elements. characters appends text to whichever field that tag selects. endElement resets
 * the tag to NIL and, when a limit, cash or product element closes, adds the finished object to
 * its list.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.provider.NameProvider;
import com.evvevik.ayers.parser.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Each instance holds the result of exactly one parse, which runs inside its constructor; the
 * getters only read what that parse collected.
 */
public final class ClientPortfolioEnquiryResponse extends ResponseParser {
    
    /**
     * Set between the start and end of a limit, cash or product element. inCash and inProduct
     * decide where ccy and rate text goes; inLimit is set and cleared the same way.
     */
    private boolean inLimit = false;
    private boolean inCash = false;
    private boolean inProduct = false;
    
    /**
     * Object being filled for the element opened most recently. endElement adds it to its list but
     * leaves the reference in place, so it still points at the last finished object until the next
     * start tag replaces it.
     */
    private Limit currentLimit;
    private Cash currentCash;
    private Product currentProduct;
    
    /**
     * Account-level values start empty so that characters can append to them; a field whose
     * element never appears in the reply stays an empty string.
     */
    private String clientAccCode = "";
    private String accType = "";
    private String totalCash = "";
    private String totalAvailCash = "";
    private String totalUnclearedCash = "";
    private String totalMktValue = "";
    private String totalRefMktValue = "";
    private String totalMarginValue = "";
    private String totalPrevMktValue = "";
    private String totalPrevMarginValue = "";
    private String totalRefMarginValue = "";
    private String osBuy = "";
    private String usedPp = "";
    private String availPp = "";
    private String availPpE = "";
    private String availRefPp = "";
    private String availPrevPpE = "";
    private String availCtp = "";
    private String availRefPpCny = "";
    private String availRefSp = "";
    private String spanInitMargin = "";
    private String spanMaintMargin = "";
    private String maxLoanLimit = "";
    private String maxPpLimit = "";
    private String unclearedCash = "";
    private String unclearedCheque = "";
    private String depositWithdraw = "";
    private String refPortfolio = "";
    private String maxFund = "";
    /**
     * Entries appear in document order, one for each closing limit, cash or product element.
     */
    private ArrayList<Limit> limits;
    private ArrayList<Cash> cashes;
    private ArrayList<Product> products;

    /**
     * Parses the response from the given source.
     * 
     * @param src
     */
    public ClientPortfolioEnquiryResponse(InputSource src) {
        super(src);
        responseType = 1203;
        // Starting at NIL means any text that arrives before the first known element falls to the
        // default branch in characters and is dropped.
        currentTag = ResponseTag.NIL;
        // The lists must exist before parse() runs, because endElement adds to them while parsing.
        limits = new ArrayList<Limit>();
        cashes = new ArrayList<Cash>();
        products = new ArrayList<Product>();
        // An IOException or SAXException is caught here, so construction still finishes and the
        // object keeps whatever text was collected before the failure.
        try {
            parse();
        }
        catch(IOException e){}
        catch(SAXException e) {}
    }

    /* (non-Javadoc)
     * @see com.evvevik.ayers.response.ResponseParser#initTagMap()
     */
    @Override
    public final void initTagMap() {
        // The map is filled only once; later calls keep the existing map unchanged.
        if (tagMap == null) {
            tagMap = new HashMap<>();
            ResponseTag[] tags = ResponseTag.values();
            for (ResponseTag tag : tags) {
                // Keys are the labels, so every element name in ResponseTag maps to its constant,
                // with NIL stored under the empty string.
                tagMap.put(tag.getLabel(), tag);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.evvevik.ayers.response.ResponseParser#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String namespaceURI, String localName, String qName,
            Attributes attr) throws SAXException {
        // Matching is by localName, not qName, so an element counts as known only when its local
        // name equals a label.
        if (tagMap.get(localName) != null) {
            currentTag = tagMap.get(localName);
            // Looking up the label of currentTag returns the same constant again, so tag always
            // equals currentTag here.
            ResponseTag tag = (ResponseTag) tagMap.get(currentTag.getLabel());
            switch (tag) {
            case MESSAGE:
                // Message elements are handed to the inherited parseMessage together with their
                // namespace and attributes.
                parseMessage(namespaceURI, attr);
                break;
            case LIMIT:
                // A fresh object per start tag keeps the appended text of one limit, cash or
                // product from running into the next one.
                currentLimit = new Limit();
                inLimit = true;
                break;
            case CASH:
                currentCash = new Cash();
                inCash = true;
                break;
            case PRODUCT:
                currentProduct = new Product();
                inProduct = true;
                break;
            default:
                break;
            }
        }
        else {
            // An unknown element sets NIL, so characters drops its text instead of appending it to
            // the previous tag's field.
            currentTag = ResponseTag.NIL;
        }

    }

    /* (non-Javadoc)
     * @see com.evvevik.ayers.response.ResponseParser#characters(char[], int, int)
     */
    @Override
    public final void characters(char[] ch, int start, int length) {
        // Guards against a null tag before the label lookup below.
        if (currentTag == null) {
            return;
        }
        // currentTag is reset to NIL when an element closes, so text after a closing tag falls
        // through to the default branch.
        ResponseTag tag = (ResponseTag) tagMap.get(currentTag.getLabel());
        // SAX may deliver one element's text over several calls, so each field is appended to
        // rather than assigned. Pieces are kept as delivered, so whitespace at a split point is
        // preserved.
        String data = new String(ch, start, length);
        switch (tag) {
        case CLIENT_ACC_CODE:
            clientAccCode += data;
            break;
        case ACC_TYPE:
            accType += data;
            break;
        // Text directly inside limit, cash or product, such as whitespace before their first
        // child, is dropped by these empty cases.
        case CASH:
            break;
        case TOTAL_CASH:
            totalCash += data;
            break;
        case TOTAL_AVAIL_CASH:
            totalAvailCash += data;
            break;
        case TOTAL_UNCLEARED_CASH:
            totalUnclearedCash += data;
            break;
        case TOTAL_MKT_VALUE:
            totalMktValue += data;
            break;
        case TOTAL_MARGIN_VALUE:
            totalMarginValue += data;
            break;
        case TOTAL_PREV_MKT_VALUE:
            totalPrevMktValue += data;
            break;
        case TOTAL_PREV_MARGIN_VALUE:
            totalPrevMarginValue += data;
            break;
        case OS_BUY:
            osBuy += data;
            break;
        case USED_PP:
            usedPp += data;
            break;
        case AVAIL_PP:
            availPp += data;
            break;
        case AVAIL_PP_E:
            availPpE += data;
            break;
        case AVAIL_REF_PP:
            availRefPp += data;
            break;
        // Text of avail_ref_pp_e is stored in availPrevPpE, which getAvailPrevPpE returns.
        case AVAIL_REF_PP_E:
            availPrevPpE += data;
            break;
        case TOTAL_REF_MKT_VALUE:
            totalRefMktValue += data;
            break;
        case TOTAL_REF_MARGIN_VALUE:
            totalRefMarginValue += data;
            break;
        case AVAIL_REF_PP_CNY:
            availRefPpCny += data;
            break;
        case AVAIL_REF_SP:
            availRefSp += data;
            break;
        case AVAIL_CTP:
            availCtp += data;
            break;
        case LIMIT:
            break;
        case LIMIT_CODE:
            // Writes into the Limit created by the most recent limit start tag, so limit_code and
            // limit_value are read as children of limit.
            currentLimit.limitCode += data;
            break;
        case LIMIT_VALUE:
            currentLimit.limitValue += data;
            break;
        case CCY:
            // ccy and rate occur under both cash and product. inCash is checked first, so with
            // both flags set the text goes to the cash; text outside either element is dropped.
            if (inCash) {
                currentCash.ccy += data;
            }
            else if (inProduct) {
                currentProduct.ccy += data;
            }
            break;
        case RATE:
            if (inCash) {
                currentCash.rate += data;
            }
            else if (inProduct) {
                currentProduct.rate += data;
            }
            break;
        case AMT:
            // Writes into the Cash created by the most recent cash start tag, so amt and the
            // amount fields below are read as children of cash.
            currentCash.amt += data;
            break;
        case AVAIL_AMT:
            currentCash.availAmt += data;
            break;
        case UNCLEARED_AMT:
            currentCash.unclearedAmt += data;
            break;
        case TODAY_TRADE_NET_AMT:
            currentCash.todayTradeNetAmt += data;
            break;
        case PRODUCT:
            break;
        case EXCHANGE_CODE:
            // Writes into the Product created by the most recent product start tag, so these
            // fields are read as children of product.
            currentProduct.exchangeCode += data;
            break;
        case PRODUCT_CODE:
            currentProduct.productCode += data;
            break;
        case PRODUCT_NAME:
            currentProduct.productName += data;
            break;
        case QTY:
            currentProduct.qty += data;
            break;
        case OS_SELL_QTY:
            currentProduct.osSellQty += data;
            break;
        case AVAIL_QTY:
            currentProduct.availQty += data;
            break;
        case UNCLEARED_QTY:
            currentProduct.unclearedQty += data;
            break;
        case TODAY_TRADE_NET_QTY:
            currentProduct.todayTradeNetQty += data;
            break;
        case AVG_COST:
            currentProduct.avgCost += data;
            break;
        case LOAN_PERCENT:
            currentProduct.loanPercent += data;
            break;
        case PL:
            currentProduct.pl += data;
            break;
        case MAX_LOAN_LIMIT:
            // Fields from here to the end of the switch are account-level and go straight into
            // this object.
            maxLoanLimit += data;
            break;
        case MAX_PP_LIMIT:
            maxPpLimit += data;
            break;
        case UNCLEARED_CASH:
            unclearedCash += data;
            break;
        case UNCLEARED_CHEQUE:
            unclearedCheque += data;
            break;
        case DEPOSIT_WITHDRAW:
            depositWithdraw += data;
            break;
        case REF_PORTFOLIO:
            refPortfolio += data;
            break;
        case MAX_FUND:
            maxFund += data;
            break;
        case SPAN_INIT_MARGIN:
            spanInitMargin += data;
            break;
        case SPAN_MAINT_MARGIN:
            spanMaintMargin += data;
            break;
        default:
            break;
        }
        
    }

    /* (non-Javadoc)
     * @see com.evvevik.ayers.response.ResponseParser#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public final void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // Resetting before anything else means text after any closing tag, including whitespace
        // between sibling elements, is dropped by characters.
        currentTag = ResponseTag.NIL;
        ResponseTag tag = (ResponseTag) tagMap.get(localName);
        // Unknown names end the callback here, after the reset has already been applied.
        if (tag == null) {
            return;
        }
        switch (tag) {
        case PRODUCT:
            // The same object reference is added to the list. The next product start tag creates a
            // new object, so entries already listed are not overwritten.
            products.add(currentProduct);
            inProduct = false;
            break;
        case CASH:
            cashes.add(currentCash);
            inCash = false;
            break;
        case LIMIT:
            limits.add(currentLimit);
            inLimit = false;
            break;
        default:
            break;
        }
    }

    /**
     * @return the cashes
     */
    public final ArrayList<Cash> getCashes() {
        // Returns the list itself, not a copy, so any change the caller makes shows in this
        // object.
        return cashes;
    }

    /**
     * @return the products
     */
    public final ArrayList<Product> getProducts() {
        return products;
    }
    
    /**
     * @return the clientAccCode
     */
    public final String getClientAccCode() {
        return clientAccCode;
    }

    /**
     * @return the totalAvailCash
     */
    public final String getTotalAvailCash() {
        return totalAvailCash;
    }

    /**
     * @return the totalPrevMktValue
     */
    public final String getTotalPrevMktValue() {
        return totalPrevMktValue;
    }

    /**
     * @return the totalRefMktValue
     */
    public final String getTotalRefMktValue() {
        return totalRefMktValue;
    }
    
    /**
     * @return the osBuy
     */
    public final String getOsBuy() {
        return osBuy;
    }

    /**
     * @return the availPrevPpE
     */
    public final String getAvailPrevPpE() {
        return availPrevPpE;
    }

    /**
     * Holds one limit element's code and value as text. The outer class fills its private fields
     * directly, and as an inner class it is tied to the parser instance that created it.
     */
    public final class Limit {
        private String limitCode = "";
        private String limitValue = "";
        
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public final String toString() {
            return "Limit [limitCode=" + limitCode + ", limitValue="
                    + limitValue + "]";
        }
    }
    
    /**
     * Holds one cash element's currency, rate and amounts as text. The outer handlers write its
     * private fields directly while the cash element is open.
     */
    public final class Cash {
        private String ccy = "";
        private String rate = "";
        private String amt = "";
        private String availAmt = "";
        private String unclearedAmt = "";
        private String todayTradeNetAmt = "";
        
        /**
         * @return the ccy
         */
        public final String getCcy() {
            return ccy;
        }
        
        /**
         * @return the amt
         */
        public final String getAmt() {
            return amt;
        }
        
        /**
         * @return the availAmt
         */
        public final String getAvailAmt() {
            return availAmt;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public final String toString() {
            return "Cash [ccy=" + ccy + ", rate=" + rate + ", amt=" + amt
                    + ", availAmt=" + availAmt + ", unclearedAmt="
                    + unclearedAmt + ", todatTradeNetAmt=" + todayTradeNetAmt
                    + "]";
        }
        
    }
    
    /**
     * Holds one product element's identity, quantities, cost and currency values as text. The
     * outer handlers write its fields while the product element is open.
     */
    public final class Product {
        private String exchangeCode = "";
        private String productCode = "";
        private String productName = "";
        private String qty = "";
        private String osSellQty = "";
        private String availQty = "";
        private String unclearedQty = "";
        private String todayTradeNetQty = "";
        private String ccy = "";
        private String rate = "";
        private String avgCost = "";
        private String loanPercent = "";
        private String pl = "";
        
        /**
         * @return the productCode
         */
        public final String getProductCode() {
            return productCode;
        }
        
        /**
         * @return the productName
         */
        public final String getProductName() {
            return productName;
        }
        
        /**
         * @return the qty
         */
        public final String getQty() {
            return qty;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public final String toString() {
            return "Product [exchangeCode=" + exchangeCode + ", productCode="
                    + productCode + ", productName=" + productName + ", qty="
                    + qty + ", osSellQty=" + osSellQty + ", availQty="
                    + availQty + ", unclearedQty=" + unclearedQty
                    + ", todayTradeNetQty=" + todayTradeNetQty + ", ccy=" + ccy
                    + ", rate=" + rate + ", avgCost=" + avgCost
                    + ", loanPercent=" + loanPercent + ", pl=" + pl + "]";
        }
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Lists account-level fields only; the limit, cash and product lists are not included.
        return "ClientPortfolioEnquiryResponse [clientAccCode=" + clientAccCode
                + ", accType=" + accType + ", totalCash=" + totalCash
                + ", totalAvailCash=" + totalAvailCash
                + ", totalUnclearedCash=" + totalUnclearedCash
                + ", totalMktValue=" + totalMktValue + ", totalMarginValue="
                + totalMarginValue + ", totalPrevMktValue="
                + totalPrevMktValue + ", totalPrevMarginValue="
                + totalPrevMarginValue + ", osBuy=" + osBuy + ", usedPp="
                + usedPp + ", availPp=" + availPp + ", availPpE=" + availPpE
                + ", availRefPp=" + availRefPp + ", availPrevPpE="
                + availPrevPpE + ", spanInitMargin=" + spanInitMargin
                + ", spanMaintMargin=" + spanMaintMargin + "]";
    }

    /**
     * Maps each handled element name to a constant. The label is the element's local name, and
     * NIL, with an empty label, marks text that characters ignores.
     */
    private enum ResponseTag implements NameProvider {
        NIL(""),
        MESSAGE("message"),
        LIMIT("limit"),
        CASH("cash"),
        PRODUCT("product"),
        CLIENT_ACC_CODE("client_acc_code"),
        ACC_TYPE("acc_type"),
        MAX_LOAN_LIMIT("max_loan_limit"),
        MAX_PP_LIMIT("max_pp_limit"),
        UNCLEARED_CASH("uncleared_cash"),
        UNCLEARED_CHEQUE("uncleared_cheque"),
        DEPOSIT_WITHDRAW("deposit_withdraw"),
        REF_PORTFOLIO("ref_portfolio"),
        MAX_FUND("max_fund"),
        TOTAL_CASH("total_cash"),
        TOTAL_AVAIL_CASH("total_avail_cash"),
        TOTAL_UNCLEARED_CASH("total_uncleared_cash"),
        TOTAL_MKT_VALUE("total_mkt_value"),
        TOTAL_MARGIN_VALUE("total_margin_value"),
        TOTAL_PREV_MKT_VALUE("total_prev_mkt_value"),
        TOTAL_PREV_MARGIN_VALUE("total_prev_margin_value"),
        OS_BUY("os_buy"),
        USED_PP("used_pp"),
        AVAIL_PP("avail_pp"),
        AVAIL_PP_E("avail_pp_e"),
        AVAIL_REF_PP("avail_ref_pp"),
        AVAIL_REF_PP_E("avail_ref_pp_e"),
        TOTAL_REF_MKT_VALUE("total_ref_mkt_value"),
        TOTAL_REF_MARGIN_VALUE("total_ref_margin_value"),
        AVAIL_REF_PP_CNY("avail_ref_pp_cny"),
        AVAIL_REF_SP("avail_ref_sp"),
        AVAIL_CTP("avail_ctp"),
        SPAN_INIT_MARGIN("span_init_margin"),
        SPAN_MAINT_MARGIN("span_maint_margin"),
        LIMIT_CODE("limit_code"),
        LIMIT_VALUE("limit_value"),
        CCY("ccy"),
        RATE("rate"),
        AMT("amt"),
        AVAIL_AMT("avail_amt"),
        UNCLEARED_AMT("uncleared_amt"),
        TODAY_TRADE_NET_AMT("today_trade_net_amt"),
        EXCHANGE_CODE("exchange_code"),
        PRODUCT_CODE("product_code"),
        PRODUCT_NAME("product_name"),
        QTY("qty"),
        OS_SELL_QTY("os_sell_qty"),
        AVAIL_QTY("avail_qty"),
        UNCLEARED_QTY("uncleared_qty"),
        TODAY_TRADE_NET_QTY("today_trade_net_qty"),
        AVG_COST("avg_cost"),
        LOAN_PERCENT("loan_percent"),
        PL("pl");
        
        private String tagName;
        
        private ResponseTag(String name) {
            tagName = name;
        }
        
        @Override
        public final String getLabel() {
            return tagName;
        }
    }

}
