/*
 * Queries Yahoo finance web services over HTTP GET to turn a search term into symbol suggestions,
 * and a symbol into a quote bean with price, change and last-trade data. One lazily created
 * instance holds three concurrent in-memory caches: suggestion lists by search term, quote beans
 * by symbol and raw response bodies by URL. The public lookups build an encoded request URL, check
 * their cache, fetch the body through the shared GET helper, then parse the JSON with json-simple
 * into beans. Failures reach callers as YahooFinanceException with a localized message and a type,
 * except in the batch method, which turns them into per-item notes.
 */
package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class YahooFinanceAPI {

	/**
	 * Marker response value; the suggestion lookup skips parsing when the body equals it.
	 */
	private static final String NOT_A_RESOURCE = "NaR";

	/**
	 * Nothing in this class removes entries, so cached data stays for the life of the single
	 * instance.
	 */
	private final transient Map<String, List<StockInfoBean>> cacheStockInfo = new ConcurrentHashMap<>();
	private final transient Map<String, WertpapierInfoBean> cacheWpInfo = new ConcurrentHashMap<>();
	private final transient Map<URL, String> cacheUrlResponse = new ConcurrentHashMap<>();

	private static YahooFinanceAPI instance;

	private YahooFinanceAPI() {
	}

	/**
	 * Locking on the class keeps racing first calls from creating two instances and so splitting
	 * the caches.
	 */
	public static YahooFinanceAPI getInstance() {
		synchronized (YahooFinanceAPI.class) {
			if (instance == null) {
				instance = new YahooFinanceAPI();
			}
		}

		return instance;
	}

	/**
	 * Returns the suggestions for a search term, or null when the body does not contain the
	 * callback wrapper. The URL is built before the cache check, so encoding errors surface even
	 * for cached terms. A cache hit is used whatever its age.
	 */
	public List<StockInfoBean> lookUpQuote(final String quote) throws YahooFinanceException {
		URL url;
		String request = "";
		try {
			String quoteEnc = URLEncoder.encode(quote, StandardCharsets.UTF_8.name());
			request = "http://autoc.finance.yahoo.com/autoc?query=" + quoteEnc
					+ "&region=EU&lang=de-DE&callback=YAHOO.Finance.SymbolSuggest.ssCallback";
			url = new URL(request);
		} catch (MalformedURLException e1) {
			String message = Settings.getI18n().tr("YahooFinanceAPI.malformedUrl", request);
			throw (YahooFinanceException) new YahooFinanceException(message, YahooFinanceExceptionType.OTHER)
					.initCause(e1);
		} catch (UnsupportedEncodingException e) {
			throw (YahooFinanceException) new YahooFinanceException(
					Settings.getI18n().tr("YahooFinanceAPI.encodingNotSupported"), YahooFinanceExceptionType.OTHER)
					.initCause(e);
		}

		List<StockInfoBean> result = null;

		if (cacheStockInfo.containsKey(quote)) {
			final String message = Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo");
			Logger.info(message);
			result = cacheStockInfo.get(quote);
		} else {
			final String responseString = getResonseGETRequest(url);
			if (!NOT_A_RESOURCE.equals(responseString)) {
				// The body is wrapped as a callback call, and the captured group strips it, e.g.
				// ssCallback({"ResultSet":...}) yields {"ResultSet":...}.
				final Pattern pattern = Pattern.compile("YAHOO.Finance.SymbolSuggest.ssCallback\\((.*)\\)");
				final Matcher matcher = pattern.matcher(responseString);
				if (matcher.find()) {
					final String responseJson = matcher.group(1);
					result = getStockInfoFromJSON(responseJson);
					cacheStockInfo.put(quote, result);
				}
			}
		}

		return result;
	}

	/**
	 * Produces one entry per input bean, in input order. When a lookup throws
	 * YahooFinanceException, the input bean itself gets a failure note and is kept. Other runtime
	 * exceptions are not caught here.
	 */
	public List<WertpapierInfoBean> getWertpapierInfos(final List<WertpapierInfoBean> wpis, final Boolean useCache) {
		final List<WertpapierInfoBean> wpiResults = new ArrayList<>();
		for (final WertpapierInfoBean wpi : wpis) {
			try {
				final WertpapierInfoBean wpiTmp = getWertpapierInfo(wpi.getSymbol(), useCache);
				if (wpiTmp == null) {
					wpiResults.add(wpi);
				} else {
					wpiResults.add(wpiTmp);
				}
			} catch (final YahooFinanceException e) {
				wpi.setNotes(Settings.getI18n().tr("YahooFinanceAPI.loadStockInfoFailed"));
				wpiResults.add(wpi);
			}
		}

		return wpiResults;
	}

	/**
	 * The useCache flag only governs reading. Every successful fetch is stored, so a call with
	 * false refreshes the entry that later calls with true will see.
	 */
	public WertpapierInfoBean getWertpapierInfo(final String quote, final Boolean useCache) throws YahooFinanceException {
		URL url;
		String request = "";
		try {
			// The symbol is encoded and placed inside the percent-encoded parentheses and quotes
			// of the query, e.g. SAP.DE gives where symbol in ("SAP.DE").
			request = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.quotes%20where%20symbol%20in%20%28%22"
					+ URLEncoder.encode(quote, "UTF-8") + "%22%29&env=http://datatables.org/alltables.env";
			url = new URL(request);
		} catch (MalformedURLException e1) {
			String message = Settings.getI18n().tr("YahooFinanceAPI.malformedUrl", request);
			throw (YahooFinanceException) new YahooFinanceException(message, YahooFinanceExceptionType.OTHER)
					.initCause(e1);
		} catch (UnsupportedEncodingException e) {
			throw (YahooFinanceException) new YahooFinanceException(
					Settings.getI18n().tr("YahooFinanceAPI.encodingNotSuportted"), YahooFinanceExceptionType.OTHER)
					.initCause(e);
		}

		WertpapierInfoBean result;

		if (useCache && cacheWpInfo.containsKey(quote)) {
			Logger.info(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			result = cacheWpInfo.get(quote);
		} else {
			if (NOT_A_RESOURCE.equals(url)) {
				String message = Settings.getI18n().tr("YahooFinanceAPI.responseIsNaR", quote);
				Logger.error(message);
				throw new YahooFinanceException(message, YahooFinanceExceptionType.OTHER);
			}

			// Only NumberFormatException and NullPointerException from non-numeric or missing
			// fields are translated here. Date and time parse failures are handled inside the JSON
			// conversion and do not abort it.
			try {
				// YahooFinanceException from the GET helper passes through unchanged; only the
				// parse failures below are translated.
				final String responseString = getResonseGETRequest(url);
				Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.responseString", responseString));
				result = getWertpapierInfoFromJson(responseString);
				cacheWpInfo.put(quote, result);
			} catch (final NumberFormatException | NullPointerException e) {
				final String message = Settings.getI18n().tr("YahooFinanceAPI.parsingError", quote);
				// The stack trace is logged only when debug logging is active.
				if (Logger.isLogging(Level.DEBUG)) {
					Logger.error(message, e);
				} else {
					Logger.error(message);
				}
				throw (YahooFinanceException) new YahooFinanceException(message, YahooFinanceExceptionType.OTHER)
						.initCause(e);
			}
		}

		return result;
	}

	/**
	 * Walks query.results.quote and maps its string fields onto a new bean. A missing level of
	 * that path throws NullPointerException, which the caller turns into a parsing error.
	 */
	private WertpapierInfoBean getWertpapierInfoFromJson(final String json) {
		final WertpapierInfoBean resultQuote = new WertpapierInfoBean();
		final JSONObject responseObject = (JSONObject) JSONValue.parse(json);
		final JSONObject resultSet = (JSONObject) responseObject.get("query");
		final JSONObject results = (JSONObject) resultSet.get("results");
		final JSONObject quoteInfoObj = (JSONObject) results.get("quote");

		// format time e.g. 9/7/2015 and 9:00am
		final DateFormat dateFormat = new SimpleDateFormat("M/d/yyyy", Locale.GERMAN);
		final DateFormat timeFormat = new SimpleDateFormat("h:mma", Locale.GERMAN);

		// parse information
		resultQuote.setSymbol((String) quoteInfoObj.get("Symbol"));
		resultQuote.setName((String) quoteInfoObj.get("Name"));
		resultQuote.setStockExchange((String) quoteInfoObj.get("StockExchange"));
		// The numeric fields arrive as strings. A non-numeric value throws NumberFormatException
		// and a missing value or currency throws NullPointerException to the caller.
		resultQuote.setChange(Double.parseDouble((String) quoteInfoObj.get("Change")));
		// Both percent setters get the same value parsed from PercentChange.
		resultQuote.setPercentChange(fromPercentageString((String) quoteInfoObj.get("PercentChange")));
		resultQuote.setChangeinPercent(fromPercentageString((String) quoteInfoObj.get("PercentChange")));
		resultQuote.setLastTradePriceOnly(Double.parseDouble((String) quoteInfoObj.get("LastTradePriceOnly")));
		// normalize currency code to upper case
		resultQuote.setCurrency(((String) quoteInfoObj.get("Currency")).toUpperCase());

		try {
			// A ParseException in the date skips the time as well; the bean then keeps neither
			// value, and parsing continues below.
			resultQuote.setLastTradeDate(dateFormat.parse((String) quoteInfoObj.get("LastTradeDate")));

			final String ltAsString = (String) quoteInfoObj.get("LastTradeTime");
			// Parsing only a time of day gives a Date on the epoch day, which is wrapped as
			// java.sql.Time.
			final Time lastTradeTime = new Time(timeFormat.parse(ltAsString).getTime());
			resultQuote.setLastTradeTime(lastTradeTime);

			// Logs only when the level is exactly INFO, not at finer levels.
			if (Logger.getLevel().equals(Level.INFO)) {
				Logger.info(Settings.getI18n().tr("YahooFinanceAPI.time", timeFormat.format(lastTradeTime)));
			}
		} catch (final ParseException e) {
			Logger.warn(Settings.getI18n().tr("YahooFinanceAPI.readingLastTradeDateFaild"));
		}

		// This is read after the date block, so it is still set when the date or time fails to
		// parse.
		resultQuote.setPreviousClose(Double.parseDouble((String) quoteInfoObj.get("PreviousClose")));

		return resultQuote;
	}

	// parse the json response from yahoo finance
	private List<StockInfoBean> getStockInfoFromJSON(final String json) {
		// Maps each element of ResultSet.Result to a bean in array order; an empty array gives an
		// empty list.
		final List<StockInfoBean> tickers = new ArrayList<>();

		final JSONObject responseObject = (JSONObject) JSONValue.parse(json);
		final JSONObject resultSet = (JSONObject) responseObject.get("ResultSet");

		final JSONArray results = (JSONArray) resultSet.get("Result");

		for (@SuppressWarnings("rawtypes")
        final Iterator i = results.iterator(); i.hasNext();) {
			final JSONObject tickerInfo = (JSONObject) i.next();
			final StockInfoBean stockTicker = new StockInfoBean();

			stockTicker.setSymbol((String) tickerInfo.get("symbol"));
			stockTicker.setName((String) tickerInfo.get("name"));
			stockTicker.setExchange((String) tickerInfo.get("exchDisp"));
			stockTicker.setType((String) tickerInfo.get("typeDisp"));

			tickers.add(stockTicker);
		}

		return tickers;
	}

	private String getResonseGETRequest(final URL url) throws YahooFinanceException {
		return getResonseGETRequest(url, false);
	}

	/**
	 * With useCache true, a body is served from and stored under its URL; the private overload
	 * always passes false.
	 */
	public String getResonseGETRequest(final URL url, final boolean useCache) throws YahooFinanceException {
		String response;
		if (useCache && cacheUrlResponse.containsKey(url)) {
			final String message = Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo");
			Logger.debug(message);
			response = cacheUrlResponse.get(url);
		} else {
			// Starts as the marker. A completed read replaces it, and each failure throws instead.
			response = NOT_A_RESOURCE;
			try {
				if (Level.DEBUG.equals(Logger.getLevel())) {
					Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.url", url.toString()));
				}

				final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Waits at most 2000 ms for the connection to be established.
				conn.setConnectTimeout(2000);
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Accept-Charset", "UTF-8");

				// Any status other than 200 throws with the NETWORK type. It is not an
				// IOException, so the catches below let it pass.
				if (conn.getResponseCode() != 200) {
					throw new YahooFinanceException(
							Settings.getI18n().tr("YahooFinanceAPI.httpError", Integer.toString(conn.getResponseCode())),
							YahooFinanceExceptionType.NETWORK);
				}

				final BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String output;
				Logger.warn(Settings.getI18n().tr("YahooFinanceAPI.serverOutput"));
				final StringBuffer sBuffer = new StringBuffer("");
				// Each line gets the platform separator appended, so the body always ends with
				// one.
				while ((output = bufferReader.readLine()) != null) {
					sBuffer.append(output).append(System.lineSeparator());
				}
				response = sBuffer.toString();
				conn.disconnect();

				// The body is cached only after it has been read in full.
				if (useCache) {
					cacheUrlResponse.put(url, response);
				}
			} catch (final MalformedURLException e) {
				// MalformedURLException is a subclass of IOException, so it must be caught first
				// to get its own message.
				throw (YahooFinanceException) new YahooFinanceException(
						Settings.getI18n().tr("YahooFinanceAPI.malformedUrl", e.getMessage()),
						YahooFinanceExceptionType.NETWORK).initCause(e);
			} catch (final IOException e) {
				throw (YahooFinanceException) new YahooFinanceException(
						Settings.getI18n().tr("YahooFinanceAPI.ioException", e.getMessage()),
						YahooFinanceExceptionType.NETWORK).initCause(e);
			}
		}

		return response;
	}

	/**
	 * Drops plus and percent signs before parsing, e.g. "+1.25%" gives 1.25 and "-0.40%" gives
	 * -0.4. A null value throws NullPointerException.
	 */
	private double fromPercentageString(final String value) {
		String replaceValue;
		replaceValue = value.replace("+", "");
		replaceValue = replaceValue.replace("%", "");

		return Double.parseDouble(replaceValue);
	}

}
