/*
 * Runs the QR scan from a menu action: it opens the scanner dialog, waits for the decoded text,
 * and passes it to the handler the registry picks for that text. A handler failure, or no matching
 * handler, becomes a message to the user rather than an exception. A cancelled dialog is logged,
 * and the action then pauses one second before returning.
 */
package de.bravenor.jameica.qrscanner.gui.action;

import de.bravenor.jameica.qrcodehandler.IQrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.gui.dialog.QrScannerDialog;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.system.Application;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

/**
 * This class implements an Action handler to start the Qr-Scanner dialog.
 *
 */
public class QrScannerAction implements Action {

	/* (non-Javadoc)
	 * @see de.willuhn.jameica.gui.Action#handleAction(java.lang.Object)
	 */
	@Override
	public void handleAction(Object context) throws ApplicationException {
		// Stays null when the dialog closes without a decoded code.
		String qrText = null;
		try {
			QrScannerDialog d = new QrScannerDialog();
			// Blocks until the dialog closes; a null return means no code was found or the window
			// was closed.
			qrText = d.open();

			if (qrText != null) {
				Logger.debug("Scann Result:");
				Logger.debug(qrText);

				// The registry chooses the handler from the scanned text itself; null means no
				// handler matches.
				IQrCodeHandler handler = QrCodeHandlerRegsistry.getQrCodeHandler(qrText);
				if (handler != null) {

					try {
						handler.handleQrCode(qrText);
					} catch (QrCodeHandlerException qre) {
						Logger.error("Qr-Code handler error: "+qre.getMessage());

						String niceText = "Der QR-Code konnte nicht vollständig bearbeitet werden.\n\n"
								+ "Bitte überprüfen Sie die System-Logs für weitere Informationen.\n";

						// A failing notice is only printed, so the handler error never leaves this
						// method.
						try {
							Application.getCallback().notifyUser(niceText);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					Logger.info(Settings.i18n().tr("No matching qr-code handler found"));
					String niceText = "Für den gefundenen Qr-Code (siehe debug log) wurde \n" +
							"kein passender Handler zur weiteren Verabeitung\ngefunden.\n\nBitte überprüfen Sie den Qr-Code.";

					// Unlike the notice above, this call is unguarded; an exception here ends up
					// in the generic catch below.
					Application.getCallback().notifyUser(niceText);
				}
			} else {
				Logger.debug("Kein QR String gefunden, oder Dialog mittels X geschlossen");
			}
		} catch (OperationCanceledException oce) {
			Logger.info("Einlesen des QR Codes vom Benutzer abgebrochen");
			try{
				// Pauses the calling thread for 1000 ms after a cancel.
				Thread.sleep(1000);
			} catch (InterruptedException e){
				//Ignore
			}
		} catch (Exception e) {
			// Only the message is logged; no exception leaves this method.
			Logger.error("Unexpected error: "+e.getMessage());
		}
	}

}
