package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
import de.bravenor.jameica.depot.finanzen.StockInfoBean;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * access-class to connect to the yahoo-api.
 *
 */
public final class YahooFinanceAPI {

	/**
	 * error message if join finance.yahoo.com isn't a resource.
	 */
	private final static String NOT_A_RESOURCE = "NaR";

	//caches
	/**
	 * cache for stock info.
	 */
	private final transient Map<String, List<StockInfoBean>> cacheStockInfo = new ConcurrentHashMap<>();
	/**
	 * cache for wertpapier info.
	 */
	private final transient Map<String, WertpapierInfoBean> cacheWpInfo = new ConcurrentHashMap<>();
	
	/**
	 * cache for any url and there response strings.
	 */
	private final transient Map<URL, String> cacheUrlResponse = new ConcurrentHashMap<>();


	/**
	 * instance of this class
	 */
	private static YahooFinanceAPI instance;

	/**
	 * internal Constructor.
	 */
	private YahooFinanceAPI() {
	}

	/**
	 * Gets the instance of this FinanceAPI.
	 * 
	 * @return the instance of this FinanceAPI.
	 */
	public static YahooFinanceAPI getInstance() {
		// Same locked lazy creation as CurrencyConverterYahoo, so all callers share one set of
		// caches.
		synchronized (YahooFinanceAPI.class) {
			if (instance == null) {
				instance = new YahooFinanceAPI();
			}
		}
		return instance;
	}


