package de.bravenor.jameica.qrscanner;

import de.bravenor.jameica.qrscanner.cliurlhandler.CliUrlHandler;
import de.bravenor.jameica.qrscanner.gui.navigation.QrCodeScannerExtension;
import de.willuhn.jameica.gui.extension.ExtensionRegistry;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.system.Application;
import de.willuhn.jameica.system.StartupParams;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

/**
 * Diese Klasse stellt das Haupt-Plugin dar.
 */
public class QrCodeScanner extends AbstractPlugin {

    /**
     * Initialisiert das Plugin.
     */
	@Override
    public void init() throws ApplicationException
    {
        super.init();

        // QR-Code-Handler laden
        ladeHandler();

        // Webcam-Watchdog starten
        // der WebcamWatchdog reagiert auf hinzugekommene oder
        // weggefallene IP-Webcams. Er fuegt diese dem System hinzu bzw. entfernt sie
        new WebcamWatchdog();

        // Attached to the "jameica.start" extension point; it only takes effect when that point is
        // built.
        ExtensionRegistry.register(new QrCodeScannerExtension(), "jameica.start");

        // -----------------------------------------------------------------
        // Verarbeitung der Kommandozeilenargumente bank://url:port. Diese Arguments
        // muessen folgendermassen behandelt werden:
        // Hibiscus wurde per URL-Handler gestartet. Es wurde ein Link im
        // Format:
        // bank://url:port
        // angelegt. Dadurch wurde Hibiscus gestartet. Nun kann die Daten
        // des Links eingelesen werden.
        // -----------------------------------------------------------------
        StartupParams startParams = Application.getStartupParams();
        String params[] = startParams.getParams();
        for (String string : params) {
        	// Ueberpruefe, ob ein Parameter ein "bank://" ist, dann wurde Hibiscus mittels
        	// dem URL-Handler gestartet
			if(string.startsWith("bank://"))
			{
	        	Logger.debug("Hibiscus mittels BezahlCode-URL handler gestartet. UrlHandler anlegen...");
	        	// Der CliUrlHandler wird nun als MessageConsumer angemeldet
	        	// Erst wenn das Gesamte System als "SystemMessage.SYSTEM_STARTED"
	        	// vorliegt, wird verzweigt
        		Application.getMessagingFactory().registerMessageConsumer(new CliUrlHandler(string));

			}
		}
    }

    /**
     * Laedt alle QrCodeHandler in den Speicher.
     */
    private void ladeHandler()
    {
    	// Dieses Plugin beinhaltet folgende 5 Handler
		touchClass("de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers.BezahlcodeSinglePaymentSepaHandler");
		touchClass("de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers.BezahlcodeSinglePaymentHandler");
		touchClass("de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers.BezahlcodeContactV2Handler");
		// BCD-SEPA-Codes (GiroCode)
		touchClass("de.bravenor.jameica.qrcodehandler.BcdSepaHandler.BcdSepa_001_SCT");
		touchClass("de.bravenor.jameica.qrcodehandler.BcdSepaHandler.BcdSepa_002_SCT");
	}

	/**
	 * Ueberprueft aufgrund des Klassennamens, ob die Handler-Klasse mit diesem Namen
	 * existiert und laedt sie
	 * Beispiel "de.bravenor.jameica.qrcodehandler.xyz";
	 * @param pluginName Name der Handler-Klasse
	 */
	private void touchClass(String pluginName)
	{
		// Null or empty names are skipped without any log entry.
		if((pluginName != null) && (!pluginName.isEmpty()))
		{
			try
			{
				// Class.forName also initializes the class, so its static initializers run; the
				// returned Class is not kept. A missing handler is only logged at debug level and
				// startup continues.
				Class.forName(pluginName);
			}
			catch (ClassNotFoundException e) {
				Logger.debug("QrCodeHandler-Klasse " + pluginName + " nicht gefunden.");
			}
		}
	}
	@Override
    public void shutDown()
    {
        Logger.debug("Shuting down Plugin QrCodeScanner.");
        super.shutDown();
    }
}
