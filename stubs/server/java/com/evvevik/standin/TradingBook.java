/*
 * State of the trading stand-in (TradingServer): accounts, cash, holdings, orders, executions and
 * IPO applications, seeded from the account, holding, stock and ipo rows of stubs/data/standin.txt.
 * Every reply is computed from this state and the request. Order replies use the element names of
 * the app's OrderField; the other replies use the names the app's parsers read.
 */
package com.evvevik.standin;

import com.evvevik.ayers.ipo.OrderField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

final class TradingBook {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final TradingServer server;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	private final Map<String, Ipo> ipos = new LinkedHashMap<String, Ipo>();
	private int nextOrderNo = 100001;
	private int nextSeq = 1;
	private int nextToken = 1;

	static final class Account {
		String loginId, password, code, name, streamingUser;
		BigDecimal cash;
		final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
		final List<Order> orders = new ArrayList<Order>();
		final List<Application> applications = new ArrayList<Application>();
	}

	static final class Holding {
		long qty;
		BigDecimal avgCost;
		long todayNet;
	}

	static final class Stock {
		String code, name;
		BigDecimal last, prevClose;
		long lot;
	}

	static final class Order {
		String no, account, exchange, code, name, side, type, status, created, reference;
		int seq;
		BigDecimal price;
		long qty, filled;
		final List<String[]> trades = new ArrayList<String[]>();

		long outstanding() {
			return open() ? qty - filled : 0;
		}

		boolean open() {
			return "NEW".equals(status) || "PEX".equals(status);
		}
	}

	static final class Ipo {
		String code, name, start, close, status;
		BigDecimal price, marginRatio, rate, fee;
		long lot;
		int days;
	}

	static final class Application {
		int seq;
		Ipo ipo;
		long qty;
		String needLoan, applyDate;
		BigDecimal amount, loan, loanRatio, deposit, interest, total;
	}

	TradingBook(TradingServer server, StandInData data) {
		this.server = server;
		for (String[] r : data.rows("stock")) {
			Stock s = new Stock();
			s.code = r[0];
			s.name = r[1];
			s.last = new BigDecimal(r[4]);
			s.prevClose = new BigDecimal(r[5]);
			s.lot = Long.parseLong(r[9]);
			stocks.put(s.code, s);
		}
		for (String[] r : data.rows("account")) {
			Account a = new Account();
			a.loginId = r[0];
			a.password = r[1];
			a.code = r[2];
			a.name = r[3];
			a.cash = new BigDecimal(r[5]);
			a.streamingUser = r.length > 6 ? r[6] : "";
			accounts.put(a.loginId, a);
		}
		for (String[] r : data.rows("holding")) {
			Holding h = new Holding();
			h.qty = Long.parseLong(r[2]);
			h.avgCost = stocks.get(r[1]).prevClose;
			byCode(r[0]).holdings.put(r[1], h);
		}
		for (String[] r : data.rows("ipo")) {
			Ipo i = new Ipo();
			i.code = r[0];
			i.name = r[1];
			i.price = new BigDecimal(r[2]);
			i.lot = Long.parseLong(r[3]);
			i.start = r[4];
			i.close = r[5];
			i.status = r[6];
			i.marginRatio = new BigDecimal(r[7]);
			i.rate = new BigDecimal(r[8]);
			i.days = Integer.parseInt(r[9]);
			i.fee = new BigDecimal(r[10]);
			ipos.put(i.code, i);
		}
	}

	private Account byCode(String code) {
		for (Account a : accounts.values()) {
			if (a.code.equals(code)) {
				return a;
			}
		}
		return null;
	}

