package de.bravenor.jameica.depot.finanzen;

/**
 * Enumeration für Finance Exceptions
 */
public enum FinanceExceptionType {
	/**
	 * Generelle Netzwerkfehler
	 */
	NETWORK,
	/**
	 * Daten nicht gefunden
	 */
	DATA_NOT_FOUND,
	/**
	 * KEINE Daten abrufbar, weil zu alt
	 */
	DATE_TOO_OLD,
	/**
	 * KEINE Daten abrufbar, weil Währung nicht unterstützt
	 */
	CURRENCY_NOT_SUPPORTED,

	/**
	 * Catch-all for failures that fit none of the specific categories above.
	 */
	OTHER;
}
