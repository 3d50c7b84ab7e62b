package de.bravenor.jameica.depot.finanzen.currencyexchangerate;

import de.bravenor.jameica.finanzen.FinanceException;

import java.util.Date;

/**
 * 
 * A currency converter has to implement this interface to make its service available to JaDepot
 *
 */
public interface CurrencyConverter {
    /**
     * Returns the exchange rate for transforming <code>currencyFrom</code> to <code>currencyTo</code>
     * for today.
     * @param  currencyFrom
     * @param  currencyTo
     * @return exchange rate, if available
     * @exception FinanceException
     */
    ExchangeRate exchangeRate(String currencyFrom, String currencyTo) throws FinanceException;
    
    /**
     * 
     * @param currencyFrom
     * @param currencyTo
     * @param date date of exchange rate
     * @return exchange rate, if available
     */
    ExchangeRate exchangeRate(String currencyFrom, String currencyTo, Date date) throws FinanceException;
}