	synchronized void handle(TradingServer.Client client, Element m) {
		String num = m.getAttribute("msgnum");
		if ("1000".equals(num)) {
			client.send("<message type=\"session_key\">" + el("session_key", "SK" + (nextToken++)) + "</message>");
			return;
		}
		if ("1101".equals(num)) {
			login(client, m);
			return;
		}
		if ("1102".equals(num)) {
			client.send(reply(num, el("status", "OK")));
			return;
		}
		Account a = client.account == null ? null : byCode(client.account);
		if (a == null || !a.code.equals(f(m, "client_acc_code"))) {
			client.send(error(num, "Not logged in"));
			return;
		}
		if ("1401".equals(num)) {
			if (!a.password.equals(f(m, "old_pwd"))) {
				client.send(error(num, "Old password is incorrect"));
			} else {
				a.password = f(m, "new_pwd");
				client.send(reply(num, el("status", "OK")));
			}
			return;
		}
		if (!a.password.equals(f(m, "password"))) {
			client.send(error(num, "Invalid password"));
			return;
		}
		List<String> pushes = new ArrayList<String>();
		String body;
		switch (num) {
		case "1201": body = place(a, m, pushes); break;
		case "1202": body = amend(a, m, pushes); break;
		case "1203": body = cancel(a, m, pushes); break;
		case "1301": body = portfolio(a); break;
		case "1302":
		case "1304": body = orderList(a); break;
		case "1303": body = orderDetail(a, m); break;
		case "1501": body = ipoList(); break;
		case "1502": body = ipoQuote(a, m); break;
		case "1503": body = ipoApply(a, m); break;
		case "1504": body = ipoApplications(a); break;
		case "1505": body = box("cash", el("ccy", "HKD") + el("cashhold", money(availableCash(a)))); break;
		default: return;
		}
		client.send(body.startsWith("<message") ? body : reply(num, body));
		for (String push : pushes) {
			server.push(a.code, push);
		}
	}

	private void login(TradingServer.Client client, Element m) {
		Account a = accounts.get(f(m, "client_acc_code"));
		if (a == null || !a.password.equals(f(m, "pwd"))) {
			client.send(error("1101", "Invalid login id or password"));
			return;
		}
		client.account = a.code;
		server.pushToOthers(client, a.code, "<message type=\"multi_login\"/>");
		client.send(reply("1101", el("client_acc_code", a.code) + el("client_acc_name", a.name)
				+ el("enable_internet_trading", "Y") + el("enable_ivr_trading", "N") + el("enable_mobile_trading", "Y")
				+ el("alert_change_pwd", "N") + el("force_change_pwd", "N") + el("pwd_expiry_date", "")
				+ el("last_login_time", now()) + el("rtquotes", "Y") + el("rtquotes_user", a.streamingUser)
				+ el("rtquotes_pwd", "")));
	}

	// ---------------------------------------------------------------- orders

	private String place(Account a, Element m, List<String> pushes) {
		Order o = new Order();
		o.no = String.valueOf(nextOrderNo++);
		o.seq = nextSeq++;
		o.account = a.code;
		o.side = f(m, "bs_flag");
		o.exchange = f(m, "exchange_code");
		o.code = f(m, "product_code");
		o.type = f(m, "order_type");
		o.reference = f(m, "reference");
		o.created = now();
		Stock s = stocks.get(o.code);
		o.name = s == null ? "" : s.name;
		o.qty = number(f(m, "qty")).longValue();
		o.price = "A".equals(o.type) ? (s == null ? BigDecimal.ZERO : s.last) : number(f(m, "price"));
		String reason = null;
		if (s == null) {
			reason = "Unknown product " + o.code;
		} else if (o.qty <= 0 || o.qty % s.lot != 0) {
			reason = "Quantity must be a multiple of the lot size " + s.lot;
		} else if (o.price.signum() <= 0) {
			reason = "Invalid price";
		} else if ("B".equals(o.side) && value(o.price, o.qty).compareTo(availableCash(a)) > 0) {
			reason = "Insufficient cash";
		} else if ("S".equals(o.side) && o.qty > availableQty(a, o.code)) {
			reason = "Insufficient quantity";
		}
		o.status = reason == null ? "NEW" : "REJ";
		a.orders.add(o);
		if (reason == null) {
			fillIfMarketable(a, o, pushes);
		}
		return el("client_acc_code", a.code) + o(OrderField.ORDER_NO, o.no) + o(OrderField.STATUS, o.status)
				+ o(OrderField.MSG, reason == null ? "Order accepted" : reason);
	}

