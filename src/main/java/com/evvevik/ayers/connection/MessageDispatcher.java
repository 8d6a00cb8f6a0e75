/*
 * Fans server responses out to registered listeners. Each response type has its own map of
 * listeners keyed by a byte, and all but the root map pair with a messenger. A broadcast method
 * obtains one Message per listener, puts the listener and response in it and sends it through that
 * messenger, so listener code runs when the messenger handles the message, not inside the
 * broadcast call. Root events differ: broadcastRootEvent calls its listener directly. Register,
 * unregister and broadcast methods all synchronize on the instance, so a map cannot change while a
 * broadcast loop walks it.
 */
package com.evvevik.ayers.connection;

import android.os.Message;

import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.ayers.model.common.EntryData;
import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.ClientTradingLoginAuthenResponse;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.ipo.ExchangeListResponse;
import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.ayers.ipo.IpoMasterParser;
import com.evvevik.ayers.ipo.IpoSubmitConfirmResponse;
import com.evvevik.ayers.ipo.IpoSubmitResponse;
import com.evvevik.ayers.ipo.IpoTotalCashResponse;
import com.evvevik.ayers.ipo.KeepAliveResponse;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.ipo.OrderDetailRecord;
import com.evvevik.ayers.ipo.OrderSnapshot;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.ipo.QuoteData;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.request.response.TradeData;
import com.evvevik.ayers.handler.AccountHandler;
import com.evvevik.ayers.handler.BalanceHandler;
import com.evvevik.ayers.handler.ConnectHandler;
import com.evvevik.ayers.handler.ContractHandler;
import com.evvevik.ayers.handler.DepthHandler;
import com.evvevik.ayers.handler.EntryHandler;
import com.evvevik.ayers.handler.HeartbeatHandler;
import com.evvevik.ayers.handler.ItemHandler;
import com.evvevik.ayers.handler.MessageHandler;
import com.evvevik.ayers.handler.NoticeHandler;
import com.evvevik.ayers.handler.OrderHandler;
import com.evvevik.ayers.handler.PositionHandler;
import com.evvevik.ayers.handler.QuoteHandler;
import com.evvevik.ayers.handler.ReportHandler;
import com.evvevik.ayers.handler.ResultHandler;
import com.evvevik.ayers.handler.SessionHandler;
import com.evvevik.ayers.handler.StatusHandler;
import com.evvevik.ayers.handler.SummaryHandler;
import com.evvevik.ayers.handler.TickerHandler;
import com.evvevik.ayers.handler.TradeHandler;
import com.evvevik.ayers.listener.AccountListener;
import com.evvevik.ayers.listener.BalanceListener;
import com.evvevik.ayers.listener.ConnectListener;
import com.evvevik.ayers.listener.ContractListener;
import com.evvevik.ayers.listener.DepthListener;
import com.evvevik.ayers.listener.EntryListener;
import com.evvevik.ayers.listener.HeartbeatListener;
import com.evvevik.ayers.listener.ItemListener;
import com.evvevik.ayers.listener.MessageListener;
import com.evvevik.ayers.listener.NoticeListener;
import com.evvevik.ayers.listener.OrderListener;
import com.evvevik.ayers.listener.PositionListener;
import com.evvevik.ayers.listener.QuoteListener;
import com.evvevik.ayers.listener.ReportListener;
import com.evvevik.ayers.listener.ResultListener;
import com.evvevik.ayers.listener.SessionListener;
import com.evvevik.ayers.listener.StatusListener;
import com.evvevik.ayers.listener.SummaryListener;
import com.evvevik.ayers.listener.TickerListener;
import com.evvevik.ayers.listener.TradeListener;
import com.evvevik.hub.listener.RootListener;
import com.evvevik.hub.message.response.HubResponse;

import java.util.concurrent.ConcurrentHashMap;

public final class MessageDispatcher {

	/**
	 * Built on the first getInstance call; ConnectionManager registers through that same instance,
	 * so listeners must be registered on the instance that broadcasts the responses.
	 */
	private static MessageDispatcher instance = null;
	
