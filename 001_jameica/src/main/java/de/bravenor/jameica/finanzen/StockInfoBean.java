/*
 * Holds quote data for one security: current value, change rate, currency, a timestamp,
 * identifiers and descriptive texts, plus a WertpapierHistory reference, each exposed through
 * plain getters and setters. The timestamp is stored as LocalDateTime, and the Date accessors
 * convert it to and from an Instant in the JVM's default time zone. toString joins the non-null
 * identifying fields into one line.
 */
package de.bravenor.jameica.finanzen;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class StockInfoBean {
	protected BigDecimal actValue;
	protected BigDecimal changeRate;
	protected String currency;
	/**
	 * Backs both getDate/getDateTime and setDate/setDateTime; while it is null, getDate throws
	 * NullPointerException during the conversion.
	 */
	protected LocalDateTime date;
	protected String description;
	protected String exchange; // Börsenplatz, i.e. Berlin, Frankfurt
	protected WertpapierHistory historyValues;
	protected String name;
	protected String wkn;
	protected String isin;
	protected String type; // i.e. ETF, Aktie, ...

	public StockInfoBean () {
	}

	public StockInfoBean (String name, String exchange, String type, String description) {
		this.name = name;
		this.exchange = exchange;
		this.type = type;
		this.description = description;
	}

	public BigDecimal getActValue () {
		return actValue;
	}

	public BigDecimal getChangeRate () {
		return changeRate;
	}

	public String getCurrency () {
		return currency;
	}

	@Deprecated
	public Date getDate () {
		return convertToDateViaInstant(date);
	}

	@Deprecated
	public LocalDateTime getDateTime () {
		return date;
	}

	public String getDescription () {
		return description;
	}

	public String getExchange () {
		return exchange;
	}

	public WertpapierHistory getHistoryValues () {
		return historyValues;
	}

	public String getIsin () {
		return isin;
	}

	public String getName () {
		return name;
	}

	public String getType () {
		return type;
	}

	public String getWkn () {
		return wkn;
	}

	public void setActValue (BigDecimal actValue) {
		this.actValue = actValue;
	}

	public void setChangeRate (BigDecimal changeRate) {
		this.changeRate = changeRate;
	}

	public void setCurrency (String currency) {
		this.currency = currency;
	}

	@Deprecated
	public void setDate (Date date) {
		// A Date set here and read back through getDate gives the same instant as long as the
		// default time zone does not change between the calls; a null argument throws
		// NullPointerException.
		this.date = convertToLocalDateTimeViaInstant(date);
	}

	public void setDateTime (LocalDateTime date) {
		this.date = date;
	}

	public void setDescription (String description) {
		this.description = description;
	}

	public void setExchange (String exchange) {
		this.exchange = exchange;
	}

	public void setHistoryValues (WertpapierHistory historyValues) {
		this.historyValues = historyValues;
	}

	public void setIsin (String isin) {
		this.isin = isin;
	}

	public void setName (String name) {
		this.name = name;
	}

	public void setType (String type) {
		this.type = type;
	}

	public void setWkn (String wkn) {
		this.wkn = wkn;
	}

	@Override
	public String toString () {
		// Appends the name, then "(isin)", then exchange and type each after a tab, and skips each
		// null part together with its separator; e.g. name "ABC", isin null, exchange "Berlin" and
		// type "ETF" give "ABC\tBerlin\tETF".
		StringBuilder stringBuffer = new StringBuilder();
		if (name != null) {
			stringBuffer.append(name);
		}
		if (isin != null) {
			stringBuffer.append('(').append(isin).append(')');
		}
		if (exchange != null) {
			stringBuffer.append('\t').append(exchange);
		}
		if (type != null) {
			stringBuffer.append('\t').append(type);
		}
		return stringBuffer.toString();
	}

	private Date convertToDateViaInstant(LocalDateTime dateToConvert) {
	    // Reads the wall-clock value in ZoneId.systemDefault(), so the resulting instant shifts
	    // with the JVM's zone setting.
	    return Date.from(dateToConvert.atZone(ZoneId.systemDefault()).toInstant());
	}
	
	private LocalDateTime convertToLocalDateTimeViaInstant(Date dateToConvert) {
	    return dateToConvert.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
	}	
}
