package de.bravenor.jameica.qrcodehandler;

import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Static, process-wide list of handlers. Handlers add themselves from their own static
 * initializers, so a handler is listed only after its class has been loaded.
 */
public final class QrCodeHandlerRegsistry
{
	/**
	 * Nothing prevents duplicates, so loading the same handler twice means it is listed twice.
	 */
	private static List<IQrCodeHandler> qrCodeHandlers = new ArrayList<IQrCodeHandler>();
	
	private QrCodeHandlerRegsistry()
	{}
	
	/***
	 * Registriert einen neuen handler in der registry
	 * @param handler  der handler
	 */
	public static void register(IQrCodeHandler handler)
	{
		if (Logger.isLogging(Level.INFO))
			Logger.info("Registriere " + handler.getHandlerName() + " in QrCode Handler.");
		
		qrCodeHandlers.add(handler);
	}

	/***
	 * Ermittelt den zuständigen qr-code handler
	 * @param qrCode  der qr-code
	 * @return der handler; null, wenn keiner passt
	 */
	public static IQrCodeHandler getQrCodeHandler(String qrCode)
	{
		// Liste durch gehen bis einer den code behandeln kann
		ListIterator<IQrCodeHandler> iter = qrCodeHandlers.listIterator();
		while(iter.hasNext())
		{
			IQrCodeHandler handler = iter.next();
			// The first match in registration order wins, so the order in which handlers register
			// decides which one handles an ambiguous code.
			if (handler.canHandle(qrCode))
				return handler;
		}
		
		return null;
	}
	
	/***
	 * Prüft, ob den qr-code ein handler behandeln kann der eine ueberweisung behandelt.
	 * @param qrCode  der qr-code
	 * @return true wenn der qr-code behandelt werden kann
	 */
	public static boolean isUeberweisung(String qrCode)
	{
		Boolean isUeberweisung = false;
		
		// Liste durch gehen, wenn ein handler eine Überweisung handelt abbrechen
		ListIterator<IQrCodeHandler> iter = qrCodeHandlers.listIterator();
		while(iter.hasNext())
		{
			IQrCodeHandler handler = iter.next();
			
			// canHandle is checked first, so a handler that does transfers counts only for codes
			// it can actually take.
			if (handler.canHandle(qrCode) && handler.isUeberweisung())
			{
				isUeberweisung = true;
				break;
			}
		}
		
		return isUeberweisung;
	}
}
