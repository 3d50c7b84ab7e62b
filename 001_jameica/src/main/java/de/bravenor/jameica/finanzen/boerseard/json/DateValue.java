package de.bravenor.jameica.finanzen.boerseard.json;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Ein Wert einer Zeitreihe der Börse ARD: Tag und Wert.
 */
public class DateValue {
	/**
	 * Both fields are set only in the constructor. Neither is checked, so either may be null.
	 */
	private final LocalDate date;
	private final BigDecimal value;

	public DateValue (LocalDate date, BigDecimal value) {
		this.date = date;
		this.value = value;
	}

	public LocalDate getDate () {
		return date;
	}

	public BigDecimal getValue () {
		return value;
	}
}
