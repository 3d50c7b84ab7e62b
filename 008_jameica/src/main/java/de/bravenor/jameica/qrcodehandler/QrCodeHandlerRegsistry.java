package de.bravenor.jameica.qrcodehandler;

import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Lazy implementation ok the QR-Handler regsistry
 */
public final class QrCodeHandlerRegsistry {
	/**
	 * Contains the QR Code Hanlders
	 */
	private static List<QrCodeHandler> qrCodeHandlers = new ArrayList<QrCodeHandler>();

	/**
	 * @param qrCode
	 *            The qr-code to find a handler for
	 * @return The handler that is able to process the qr-code
	 */
	public static QrCodeHandler getQrCodeHandler(final String qrCode) {
		// With no match, null is returned.
		ListIterator<QrCodeHandler> iter = qrCodeHandlers.listIterator();
		while (iter.hasNext()) {
			QrCodeHandler handler = iter.next();
			// First match wins, so registration order decides between handlers that accept the
			// same code.
			if (handler.canHandle(qrCode)) {
				return handler;
			}
		}
		return null;
	}

	/**
	 * Checks if a code should be handled as new payment
	 * 
	 * @param qrCode
	 *            the code to check
	 * @return true if it is handles as payment.
	 */
	public static boolean isUeberweisung(final String qrCode) {
		// Only true if one handler both accepts the code and reports a payment; an empty list
		// gives false.
		Boolean isUeberweisung = false;
		ListIterator<QrCodeHandler> iter = qrCodeHandlers.listIterator();
		while (iter.hasNext()) {
			QrCodeHandler handler = iter.next();
			if (handler.canHandle(qrCode) && handler.isUeberweisung()) {
				isUeberweisung = true;
				break;
			}
		}
		return isUeberweisung.booleanValue();
	}

	/**
	 * Register a QR-Code handler.
	 * 
	 * @param handler
	 *            the handler to store
	 */
	public static void register(final QrCodeHandler handler) {

		// getHandlerName is called only when INFO is logged, so a null handler throws here only
		// then; add would accept it.
		if (Logger.isLogging(Level.INFO)) {
			Logger.info(I18N.tr("QrCodeHandlerRegsistry.registerHandler", handler.getHandlerName()));
		}

		// Duplicates are not filtered; registering twice puts the handler in the list twice.
		qrCodeHandlers.add(handler);
	}

	/**
	 * Basic constructor. Must be private, this is a static field only class.
	 */
	private QrCodeHandlerRegsistry() {
	}

}
