/*
 * Search result bean that adds a ticker symbol to the name, exchange and type held by
 * StockInfoBean.
 */
package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.finanzen.StockInfoBean;

public class YahooStockInfoBean extends StockInfoBean {

	// The symbol
	private String symbol;

	public YahooStockInfoBean() {
		this(null, null, null, null);
	}

	/**
	 * The fourth superclass argument is always passed as null here.
	 */
	public YahooStockInfoBean(final String symbol, final String name,
			final String exchange, final String type) {
		super(name, exchange, type, null);
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Appends the symbol directly after the superclass text, with no separator, and only when it
	 * is set.
	 */
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer(super.toString());
		if (this.symbol != null) {
			stringBuffer.append(this.symbol);
		}

		return stringBuffer.toString();
	}
}
