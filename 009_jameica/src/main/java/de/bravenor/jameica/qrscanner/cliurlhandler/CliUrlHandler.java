package de.bravenor.jameica.qrscanner.cliurlhandler;

import de.bravenor.jameica.qrcodehandler.IQrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.messaging.Message;
import de.willuhn.jameica.messaging.MessageConsumer;
import de.willuhn.jameica.messaging.SystemMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

public class CliUrlHandler implements MessageConsumer {

	/**
	 * Holds the URL handed to the handler registry and then to the chosen handler.
	 */
	private transient final String url;
	
	public CliUrlHandler() {
		this.url = "";
	}

	public CliUrlHandler(String url) {
		this.url = url;
	}

	@Override
	public Class[] getExpectedMessageTypes() {
		// Only SystemMessage instances are delivered, so the cast in handleMessage cannot fail.
		return new Class[] {SystemMessage.class};
	}

	@Override
	public void handleMessage(Message msg) throws Exception {
		
        SystemMessage sysMsg = (SystemMessage) msg;
        // Statuscode 1: System gestartet
        if (sysMsg.getStatusCode() == SystemMessage.SYSTEM_STARTED)
        {
        	Logger.debug("System gestartet. Nun kan SEPA-ï¿½berweisung angelegt werden.");

        	// The work runs on its own thread, so message delivery is not blocked while the thread
        	// waits for the GUI.
        	HandlerThread handlerThread = new HandlerThread();
        	handlerThread.start();
        }
		
	}

	@Override
	public boolean autoRegister() {
		// Der Handler wird explizit im Start-Code der Klasse
		// QrCodeScanner angemeldet
		return false;
	}

	/**
	 * Called at the end of HandlerThread.run, so later system messages no longer reach this
	 * consumer.
	 */
	private void unregister() {
		Application.getMessagingFactory().unRegisterMessageConsumer(this);
	}

	@SuppressWarnings("unused")
	private class HandlerThread extends Thread {

		public HandlerThread() {
		}

		@Override
		public void run() {
			// With at most 20 rounds of a one-second sleep, the thread waits about 20 seconds.
			// After that it looks up the handler even if no view exists yet.
			int waitLoopCount = 0;
			// Solange die aktuelle View nicht gesetzt ist, warte - hoechstens 20 Versuche
			while(waitLoopCount < 20) {
				AbstractView av = GUI.getCurrentView();
				if(av != null)
					break;
				
				waitLoopCount++;
				
	    		try {
					// An interrupt only cuts one sleep short, and the loop goes on counting
					// rounds.
					sleep(1000);
				} catch (InterruptedException e) {
					// Ignorieren
				}
			}

			// Ermittle nun den passenden Handler fuer die gefundene URL
			IQrCodeHandler qrCodeHandler = 
					QrCodeHandlerRegsistry.getQrCodeHandler(url);

			// Entscheidung, ob ein Handler vorliegt
			// Wenn kein passender Handler fuer die QR-Kode-URL gefunden
			// wird, wird der Benutzer benachrichtigt
			if(qrCodeHandler == null)
			{
				Logger.info(Settings.i18n().tr("No matching qr-code handler found"));

				String message = "F\u00fcr den gefundenen QR-Code (siehe debug log) wurde \n" +
								"kein passender Handler zur weiteren Verarbeitung\n" +
								"gefunden.\n\n" +
								"Bitte \u00fcberpr\u00fcfen Sie den QR-Code.";
				try {
					Application.getCallback().notifyUser(message);
				} catch (Exception e) {
					Logger.error("Benutzer konnte nicht benachrichtigt werden.", e);
				}
			}
			else
			{
				try {
					qrCodeHandler.handleQrCode(url);
				} catch (QrCodeHandlerException qre)
				{
					Logger.error("QR-Code handler error: " + qre.getMessage());
					String message = "Der QR-Code konnte nicht vollst\u00e4ndig bearbeitet werden.\n\n" + 
										"Bitte \u00fcberpr\u00fcfen Sie die System-Logs f\u00fcr weitere Informationen.\n";
					try {
						Application.getCallback().notifyUser(message);
					} catch (Exception e) {
						Logger.error("Benutzer konnte nicht benachrichtigt werden.", e);
					}
				}
			}

			// Reached after either branch, whether or not a handler was found.
			unregister();
		}
		
	}

}
