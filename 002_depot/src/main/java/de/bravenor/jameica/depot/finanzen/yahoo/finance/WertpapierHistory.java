package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
import de.willuhn.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

/**
 * This class provides values for the history of a given symbol. The data are
 * provided as a list.<br>
 * <br>
 * The class can be used to retrieve the historic values for a given date or the
 * values in a timeframe.
 * 
 */
public class WertpapierHistory {

	private final transient boolean dataRequestOK;
	private final Date fromDate;
	private final String symbol;
	private final Date toDate;
	private final transient List<HistoryValueBean> wphv = new ArrayList<>();

	/**
	 * Constructor of <code>WertpapierHistory</code>.<br>
	 * <br>
	 * 
	 * When the constructor of this class is called , the symbol's hisory data will
	 * be loaded from the api. It will also check if the symbols history exists
	 * and an Exception will be thrown if the history for this symbol can not be
	 * found. <br>
	 * <br>
	 * Performace Issue: The constructor of this class will contact Yahoo for the
	 * Data. Every construction of this object takes time, based on the network
	 * and mainly the data reqest itself.
	 * 
	 * @param symbol
	 *            the ticker symbol of the stock/fund.
	 * @throws YahooFinanceException
	 *             if the data can not be loaded.
	 */
	public WertpapierHistory(String symbol) throws YahooFinanceException {
		YahooFinanceException yahooFinException = null;
		this.symbol = symbol;

		try {
			// The Collections.sort below needs HistoryValueBean to be Comparable, since it is
			// passed without a comparator.
			this.loadData();
		} catch (YahooFinanceException ye) {
			yahooFinException = ye;
		}

		if (yahooFinException == null) {
			dataRequestOK = true;
			/*
			 * Damit die Reihenfolge der Values auf jedenFall stimmt wird hier noch ein
			 * Sort durchgeführt. Ansonsten ist das Ergebnis bei der getHistoryValues()
			 * nicht immer sortiert
			 */
			Collections.sort(wphv);
			/*
			 * Die History-Daten sind nach dem Datum der Werte aufsteigend oder besser
			 * gesagt, die Neuesten Daten sind unten. daher wird das fromDate ueber das
			 * erste Object bestimmt und das toDate über das Letzte
			 */
			fromDate = wphv.get(0).getDate();
			// An empty response with only a header line leaves the list empty, and get(0) above
			// then throws IndexOutOfBoundsException instead of YahooFinanceException.
			toDate = wphv.get(wphv.size() - 1).getDate();
		} else {
			// Since the exception is rethrown, no caller ever holds an object where this is false.
			dataRequestOK = false;
			throw yahooFinException;
		}
	}

	/**
	 * Returns the fromDate which is the oldest entry.
	 * 
	 * @return the fromDate
	 */
	public Date getFromDate() {
		return fromDate;
	}

	/**
	 * Liefert das Ergebnis der History-Daten.<br>
	 * <br>
	 * 
	 * Die History-Daten sind nach dem Datum der Werte aufsteigend oder besser
	 * gesagt, die Neuesten Daten sind unten. Um eine andere Sortierreihenfolge zu
	 * erhalten, m&uuml;ssen die Daten entsprechend Sortiert werden.
	 * 
	 * @return Liste von {@link HistoryValueBean} Objekten
	 *         &raquo;Historical Values&laquo; mit den History-Daten in der
	 *         aufsteigenden Reihenfolge ihrer Erzeugung oder einer
	 *         &raquo;leere&laquo; Liste, wenn das Laden der Daten beim erzeugen
	 *         dieser Klasse nicht möglich war.
	 */
	public List<HistoryValueBean> getHistoryValues() {
		// The internal list is returned as it is, so changes by the caller alter this object's
		// data.
		return wphv;
	}

	/**
	 * Returns the symbol.
	 * 
	 * @return the symbol
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * Returns all values of an symbol strictly between the two given dates.<br>
	 * <br>
	 * The datecontains the time, but is important that the time won't matter here
	 * as it is in {@link #getValuesAtDate(Date)}
	 * 
	 * <br>
	 * <br>
	 * 
	 * <p>
	 * The reason that we use <code>List<HistoryValueBean></code> and not something
	 * like <code>SortedSet</code> or <code>HashMap<Date,List<HistoryValueBean></code>
	 * is that there can be different values for the same date.
	 * 
	 * </p>
	 * 
	 * @return a list with all {@link HistoryValueBean HistoryValues}
	 */
	public List<HistoryValueBean> getTimeRangeValues(Date fromDate, Date toDate) {

		List<HistoryValueBean> rangeValues = new ArrayList<>();

		for (HistoryValueBean value : wphv) {
			long dateInt = value.getDate().getTime();

			// Both bounds are exclusive and compared to the millisecond; entries sit at 02:00, so
			// a bound at midnight of a day still includes that day's entry.
			if ((dateInt > fromDate.getTime()) && (dateInt < toDate.getTime())) {
				rangeValues.add(value);
			}
		}

		return rangeValues;
	}

