/*
 * Checked exception that handleQrCode implementations throw when a QR code cannot be processed,
 * such as a wrong first line, too few lines or a rejected field value.
 */
package de.bravenor.jameica.qrcodehandler;

public class QrCodeHandlerException extends Exception
{
	private static final long serialVersionUID = -950900386857918051L;

	public QrCodeHandlerException()
	{
		super();
	}

	/**
	 * @param message
	 */
	public QrCodeHandlerException(String message)
	{
		super(message);
	}

	/**
	 * @param cause
	 */
	public QrCodeHandlerException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QrCodeHandlerException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
}
