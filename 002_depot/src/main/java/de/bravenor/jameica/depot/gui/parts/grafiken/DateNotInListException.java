package de.bravenor.jameica.depot.gui.parts.grafiken;

import java.util.Date;

/**
 * Exception für den Fall, dass ein Datum gesucht wird, das in einer Liste nicht enthalten ist.
 */
public class DateNotInListException extends Exception {

	/**
	 * Konstante serialVersionUID.
	 */
	private static final long serialVersionUID = 1120231316907947267L;

	/**
	 * Das Datum, das gesucht wurde.
	 */
	private final transient Date date;

	/**
	 * Konstruktor.
	 * @param zDate Das Datum, das gesucht wurde.
	 */
	public DateNotInListException(final Date zDate) {
		// The date is transient, so it is lost when the exception is serialized and getDate() then
		// returns null.
		this.date = zDate;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}
	
} //DateNotInListException