	/**
	 * Returns the values of an symbol at the given date. If there are no values to
	 * this date the latest values before it will be delivered, or the earliest
	 * values if the date lies before all entries.<br>
	 * <br>
	 * 
	 * NOTE:
	 * <br>
	 * If more than one HistoryValueBean exists for the same date, only one of 
	 * the found ValueBeans is returned.
	 * 
	 * @param date
	 *            Date as Date-Object
	 * @return Object of {@link HistoryValueBean} representing the stock-values for
	 *         the given day. It returns only the first HistoryValueBean for a date that can be found.
	 */
	public HistoryValueBean getValuesAtDate(Date date) {
		// Null only when the list is empty; before the first entry the oldest is returned, past
		// the last the newest.
		HistoryValueBean returnValue = null;

		// ExchangeValues sorted from oldest to newest
		if (!wphv.isEmpty()) {
			returnValue = wphv.get(0);
			for (HistoryValueBean value : wphv) {				
				Date dateValue = value.getDate();
				// Equality is by calendar day, so the time part of the requested date is ignored.
				if ( DateUtils.isSameDay(date, dateValue)) {
					returnValue = value;
					break;
				} else if (date.before(dateValue)) {
					break;
				}
				returnValue = value;				
			}
		}

		return returnValue;

	}

	/**
	 * Returns the toDate which is the newest entry.
	 * 
	 * @return the toDate
	 */
	public Date getToDate() {
		return toDate;
	}

	/**
	 * Liefert '<code>true</code>' f&uuml;r den Fall das die Anfrage an
	 * Yahoo-Finance erfolgreich war. Ist es '<code>false</code>' war das Objekt nicht
	 * erfolgreich initialisiert.
	 * 
	 * @return Boolean
	 */
	public Boolean isDataRequestOK() {
		return dataRequestOK;
	}

	private void loadData() throws YahooFinanceException {
		// Clearing first means a reload never mixes new rows with old ones.
		wphv.clear();
		String request = "";

		URL url;
		try {
			request = "http://ichart.yahoo.com/table.csv?s="
					+ URLEncoder.encode(symbol, "UTF-8");
			url = new URL(request);
			Logger.debug(request);
		} catch (MalformedURLException e) {
			String message = Settings.getI18n().tr("WertpapierHistory.malformedURL", request);			
			throw (YahooFinanceException) new YahooFinanceException(message,
					YahooFinanceExceptionType.OTHER).initCause(e);
		} catch (UnsupportedEncodingException e) {
			throw (YahooFinanceException) new YahooFinanceException(
					Settings.getI18n().tr(
							"WertpapierHistory.encodingNotSupported"),
					YahooFinanceExceptionType.OTHER).initCause(e);
		}

		try {
			String responseString = YahooFinanceAPI.getInstance().getResonseGETRequest(url,true);

			BufferedReader bufReader = new BufferedReader(new StringReader(
					responseString));

			String line;
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd",Locale.GERMAN);
			
			GregorianCalendar gregCalendar = new GregorianCalendar();
			
			// Skip first line
			bufReader.readLine();

			// Loop over CVS records (one line per record)
			while ((line = bufReader.readLine()) != null) {

				String[] values = line.split(",");

				// Create instance of WertpapierHistoryValue with parsed values
				HistoryValueBean wphv = new HistoryValueBean();
				wphv.setSymbol(symbol);
				// log a warning on unparsable raw date
				try {
					// no problem to be parsed with German date format because
					// it
					// just
					// converts the date as string, does not have any other
					// influence on it.
					Date date = df1.parse(values[0]);					
					gregCalendar.setTime(date);
					// Setting 02:00 rather than midnight keeps the stored instant on the same
					// calendar day when the time shifts by an hour or two between zones or around
					// daylight saving.
					gregCalendar.set(GregorianCalendar.HOUR_OF_DAY, 2);
					gregCalendar.set(GregorianCalendar.MINUTE, 0);
					gregCalendar.set(GregorianCalendar.SECOND, 0);
					wphv.setDate(gregCalendar.getTime());
				} catch (ParseException e) {
					// After a date parse error the row is still added with no date, which later
					// date comparisons do not allow for.
					Logger.warn(Settings.getI18n().tr(
							"WertpapierHistory.parseDateError", e.getMessage()));
				}
				// Columns are read by position: date, open, high, low, close, volume, adjusted
				// close; rows that are shorter or hold a non-numeric value such as "null" are
				// skipped.
				try {
					wphv.setOpen(Double.parseDouble(values[1]));
					wphv.setHigh(Double.parseDouble(values[2]));
					wphv.setLow(Double.parseDouble(values[3]));
					wphv.setClose(Double.parseDouble(values[4]));
					wphv.setVolume(Double.parseDouble(values[5]));
					wphv.setAdjClose(Double.parseDouble(values[6]));
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					Logger.warn("skipping history row: " + line);
					continue;
				}

				// Add instance to list
				this.wphv.add(wphv);
			}
		} catch (IOException e) {
			throw (YahooFinanceException) new YahooFinanceException(
					Settings.getI18n().tr(
							"WertpapierHistory.readingGeneralError"),
					YahooFinanceExceptionType.OTHER).initCause(e);
		}
	}
}
