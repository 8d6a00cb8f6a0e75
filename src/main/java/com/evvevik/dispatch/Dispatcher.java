/*
 * Process-wide hub that hands parsed responses to registered listeners on a Handler's thread. It
 * keeps seven maps from a byte stream id to a listener, one map per response kind, and pairs each
 * with its own Handler subclass built in the constructor. A dispatch method wraps each listener
 * and the response into a Message, and the matching handler later unpacks that pair. Add, remove
 * and dispatch methods all synchronize on the instance, so registration never changes a map while
 * a dispatch loop walks it. Only price and result listeners have add and remove methods here.
 */
package com.evvevik.dispatch;

import android.os.Message;

import com.evvevik.handler.NewsHandler;
import com.evvevik.handler.OrderHandler;
import com.evvevik.handler.PriceHandler;
import com.evvevik.handler.QuoteHandler;
import com.evvevik.handler.ResultHandler;
import com.evvevik.handler.StatusHandler;
import com.evvevik.handler.TradeHandler;
import com.evvevik.listener.NewsListener;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.PriceListener;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.ResultListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TradeListener;
import com.evvevik.api.response.ArticleDetailResponse;
import com.evvevik.api.response.ArticleListResponse;
import com.evvevik.api.response.CategoryResponse;
import com.evvevik.api.response.IndexResponse;
import com.evvevik.api.response.MarketResponse;
import com.evvevik.api.response.NewsResponse;
import com.evvevik.api.response.ServerTimeResponse;

import java.util.concurrent.ConcurrentHashMap;

public final class Dispatcher {

    /**
     * Created lazily by getInstance and shared after that; nothing here resets it.
     */
    private static Dispatcher instance = null;
    
    /**
     * Each map holds at most one listener per stream id. ConcurrentHashMap rejects null values, so
     * passing a null listener to an add method throws.
     */
    private ConcurrentHashMap<Byte, ResultListener> resultListeners = null;
    private ConcurrentHashMap<Byte, PriceListener> priceListeners = null;
    private ConcurrentHashMap<Byte, StatusListener> statusListeners = null;
    private ConcurrentHashMap<Byte, QuoteListener> quoteListeners = null;
    private ConcurrentHashMap<Byte, TradeListener> tradeListeners = null;
    private ConcurrentHashMap<Byte, OrderListener> orderListeners = null;
    private ConcurrentHashMap<Byte, NewsListener> newsListeners = null;

    /**
     * One handler per response kind. Each one receives messages whose obj is a two-element array
     * of {listener, response}.
     */
    private PriceHandler priceHandler = null;
    private ResultHandler resultHandler = null;
    private StatusHandler statusHandler = null;
    private QuoteHandler quoteHandler = null;
    private TradeHandler tradeHandler = null;
    private OrderHandler orderHandler = null;
    private NewsHandler newsHandler = null;
    
    public Dispatcher() {
       this.resultListeners = new ConcurrentHashMap<Byte, ResultListener>();
       this.priceListeners = new ConcurrentHashMap<Byte, PriceListener>();
       this.statusListeners = new ConcurrentHashMap<Byte, StatusListener>();
       this.quoteListeners = new ConcurrentHashMap<Byte, QuoteListener>();
       this.tradeListeners = new ConcurrentHashMap<Byte, TradeListener>();
       this.orderListeners = new ConcurrentHashMap<Byte, OrderListener>();
       this.newsListeners = new ConcurrentHashMap<Byte, NewsListener>();
       
       // Handler's no-argument constructor binds to the current thread's Looper. The first
       // getInstance call must therefore come from a thread with a Looper, such as the main
       // thread, or construction throws. All listener callbacks then run on that thread.
       this.priceHandler = new PriceHandler();
       this.resultHandler = new ResultHandler();
       this.statusHandler = new StatusHandler();
       this.quoteHandler = new QuoteHandler();
       this.tradeHandler = new TradeHandler();
       this.orderHandler = new OrderHandler();
       this.newsHandler = new NewsHandler();
    }
    
    /**
     * @return the instance
     */
    public final static Dispatcher getInstance()
    {
        // The first caller creates the dispatcher, and with it the seven handlers bound to the
        // caller's thread.
        if (Dispatcher.instance == null) {
            Dispatcher.instance = new Dispatcher();
        }

        return Dispatcher.instance;
    }

    /**
     * Add listener into the listeners hashmap based on streamID.
     * 
     * @param streamID
     *            streamID of the listener
     */
    public synchronized final void addPriceListener(byte streamID, PriceListener listener)
    {
        // A stream id that is already registered keeps its first listener. For example, adding A
        // and then B under id 3 leaves A, and B gets nothing until id 3 is removed and added
        // again.
        if (!this.priceListeners.containsKey(streamID)) {
            this.priceListeners.put(streamID, listener);
        }
    }
    
