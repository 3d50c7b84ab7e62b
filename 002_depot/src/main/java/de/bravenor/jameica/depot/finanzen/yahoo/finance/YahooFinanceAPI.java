/*
 * Wraps two Yahoo Finance HTTP services: a symbol search, whose JSONP reply is reduced to its JSON
 * payload and mapped to YahooStockInfoBean objects, and a CSV quote download mapped to
 * WertpapierInfoBean. Both paths build an encoded URL, check a per-instance cache keyed by the raw
 * quote string, and otherwise fetch through getResonseGETRequest and parse the reply. All three
 * caches are ConcurrentHashMaps on the singleton and are only ever added to here. Failures reach
 * callers as FinanceException, typed NETWORK for transport problems and OTHER for URL, encoding
 * and parsing problems.
 */
package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class YahooFinanceAPI {

	/**
	 * Placeholder the CSV service puts in date and time columns; those columns are skipped instead
	 * of parsed when it appears.
	 */
	private static final String NOT_AVAILABLE = "N/A";

	/**
	 * Sentinel response string that callers compare against to detect that no usable body was
	 * obtained.
	 */
	private static final String NOT_A_RESOURCE = "NaR";

	/**
	 * Search results keyed by the unencoded quote; filled and read by lookUpQuote regardless of
	 * any cache flag.
	 */
	private final transient Map<String, List<YahooStockInfoBean>> cacheStockInfo = new ConcurrentHashMap<>();

	private final transient Map<String, WertpapierInfoBean> cacheWpInfo = new ConcurrentHashMap<>();

	/**
	 * Raw response bodies keyed by URL; only used when getResonseGETRequest is called with
	 * useCache true.
	 */
	private final transient Map<URL, String> cacheUrlResponse = new ConcurrentHashMap<>();

	private static YahooFinanceAPI instance;

	private YahooFinanceAPI() {
	}

	/**
	 * Return Singleton.
	 * 
	 * @return the single instance
	 */
	public static YahooFinanceAPI getInstance() {
		// Locking on the class makes concurrent first calls create exactly one instance.
		synchronized (YahooFinanceAPI.class) {
			if (instance == null) {
				instance = new YahooFinanceAPI();
			}
		}
		return instance;
	}

	/**
	 * Returns the suggested tickers for a search term, or null when the reply does not contain the
	 * callback wrapper.
	 */
	public List<YahooStockInfoBean> lookUpQuote(String quote)
			throws FinanceException {
		String request = "";
		URL url;
		try {
			String quoteEnc = URLEncoder.encode(quote,
					StandardCharsets.UTF_8.name());
			request = "http://autoc.finance.yahoo.com/autoc?query=" + quoteEnc
					+ "&region=EU&lang=de-DE&callback=YAHOO.Finance.SymbolSuggest.ssCallback";
			url = new URL(request);
		} catch (MalformedURLException e1) {
			String message = Settings.getI18n().tr(
					"YahooFinanceAPI.malformedUrl", request);
			throw (FinanceException) new FinanceException(message,
					FinanceExceptionType.OTHER).initCause(e1);

		} catch (UnsupportedEncodingException e) {
			throw (FinanceException) new FinanceException(Settings.getI18n()
					.tr("YahooFinanceAPI.encodingNotSupported"),
					FinanceExceptionType.OTHER).initCause(e);
		}

		List<YahooStockInfoBean> result = null;

		// A cached entry is returned even if it came from an earlier failed-looking but wrapped
		// reply; nothing here invalidates it.
		if (this.cacheStockInfo.containsKey(quote)) {
			Logger.info(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			result = cacheStockInfo.get(quote);
		} else {
			String responseString = this.getResonseGETRequest(url);

			if (!NOT_A_RESOURCE.equals(responseString)) {
				// The callback wrapper is stripped so only its argument is parsed, e.g.
				// "ssCallback({...})" yields "{...}" as group 1.
				Pattern pattern = Pattern
						.compile("YAHOO.Finance.SymbolSuggest.ssCallback\\((.*)\\)");
				Matcher matcher = pattern.matcher(responseString);
				if (matcher.find()) {
					String responseJson = matcher.group(1);
					result = getStockInfoFromJSON(responseJson);
					this.cacheStockInfo.put(quote, result);
				}
			}
		}
		return result;
	}

	/**
	 * Returns one bean per input in the same order: the freshly loaded bean, or the input bean
	 * itself when the load yields null or fails, in which case its notes carry the failure text.
	 */
	public List<WertpapierInfoBean> getWertpapierInfos(
			List<WertpapierInfoBean> wpis, Boolean useCache) {
		List<WertpapierInfoBean> wpiResults = new ArrayList<>();
		for (final WertpapierInfoBean wpi : wpis) {
			try {
				final WertpapierInfoBean wpiTmp = getWertpapierInfoCSV(
						wpi.getSymbol(), useCache);
				if (wpiTmp == null) {
					wpiResults.add(wpi);
				} else {
					wpiResults.add(wpiTmp);
				}
			} catch (FinanceException e) {
				wpi.setNotes(Settings.getI18n().tr(
						"YahooFinanceAPI.loadStockInfoFailed"));
				wpiResults.add(wpi);
			}
		}
		return wpiResults;
	}

	public WertpapierInfoBean getWertpapierInfoCSV(final String quote,
			Boolean useCache) throws FinanceException {

		// The f parameter lists twelve field codes; getWertpapierInfoFromCSV reads twelve
		// comma-separated columns in the same order.
		StringBuffer request = new StringBuffer(90).append(
				"http://download.finance.yahoo.com/d/quotes.csv?s=");

		URL url;
		try {
			request.append(URLEncoder.encode(quote, "UTF-8"))
					.append("&f=snxc4poc1k2p2l1d1t1");
			url = new URL(request.toString());
		} catch (MalformedURLException e1) {
			String message = Settings.getI18n().tr(
					"YahooFinanceAPI.malformedUrl", request.toString());
			throw (FinanceException) new FinanceException(message,
					FinanceExceptionType.OTHER).initCause(e1);
		} catch (UnsupportedEncodingException e) {
			throw (FinanceException) new FinanceException(Settings.getI18n()
					.tr("YahooFinanceAPI.encodingNotSuportted"),
					FinanceExceptionType.OTHER).initCause(e);
		}

		WertpapierInfoBean result;

		// useCache only controls reading; a fresh download is always written to the cache, so
		// later cached calls see it.
		if (useCache && this.cacheWpInfo.containsKey(quote)) {
			Logger.info(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			result = this.cacheWpInfo.get(quote);
		} else {

			try {
				String responseString = this.getResonseGETRequest(url);

				if (NOT_A_RESOURCE.equals(responseString)) {
					String message = Settings.getI18n().tr(
							"YahooFinanceAPI.responseIsNaR", quote);
					Logger.error(message);
					throw new FinanceException(message,
							FinanceExceptionType.OTHER);
				} else {
					Logger.debug(Settings.getI18n().tr(
							"YahooFinanceAPI.responseString", responseString));
					// parse result string and store information in Wertpapier
					// bean
					result = this.getWertpapierInfoFromCSV(responseString);
					this.cacheWpInfo.put(quote, result);
				}
			} catch (NumberFormatException e) {
				String message = Settings.getI18n().tr(
						"YahooFinanceAPI.parsingError", quote);
				// The stack trace is logged only when debug logging is on, keeping normal logs to
				// one line.
				if (Logger.isLogging(Level.DEBUG)) {
					Logger.error(message, e);
				} else {
					Logger.error(message);
				}
				throw new FinanceException(message,
						FinanceExceptionType.OTHER, e);
			}
		}

		return result;
	}

	/**
	 * Maps each CSV line onto a single bean, so with several lines the values of the last line
	 * remain. Text columns have their quotes removed; numeric columns become NaN when not numeric,
	 * such as "N/A".
	 */
	private WertpapierInfoBean getWertpapierInfoFromCSV(final String responseString) {

		final DateFormat dateFormat = new SimpleDateFormat("M/d/yyyy",
				Locale.GERMAN);
		final DateFormat timeFormat = new SimpleDateFormat("h:mma",
				Locale.GERMAN);

		final WertpapierInfoBean resultQuote = new WertpapierInfoBean();
		final Scanner scanner = new Scanner(responseString);

		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();
			final String[] fields = line.split(",");

			int column = 0;
			resultQuote.setSymbol(fields[column++].replaceAll("\"", ""));
			resultQuote.setName(fields[column++].replaceAll("\"", ""));
			resultQuote.setStockExchange(fields[column++].replaceAll("\"", ""));
			resultQuote.setCurrency(fields[column++].replaceAll("\"", ""));
			
			resultQuote.setPreviousClose(this.parseDouble(fields[column++]));
			resultQuote.setOpen(this.parseDouble(fields[column++]));

			resultQuote.setChange(this.parseDouble(fields[column++]));

		    resultQuote.setPercentChange(this.parseDouble(fields[column++]));
			// This column arrives quoted with a percent sign, so both are removed before parsing,
			// e.g. "\"+1.25%\"" becomes 1.25.
			resultQuote.setChangeinPercent(this.parseDouble(fields[column++]
					.replaceAll("\"", "").replaceAll("%", "")));
			resultQuote
					.setLastTradePriceOnly(this.parseDouble(fields[column++]));

			// Date and time share one try, so a date that fails to parse also leaves the time
			// unset, with only a warning logged.
			try {
				if (!NOT_AVAILABLE.equals(fields[column])) {
					resultQuote.setLastTradeDate(dateFormat.parse(fields[column]
							.replaceAll("\"", "")));
				}
				column++;
				if (!NOT_AVAILABLE.equals(fields[column])) {
					Time lastTradeTime = new Time(timeFormat.parse(
							fields[column].replaceAll("\"", "")).getTime());
					resultQuote.setLastTradeTime(lastTradeTime);
					// The time is logged only when the level is exactly INFO, not at more verbose
					// levels.
					if (Logger.getLevel().equals(Level.INFO)) {
						Logger.info(Settings.getI18n().tr(
								"YahooFinanceAPI.time",
								timeFormat.format(lastTradeTime)));
					}
				}
			} catch (ParseException e) {
				Logger.warn(Settings.getI18n().tr(
						"YahooFinanceAPI.readingLastTradeDateFaild"));
			}
		}
		scanner.close();
		return resultQuote;
	}

	/**
	 * Converts non-numeric text to NaN instead of throwing, so one bad column does not discard the
	 * whole quote.
	 */
	private double parseDouble(String value) {
		double result = Double.NaN;
		try {
			result = Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private List<YahooStockInfoBean> getStockInfoFromJSON(String json) {

		final List<YahooStockInfoBean> tickers = new ArrayList<YahooStockInfoBean>();

		final JSONObject responseObject = (JSONObject) JSONValue.parse(json);

		final JSONObject resultSet = (JSONObject) responseObject
				.get("ResultSet");
		final JSONArray results = (JSONArray) resultSet.get("Result");

		for (Object tickerInfo : results) {
			JSONObject tickerInfoObj = (JSONObject) tickerInfo;

			YahooStockInfoBean stockTicker = new YahooStockInfoBean();

			stockTicker.setSymbol((String) tickerInfoObj.get("symbol"));
			stockTicker.setName((String) tickerInfoObj.get("name"));
			stockTicker.setExchange((String) tickerInfoObj.get("exchDisp"));
			stockTicker.setType((String) tickerInfoObj.get("typeDisp"));
			tickers.add(stockTicker);
		}

		return tickers;
	}

	private String getResonseGETRequest(URL url) throws FinanceException {
		return getResonseGETRequest(url, false);
	}
	
	/**
	 * Performs a GET with a three-second connect timeout and returns the body with every line
	 * ending in the platform line separator. A non-200 status and any IOException become a NETWORK
	 * FinanceException.
	 */
	public String getResonseGETRequest(URL url, boolean useCache) throws FinanceException {
		String response;

		if (useCache && this.cacheUrlResponse.containsKey(url)) {
			Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			response = this.cacheUrlResponse.get(url);
		} else {
			// The sentinel is the value held until a body has been fully read.
			response = NOT_A_RESOURCE;

			try {
				if (Level.DEBUG.equals(Logger.getLevel())) {
					Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.url",
							url.toString()));
				}
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				conn.setRequestMethod("GET");
				conn.setConnectTimeout(3000); // set timeout to 3 seconds
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				conn.setRequestProperty("User-Agent", "JaDepot");

				if (conn.getResponseCode() != 200) {
					Logger.info("ResponseCode: " + conn.getResponseCode());
					throw new FinanceException(
							Settings.getI18n().tr("YahooFinanceAPI.httpError",
									Integer.toString(conn.getResponseCode())),
							FinanceExceptionType.NETWORK);
				}

				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));

				StringBuffer sBuffer = new StringBuffer("");

				String output;
				while ((output = bufferReader.readLine()) != null) {
					sBuffer.append(output).append(System.lineSeparator());
				}

				response = sBuffer.toString();
				conn.disconnect();
				
				// Only complete bodies are cached; an exception thrown above leaves the cache
				// untouched.
				if (useCache) {
					this.cacheUrlResponse.put(url, response);
				}
			} catch (MalformedURLException e) {
				throw new FinanceException(Settings.getI18n().tr(
						"YahooFinanceAPI.malformedUrl", e.getMessage()),
						FinanceExceptionType.NETWORK, e);
			} catch (IOException e) {
				throw new FinanceException(Settings.getI18n().tr(
						"YahooFinanceAPI.ioException", e.getMessage()),
						FinanceExceptionType.NETWORK, e);
			}

		}
		return response;
	}
}
