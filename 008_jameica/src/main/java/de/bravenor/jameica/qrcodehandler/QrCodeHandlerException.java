package de.bravenor.jameica.qrcodehandler;

/**
 * Exceptions that occur during QR-Code handling
 */
public class QrCodeHandlerException extends Exception {

	/** The serial version id */
	private static final long serialVersionUID = -950900386857918051L;

	/**
	 * Basic constructor
	 */
	public QrCodeHandlerException() {
		// Carries neither message nor cause, so callers that show getMessage get null.
		super();
	}

	/**
	 * @param message
	 *            The message describing the exception
	 */
	public QrCodeHandlerException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            The exception that indicates the reason the exception is being thrown.
	 */
	public QrCodeHandlerException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 *            The message describing the exception.
	 * @param cause
	 *            The exception that indicates the reason the exception is being thrown.
	 */
	public QrCodeHandlerException(String message, Throwable cause) {
		// Handlers wrap the DTO validation error here, keeping its message and its cause.
		super(message, cause);
	}
}
