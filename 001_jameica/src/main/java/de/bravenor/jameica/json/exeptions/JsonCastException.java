/*
 * Checked exception, so callers must catch or declare it, carrying a message and optionally a
 * cause.
 */
package de.bravenor.jameica.json.exeptions;

public class JsonCastException extends Exception {

	private static final long serialVersionUID = -2223315875514354124L;

	public JsonCastException(String message) {
		super(message);
	}
	
	/**
	 * Keeps the wrapped exception as the cause.
	 */
	public JsonCastException(String message, Exception exception) {
		super(message, exception);
	}

}
