package de.bravenor.jameica.depot.finanzen.currencyexchangerate;

import de.bravenor.jameica.depot.finanzen.FinanceException;

import java.util.Date;

/**
 * Contract for currency conversion. The returned factor is multiplied with an amount in
 * currencyFrom to get the amount in currencyTo; failures surface as FinanceException, not as a
 * sentinel value.
 */
public interface ICurrencyExchangeRate {
	/**
	 * Gibt den Wechselkurs der Wärung currencyFrom zu currencyTo zurück mit den aktuellen Werten.
	 * @param currencyFrom Ausgangswährung
	 * @param currencyTo Zielwährung
	 * @return Facter mit welchem currencyFrom multipliziert werden kann um zu currencyTo zu kommen.
	 * @throws FinanceException
	 */
	float exchangeRate(String currencyFrom, String currencyTo) throws FinanceException;
	/**
	 * Gibt den Wechselkurs der Wärung currencyFrom zu currencyTo zurück mit den Werten des übergen Datums.
	 * @param currencyFrom Ausgangswährung
	 * @param currencyTo Zielwährung
	 * @param date Datum für den der Kurs ermittelt werden soll
	 * @return Facter mit welchem currencyFrom multipliziert werden kann um zu currencyTo zu kommen.
	 * @throws FinanceException
	 */
	float exchangeRate(String currencyFrom, String currencyTo, Date date) throws FinanceException;
	
}