    /**
     * Remove listener from the listeners hashmap based on streamID.
     * 
     * @param streamID
     *            streamID of remove listener
     */
    public synchronized final void removePriceListener(byte streamID)
    {
        // Removing an unknown id does nothing. Messages already queued for a removed listener are
        // still delivered, because each message carries the listener inside it.
        if (this.priceListeners.containsKey(streamID)) {
            this.priceListeners.remove(streamID);
        }
    }
    
    /**
     * Add streamID listener into the hashmap
     * 
     * @param listener
     */
    public synchronized final void addResultListener(byte streamID, ResultListener listener) {
        // Same rule as addPriceListener: the first listener for an id wins, and later adds are
        // ignored.
        if (!this.resultListeners.containsKey(streamID)) {
	    	this.resultListeners.put(streamID, listener);
	    }
    }
    
    /**
     * Remove streamID listener from the hashmap
     * 
     * @param streamID
     */
    public synchronized final void removeResultListener(byte streamID)
    {
        if (this.resultListeners.containsKey(streamID))
        {
            this.resultListeners.remove(streamID);
        }
    }

    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
    public synchronized final void dispatchResult(ArticleDetailResponse response) {
    	// An empty map sends nothing. Each id gets one pooled Message, so result listeners under
    	// ids 1 and 2 give two messages, handled one at a time on resultHandler's thread. Both
    	// messages carry the same response object.
    	if(resultListeners.size()>0) {
        	for(Byte key : resultListeners.keySet()) {
	        		// Index 0 must hold the listener and index 1 the response, because
	        		// ResultHandler casts by these positions.
	        		Object[] objectArray = new Object[] { resultListeners.get(key), response };
	        		Message msg = Message.obtain();
	        		msg.obj = objectArray;
	        		resultHandler.sendMessage(msg);
        	}
        }
    }
    
    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
    public synchronized final void dispatchPrice(ArticleListResponse response) {
    	// Same scheme as dispatchResult. PriceHandler passes objectArray[1] to onPrice.
    	if(priceListeners.size()>0) {
    		for(Byte key : priceListeners.keySet()) {
    				Object[] objectArray = new Object[] { priceListeners.get(key), response };
    				Message msg = Message.obtain();
    				msg.obj = objectArray;
    				priceHandler.sendMessage(msg);
    		}
    	}
    }
    
    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
    public synchronized final void dispatchStatus(CategoryResponse response) {
    	// StatusHandler reads only index 0 of each array queued here.
    	if(statusListeners.size()>0) {
        	for(Byte key : statusListeners.keySet()) {
	        		Object[] objectArray = new Object[] { statusListeners.get(key), response };
	        		Message msg = Message.obtain();
	        		msg.obj = objectArray;
	        		statusHandler.sendMessage(msg);
        	}
        }
    }
    
    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
    public synchronized final void dispatchQuote(ServerTimeResponse response) {
    	// QuoteHandler reads only index 0 of each array queued here.
    	if(quoteListeners.size()>0) {
        	for(Byte key : quoteListeners.keySet()) {
	        		Object[] objectArray = new Object[] { quoteListeners.get(key), response };
	        		Message msg = Message.obtain();
	        		msg.obj = objectArray;
	        		quoteHandler.sendMessage(msg);
        	}
        }
    }
    
    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
    public synchronized final void dispatchTrade(IndexResponse response) {
    	// TradeHandler reads only index 0 of each array queued here.
    	if(tradeListeners.size()>0) {
        	for(Byte key : tradeListeners.keySet()) {
	        		Object[] objectArray = new Object[] { tradeListeners.get(key), response };
	        		Message msg = Message.obtain();
	        		msg.obj = objectArray;
	        		tradeHandler.sendMessage(msg);
        	}
        }

    }
    
    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
    public synchronized final void dispatchOrder(MarketResponse response) {
    	
    	// OrderHandler reads only index 0 of each array queued here.
    	if(orderListeners.size()>0) {
        	for(Byte key : orderListeners.keySet()) {
	        		Object[] objectArray = new Object[] { orderListeners.get(key), response };
	        		Message msg = Message.obtain();
	        		msg.obj = objectArray;
	        		orderHandler.sendMessage(msg);
        	}
        }
    }
    
    /**
     * Dispatch response to every registered listener
     * 
     * @param response Parsed response
     */
	public synchronized final void dispatchNews(NewsResponse response) {
		// NewsHandler reads only index 0 of each array queued here.
		if(newsListeners.size()>0) {
        	for(Byte key : newsListeners.keySet()) {
        			Object[] objectArray = new Object[] { newsListeners.get(key), response };
        			Message msg = Message.obtain();
        			msg.obj = objectArray;
        			newsHandler.sendMessage(msg);
        	}
        }

	}
    

}