	/**
	 * Looks up a list of stock information in accordance with the query parameter.
	 * 
	 * @param quote
	 *            part of symbol, name, isin or wkn.
	 * @return list of stock information or {@code null} in case the stock info
	 *         request fails.
	 * @see #getStockInfoFromJSON(String) 
	 */
	public List<StockInfoBean> lookUpQuote(final String quote) throws FinanceException {

		String request = "";
		final URL url;
		try {
			// The query is URL-encoded as UTF-8; the raw quote, not the encoded one, is the cache
			// key.
			final String quoteEnc = URLEncoder.encode(quote, StandardCharsets.UTF_8.name());
			request = "http://autoc.finance.yahoo.com/autoc?query=" + quoteEnc
					+ "&region=EU&lang=de-DE&callback=YAHOO.Finance.SymbolSuggest.ssCallback";
			url = new URL(request);
		} catch (MalformedURLException e1) {
			final String message = Settings.getI18n().tr("YahooFinanceAPI.malformedUrl", request);
			throw (FinanceException) new FinanceException(message, FinanceExceptionType.OTHER)
					.initCause(e1);
		} catch (UnsupportedEncodingException e) {
			throw (FinanceException) new FinanceException(Settings.getI18n().tr(
					"YahooFinanceAPI.encodingNotSupported"), FinanceExceptionType.OTHER)
					.initCause(e);
		}

		List<StockInfoBean> result = null;
		// This cache is always consulted and never expires within the process.
		if (cacheStockInfo.containsKey(quote)) {
			Logger.info(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			result = cacheStockInfo.get(quote);
		} else {
			final String responseString = getResonseGETRequest(url);
			// A response without the callback wrapper leaves the result null and caches nothing,
			// so the next call retries.
			if (!NOT_A_RESOURCE.equals(responseString)) {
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
	 * Fetch a bunch of Wertpapiere.
	 * @param wpis the list of stocks to update.
	 * @param useCache {@code true} if the cache should be used.
	 * @return the stocks with latest information.
	 * @see #getWertpapierInfo(String, Boolean)
	 */
	public List<WertpapierInfoBean> getWertpapierInfos(final List<WertpapierInfoBean> wpis, final Boolean useCache) {
		// The output keeps the input order and size: each input yields exactly one entry, either
		// the fresh bean or the original.
		List<WertpapierInfoBean> wpiResults = new ArrayList<WertpapierInfoBean>();
		for (WertpapierInfoBean wpi : wpis) {
			try {
				WertpapierInfoBean wpiTmp = getWertpapierInfo(wpi.getSymbol(), useCache);
				if (wpiTmp == null) {
					wpiResults.add(wpi);
				} else {
					wpiResults.add(wpiTmp);
				}
			} catch (FinanceException e) {
				// On failure the old bean is kept and marked through its notes instead of aborting
				// the whole batch.
				wpi.setNotes(Settings.getI18n().tr("YahooFinanceAPI.loadStockInfoFailed"));
				wpiResults.add(wpi);
			}
		}
		return wpiResults;
	}

	/**
	 * query a symbol.
	 * 
	 * @param quote
	 *            symbol of ticker.
	 * @param useCache {@code true} if the cache should be used.
	 * @return stock-information.
	 * @see #getWertpapierInfoFromJson(String)
	 */
	public WertpapierInfoBean getWertpapierInfo(final String quote, final Boolean useCache) throws FinanceException {

		String request = "";
		final URL url;
		try {
			request = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.quotes%20where%20symbol%20in%20%28%22"
					+ URLEncoder.encode(quote, "UTF-8")
					+ "%22%29&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
			url = new URL(request);
		} catch (MalformedURLException e1) {
			final String message = Settings.getI18n().tr("YahooFinanceAPI.malformedUrl", request);
			throw (FinanceException) new FinanceException(message, FinanceExceptionType.OTHER)
					.initCause(e1);
		} catch (UnsupportedEncodingException e) {
			throw (FinanceException) new FinanceException(Settings.getI18n().tr(
					"YahooFinanceAPI.encodingNotSuportted"), FinanceExceptionType.OTHER)
			.initCause(e);
		}

		WertpapierInfoBean result;
		// useCache is a boxed Boolean; a null value throws on unboxing here.
		if (useCache && cacheWpInfo.containsKey(quote)) {
			Logger.info(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			result = cacheWpInfo.get(quote);
		} else {
			// This compares a String with a URL, which are never equal, so this branch never runs.
			if (NOT_A_RESOURCE.equals(url)) {
				final String message = Settings.getI18n().tr("YahooFinanceAPI.responseIsNaR", quote);
				Logger.error(message);
				throw new FinanceException(message, FinanceExceptionType.OTHER);
			}
			try {
				final String responseString = getResonseGETRequest(url);
				Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.responseString", responseString));
				// Only a successful parse is cached; a FinanceException from parsing propagates
				// without caching.
				result = getWertpapierInfoFromJson(responseString);
				cacheWpInfo.put(quote, result);
			} catch (NumberFormatException e) {
				final String message = Settings.getI18n().tr("YahooFinanceAPI.parsingError", quote);
				if (Logger.isLogging(Level.DEBUG)) {
					Logger.error(message, e);
				} else {
					Logger.error(message);
				}
				throw new FinanceException(message, FinanceExceptionType.OTHER, e);
			}
		}
		return result;
	}
	
	/**
	 * Parse {@link WertpapierInfoBean} from the json string.
	 * Check all informations if the stock exchange and currency are available.
	 * @param json string with information data from yahoo.
	 * @return the filled stock information.
	 * @throws NumberFormatException in case a number isn't parsable.
	 * @throws FinanceException in case currency is missing.
	 */
	private WertpapierInfoBean getWertpapierInfoFromJson(final String json)
			throws NumberFormatException, FinanceException {
		WertpapierInfoBean resultQuote = new WertpapierInfoBean();
		try {
			// The response nests the quote under query → results → quote; a missing level or a
			// body that is no JSON throws NullPointerException, converted below.
			final JSONObject responseObject = (JSONObject) JSONValue.parse(json);
			final JSONObject resultSet = (JSONObject) responseObject.get("query");
			final JSONObject results = (JSONObject) resultSet.get("results");
			final JSONObject quoteInfoObj = (JSONObject) results.get("quote");
			// Dates come as month/day/year without padding, e.g. 1/31/2020; times as 12-hour with
			// AM/PM, e.g. 4:00pm.
			final DateFormat dateFormat = new SimpleDateFormat("M/d/yyyy", Locale.GERMAN);
			final DateFormat timeFormat = new SimpleDateFormat("h:mma", Locale.GERMAN);
			resultQuote.setSymbol((String) quoteInfoObj.get("Symbol"));
			resultQuote.setName((String) quoteInfoObj.get("Name"));
			// stock-exchange has to be set
			resultQuote.setStockExchange((String) quoteInfoObj.get("StockExchange"));
			// Optional numeric fields are set only when present; the fields without such a check
			// throw NullPointerException when missing.
			if (quoteInfoObj.get("Change") != null) {
				resultQuote.setChange(Double.parseDouble((String) quoteInfoObj.get("Change")));
			}
			// Both percentage setters receive the same value, e.g. "+1.25%" gives 1.25.
			resultQuote.setPercentChange(fromPercentageString((String) quoteInfoObj.get("PercentChange")));
			resultQuote.setChangeinPercent(fromPercentageString((String) quoteInfoObj.get("PercentChange")));
			if (quoteInfoObj.get("LastTradePriceOnly") != null) {
				resultQuote.setLastTradePriceOnly(Double.parseDouble((String) quoteInfoObj
						.get("LastTradePriceOnly")));
			}
			// currency has to be set
			resultQuote.setCurrency(((String) quoteInfoObj.get("Currency")).toUpperCase());
			if (quoteInfoObj.get("LastTradeDate") != null) {
				resultQuote.setLastTradeDate(dateFormat
						.parse((String) quoteInfoObj.get("LastTradeDate")));
			}

			final String ltAsString = (String) quoteInfoObj.get("LastTradeTime");
			if (StringUtils.isNotEmpty(ltAsString)) {
				// Only the time of day is parsed, so the Time value lies on the epoch date.
				Time lastTradeTime = new Time(timeFormat.parse(ltAsString).getTime());
				resultQuote.setLastTradeTime(lastTradeTime);
				if (Logger.getLevel().equals(Level.INFO)) {
					Logger.info(Settings.getI18n().tr("YahooFinanceAPI.time", timeFormat.format(lastTradeTime)));
				}
			}
			if (quoteInfoObj.get("PreviousClose") != null) {
				resultQuote.setPreviousClose(Double.parseDouble((String) quoteInfoObj
						.get("PreviousClose")));
			}
		} catch (ParseException e) {
			// A date or time parse error ends the try early; fields after it, such as
			// PreviousClose, stay unset, but the partial bean is still returned.
			Logger.warn(Settings.getI18n().tr("YahooFinanceAPI.readingLastTradeDateFaild"));
			//field has only a warning, continue 
		} catch (NullPointerException e) {
			Logger.error(Settings.getI18n().tr("YahooFinanceAPI.parsingJsonResponseFailed"), e);
			throw new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.parsingJsonResponseFailed"), FinanceExceptionType.DATA_NOT_FOUND, e);
		}
		return resultQuote;
	}

	/**
	 * Gets the stock information list from the json string.
	 * 
	 * @param json with list of stock information.
	 * @return a list of {@link StockInfoBean}.
	 */
	private List<StockInfoBean> getStockInfoFromJSON(final String json) {
		final List<StockInfoBean> tickers = new ArrayList<>();
		final JSONObject responseObject = (JSONObject) JSONValue.parse(json);
		final JSONObject resultSet = (JSONObject) responseObject.get("ResultSet");
		final JSONArray results = (JSONArray) resultSet.get("Result");
		for (Object tickerInfo : results) {
			final JSONObject tickerInfoObj = (JSONObject) tickerInfo;
			final StockInfoBean stockTicker = new StockInfoBean();
			stockTicker.setSymbol((String) tickerInfoObj.get("symbol"));
			stockTicker.setName((String) tickerInfoObj.get("name"));
			stockTicker.setExchange((String) tickerInfoObj.get("exchDisp"));
			stockTicker.setType((String) tickerInfoObj.get("typeDisp"));
			tickers.add(stockTicker);
		}
		return tickers;
	}

	/**
	 * Fetch the response of the GET-Request of the {@link URL}.
	 * 
	 * @param url
	 *            of the request.
	 * @return the response string.
	 * @throws FinanceException
	 *             in case of network failures.
	 * @see #getResonseGETRequest(URL, boolean)
	 */
	private String getResonseGETRequest(final URL url) throws FinanceException {
		// Internal requests by default bypass the URL cache.
		return getResonseGETRequest(url, false);
	}
	
	/**
	 * Fetch the response of the GET-Request of the {@link URL}.
	 * @param url of the request.
	 * @param useCache {@code true} if the cache should be used.
	 * @return the response string.
	 * @throws FinanceException in case of network failures.
	 */
	public String getResonseGETRequest(final URL url, final boolean useCache) throws FinanceException {
		String response;
		// Cached entries never expire and grow with every distinct URL fetched with useCache.
		if (useCache && cacheUrlResponse.containsKey(url)) {
			Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
			response = cacheUrlResponse.get(url);
		} else {
			// NaR stays the result only if no body is read; every failure path throws instead.
			response = NOT_A_RESOURCE;
			try {
				if (Level.DEBUG.equals(Logger.getLevel())) {
					Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.url", url.toString()));
				}
				final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only the connect phase is limited to 2000 ms; reads have no timeout set here.
				conn.setConnectTimeout(2000);
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Accept-Charset", "UTF-8");
	
				// Any status other than 200 counts as a network error, including redirects.
				if (conn.getResponseCode() != 200) {
					throw new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.httpError",
							Integer.toString(conn.getResponseCode())), FinanceExceptionType.NETWORK);
				}
	
				final BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
						(conn.getInputStream()), "UTF-8"));
				Logger.warn(Settings.getI18n().tr("YahooFinanceAPI.serverOutput"));
				String output;
				StringBuffer sBuffer = new StringBuffer("");
				while ((output = bufferReader.readLine()) != null) {
					// Each line is re-terminated with the platform separator, so callers can split
					// on lines again.
					sBuffer.append(output).append(System.lineSeparator());
				}
				response = sBuffer.toString();
				conn.disconnect();
				// Only successful bodies enter the cache; errors are retried on the next call.
				if (useCache) {
					//add response string to cache
					cacheUrlResponse.put(url, response);
				}
			} catch (MalformedURLException e) {
				throw new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.malformedUrl", e.getMessage()), FinanceExceptionType.NETWORK, e);
			} catch (IOException e) {
				throw new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.ioException", e.getMessage()), FinanceExceptionType.NETWORK, e);
			}
		}
		return response;
	}

	/**
	 * Extract percentage value as non percentage double.
	 * 
	 * @param value
	 *            for conversation.
	 * @return decimal value for {@code value}.
	 */
	private double fromPercentageString(final String value) {
		// Strips a leading plus sign and the percent sign, e.g. "+1.25%" → 1.25; a null value
		// throws NullPointerException.
		String replaceValue = value.replace("+", "");
		replaceValue = replaceValue.replace("%", "");
		return Double.parseDouble(replaceValue);
	}
}