	// registered listeners, keyed by id
	private ConcurrentHashMap<Byte, RootListener> rootListeners = null;
	/**
	 * Each map holds one listener per byte key, so registering again under a key keeps only the
	 * later listener; the messenger sharing the name prefix below carries that map's events, for
	 * example sessionHandlers with sessionMessenger.
	 */
	private ConcurrentHashMap<Byte, BalanceListener> sessionHandlers = null;
	private ConcurrentHashMap<Byte, PositionListener> quoteHandlers = null;
	private ConcurrentHashMap<Byte, HeartbeatListener> orderHandlers = null;
	private ConcurrentHashMap<Byte, ConnectListener> tradeHandlers = null;
	private ConcurrentHashMap<Byte, StatusListener> accountHandlers = null;
	private ConcurrentHashMap<Byte, ReportListener> marketHandlers = null;
	private ConcurrentHashMap<Byte, ResultListener> newsHandlers = null;
	private ConcurrentHashMap<Byte, ItemListener> chartHandlers = null;
	private ConcurrentHashMap<Byte, SummaryListener> alertHandlers = null;
	private ConcurrentHashMap<Byte, EntryListener> portfolioHandlers = null;
	private ConcurrentHashMap<Byte, TradeListener> depthHandlers = null;
	private ConcurrentHashMap<Byte, OrderListener> indexHandlers = null;
	private ConcurrentHashMap<Byte, SessionListener> historyHandlers = null;
	private ConcurrentHashMap<Byte, QuoteListener> logHandlers = null;
	private ConcurrentHashMap<Byte, AccountListener> symbolHandlers = null;
	private ConcurrentHashMap<Byte, DepthListener> settingHandlers = null;
	private ConcurrentHashMap<Byte, MessageListener> watchlistHandlers = null;
	private ConcurrentHashMap<Byte, NoticeListener> notifyHandlers = null;
	private ConcurrentHashMap<Byte, ContractListener> userHandlers = null;
	private ConcurrentHashMap<Byte, TickerListener> pushHandlers = null;
	
	// handlers that deliver the events to the listeners
	private BalanceHandler sessionMessenger = null;
	/**
	 * A messenger gets one Message per listener per broadcast, whose obj is a two-element Object[]
	 * holding the listener first and the response second.
	 */
	private PositionHandler quoteMessenger = null;
	private HeartbeatHandler orderMessenger = null;
	private ConnectHandler tradeMessenger = null;
	private StatusHandler accountMessenger = null;
	private ReportHandler marketMessenger = null;
	private ResultHandler newsMessenger = null;
	private ItemHandler chartMessenger = null;
	private SummaryHandler alertMessenger = null;
	private EntryHandler portfolioMessenger = null;
	private TradeHandler depthMessenger = null;
	private OrderHandler indexMessenger = null;
	private SessionHandler historyMessenger = null;
	private QuoteHandler logMessenger = null;
	private AccountHandler symbolMessenger = null;
	private DepthHandler settingMessenger = null;
	private MessageHandler watchlistMessenger = null;
	private NoticeHandler notifyMessenger = null;
	private ContractHandler userMessenger = null;
	private TickerHandler pushMessenger = null;
	
