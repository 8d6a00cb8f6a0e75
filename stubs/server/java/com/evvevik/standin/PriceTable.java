/*
 * Stand-in price table: the stocks and indices of stubs/data/standin.txt (rows "stock" and "index")
 * with their live prices, and the spread table that gives a stock's price steps. The quote services of
 * the stand-in answer from this one table; a trade moves a last price and is told to the listeners.
 */
package com.evvevik.standin;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PriceTable {
	/** One stock or index. Names by language: 0 English, 1 traditional, 2 simplified Chinese. */
	public static final class Entry {
		public final String code;
		public final String[] names;
		public final BigDecimal previousClose;
		public final int lotSize;
		public final int spreadType;
		public final boolean index;
		public BigDecimal last;
		public BigDecimal high;
		public BigDecimal low;
		public long volume;

		Entry(String code, String[] names, BigDecimal last, BigDecimal previousClose, BigDecimal high, BigDecimal low,
				long volume, int lotSize, int spreadType, boolean index) {
			this.code = code;
			this.names = names;
			this.last = last;
			this.previousClose = previousClose;
			this.high = high;
			this.low = low;
			this.volume = volume;
			this.lotSize = lotSize;
			this.spreadType = spreadType;
			this.index = index;
		}
	}

	public interface Listener {
		void onPriceChanged(Entry entry);
	}

	/** Spread table 1 (the exchange's): upper bound of each price band and its step. */
	private static final String[][] SPREADS = { { "0.25", "0.001" }, { "0.50", "0.005" }, { "10", "0.010" },
			{ "20", "0.020" }, { "100", "0.050" }, { "200", "0.100" }, { "500", "0.200" }, { "1000", "0.500" },
			{ "2000", "1" }, { "5000", "2" }, { "9995", "5" } };

	private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>();
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	PriceTable(StandInData data) {
		for (String[] row : data.rows("stock")) {
			entries.put(row[0], new Entry(row[0], new String[] { row[1], row[2], row[3] }, new BigDecimal(row[4]),
					new BigDecimal(row[5]), new BigDecimal(row[6]), new BigDecimal(row[7]), Long.parseLong(row[8]),
					Integer.parseInt(row[9]), Integer.parseInt(row[10]), false));
		}
		for (String[] row : data.rows("index")) {
			entries.put(row[0], new Entry(row[0], new String[] { row[1], row[2], row[3] }, new BigDecimal(row[4]),
					new BigDecimal(row[5]), new BigDecimal(row[6]), new BigDecimal(row[7]), 0, 0, 0, true));
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/** The entry of a code, or null; stock codes match by number ("00700" is "700"). */
	public synchronized Entry get(String code) {
		Entry entry = entries.get(code);
		if (entry == null && code.matches("\\d+")) {
			entry = entries.get(String.valueOf(Integer.parseInt(code)));
		}
		return entry;
	}

	/** A trade at price: last, high, low and volume move, and the listeners are told. */
	public void trade(String code, BigDecimal price, long quantity) {
		Entry entry;
		synchronized (this) {
			entry = get(code);
			entry.last = price;
			entry.high = entry.high.max(price);
			entry.low = entry.low.min(price);
			entry.volume += quantity;
		}
		for (Listener listener : listeners) {
			listener.onPriceChanged(entry);
		}
	}

	/** The price step up from price. */
	public static BigDecimal step(BigDecimal price) {
		for (String[] band : SPREADS) {
			if (price.compareTo(new BigDecimal(band[0])) < 0) {
				return new BigDecimal(band[1]);
			}
		}
		return new BigDecimal(SPREADS[SPREADS.length - 1][1]);
	}
}
