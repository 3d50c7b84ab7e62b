package de.bravenor.jameica.qrcodehandler;

/***
 * Interface für alle qr-code-handlers
 *
 */
public interface IQrCodeHandler
{
	/***
	 * Prüft, ob dieser handler diesen qr-code behandeln kann.
	 * @param qrCode  der qr-code
	 * @return true wenn der code behandelt werden kann
	 */
	public boolean canHandle(String qrCode);

	/***
	 * Prüft, ob dieser handler eine ueberweisung oder ein anderes format behandelt
	 * @return true, wenn der handler eine ueberweisung behandelt
	 */
	public boolean isUeberweisung();
	
	/***
	 * Wird von der Registry beim Registrieren des handlers geloggt
	 * @return Name des handlers
	 */
	public String getHandlerName();
	
	/***
	 * Übergibt den qr-code dem handler
	 * @param qrCode  der qr-code
	 * @throws QrCodeHandlerException
	 */
	public void handleQrCode(String qrCode) throws QrCodeHandlerException;

}