	private String amend(Account a, Element m, List<String> pushes) {
		Order o = find(a, f(m, "order_no"));
		if (o == null || !o.open()) {
			return error("1202", "Order cannot be amended");
		}
		Stock s = stocks.get(o.code);
		long qty = number(f(m, "qty")).longValue();
		BigDecimal price = f(m, "price") == null ? o.price : number(f(m, "price"));
		if (qty <= o.filled || qty % s.lot != 0) {
			return error("1202", "Invalid quantity");
		}
		if ("B".equals(o.side) && value(price, qty - o.filled).compareTo(availableCash(a).add(value(o.price, o.outstanding()))) > 0) {
			return error("1202", "Insufficient cash");
		}
		o.price = price;
		o.qty = qty;
		pushes.add(orderNotification(o));
		fillIfMarketable(a, o, pushes);
		return el("client_acc_code", a.code) + o(OrderField.ORDER_NO, o.no) + o(OrderField.STATUS, o.status)
				+ o(OrderField.MSG, "Order amended");
	}

	private String cancel(Account a, Element m, List<String> pushes) {
		Order o = find(a, f(m, "order_no"));
		if (o == null || !o.open()) {
			return error("1203", "Order cannot be cancelled");
		}
		o.status = "CAN";
		pushes.add(orderNotification(o));
		return el("client_acc_code", a.code) + o(OrderField.ORDER_NO, o.no) + o(OrderField.STATUS, o.status)
				+ o(OrderField.MSG, "Order cancelled");
	}

	/** A buy at or above the last price, a sell at or below it, or an auction order fills at once. */
	private void fillIfMarketable(Account a, Order o, List<String> pushes) {
		Stock s = stocks.get(o.code);
		boolean marketable = "A".equals(o.type) || ("B".equals(o.side) ? o.price.compareTo(s.last) >= 0
				: o.price.compareTo(s.last) <= 0);
		if (!marketable) {
			return;
		}
		long qty = o.outstanding();
		String time = now();
		BigDecimal amount = value(s.last, qty);
		Holding h = a.holdings.get(o.code);
		if (h == null) {
			h = new Holding();
			h.avgCost = BigDecimal.ZERO;
			a.holdings.put(o.code, h);
		}
		if ("B".equals(o.side)) {
			a.cash = a.cash.subtract(amount);
			h.avgCost = value(h.avgCost, h.qty).add(amount).divide(BigDecimal.valueOf(h.qty + qty), 4, RoundingMode.HALF_UP);
			h.qty += qty;
			h.todayNet += qty;
		} else {
			a.cash = a.cash.add(amount);
			h.qty -= qty;
			h.todayNet -= qty;
		}
		o.filled += qty;
		o.status = "FEX";
		o.trades.add(new String[] { s.last.toPlainString(), String.valueOf(qty), time, money(amount) });
		pushes.add(orderNotification(o));
		pushes.add("<message type=\"trade_notification\">" + o(OrderField.ORDER_NO, o.no)
				+ o(OrderField.PRODUCT_CODE, o.code) + o(OrderField.BS_FLAG, o.side)
				+ o(OrderField.EXEC_PRICE, s.last.toPlainString()) + o(OrderField.EXEC_QTY, String.valueOf(qty))
				+ o(OrderField.EXEC_TIME, time) + "</message>");
	}

	private Order find(Account a, String no) {
		for (Order o : a.orders) {
			if (o.no.equals(no)) {
				return o;
			}
		}
		return null;
	}

	/** The push of an order's state after a change (order_notification). */
	private String orderNotification(Order o) {
		return "<message type=\"order_notification\">" + orderFields(o) + "</message>";
	}

	private String orderFields(Order o) {
		return o(OrderField.ORDER_NO, o.no) + o(OrderField.SEQNUM, String.valueOf(o.seq))
				+ o(OrderField.CLIENT_ACC_CODE, o.account) + o(OrderField.EXCHANGE_CODE, o.exchange)
				+ o(OrderField.PRODUCT_CODE, o.code) + o(OrderField.PRODUCT_NAME, o.name)
				+ o(OrderField.BS_FLAG, o.side) + o(OrderField.ORDER_TYPE, o.type)
				+ o(OrderField.PRICE, o.price.toPlainString()) + o(OrderField.QTY, String.valueOf(o.qty))
				+ o(OrderField.FILLED_QTY, String.valueOf(o.filled)) + o(OrderField.OS_QTY, String.valueOf(o.outstanding()))
				+ o(OrderField.STATUS, o.status) + o(OrderField.CREATE_TIME, o.created)
				+ o(OrderField.LOT_TYPE, "L") + o(OrderField.REFERENCE, o.reference) + o(OrderField.REMARK, "");
	}

