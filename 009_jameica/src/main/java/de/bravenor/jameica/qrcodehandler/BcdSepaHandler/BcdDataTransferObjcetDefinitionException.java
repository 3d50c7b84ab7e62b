/*
 * Checked exception thrown by the BcdDataTransferObject setters when a BCD field value is null or
 * out of its allowed form; the BCD handlers log its message and rethrow it as a
 * QrCodeHandlerException.
 */
package de.bravenor.jameica.qrcodehandler.BcdSepaHandler;

public class BcdDataTransferObjcetDefinitionException extends Exception
{
	private static final long serialVersionUID = -8397319525721086430L;

	public BcdDataTransferObjcetDefinitionException()
	{
		super();
	}

	/**
	 * @param message
	 */
	public BcdDataTransferObjcetDefinitionException(String message)
	{
		super(message);
	}

	/**
	 * @param cause
	 */
	public BcdDataTransferObjcetDefinitionException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public BcdDataTransferObjcetDefinitionException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
}
