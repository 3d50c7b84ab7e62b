package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ICurrencyExchangeRate;
import de.willuhn.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * handler to convert currencies
 *
 */
public class CurrencyConverterYahoo implements ICurrencyExchangeRate {

	/**
	 * Lazily created singleton, guarded by the class lock in getInstance.
	 */
	private static CurrencyConverterYahoo instance;

	/**
	 * Marker the API returns in place of a response body when nothing was read; init compares
	 * against it before matching the callback wrapper.
	 */
	private final static String NOT_A_RESOURCE = "NaR";

	/**
	 * US-Dollar currency symbol.
	 */
	private final static String USD_SYSMBOL = "USD";

	/**
	 * internal Constructor.
	 */
	private CurrencyConverterYahoo() {
	}

	/**
	 * Gets the instance of this FinanceAPI.
	 * 
	 * @return the instance of this FinanceAPI.
	 */
	public static CurrencyConverterYahoo getInstance() {
		// The lock covers both the null check and the creation, so concurrent first callers get
		// the same instance.
		synchronized (CurrencyConverterYahoo.class) {
			if (instance == null) {
				instance = new CurrencyConverterYahoo();
			}
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see de.bravenor.jameica.depot.finanzen.currencyexchangerate.ICurrencyExchangeRate#exchangeRate(java.lang.String, java.lang.String)
	 */
	@Override
	public float exchangeRate(String currencyFrom, String currencyTo) throws FinanceException {
		String request = "";
		try {
			// The currency pair is concatenated unencoded, e.g. "EUR" + "USD" gives "EURUSD=X".
			// The response is cached per URL, so repeated calls for one pair return the first
			// value fetched.
			request = "http://quote.yahoo.com/d/quotes.csv?s=" + currencyFrom + currencyTo + "=X&f=l1&e=.csv";
			URL url = new URL(request);
			String responseString = YahooFinanceAPI.getInstance().getResonseGETRequest(url, true);
			// The body ends with a line separator; parseFloat trims surrounding whitespace. A
			// non-numeric body becomes a FinanceException below.
			return Float.parseFloat(responseString);
		} catch (MalformedURLException | NumberFormatException e1) {
			throw (FinanceException) new FinanceException(Settings.getI18n().tr(
					"CurrencyConverterYahoo.malformedURL", request), FinanceExceptionType.OTHER)
					.initCause(e1);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.bravenor.jameica.depot.finanzen.currencyexchangerate.ICurrencyExchangeRate#exchangeRate(java.lang.String, java.lang.String, java.util.Date)
	 */
	@Override
	public float exchangeRate(String currencyFrom, String currencyTo, Date date) throws FinanceException {
		// A new HistoricalExchanges downloads the whole rate table for that date on every call; no
		// cache is used for historical data.
		HistoricalExchanges histoExchanges = new HistoricalExchanges(date);
		return histoExchanges.getExchangeRate(currencyFrom, currencyTo);
	}
	
	/**
	 * Exchange rates for the specified date.
	 *
	 */
	private class HistoricalExchanges {
		/**
		 * date of the exchange rates.
		 */
		private final transient Date date;
		/**
		 * list of exchange rates for {@link #date}. 
		 */
		private transient List<CurrencyToUsdExchangeRate> exchangeHistoLst;

		/**
		 * Constructor with date.
		 * 
		 * @param date for which the exchange rates should be downloaded.
		 * @throws IllegalArgumentException in case { @link #date} is {@code null}.
		 * @see #init()
		 */
		public HistoricalExchanges(final Date date) throws IllegalArgumentException {
			// Rejected before init so the date formatting never sees null.
			if (date == null) {
				throw new IllegalArgumentException(Settings.getI18n().tr("CurrencyConverterYahoo.dateIsNull"));
			}
			this.date = date;
			init();
		}
		
		/**
		 * Gets exchange rate from currency to currency.
		 * 
		 * @param fromCurrency currency before exchange.
		 * @param toCurrency  currency after exchange.
		 * @return exchange rate.
		 */
		private float getExchangeRate(final String fromCurrency, final String toCurrency) throws FinanceException {
			final float exchangerate;
			// All rates are stored relative to USD, so a non-USD pair is computed through USD.
			if (USD_SYSMBOL.equals(fromCurrency)) {
				exchangerate = getUSDToCur(toCurrency);
			} else if (USD_SYSMBOL.equals(toCurrency)) {
				exchangerate = 1 / getUSDToCur(fromCurrency);
			} else {
				// Cross rate: from→USD is the reciprocal of USD→from. Example: USD→EUR 0.8 and
				// USD→GBP 0.7 give EUR→GBP = 1/0.8 × 0.7 = 0.875.
				final float fromToToUSD = 1 / getUSDToCur(fromCurrency);
				final float fromUSDtoTo = getUSDToCur(toCurrency);
				exchangerate = fromToToUSD * fromUSDtoTo;
			}
			return exchangerate;
		}
		
		/**
		 * Gets US-Dollar to currency.
		 * 
		 * @param currency currency.
		 * @return exchange rate US-Dollar to currency.
		 */
		protected float getUSDToCur(final String currency) throws FinanceException {
			// The value starts as 1 for USD and null otherwise, and is replaced if the symbol is
			// found in the list. An unlisted non-USD currency therefore reaches the exception.
			Float usdToCur = null;
			if (USD_SYSMBOL.equals(currency)) {
				usdToCur = 1f;
			}
			//query exchange info for currency.
			final String symbol = currency + "=X";
			
			// The list stays null when init failed or returned early, leaving the initial value in
			// effect.
			if (exchangeHistoLst != null) {
				for (CurrencyToUsdExchangeRate ehFrom : exchangeHistoLst) {
					if (ehFrom.getSymbol().equals(symbol)) {
						usdToCur = ehFrom.getPrice();
						break;
					}
				}
			}
			if (usdToCur == null) {
				throw new FinanceException(Settings.getI18n().tr("CurrencyConverterYahoo.currencyNotSupported", currency), FinanceExceptionType.CURRENCY_NOT_SUPPORTED);
			}
			return usdToCur;
		}

		/**
		 * Load exchange rates.
		 */
		@SuppressWarnings("unchecked")
		private void init() {
			// The date is sent as yyyyMMdd, e.g. 20200131.
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.GERMAN);
			final String request = "http://finance.yahoo.com/connection/currency-converter-cache?bypass=true&date=" + sdf.format(date);
			try {
				final URL url = new URL(request);
				final String responseString = YahooFinanceAPI.getInstance().getResonseGETRequest(url, false);
				String responseJson = "";
				if (!NOT_A_RESOURCE.equals(responseString)) {
					// The body is a JavaScript callback; (?s) lets the captured JSON span line
					// breaks. The greedy group runs to the last closing parenthesis.
					Pattern pattern = Pattern.compile("(?s)YAHOO.Finance.CurrencyConverter.addConversionRates\\((.*)\\)");
					Matcher matcher = pattern.matcher(responseString);
					if (matcher.find()) {
						//build json string from callback
						responseJson = matcher.group(1);
					} else {
						//match with null pointer is not possible, break
						return;
					}
				} else {
					return;
				}
				
				// The NaR marker returns above, so responseJson holds the captured callback JSON
				// here.
				JSONObject responseObject = (JSONObject) JSONValue.parse(responseJson);
				
				final JSONObject list = (JSONObject) responseObject.get("list");
				
				final JSONArray resources = (JSONArray) list.get("resources");
				
				final DateFormat dfDateOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
				final DateFormat dfUtcTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMAN);
				exchangeHistoLst = new ArrayList<CurrencyToUsdExchangeRate>();
				for (Object arr : resources) {
					final JSONObject exchHistoRes = (JSONObject) ((JSONObject) arr).get("resource");
					final CurrencyToUsdExchangeRate exchangeRate = new CurrencyToUsdExchangeRate();
					exchangeRate.setClassName((String) exchHistoRes.get("classname"));
					
					final JSONObject exchHistoResFlds = (JSONObject) exchHistoRes.get("fields");
					
					//parse date string
					try {
						// Each entry carries either a plain date or a UTC timestamp; the timestamp
						// format is tried only when "date" is absent.
						String date = (String) exchHistoResFlds.get("date");
						if (date == null) {
							date = (String) exchHistoResFlds.get("utctime");
							exchangeRate.setDate(dfUtcTime.parse(date));
						} else {
							exchangeRate.setDate(dfDateOnly.parse(date));
						}
					} catch (ParseException e) {
						// An unparseable date is only logged; the entry is still added without a
						// date.
						Logger.warn(Settings.getI18n().tr("CurrencyConverterYahoo.parseError", e.getMessage()));
						//continue nevertheless
					}
					// Price arrives as a string and is parsed here; a NumberFormatException is not
					// caught in this method.
					exchangeRate.setPrice(Float.parseFloat((String) exchHistoResFlds.get("price")));
					exchangeRate.setSymbol((String) exchHistoResFlds.get("symbol"));
					exchangeRate.setType((String) exchHistoResFlds.get("type"));
					exchangeHistoLst.add(exchangeRate);
				}
				
			} catch (MalformedURLException e) {
				// Only URL and fetch failures are logged and swallowed, leaving the list null.
				Logger.warn(Settings.getI18n().tr("CurrencyConverterYahoo.malformedURL", e.getLocalizedMessage()));
			} catch (FinanceException e) {
				Logger.warn(Settings.getI18n().tr("CurrencyConverterYahoo.generalError", e.getLocalizedMessage()));
			}
		}
		
	}
}