	private String orderList(Account a) {
		StringBuilder b = new StringBuilder();
		for (Order o : a.orders) {
			b.append(box(OrderField.ORDER.getLabel(), orderFields(o)));
		}
		return b.toString();
	}

	private String orderDetail(Account a, Element m) {
		Order o = find(a, f(m, "order_no"));
		if (o == null) {
			return error("1303", "Unknown order");
		}
		String lastExec = o.trades.isEmpty() ? o.created : o.trades.get(o.trades.size() - 1)[2];
		StringBuilder b = new StringBuilder(orderFields(o));
		b.append(o(OrderField.VALIDITY, "DAY")).append(o(OrderField.EXEC_QTY, String.valueOf(o.filled)))
				.append(o(OrderField.EXEC_TIME, lastExec));
		for (String[] t : o.trades) {
			b.append(box(OrderField.TRADE.getLabel(), o(OrderField.PRODUCT_NAME, o.name) + o(OrderField.EXEC_PRICE, t[0])
					+ o(OrderField.EXEC_QTY, t[1]) + o(OrderField.STATUS, "FEX") + o(OrderField.EXEC_TIME, t[2])
					+ o(OrderField.EXEC_VALUE, t[3])));
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- portfolio

	private BigDecimal openBuys(Account a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Order o : a.orders) {
			if ("B".equals(o.side)) {
				sum = sum.add(value(o.price, o.outstanding()));
			}
		}
		return sum;
	}

	private BigDecimal ipoFrozen(Account a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Application p : a.applications) {
			sum = sum.add(p.total);
		}
		return sum;
	}

	private BigDecimal availableCash(Account a) {
		return a.cash.subtract(openBuys(a)).subtract(ipoFrozen(a));
	}

	private long openSells(Account a, String code) {
		long sum = 0;
		for (Order o : a.orders) {
			if ("S".equals(o.side) && o.code.equals(code)) {
				sum += o.outstanding();
			}
		}
		return sum;
	}

	private long availableQty(Account a, String code) {
		Holding h = a.holdings.get(code);
		return (h == null ? 0 : h.qty) - openSells(a, code);
	}

	private String portfolio(Account a) {
		BigDecimal market = BigDecimal.ZERO;
		BigDecimal previous = BigDecimal.ZERO;
		StringBuilder products = new StringBuilder();
		for (Map.Entry<String, Holding> e : a.holdings.entrySet()) {
			Stock s = stocks.get(e.getKey());
			Holding h = e.getValue();
			market = market.add(value(s.last, h.qty));
			previous = previous.add(value(s.prevClose, h.qty));
			products.append(box("product", el("exchange_code", "HKEX") + el("product_code", s.code)
					+ el("product_name", s.name) + el("qty", String.valueOf(h.qty))
					+ el("os_sell_qty", String.valueOf(openSells(a, s.code)))
					+ el("avail_qty", String.valueOf(availableQty(a, s.code))) + el("uncleared_qty", "0")
					+ el("today_trade_net_qty", String.valueOf(h.todayNet)) + el("ccy", "HKD") + el("rate", "1")
					+ el("avg_cost", h.avgCost.setScale(3, RoundingMode.HALF_UP).toPlainString())
					+ el("loan_percent", "0") + el("pl", money(value(s.last.subtract(h.avgCost), h.qty)))));
		}
		BigDecimal avail = availableCash(a);
		return el("client_acc_code", a.code) + el("acc_type", "CASH") + el("total_cash", money(a.cash))
				+ el("total_avail_cash", money(avail)) + el("total_uncleared_cash", "0.00")
				+ el("total_mkt_value", money(market)) + el("total_margin_value", "0.00")
				+ el("total_prev_mkt_value", money(previous)) + el("total_prev_margin_value", "0.00")
				+ el("total_ref_mkt_value", money(market)) + el("total_ref_margin_value", "0.00")
				+ el("os_buy", money(openBuys(a))) + el("used_pp", money(openBuys(a)))
				+ el("avail_pp", money(avail)) + el("avail_pp_e", money(avail)) + el("avail_ref_pp", money(avail))
				+ el("avail_ref_pp_e", money(avail)) + el("max_loan_limit", "0.00")
				+ box("cash", el("ccy", "HKD") + el("rate", "1") + el("amt", money(a.cash)) + el("avail_amt", money(avail))
						+ el("uncleared_amt", "0.00") + el("today_trade_net_amt", money(todayNetCash(a))))
				+ products;
	}

