package de.bravenor.jameica.qrcodehandler;

/**
 * This class defines the interface that allows to register QR-Code handlers.
 */
public interface QrCodeHandler {

	/**
	 * @param qrCode
	 *            A string representing the QR-Code
	 * @return true of the Handler can process this qr-code
	 */
	public boolean canHandle(final String qrCode);

	/**
	 * @return A String containing a name for this qr-code handler.
	 */
	public String getHandlerName();

	/**
	 * @param qrCode
	 *            The qr-code in raw string form
	 * @throws QrCodeHandlerException
	 *             if the qr-code could not be processes as exptected.
	 */
	public void handleQrCode(final String qrCode) throws QrCodeHandlerException;

	/**
	 * @return  true if this handler handles payments (eg. SEPA)
	 */
	public boolean isUeberweisung();
}