	/**
	 * Builds every map and messenger up front, so none is null afterwards; the constructor is
	 * public, and an instance built with it directly has its own empty maps, separate from the one
	 * getInstance returns.
	 */
	public MessageDispatcher() {
		this.rootListeners = new ConcurrentHashMap<Byte, RootListener>();
		this.sessionHandlers = new ConcurrentHashMap<Byte, BalanceListener>();
		this.quoteHandlers = new ConcurrentHashMap<Byte, PositionListener>();
		this.orderHandlers = new ConcurrentHashMap<Byte, HeartbeatListener>();
		this.tradeHandlers = new ConcurrentHashMap<Byte, ConnectListener>();
		this.accountHandlers = new ConcurrentHashMap<Byte, StatusListener>();
		this.marketHandlers = new ConcurrentHashMap<Byte, ReportListener>();
		this.newsHandlers = new ConcurrentHashMap<Byte, ResultListener>();
		this.chartHandlers = new ConcurrentHashMap<Byte, ItemListener>();
		this.alertHandlers = new ConcurrentHashMap<Byte, SummaryListener>();
		this.portfolioHandlers = new ConcurrentHashMap<Byte, EntryListener>();
		this.depthHandlers = new ConcurrentHashMap<Byte, TradeListener>();
		this.indexHandlers = new ConcurrentHashMap<Byte, OrderListener>();
		this.historyHandlers = new ConcurrentHashMap<Byte, SessionListener>();
		this.logHandlers = new ConcurrentHashMap<Byte, QuoteListener>();
		this.symbolHandlers = new ConcurrentHashMap<Byte, AccountListener>();
		this.settingHandlers = new ConcurrentHashMap<Byte, DepthListener>();
		this.watchlistHandlers = new ConcurrentHashMap<Byte, MessageListener>();
		this.notifyHandlers = new ConcurrentHashMap<Byte, NoticeListener>();
		this.userHandlers = new ConcurrentHashMap<Byte, ContractListener>();
		this.pushHandlers = new ConcurrentHashMap<Byte, TickerListener>();
		
		this.sessionMessenger = new BalanceHandler();
		this.quoteMessenger = new PositionHandler();
		this.orderMessenger = new HeartbeatHandler();
		this.tradeMessenger = new ConnectHandler();
		this.accountMessenger = new StatusHandler();
		this.marketMessenger = new ReportHandler();
		this.newsMessenger = new ResultHandler();
		this.chartMessenger = new ItemHandler();
		this.alertMessenger = new SummaryHandler();
		this.portfolioMessenger = new EntryHandler();
		this.depthMessenger = new TradeHandler();
		this.indexMessenger = new OrderHandler();
		this.historyMessenger = new SessionHandler();
		this.logMessenger = new QuoteHandler();
		this.symbolMessenger = new AccountHandler();
		this.settingMessenger = new DepthHandler();
		this.watchlistMessenger = new MessageHandler();
		this.notifyMessenger = new NoticeHandler();
		this.userMessenger = new ContractHandler();
		this.pushMessenger = new TickerHandler();
	}
	
