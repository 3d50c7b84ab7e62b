package de.bravenor.jameica.qrcodehandler.bcdsepa;

/**
 * Exception thrown the DTO has invalid content.
 */
public class BcdDataTransferObjcetDefinitionException extends Exception {

	/** The common serial version ID */
	private static final long serialVersionUID = -8397319525721086430L;

	/**
	 * Basic constructor.
	 */
	public BcdDataTransferObjcetDefinitionException() {
		// Carries neither message nor cause; the DTO setters always pass a message.
		super();
	}

	/**
	 * @param message
	 *            The Message describing the exception.
	 */
	public BcdDataTransferObjcetDefinitionException(final String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            The exception that caused this one.
	 */
	public BcdDataTransferObjcetDefinitionException(final Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 *            The Message describing the exception.
	 * @param cause
	 *            The exception that caused this one.
	 */
	public BcdDataTransferObjcetDefinitionException(final String message, final Throwable cause) {
		// Used when the amount pattern fails to compile, keeping the PatternSyntaxException as
		// cause.
		super(message, cause);
	}

}
