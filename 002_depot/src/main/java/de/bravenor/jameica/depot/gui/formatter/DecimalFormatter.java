/*
 * Turns objects into text: Numbers through a DecimalFormat, null into an empty string, anything
 * else through toString.
 */
package de.bravenor.jameica.depot.gui.formatter;

import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.willuhn.jameica.gui.formatter.Formatter;

import java.text.DecimalFormat;

/**
 * Formatiert Zahlen mit dem angegebenen Zahlenformat, ohne Angabe im Format <b>#0.00</b>.<br>
 *
 */
public class DecimalFormatter implements Formatter {

	// Formatierungsprofil
	private transient DecimalFormat formatter = FormatterUtils.DECIMAL_FORMAT_6.get();

	/**
	 * Kostruktor.
	 * 
	 * @param formatter Zahlenformat.
	 */
	public DecimalFormatter(final DecimalFormat formatter) {
		if (formatter == null) {
			// Without an argument, the format from FormatterUtils gets the pattern "#0.00", so
			// 3.14159 formats as "3.14".
			this.formatter.applyPattern("#0.00"); //$NON-NLS-1$
		}
		else {
			this.formatter = formatter;
		}
	}

	@Override
	public String format(final Object objectToFormat) {
		final String formatedText;
		if (objectToFormat == null) {
			formatedText = "";//$NON-NLS-1$
		}
		else if (objectToFormat instanceof Number) {
			// Every Number goes through doubleValue first, so BigDecimal or long values lose any
			// precision a double cannot hold.
			formatedText = formatter.format(((Number) objectToFormat).doubleValue());
		}
		else {
			formatedText = objectToFormat.toString();
		}
		return formatedText;
	}
}
