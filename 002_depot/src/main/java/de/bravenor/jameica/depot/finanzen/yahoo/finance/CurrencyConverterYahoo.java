package de.bravenor.jameica.depot.finanzen.yahoo.finance;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ICurrencyExchangeRate;
import de.willuhn.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Stateless singleton; each historical request builds its own HistoricalExchanges, so one call's
 * data never serves another date.
 */
public class CurrencyConverterYahoo implements ICurrencyExchangeRate {

	/**
	 * Instanz der Klasse CurrencyConverterYahoo welche als <code>singleton</code> erzeugt wird.
	 */
	private static CurrencyConverterYahoo instance;
	private static final String USD_SYSMBOL ="USD";
	private static final String NOT_A_RESOURCE ="NaR"; // Marker für eine nicht existierende (Response)-Resource
	
	/**
	 * Dieser Konstruktor verhindert das direkte erzeugen eines Objektes dieser Klasse
	 * von aussen. 
	 */
	private CurrencyConverterYahoo() {		

	}
		
	/**
	 * Liefert CurrencyConverterYahoo <code>singleton</code> zur&uuml;ck.
	 * 
	 * @return CurrencyConverterYahoo
	 */
	public static CurrencyConverterYahoo getInstance() {
		// Thread-safe lazy instantiation
		synchronized(CurrencyConverterYahoo.class) {
			if(instance == null) {
				instance = new CurrencyConverterYahoo();
			}		
		}		
		return instance;
	}
	
	/**
	 * Liefert den Wechselkurs der beiden W&auml;hrungen
	 * 
	 * @param currencyFrom String mit 3 Buchstaben, z.B. EUR
	 * @param currencyTo String mit 3 Buchstaben, z.B. USD
	 * @return float: Wechselkurs zwischen 2 W&auml;hrungen
	 * @throws YahooFinanceException
	 */
	public float exchangeRate(String currencyFrom,String currencyTo) throws YahooFinanceException {
	    // Example URL: http://quote.yahoo.com/d/quotes.csv?s=EURUSD=X&f=l1&e=.csv		
		String request = "";
		try {			
			// The pair is appended as one symbol, e.g. EUR and USD give "s=EURUSD=X", and the
			// response is expected to be a single number.
			request = "http://quote.yahoo.com/d/quotes.csv?s="+currencyFrom+currencyTo+"=X&f=l1&e=.csv";			
			URL url = new URL(request);
			String responseString = YahooFinanceAPI.getInstance().getResonseGETRequest(url,true);		
			return Float.parseFloat(responseString);
		} catch (MalformedURLException | NumberFormatException  e) {
			// A non-numeric response is reported under the same malformed-URL message as a bad
			// URL.
			throw (YahooFinanceException) new YahooFinanceException(Settings.getI18n().tr("CurrencyConverterYahoo.malformedURL",request), YahooFinanceExceptionType.OTHER).initCause(e);
		}
	}
	
	public float exchangeRate(String currencyFrom,String currencyTo, Date date) throws YahooFinanceException {
		 // A null date throws IllegalArgumentException here, which the throws clause does not
		 // declare.
		 HistoricalExchanges histoExchanges = new HistoricalExchanges(date);
		 return histoExchanges.getExchangeRate(currencyFrom,currencyTo);
	}
	
	private  class HistoricalExchanges {
		private final transient Date date;
		private transient List<CurrencyToUsdExchangeRate> exchangeHistoLst = new ArrayList<CurrencyToUsdExchangeRate>();
		
		public HistoricalExchanges(final Date date) throws IllegalArgumentException {
			if ( date == null ) {
				throw new IllegalArgumentException(Settings.getI18n().tr("CurrencyConverterYahoo.dateIsNull"));
			}
			this.date = date;
			init();
		}

		private float getExchangeRate(String fromCurrency, String toCurrency) throws YahooFinanceException {
			float exchangerate;
			// Den Kurs direkt kennen wir nicht, anstattdessen muessen wir uns  USD rechnen. 
			if ( USD_SYSMBOL.equals(fromCurrency)) {
				// Historiche Daten sind gegen USD
				exchangerate = getUSDToCur(toCurrency);
			} else if ( USD_SYSMBOL.equals(toCurrency)) {
				// Invertieren: 1 Dividiert be Fremdwährung gegen USD gibt z.B.: USD/EUR => USD nach EUR umgerechnet		
				exchangerate = (float)(1/getUSDToCur(fromCurrency));
			} else {
				// Cross rate through USD: with 1 USD = 0.9 EUR and 1 USD = 150 JPY, EUR to JPY is
				// (1/0.9)*150 ≈ 166.67.
				float fromToToUSD = (float)(1/getUSDToCur(fromCurrency));
				float fromUSDtoTo = getUSDToCur(toCurrency);				
				exchangerate = fromToToUSD*fromUSDtoTo;
			}
			return exchangerate;
		}
		