	private BigDecimal todayNetCash(Account a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Order o : a.orders) {
			for (String[] t : o.trades) {
				BigDecimal amount = new BigDecimal(t[3]);
				sum = "B".equals(o.side) ? sum.subtract(amount) : sum.add(amount);
			}
		}
		return sum;
	}

	// ---------------------------------------------------------------- IPO

	private String ipoList() {
		StringBuilder b = new StringBuilder();
		for (Ipo i : ipos.values()) {
			boolean margin = i.marginRatio.signum() > 0;
			StringBuilder sizes = new StringBuilder();
			for (int k = 1; k <= 5; k++) {
				long qty = i.lot * k;
				sizes.append(box("map", el("qty", String.valueOf(qty)) + el("amt", money(value(i.price, qty)))));
			}
			b.append(box("ipo", el("exchange_code", "HKEX") + el("stockcode", i.code) + el("stockname", i.name)
					+ el("ccy", "HKD") + el("start_time", time(i.start, 0)) + el("close_time", time(i.close, 0))
					+ el("interest_day", String.valueOf(i.days)) + el("boardlot", String.valueOf(i.lot))
					+ el("issue_price", i.price.toPlainString()) + el("max_margin_ratio", i.marginRatio.toPlainString())
					+ el("margin_closetime", margin ? time(i.close, -1) : "--") + el("refunddate", time(i.close, 3))
					+ el("listdate", time(i.close, 4)) + el("internet_ipo_fee", money(i.fee))
					+ el("include_exclude_nationality", "Exclude") + el("remark", i.status)
					+ (margin ? box("ipo_interest", box("tier", el("amt", "0") + el("interest", i.rate.toPlainString()))
							+ box("tier", el("amt", "10000000") + el("interest", i.rate.toPlainString()))) : "")
					+ box("nationality_restriction", el("country", "US"))
					+ box("size_mapping", sizes.toString())));
		}
		return b.toString();
	}

	/** The amounts of an application for the request's qty and loan choice (1502 and 1503). */
	private Application compute(Account a, Element m) {
		Ipo i = ipos.get(f(m, "stockcode"));
		if (i == null) {
			return null;
		}
		Application p = new Application();
		p.ipo = i;
		p.qty = number(f(m, "qty")).longValue();
		p.needLoan = "Y".equals(f(m, "needloan")) && i.marginRatio.signum() > 0 ? "Y" : "N";
		p.amount = value(i.price, p.qty);
		BigDecimal ratio = number(f(m, "loan_ratio"));
		if ("N".equals(p.needLoan)) {
			p.loan = BigDecimal.ZERO;
		} else if (ratio.signum() > 0) {
			p.loan = p.amount.multiply(ratio.min(i.marginRatio)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		} else {
			p.loan = number(f(m, "loan_amount")).min(p.amount.multiply(i.marginRatio).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
		}
		p.loanRatio = p.amount.signum() == 0 ? BigDecimal.ZERO
				: p.loan.multiply(BigDecimal.valueOf(100)).divide(p.amount, 2, RoundingMode.HALF_UP);
		p.deposit = p.amount.subtract(p.loan);
		p.interest = p.loan.multiply(i.rate).multiply(BigDecimal.valueOf(i.days))
				.divide(BigDecimal.valueOf(100 * 365), 2, RoundingMode.HALF_UP);
		p.total = p.deposit.add(i.fee).add(p.interest);
		return p;
	}

	private String ipoQuote(Account a, Element m) {
		Application p = compute(a, m);
		if (p == null || p.qty <= 0 || p.qty % p.ipo.lot != 0) {
			return error("1502", "Invalid application");
		}
		return el("client_acc_code", a.code) + el("exchange_code", "HKEX") + el("stockcode", p.ipo.code)
				+ el("qty", String.valueOf(p.qty)) + el("internet_ipo_fee", money(p.ipo.fee))
				+ el("needloan", p.needLoan) + el("loan_ratio", p.loanRatio.toPlainString())
				+ el("loan_amount", money(p.loan)) + el("deposit_amount", money(p.deposit))
				+ el("deposit_ratio", BigDecimal.valueOf(100).subtract(p.loanRatio).toPlainString())
				+ el("interest", money(p.interest)) + el("interest_rate", p.ipo.rate.toPlainString())
				+ el("total_amt", money(p.total)) + el("remark", "");
	}

	private String ipoApply(Account a, Element m) {
		Application p = compute(a, m);
		if (p == null || p.qty <= 0 || p.qty % p.ipo.lot != 0) {
			return error("1503", "Invalid application");
		}
		if (p.total.compareTo(availableCash(a)) > 0) {
			return error("1503", "Insufficient cash");
		}
		p.seq = nextSeq++;
		p.applyDate = now();
		a.applications.add(p);
		return el("client_acc_code", a.code) + el("client_acc_name", a.name) + el("HKID", "")
				+ el("applydate", p.applyDate) + el("exchange_code", "HKEX") + el("stockcode", p.ipo.code)
				+ el("stockname", p.ipo.name) + el("qty", String.valueOf(p.qty))
				+ el("issue_price", p.ipo.price.toPlainString()) + el("application_amt", money(p.amount))
				+ el("internet_ipo_fee", money(p.ipo.fee)) + el("loan_amount", money(p.loan))
				+ el("loan_ratio", p.loanRatio.toPlainString()) + el("interest_rate", p.ipo.rate.toPlainString())
				+ el("interest_day", String.valueOf(p.ipo.days)) + el("interest", money(p.interest))
				+ el("total_amt", money(p.total)) + el("status", "PENDING") + el("remark", f(m, "remark"));
	}

	/** An account's IPO applications, "stockcode qty needloan loan_amount total_amt" each, and its cash for them. */
	synchronized List<String> ipoApplications(String account) {
		List<String> lines = new ArrayList<String>();
		for (Application p : byCode(account).applications) {
			lines.add(p.ipo.code + " " + p.qty + " " + p.needLoan + " " + money(p.loan) + " " + money(p.total));
		}
		return lines;
	}

	synchronized BigDecimal ipoCash(String account) {
		return availableCash(byCode(account));
	}

	private String ipoApplications(Account a) {
		StringBuilder b = new StringBuilder();
		for (Application p : a.applications) {
			b.append(box("ipo", el("seqnum", String.valueOf(p.seq)) + el("client_acc_code", a.code)
					+ el("qty", String.valueOf(p.qty)) + el("deposit_amount", money(p.deposit))
					+ el("loan_amount", money(p.loan)) + el("margin_ratio", p.loanRatio.toPlainString())
					+ el("interest", money(p.interest)) + el("applicationamt", money(p.amount))
					+ el("interest_rate", p.ipo.rate.toPlainString()) + el("stockname", p.ipo.name)
					+ el("stockcode", p.ipo.code) + el("status", "PENDING") + el("cashfrozen", money(p.total))
					+ el("issumfortotalcashfrozen", "Y") + el("settccycode", "HKD")
					+ el("internet_ipo_fee", money(p.ipo.fee)) + el("total_amt", money(p.total))));
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- text

	private static String f(Element m, String name) {
		return TradingServer.field(m, name);
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static BigDecimal value(BigDecimal price, long qty) {
		return price.multiply(BigDecimal.valueOf(qty));
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** yyyyMMddHHmm shifted by days, as yyyy-MM-dd HH:mm:ss */
	private static String time(String stamp, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyyMMddHHmm").parse(stamp));
			c.add(Calendar.DAY_OF_MONTH, days);
			return new SimpleDateFormat(TIME).format(c.getTime());
		} catch (java.text.ParseException e) {
			return stamp;
		}
	}

	private static String reply(String num, String body) {
		return "<message msgnum=\"" + num + "\">" + body + "</message>";
	}

	private static String error(String num, String text) {
		return reply(num, el("error", text));
	}

	private static String o(OrderField field, String value) {
		return el(field.getLabel(), value);
	}

	private static String box(String name, String inner) {
		return "<" + name + ">" + inner + "</" + name + ">";
	}

	private static String el(String name, String value) {
		String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
