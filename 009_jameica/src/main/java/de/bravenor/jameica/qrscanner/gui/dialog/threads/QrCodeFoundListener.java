/*
 * Callback through which a decoded QR code text is passed on.
 */
package de.bravenor.jameica.qrscanner.gui.dialog.threads;

public interface QrCodeFoundListener {

	/**
	 * Sendet einen QR-Code
	 */
	void notifyOfQrCodeFound(String qrCode);

}