		protected float getUSDToCur(final String currency) throws YahooFinanceException {
			Float usdToCur=null;
			// Even when this is set, the loop below still runs and can overwrite it with a listed
			// "USD=X" price.
			if (USD_SYSMBOL.equals(currency)) {	
				// Historiche Daten sind gegen USD			
				usdToCur = 1F;
			} 
			// Kurs der Waehrung gegen USD in der Liste suchen
			String symbol = currency+"=X";
		    // If init failed or found no data, this list is empty and the lookup below throws
		    // YahooFinanceException.
		    for (CurrencyToUsdExchangeRate ehFrom : this.exchangeHistoLst) {
		    	 if (ehFrom.getSymbol().equals(symbol)) { 
		    		usdToCur= ehFrom.getPrice();		   
		    		break;
		    	} 
		    }
		    if (usdToCur ==null) {
		    	 throw new YahooFinanceException( Settings.getI18n().tr( Settings.getI18n().tr("CurrencyConverterYahoo.currencyNotSupported",currency) ), YahooFinanceExceptionType.CURRENCY_NOT_SUPPORTED);	
		    }
		    return usdToCur;
		}

        /**
         *  Ruft die Liste der historischen USD<->WAEHRUNGS_ZEICHEN Wechselkursen
         *  zum Datum dieses Objekts ab. Fehler werden nur protokolliert.
         */
        private void init() {	
        	
            // The cache is requested per calendar day as yyyyMMdd, e.g. 20150312.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.GERMAN);
            String request ="http://finance.yahoo.com/connection/currency-converter-cache?bypass=true&date=" +sdf.format(this.date);  
        
			String responseString;
            String responseJson="";
			try {
				URL url = new URL(request);
				responseString = YahooFinanceAPI.getInstance().getResonseGETRequest(url,false);	
				// For the NaR marker responseJson stays empty; the later casts and get calls then
				// depend on what JSONValue.parse returns for an empty string.
				if ( ! NOT_A_RESOURCE.equals(responseString)  )  {
					
					String resourceMarker ="YAHOO.Finance.CurrencyConverter.addConversionRates";
					// Response in der Form: YAHOO.Finance.CurrencyConverter.addConversionRates(...)
					Pattern pattern =  Pattern.compile("(?s)"+resourceMarker+"\\((.*)\\)");
					Matcher matcher = pattern.matcher(responseString);
			        if ( ! matcher.find()){
			        	// Wenn kein Mattch fuer das Reg-Ex gefuden wurde gibt es keine Daten fuer das angegebene Datum
			            return ;
			        } else {
			        	responseJson =matcher.group(1);
			        }
				}
				JSONObject responseObject = (JSONObject)JSONValue.parse(responseJson);	 	 
	 
				if (responseObject == null) {
					return;
				}
			 	JSONObject list =(JSONObject)responseObject.get("list");

			 	JSONArray resources =(JSONArray)list.get("resources");
			    
				DateFormat dfDateOnly = new SimpleDateFormat("yyyy-MM-dd",Locale.GERMAN);
				DateFormat dfUtcTime =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.GERMAN);
				
				this.exchangeHistoLst = new ArrayList<CurrencyToUsdExchangeRate>();
     	 	          
				Iterator<Object> resourceIter = resources.iterator();
				while(resourceIter.hasNext()){
					
			    	JSONObject exchangeHistory =  (JSONObject)resourceIter.next();			        		             
			        
			        JSONObject exchHistoRes = (JSONObject)exchangeHistory.get("resource");
					CurrencyToUsdExchangeRate exchangeRate = new CurrencyToUsdExchangeRate(); 						
					
			        String classname = (String)exchHistoRes.get("classname");
			        exchangeRate.setClassName(classname);
			              
			        JSONObject exchHistoResFlds = (JSONObject)exchHistoRes.get("fields");
 					
					try {
			        	// Zwei Moeglichen, einmal wir kriegen nur das Datum oder wir kriegen zusaetzlich zum Datum noch die Zeit
			        	// und dann mit Zeitzone aufgewichtet.
						String date = (String)exchHistoResFlds.get("date");
						// Entries carry either a plain date or a UTC time with zone offset, and
						// each needs its own format.
						if ( date ==null ) {
							date = (String)exchHistoResFlds.get("utctime");
							exchangeRate.setDate(dfUtcTime.parse(date));
						} else {
							exchangeRate.setDate(dfDateOnly.parse(date));
						}					
		            } catch (ParseException e) {
		            	Logger.warn( Settings.getI18n().tr("CurrencyConverterYahoo.parseError",e.getMessage()));
					}
			        final String price = (String)exchHistoResFlds.get("price");
			        // Missing or non-numeric prices throw out of init unhandled, as only URL and
			        // Yahoo exceptions are caught.
			        exchangeRate.setPrice(Float.parseFloat(price));

			        String symbol = (String)exchHistoResFlds.get("symbol");
			        exchangeRate.setSymbol(symbol);
			        String type = (String)exchHistoResFlds.get("type");
			        exchangeRate.setType(type);

			        this.exchangeHistoLst.add(exchangeRate);
			    
				}
	        } catch (MalformedURLException e) {
				Logger.warn(Settings.getI18n().tr("CurrencyConverterYahoo.malformedURL",e.getLocalizedMessage()));
			} catch (YahooFinanceException e) {
				Logger.warn(Settings.getI18n().tr("CurrencyConverterYahoo.generalError",e.getLocalizedMessage()));
			}


        	
        }
		
	}

}
