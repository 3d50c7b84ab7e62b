/*
 * Turns a version 002 BCD payment QR code into a prefilled SEPA transfer in Hibiscus. The static
 * block registers one instance with QrCodeHandlerRegsistry on class load, and canHandle picks it
 * for codes whose second line starts with 002. handleQrCode checks only the "bcd" first line; the
 * version itself is checked later by setVersion, which accepts 001 or 002. The lines then run
 * through the BcdDataTransferObject setters, and oeffneNeueSEPA opens the transfer view.
 */
package de.bravenor.jameica.qrcodehandler.BcdSepaHandler;

import de.bravenor.jameica.qrcodehandler.IQrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class BcdSepa_002_SCT implements IQrCodeHandler
{
    static
    {
    	// Registriert sich im handler-Verzeichnis
    	QrCodeHandlerRegsistry.register(new BcdSepa_002_SCT());
    }
	
	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException
	{
		Logger.debug("BCD Code Version 002 - SCT");
		
		String qrCodeLow = qrCode.toLowerCase();
		
		// Prüft, ob der code für unseren handler bestimmt ist
		if ((!qrCodeLow.startsWith("bcd\n")) && (!qrCodeLow.startsWith("bcd\r\n")))
		{
			Logger.error("Falscher Qr-Code. Beginnt nicht mit: 'bcd[Zeilenumbruch]'");
			Logger.debug("Qr-Code: " + qrCode);
			throw new QrCodeHandlerException("Qr-Code not valid");
		}
		
    	// A missing Hibiscus plugin only produces a warning and a user notice; no exception is
    	// thrown.
    	if (!Settings.isHibiscusInstalled())
    	{
    		String text = "Der QR-Code enthält eine SEPA-Überweisung, aber Hibiscus ist nicht installiert.\nBitte installieren sie das Hibiscus-Plugin.";

    		Logger.warn(text);
    		
    		// Zeigt dem Benutzer die Nachricht an
    		try
    		{
        		Application.getCallback().notifyUser(text);
    		}
    		catch(Exception e)
    		{
    			Logger.error("Info-Fenster konnte nicht geöffnet werden. Fehler:\n" + e.getMessage());
    		}
    	}
    	else
    	{
    		// The original text, not the lower-cased copy, is split, so field values keep their
    		// case.
    		String[] qrCodeFields = qrCode.split("\\r?\\n");
    		
    		ArrayList<String> qrFields = new ArrayList<String> (Arrays.asList(qrCodeFields));
    		
    		// Seven lines are needed to reach the IBAN at index 6; padding with empty strings then
    		// fills indices 7 to 11, e.g. 9 lines gain 3 more.
    		if (qrFields.size() < 7)
    			throw new QrCodeHandlerException("Qr-Code ist zu kurz. Muss mindestens 7 Element endhalten!.");
    		
    		if (qrFields.size() < 12)
    		{
    			for (int i = qrFields.size(); i <= 11; i++)
    				qrFields.add("");
    		}
    		
    		BcdDataTransferObject bcdData = new BcdDataTransferObject();
    		
    		try
			{
				bcdData.setServiceKennung(qrFields.get(0));
				bcdData.setVersion(qrFields.get(1));
				bcdData.setKodierung(qrFields.get(2));
				bcdData.setFunktion(qrFields.get(3));
				// In version 002 an empty BIC is accepted because setVersion has already stored
				// 002 before this call.
				bcdData.setBic(qrFields.get(4));
				bcdData.setEmpfaenger(qrFields.get(5));
				bcdData.setIban(qrFields.get(6));
				bcdData.setBetrag(qrFields.get(7));
				bcdData.setGeschaeftsCode(qrFields.get(8));
				bcdData.setReferenze(qrFields.get(9));
				bcdData.setVerwendungszweck(qrFields.get(10));
				bcdData.setBenutzerhinweis(qrFields.get(11));
				
				// Öffnet die neue Überweisung
				bcdData.oeffneNeueSEPA();
			}
			catch (BcdDataTransferObjcetDefinitionException bcde)
			{
				// The validation message is reused unchanged as the handler exception message.
				Logger.error("BCD Datenobjekt-Fehler: " + bcde.getMessage());
				throw new QrCodeHandlerException(bcde.getMessage());
			}
    	}
			
	}

	@Override
	public boolean canHandle(String qrCode)
	{
		String qrCodeLow = qrCode.toLowerCase();
		
		// Lower-casing lets "BCD" in any case match, while the line break may be LF or CRLF.
		if ((qrCodeLow.startsWith("bcd\n002")) || (qrCodeLow.startsWith("bcd\r\n002")))
			return true;
		
		return false;
	}
	
	/***
	 * @see de.bravenor.jameica.qrcodehandler.IQrCodeHandler#getHandlerName()
	 */
	@Override
	public String getHandlerName()
	{
		return "BCD Vers. 002";
	}

	/***
	 * 
	 * Prüft, ob dieser handler eine ueberweisung oder ein anderes format behandelt
	 * @return true, wenn der handler eine ueberweisung behandelt
	 * 
	 * @see de.bravenor.jameica.qrcodehandler.IQrCodeHandler#isUeberweisung()
	 */
	@Override
	public boolean isUeberweisung()
	{
		// Der Handler wickelt einen Überweisung ab
		return true;
	}
}
