/*
 * Offers a static helper that turns German-formatted number text into a BigDecimal through a
 * DecimalFormat for the German locale and logs each input and result at debug level; the class
 * cannot be instantiated.
 */
package de.bravenor.jameica.finanzen;

import de.willuhn.logging.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public final class Utils {
	private Utils () {
		super();
	}

	/**
	 * Parses a German-formatted number such as "1.234,56" into 1234.56. A leading "+" or
	 * "&plusmn;" is dropped first. Empty or blank input throws ParseException.
	 */
	public static BigDecimal convertGermanValueToBigDecimal (String numberString) throws ParseException {
		BigDecimal ret = null;
		NumberFormat nFormat = NumberFormat.getInstance(Locale.GERMAN);
		if (nFormat instanceof DecimalFormat) {
			DecimalFormat dFormat = (DecimalFormat) nFormat;
			// Makes parse return a BigDecimal instead of a Long or Double, which the cast below
			// relies on and which keeps the decimal digits exact.
			dFormat.setParseBigDecimal(true);
			String numberStr = numberString.trim();
			if (numberStr.length() > 0) {
				// Remove "+" from string
				if (!numberStr.isEmpty() && (numberStr.charAt(0) == '+')) {
					numberStr = numberStr.substring(1, numberStr.length());
				} else if (numberStr.startsWith("&plusm")) {
					// The check above tests only "&plusm", but eight characters, the length of
					// "&plusmn;", are cut; e.g. "&plusmn;0,50" becomes "0,50".
					numberStr = numberStr.substring(8, numberStr.length());
				}
				ret = (BigDecimal) dFormat.parse(numberStr);
				Logger.debug(String.format("Eingabe: %s - Ausgabe: %f", numberString, ret));
			} else {
				throw new ParseException("Value is empty string", 0);
			}
		} else {
			throw new ParseException("Cannot create German DecimalFormat", 0);
		}
		return ret;
	}
}
