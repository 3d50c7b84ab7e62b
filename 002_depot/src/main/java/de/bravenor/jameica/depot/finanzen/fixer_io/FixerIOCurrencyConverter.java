/*
 * Fetches exchange rates from the fixer.io web API for a base and a target currency, either on a
 * given day or for the latest available one. Both exchangeRate variants funnel into the dated one.
 * It builds the request URL, obtains the body through the FixerIOWebAPI singleton with caching
 * enabled, deserialises it with the shared MAPPER into ForeignExchanges, and wraps the target rate
 * and the response's own date in an ExchangeRate. Every failure surfaces as a FinanceException
 * carrying a type.
 */
package de.bravenor.jameica.depot.finanzen.fixer_io;

import de.bravenor.jameica.depot.finanzen.currencyexchangerate.CurrencyConverter;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ExchangeRate;
import de.bravenor.jameica.depot.finanzen.fixer_io.json.ForeignExchanges;
import de.bravenor.jameica.depot.finanzen.fixer_io.json.Rates;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.willuhn.logging.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

public final class FixerIOCurrencyConverter implements CurrencyConverter {
    
    /**
     * Used both to format the requested date into the URL path and to parse the date the response
     * reports.
     */
    private final static String PATTERN = "yyyy-MM-dd";
    
    private static FixerIOCurrencyConverter instance;
    
    /**
     * Lazily creates the one shared instance under a class lock; the converter keeps no state
     * between calls.
     */
    public static FixerIOCurrencyConverter getInstance() {
        synchronized (FixerIOCurrencyConverter.class) {
            if (FixerIOCurrencyConverter.instance == null) {
                FixerIOCurrencyConverter.instance = new FixerIOCurrencyConverter();
            }
        }
        return FixerIOCurrencyConverter.instance;
    }

    private FixerIOCurrencyConverter() {
    }

    @Override
    public ExchangeRate exchangeRate(final String currencyFrom, final String currencyTo) throws FinanceException {        
        // Replaces the computed exact-day flag with true, since a request without a date asks for
        // the current rates.
        final ExchangeRate exRate = exchangeRate(currencyFrom, currencyTo, null);
        exRate.setExcatDate(true);
        return exRate;
    }

    @Override
    public ExchangeRate exchangeRate(final String currencyFrom, final String currencyTo, final Date date) throws FinanceException {
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The cutoff is midnight on 1 January 2000 in the default time zone; a requested date
        // before it is rejected with DATE_TOO_OLD before any network call.
        cal.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        final Date dateFirst = cal.getTime();
        if(date != null && date.before(dateFirst)) {
            throw new FinanceException(I18N.tr("FixerIOCurrencyConverter.dateTooOld"), FinanceExceptionType.DATE_TOO_OLD);
        }       
        final SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.GERMAN);
        // A null date requests the "latest" resource and compares the response date against the
        // current time; a given date is formatted as yyyy-MM-dd into the path instead.
        String dateString = "latest";
        Date requestDate = date;
        if( requestDate == null) {
            requestDate =  new Date();
        } else {            
            dateString = sdf.format(requestDate);
        }
        
        String request = "";
        Float floatRate = Float.NaN;
        try {            
            // With base EUR and no date this gives MAIN_URL + "latest?base=EUR". Because caching
            // is on and the key is the full URL, a repeated identical request is answered from the
            // first stored response.
            request = FixerIOWebAPI.MAIN_URL + dateString + "?base=" + currencyFrom;
            final URL url = new URL(request);
            final String responseString = FixerIOWebAPI.getInstance().getResonseGETRequest(url, true);
            final ForeignExchanges exchanges = FixerIOWebAPI.MAPPER.readValue(responseString, ForeignExchanges.class);
            Logger.debug(exchanges.getDate());
            final Rates rates = exchanges.getRates();
            final Map<String, Object> map = rates.getChangeRates();
            // Jackson maps a decimal rate to Double and an integral one to Integer.
            final Number rate = (Number) map.get(currencyTo);
            if(rate == null) {
                Logger.error(I18N.tr("FixerIOCurrencyConverter.currencyNotSupported"));
                throw new FinanceException(I18N.tr("FixerIOCurrencyConverter.currencyNotSupported"), FinanceExceptionType.CURRENCY_NOT_SUPPORTED);
            }
            // The rate's day is taken from the response body, so it can differ from the requested
            // day.
            final Date rateDay =  sdf.parse(exchanges.getDate());
            // The rate passes through float, keeping about seven significant digits: 1.2345678901
            // becomes the float 1.2345679 and then the BigDecimal 1.2345679.
            floatRate = new BigDecimal(rate.toString()).floatValue();
            final ExchangeRate exRate = new ExchangeRate(rateDay, new BigDecimal(floatRate.toString()));
            // False when the response date falls on a different calendar day than requestDate, for
            // example a response dated one day before the requested date.
            exRate.setExcatDate(DateUtils.isSameDay(requestDate, rateDay));
            return exRate;
        } catch (final MalformedURLException e) {
            throw new FinanceException(I18N.tr("WebAPI.malformedUrl", request), FinanceExceptionType.OTHER, e);
        } catch (final IOException e) {
            Logger.error(I18N.tr("FixerIOCurrencyConverter.jsonDeserialisationFailed"), e);
            throw new FinanceException(I18N.tr("FixerIOCurrencyConverter.jsonDeserialisationFailed"), FinanceExceptionType.DATA_NOT_FOUND, e);
        } catch (ParseException e) {
            Logger.error(I18N.tr("FixerIOCurrencyConverter.changeDateNotReadable"), e);
            throw new FinanceException(I18N.tr("FixerIOCurrencyConverter.changeDateNotReadable"), FinanceExceptionType.DATA_NOT_FOUND, e);
        }
    }

}