	/**
	 * Creates the instance, with all its maps and messengers, on the first call and returns that
	 * same object on every later call.
	 */
	public static MessageDispatcher getInstance() {
		if(instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}
	
	/**
	 * Always writes key 1, so a second call replaces the first listener and at most one
	 * RootListener is kept; ConnectionManager registers itself here when it is built.
	 */
	public final synchronized void registerRootListener(RootListener listener) {
		this.rootListeners.put((byte) 1, listener);
	}
	
	/**
	 * Putting a BalanceListener under a key already in use replaces the old one; the new listener
	 * receives only broadcasts made after this call.
	 */
	public final synchronized void registerSessionHandler(byte key, BalanceListener handler) {
		this.sessionHandlers.put(key, handler);
	}
	
	/**
	 * Removing a missing key changes nothing, and Messages sent before this call still hold the
	 * removed listener.
	 */
	public final synchronized void unregisterSessionHandler(byte key) {
		this.sessionHandlers.remove(key);
	}
	
	/**
	 * ConnectionManager holds key 1 in this map; another PositionListener registered under 1 would
	 * replace it in broadcastQuoteEvent.
	 */
	public final synchronized void registerQuoteHandler(byte key, PositionListener handler) {
		this.quoteHandlers.put(key, handler);
	}
	
	/**
	 * Unregistering key 1 takes ConnectionManager out of quote broadcasts.
	 */
	public final synchronized void unregisterQuoteHandler(byte key) {
		this.quoteHandlers.remove(key);
	}
	
	/**
	 * A ConnectListener stored here receives TradeData from broadcastTradeEvent.
	 */
	public final synchronized void registerTradeHandler(byte key, ConnectListener handler) {
		this.tradeHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterTradeHandler(byte key) {
		this.tradeHandlers.remove(key);
	}
	
	/**
	 * A StatusListener stored here receives OrderStatus from broadcastAccountEvent.
	 */
	public final synchronized void registerAccountHandler(byte key, StatusListener handler) {
		this.accountHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterAccountHandler(byte key) {
		this.accountHandlers.remove(key);
	}
	
	/**
	 * A ReportListener stored here receives OrderSnapshot from broadcastMarketEvent.
	 */
	public final synchronized void registerMarketHandler(byte key, ReportListener handler) {
		this.marketHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterMarketHandler(byte key) {
		this.marketHandlers.remove(key);
	}
	
	/**
	 * A ResultListener stored here receives ResultData from broadcastNewsEvent.
	 */
	public final synchronized void registerNewsHandler(byte key, ResultListener handler) {
		this.newsHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterNewsHandler(byte key) {
		this.newsHandlers.remove(key);
	}
	
	/**
	 * An ItemListener stored here receives ItemData from broadcastChartEvent.
	 */
	public final synchronized void registerChartHandler(byte key, ItemListener handler) {
		this.chartHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterChartHandler(byte key) {
		this.chartHandlers.remove(key);
	}
	
	/**
	 * A SummaryListener stored here receives OrderCancelledEvent from broadcastAlertEvent.
	 */
	public final synchronized void registerAlertHandler(byte key, SummaryListener handler) {
		this.alertHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterAlertHandler(byte key) {
		this.alertHandlers.remove(key);
	}
	
	/**
	 * An EntryListener stored here receives EntryData from broadcastPortfolioEvent.
	 */
	public final synchronized void registerPortfolioHandler(byte key, EntryListener handler) {
		this.portfolioHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterPortfolioHandler(byte key) {
		this.portfolioHandlers.remove(key);
	}

	/**
	 * A TradeListener stored here receives ClientPortfolioEnquiryResponse from
	 * broadcastDepthEvent.
	 */
	public final synchronized void registerDepthHandler(byte key, TradeListener handler) {
		this.depthHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterDepthHandler(byte key) {
		this.depthHandlers.remove(key);
	}
	
	/**
	 * An OrderListener stored here receives OrderData from broadcastIndexEvent.
	 */
	public final synchronized void registerIndexHandler(byte key, OrderListener handler) {
		this.indexHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterIndexHandler(byte key) {
		this.indexHandlers.remove(key);
	}
	
	/**
	 * A SessionListener stored here receives OrderDetailRecord from broadcastHistoryEvent.
	 */
	public final synchronized void registerHistoryHandler(byte key, SessionListener handler) {
		this.historyHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterHistoryHandler(byte key) {
		this.historyHandlers.remove(key);
	}
	
	/**
	 * A QuoteListener stored here receives QuoteData from broadcastLogEvent.
	 */
	public final synchronized void registerLogHandler(byte key, QuoteListener handler) {
		this.logHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterLogHandler(byte key) {
		this.logHandlers.remove(key);
	}
	
	/**
	 * A DepthListener stored here receives IpoMasterParser from broadcastSettingEvent.
	 */
	public final synchronized void registerSettingHandler(byte key, DepthListener handler) {
		this.settingHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterSettingHandler(byte key) {
		this.settingHandlers.remove(key);
	}
	
	/**
	 * A MessageListener stored here receives IpoTotalCashResponse from broadcastWatchlistEvent.
	 */
	public final synchronized void registerWatchlistHandler(byte key, MessageListener handler) {
		this.watchlistHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterWatchlistHandler(byte key) {
		this.watchlistHandlers.remove(key);
	}
	
	/**
	 * A NoticeListener stored here receives IpoSubmitResponse from broadcastNotifyEvent.
	 */
	public final synchronized void registerNotifyHandler(byte key, NoticeListener handler) {
		this.notifyHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterNotifyHandler(byte key) {
		this.notifyHandlers.remove(key);
	}
	
	/**
	 * A ContractListener stored here receives IpoEnquiryHandler from broadcastUserEvent.
	 */
	public final synchronized void registerUserHandler(byte key, ContractListener handler) {
		this.userHandlers.put(key, handler);
	}
	
	public final synchronized void unregisterUserHandler(byte key) {
		this.userHandlers.remove(key);
	}
	
	/**
	 * A TickerListener stored here receives IpoSubmitConfirmResponse from broadcastPushEvent.
	 */
	public final synchronized void registerPushHandler(byte key, TickerListener handler) {
		this.pushHandlers.put(key, handler);
	}
	
	/**
	 * Like every unregister method, this waits for any running broadcast to finish, since both
	 * hold the instance lock.
	 */
	public final synchronized void unregisterPushHandler(byte key) {
		this.pushHandlers.remove(key);
	}
	
	//-----------------------------------------------------------
	// broadcasting root event
	//-----------------------------------------------------------
	public final synchronized void broadcastRootEvent(HubResponse source) {
		// Unlike the queued broadcasts, this calls onRootEvent on the caller's thread while
		// holding the instance lock, so the listener has finished before this returns; for
		// ConnectionManager that includes starting polling and launching its login send.
		if(this.rootListeners != null) {
			for(RootListener listener : this.rootListeners.values()) {
				listener.onRootEvent(source);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting session event
	//-----------------------------------------------------------
	public final synchronized void broadcastSessionEvent(ErrorResponse source) {
		// Example: with BalanceListeners under keys 1 and 3, two Messages go through
		// sessionMessenger, each with its own listener and the same ErrorResponse object.
		if(this.sessionHandlers != null) {
			Message m = null;
			// The key set cannot change during this loop, because the only methods that change
			// sessionHandlers lock the same instance.
			for(Byte key : this.sessionHandlers.keySet()) {
				// A new Message is obtained for every listener because one Android Message cannot
				// be queued twice.
				m = Message.obtain();
				m.obj = new Object[] {this.sessionHandlers.get(key), source};
				this.sessionMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting quote event
	//-----------------------------------------------------------
	public final synchronized void broadcastQuoteEvent(ClientTradingLoginAuthenResponse source) {
		// ConnectionManager, when registered under key 1, gets its
		// ClientTradingLoginAuthenResponse through quoteMessenger like any other PositionListener
		// in this map.
		if(this.quoteHandlers != null) {
			Message m = null;
			for(Byte key : this.quoteHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.quoteHandlers.get(key), source};
				this.quoteMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting order event
	//-----------------------------------------------------------
	public final synchronized void broadcastOrderEvent(KeepAliveResponse source) {
		// Sends the KeepAliveResponse to each HeartbeatListener in orderHandlers through
		// orderMessenger; with an empty map nothing is sent.
		if(this.orderHandlers != null) {
			Message m = null;
			for(Byte key : this.orderHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.orderHandlers.get(key), source};
				this.orderMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting trade event
	//-----------------------------------------------------------
	public final synchronized void broadcastTradeEvent(TradeData source) {
		// Listeners are reached in ConcurrentHashMap iteration order, which does not follow
		// registration order, so no listener can count on being notified first or last.
		if(this.tradeHandlers != null) {
			Message m = null;
			for(Byte key : this.tradeHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.tradeHandlers.get(key), source};
				this.tradeMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting account event
	//-----------------------------------------------------------
	public final synchronized void broadcastAccountEvent(OrderStatus source) {
		// Each StatusListener in accountHandlers receives the OrderStatus through
		// accountMessenger; this call returns before any of them handles it.
		if(this.accountHandlers != null) {
			Message m = null;
			for(Byte key : this.accountHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.accountHandlers.get(key), source};
				this.accountMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting market event
	//-----------------------------------------------------------
	public final synchronized void broadcastMarketEvent(OrderSnapshot source) {
		// Sends the OrderSnapshot to each ReportListener in marketHandlers through
		// marketMessenger.
		if(this.marketHandlers != null) {
			Message m = null;
			for(Byte key : this.marketHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.marketHandlers.get(key), source};
				this.marketMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting news event
	//-----------------------------------------------------------
	public final synchronized void broadcastNewsEvent(ResultData source) {
		// Sends the ResultData to each ResultListener in newsHandlers through newsMessenger; all
		// messages refer to the same ResultData object, not to copies.
		if(this.newsHandlers != null) {
			Message m = null;
			for(Byte key : this.newsHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.newsHandlers.get(key), source};
				this.newsMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting chart event
	//-----------------------------------------------------------
	public final synchronized void broadcastChartEvent(ItemData source) {
		// Sends the ItemData to each ItemListener in chartHandlers through chartMessenger.
		if(this.chartHandlers != null) {
			Message m = null;
			for(Byte key : this.chartHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.chartHandlers.get(key), source};
				this.chartMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting alert event
	//-----------------------------------------------------------
	public final synchronized void broadcastAlertEvent(OrderCancelledEvent source) {
		// Sends the OrderCancelledEvent to each SummaryListener in alertHandlers through
		// alertMessenger.
		if(this.alertHandlers != null) {
			Message m = null;
			for(Byte key : this.alertHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.alertHandlers.get(key), source};
				this.alertMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting portfolio event
	//-----------------------------------------------------------
	public final synchronized void broadcastPortfolioEvent(EntryData source) {
		// Sends the EntryData to each EntryListener in portfolioHandlers through
		// portfolioMessenger.
		if(this.portfolioHandlers != null) {
			Message m = null;
			for(Byte key : this.portfolioHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.portfolioHandlers.get(key), source};
				this.portfolioMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting depth event
	//-----------------------------------------------------------
	public final synchronized void broadcastDepthEvent(ClientPortfolioEnquiryResponse source) {
		// Delivers the ClientPortfolioEnquiryResponse to each TradeListener in depthHandlers
		// through depthMessenger.
		if(this.depthHandlers != null) {
			Message m = null;
			for(Byte key : this.depthHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.depthHandlers.get(key), source};
				this.depthMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting index event
	//-----------------------------------------------------------
	public final synchronized void broadcastIndexEvent(OrderData source) {
		// Sends the OrderData to each OrderListener in indexHandlers through indexMessenger.
		if(this.indexHandlers != null) {
			Message m = null;
			for(Byte key : this.indexHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.indexHandlers.get(key), source};
				this.indexMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting history event
	//-----------------------------------------------------------
	public final synchronized void broadcastHistoryEvent(OrderDetailRecord source) {
		// Sends the OrderDetailRecord to each SessionListener in historyHandlers through
		// historyMessenger.
		if(this.historyHandlers != null) {
			Message m = null;
			for(Byte key : this.historyHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.historyHandlers.get(key), source};
				this.historyMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting log event
	//-----------------------------------------------------------
	public final synchronized void broadcastLogEvent(QuoteData source) {
		// Sends the QuoteData to each QuoteListener in logHandlers through logMessenger.
		if(this.logHandlers != null) {
			Message m = null;
			for(Byte key : this.logHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.logHandlers.get(key), source};
				this.logMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting symbol event
	//-----------------------------------------------------------
	public final synchronized void broadcastSymbolEvent(ExchangeListResponse source) {
		// Sends the ExchangeListResponse to each AccountListener in symbolHandlers through
		// symbolMessenger.
		if(this.symbolHandlers != null) {
			Message m = null;
			for(Byte key : this.symbolHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.symbolHandlers.get(key), source};
				this.symbolMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting setting event
	//-----------------------------------------------------------
	public final synchronized void broadcastSettingEvent(IpoMasterParser source) {
		// Sends the IpoMasterParser object to each DepthListener in settingHandlers through
		// settingMessenger.
		if(this.settingHandlers != null) {
			Message m = null;
			for(Byte key : this.settingHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.settingHandlers.get(key), source};
				this.settingMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting watchlist event
	//-----------------------------------------------------------
	public final synchronized void broadcastWatchlistEvent(IpoTotalCashResponse source) {
		// Each MessageListener in watchlistHandlers receives the IpoTotalCashResponse through
		// watchlistMessenger.
		if(this.settingHandlers != null) {
			Message m = null;
			for(Byte key : this.watchlistHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.watchlistHandlers.get(key), source};
				this.watchlistMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting notify event
	//-----------------------------------------------------------
	public final synchronized void broadcastNotifyEvent(IpoSubmitResponse source) {
		// Sends the IpoSubmitResponse to each NoticeListener in notifyHandlers through
		// notifyMessenger.
		if(this.notifyHandlers != null) {
			Message m = null;
			for(Byte key : this.notifyHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.notifyHandlers.get(key), source};
				this.notifyMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting user event
	//-----------------------------------------------------------
	public final synchronized void broadcastUserEvent(IpoEnquiryHandler source) {
		// The payload passed to each ContractListener in userHandlers is an IpoEnquiryHandler
		// object, sent through userMessenger.
		if(this.userHandlers != null) {
			Message m = null;
			for(Byte key : this.userHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.userHandlers.get(key), source};
				this.userMessenger.sendMessage(m);
			}
		}
	}
	
	//-----------------------------------------------------------
	// broadcasting push event
	//-----------------------------------------------------------
	public final synchronized void broadcastPushEvent(IpoSubmitConfirmResponse source) {
		// Sends the IpoSubmitConfirmResponse to each TickerListener in pushHandlers through
		// pushMessenger; like every queued broadcast, it holds the instance lock only while
		// sending, not while listeners run.
		if(this.pushHandlers != null) {
			Message m = null;
			for(Byte key : this.pushHandlers.keySet()) {
				m = Message.obtain();
				m.obj = new Object[] {this.pushHandlers.get(key), source};
				this.pushMessenger.sendMessage(m);
			}
		}
	}
	
}
