package de.bravenor.jameica.qrscanner.gui.dialog.threads;

/**
 * Listener der allen die sich an {@link de.bravenor.jameica.qrscanner.WebcamWatchdog} anmelden mitteilt, dass 
 * eine neue Webcam verfügbar ist.
 */
public interface WebcamSelectedListener {

		/**
		 * Notify listener of webcams changed, which means that a new webcam is ready.
		 */
        void notifyOfWebcamsChanged();
}
