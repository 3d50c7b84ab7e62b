/*
 * Loads the price history of one ticker symbol as CSV and turns each data row into a
 * HistoryValueBean. The constructor only stores the symbol. loadData builds the request URL and
 * fetches the body through the shared YahooFinanceAPI GET helper. It then skips the header line
 * and parses, for each row, a date plus six numeric columns. Rows whose numbers cannot be parsed
 * are dropped.
 */
package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
import de.bravenor.jameica.depot.finanzen.HistoryValueBean;
import de.bravenor.jameica.depot.finanzen.IWertpapierHistory;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * YahooWertpapierHistory query history data from Yahoo!Finance and deliver
 * as list of {@link HistoryValueBean}.
 *
 */
public class YahooWertpapierHistory implements IWertpapierHistory {

	/**
	 * Name of the Tickers which is used 
	 */
	private final transient String symbol;

	/**
	 * Constructor.
	 * 
	 * @param symbol name of the tickers which is used.
	 */
	public YahooWertpapierHistory(final String symbol) throws FinanceException {
		this.symbol = symbol;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public List<HistoryValueBean> loadData() throws FinanceException {
		String request = "";
		final URL url;
		try {
			request = "https://ichart.yahoo.com/table.csv?s=" + URLEncoder.encode(symbol, "UTF-8");
			url = new URL(request);
			Logger.debug(request);
		} catch (MalformedURLException e1) {
			final String message = Settings.getI18n().tr("YahooWertpapierHistory.malformedURL", request);
					
			throw (FinanceException) new FinanceException(message, FinanceExceptionType.OTHER)
					.initCause(e1);
		} catch (UnsupportedEncodingException e) {
			throw (FinanceException) new FinanceException(Settings.getI18n().tr(
					"YahooWertpapierHistory.encodingNotSupported"), FinanceExceptionType.OTHER)
					.initCause(e);
		}
		
		final List<HistoryValueBean> wphvList = new ArrayList<>(); 
		
		try {
			// With true, the helper caches the body per URL. A second loadData for the same symbol
			// reuses the first download instead of refetching. A non-200 status or an I/O failure
			// arrives as FinanceException.
			final String responseString = YahooFinanceAPI.getInstance().getResonseGETRequest(url, true);
			final BufferedReader bufReader = new BufferedReader(new StringReader(responseString));
			String line;
			final DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
			// One calendar is reused for all rows. This is sound because every row sets its time
			// and the hour, minute and second fields afresh.
			final GregorianCalendar gregCalendar = new GregorianCalendar();
			//skip header line
			bufReader.readLine();
			//read result
			while ((line = bufReader.readLine()) != null) {
				//parse to values
				final String[] values = line.split(",");
				final HistoryValueBean wphv = new HistoryValueBean();
				wphv.setIdString(symbol);
				try {
					final Date date = df1.parse(values[0]);
					gregCalendar.setTime(date);
					// The parsed date is midnight, so for example a row dated at midnight becomes
					// 02:00:00 of the same day in the default time zone.
					gregCalendar.set(Calendar.HOUR_OF_DAY, 2);
					gregCalendar.set(Calendar.MINUTE, 0);
					gregCalendar.set(Calendar.SECOND, 0);
					wphv.setDate(gregCalendar.getTime());
				} catch (ParseException e) {
					// A bad date only logs a warning. The row is still added without a date if its
					// numbers parse.
					Logger.warn(Settings.getI18n().tr("YahooWertpapierHistory.parseDateError", e.getMessage()));
					//continue nevertheless
				}
				// Rows with missing or non-numeric values such as "null" are skipped.
				try {
					// Columns 1 to 6 are open, high, low, close, volume and adjusted close. A row
					// that fails partway is discarded by the continue, so no half-filled bean
					// reaches the list.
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
				wphvList.add(wphv);
			}
			// Rows keep their CSV order. The list is empty when the body holds only a header or
			// nothing.
			return wphvList;
		} catch (IOException e) {
			throw (FinanceException) new FinanceException(Settings.getI18n().tr(
					"YahooWertpapierHistory.readingGeneralError"), FinanceExceptionType.OTHER)
					.initCause(e);
		}
	}

}
