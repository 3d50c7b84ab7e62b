package de.bravenor.jameica.depot.finanzen.currencyexchangerate;

import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceException;

import java.util.Date;

/**
 * Interface f&uuml;r die Liefernten eines Wechselkurses.
 * 
 * @see de.bravenor.jameica.depot.finanzen.yahoo.finance.CurrencyConverterYahoo
 *
 */
public interface ICurrencyExchangeRate {

	/**
	 * Liefert den Wechselkurs der beiden W&auml;hrungen
	 * 
	 * @param currencyFrom String mit 3 Buchstaben, z.B. EUR
	 * @param currencyTo String mit 3 Buchstaben, z.B. USD
	 * @return float: Wechselkurs zwischen 2 W&auml;hrungen
	 * @throws YahooFinanceException
	 */
	public float exchangeRate(String currencyFrom, String currencyTo)
			throws YahooFinanceException;
	
	/**
	 * Liefert den Wechselkurs der beiden W&auml;hrungen
	 * 
	 * @param currencyFrom String mit 3 Buchstaben, z.B. EUR
	 * @param currencyTo String mit 3 Buchstaben, z.B. USD
	 * @param date Datum des gewuenschten Kurses
	 * @return float: Wechselkurs zwischen 2 W&auml;hrungen
	 * @throws YahooFinanceException
	 */
	public float exchangeRate(String currencyFrom, String currencyTo, Date date)
			throws YahooFinanceException;

}
