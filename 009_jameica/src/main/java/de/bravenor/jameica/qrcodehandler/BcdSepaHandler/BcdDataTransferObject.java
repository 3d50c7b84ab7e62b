package de.bravenor.jameica.qrcodehandler.BcdSepaHandler;

import de.bravenor.jameica.qrscanner.utils.IbanAndBicValidator;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.Settings;
import de.willuhn.jameica.hbci.gui.views.AuslandsUeberweisungNew;
import de.willuhn.jameica.hbci.rmi.AuslandsUeberweisung;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the BCD fields read from one scanned code, in the order the handlers pass them. Setters
 * check each field and either store a normalised value or throw, and oeffneNeueSEPA turns the
 * stored values into a new transfer form.
 */
public class BcdDataTransferObject
{
	private String serviceKennung = "BCD";
	private String version = "";
	private String kodierung = "";
	private String funktion = "SCT";	// Überweisung
	private String bic = "";			// BIC
	private String empfaenger = "";
	private String iban = "";
	private String betrag = "";
	private String geschaeftsCode = "";	// SEPA Purpose Code
	private String referenze = "";		// EndToEnd ID
	private String verwendungszweck = "";
	private String benutzerhinweis = "";	// QR-Code Ersteller Hinweis an Benutzer
	
	
	/***
	 * @return the serviceKennung
	 */
	public String getServiceKennung()
	{
		return serviceKennung;
	}

	
	/***
	 * Servicekennung muss immer 'BCD' sein.
	 * @param serviceKennung  die Servicekennung
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setServiceKennung(String serviceKennung) throws BcdDataTransferObjcetDefinitionException
	{
		if (serviceKennung == null)
			throw new BcdDataTransferObjcetDefinitionException("Die Servicekennung darf nicht null sein.");
				
		// contentEquals after toUpperCase also accepts lowercase input such as "bcd", and the
		// stored value is upper-cased.
		if (!serviceKennung.toUpperCase().contentEquals("BCD"))
			throw new BcdDataTransferObjcetDefinitionException("Die Servicekennung muss 'BCD' lauten");

		this.serviceKennung = serviceKennung.toUpperCase();
	}
	
	
	/***
	 * @return the version
	 */
	public String getVersion()
	{
		return version;
	}
	
	
	/***
	 * Version darf nur '001' oder '002' sein.
	 * @param version  die Version
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setVersion(String version) throws BcdDataTransferObjcetDefinitionException
	{
		if (version == null)
			throw new BcdDataTransferObjcetDefinitionException("Die Version darf nicht null sein.");
		
		// The comparison is exact, so a version with spaces around it or one like "1" is rejected.
		if (!(version.equals("001")) && !(version.equals("002")))
			throw new BcdDataTransferObjcetDefinitionException("Die Version kann nur 001 oder 002 sein.");
		
		this.version = version;
	}

	
	/***
	 * @return the kodierung
	 */
	public String getKodierung()
	{
		return kodierung;
	}
	
	
	/***
	 * Kodierung muss als Zahl lesbar sein.
	 * @param kodierung  die Zeichenkodierung
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setKodierung(String kodierung) throws BcdDataTransferObjcetDefinitionException
	{
		if (kodierung == null)
			throw new BcdDataTransferObjcetDefinitionException("Die Kodierung darf nicht null sein.");
		
		try
		{
			// Integer.decode also reads hex and octal forms, e.g. "0x1" gives 1 and "010" gives 8.
			// The value is stored back in decimal.
			Integer kod = Integer.decode(kodierung);
            
			if ((kod >= 0) && (kod <= 8))
			{
				this.kodierung = String.valueOf(kod);
				return;
			}
        }
		catch(Exception e)
		{
			throw new BcdDataTransferObjcetDefinitionException("Die Kodierung " + kodierung + " ist fehlerhaft. Muss eine Ziffer zwischen 0 udn 8 sein");
		}
		
		throw new BcdDataTransferObjcetDefinitionException("Die Kodierung " + kodierung + " ist fehlerhaft. Muss eine Ziffer zwischen 0 udn 8 sein");
	}
	
	
	/***
	 * @return the funktion
	 */
	public String getFunktion()
	{
		return funktion;
	}
	
	
	/***
	 * Funktion muss im Augenblick immer SCT sein.
	 * @param funktion  die zu nutzende Funktion
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setFunktion(String funktion) throws BcdDataTransferObjcetDefinitionException
	{
		if (funktion == null)
			throw new BcdDataTransferObjcetDefinitionException("Die Funktion darf nicht null sein.");
		
		if (funktion.toUpperCase().contentEquals("SCT"))
			this.funktion = funktion.toUpperCase();
		else
			throw new BcdDataTransferObjcetDefinitionException("Die Kodierung muss 'SCT' sein");
	}
	
	
	/***
	 * @return the bic
	 */
	public String getBic()
	{
		return bic;
	}
	
	
	/***
	 * Die BIC muss gesetzt sein wenn die Verion 001 ist.
	 * @param bic  die BIC des Empfängers.
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setBic(String bic) throws BcdDataTransferObjcetDefinitionException
	{
		if (bic == null)
			throw new BcdDataTransferObjcetDefinitionException("Die BIC darf nich NULL sein.");
        
		// setVersion must run before this, because the check reads the stored version. An empty
		// BIC is accepted only for version 002; in every other case it must pass the validator.
		if ((bic.equals("")) && (this.version.equals("002")))
		{
			// nur wenn Version 002 ist, darf BIC leer sein! Sonst muss sie gesetzt sein!
			this.bic = bic;
		}
		else
		{
    		// The validator returns 0 for a bad format; any other value is accepted.
    		if (IbanAndBicValidator.isBIC(bic.toUpperCase()) == IbanAndBicValidator.FORMAT_FALSCH)
    			throw new BcdDataTransferObjcetDefinitionException("Die BIC hat ein falsches Format.");

    		this.bic = bic.toUpperCase();
		}
	}
	
	
	/***
	 * Der Empfänger darf bis zu 70 Zeichen lang sein.
	 * @return the empfaenger
	 */
	public String getEmpfaenger()
	{
		return empfaenger;
	}
	
	
	/***
	 * Setzt den Namen des Empfängers
	 * @param empfaenger  Name des Empfängers
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setEmpfaenger(String empfaenger) throws BcdDataTransferObjcetDefinitionException
	{
		if (empfaenger == null)
			throw new BcdDataTransferObjcetDefinitionException("Der Empfänger darf nicht null sein.");
		
		if (empfaenger.length() > 70)
			throw new BcdDataTransferObjcetDefinitionException("Der Empfänger darf nicht mehr als 70 Zeichen lang sein.");
		
		this.empfaenger = empfaenger;
	}
	
	
	/***
	 * Gibt die Kontonummer als IBAN zurück.
	 * @return the iban
	 */
	public String getIban()
	{
		return iban;
	}
	
	
	/***
	 * Setzt die Kontonummer als IBAN
	 * @param iban  die Kontonummer als IBAN
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setIban(String iban) throws BcdDataTransferObjcetDefinitionException
	{
		if (iban == null)
			throw new BcdDataTransferObjcetDefinitionException("Die IBAN darf nicht null sein.");
        
		// 0 means a bad format and 1 means a bad checksum; any other result is accepted and the
		// IBAN is stored in upper case.
		int result = IbanAndBicValidator.isIBAN(iban.toUpperCase());
		if (result == IbanAndBicValidator.FORMAT_FALSCH)
			throw new BcdDataTransferObjcetDefinitionException("IBAN hat kein gültiges Format.");
		else if (result == IbanAndBicValidator.PRUEFSUMME_FALSCH)
			throw new BcdDataTransferObjcetDefinitionException("Checksumme ser IBAn ist ungültig.");
		
		this.iban = iban.toUpperCase();
	}
	
	
	/***
	 * @return the betrag
	 */
	public String getBetrag()
	{
		return betrag;
	}
	
	
	/***
	 * Setzt den Betrag. Der Betrag muss folgendes Format haben:
	 * 999999999.99. Ein vorangestelltes EUR wird entfernt.
	 * @param betragString  der zu überweisende Betrag 
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setBetrag(String betragString) throws BcdDataTransferObjcetDefinitionException
	{
		// A missing amount is stored as an empty string, and oeffneNeueSEPA then leaves the amount
		// unset.
		if (betragString == null)
			betragString = "";

		if (!betragString.isEmpty())
		{
			// Only the first three characters are removed, so "EUR12.50" becomes "12.50". The
			// stored value keeps the rest exactly as it was.
			if (betragString.toUpperCase().startsWith("EUR"))
				betragString = betragString.substring(3);

			try
			{
				// The whole text must match; the unescaped dot stands for any character, so
				// "12,50" also passes, which is why the comma is turned into a dot later.
				Pattern p = Pattern.compile("\\d{1,9}(.\\d{1,2})?");
				Matcher m = p.matcher(betragString);
				boolean isNumber = m.matches();

				if (!isNumber)
					throw new BcdDataTransferObjcetDefinitionException("Betrag definition stimmt nicht mit Format 999999999.99 überein");
			}
			catch(Exception e)
			{
				throw new BcdDataTransferObjcetDefinitionException("Betrag-Definition stimmt nicht");
			}			
		}

		this.betrag = betragString;
	}
	
	
	/***
	 * Gibt den SEPA Purpose code aus. Ist 4 Zeichen lang.
	 * @return the geschaeftsCode
	 */
	public String getGeschaeftsCode()
	{
		return geschaeftsCode;
	}

	
	/***
	 * Setzt den SEPa Purpose Code. 4 Zeichen lang.
	 * @param geschaeftsCode  der SEPA Purpose code
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setGeschaeftsCode(String geschaeftsCode) throws BcdDataTransferObjcetDefinitionException
	{
		if (geschaeftsCode == null)
			geschaeftsCode = "";
		
		// An empty or missing purpose code is allowed; only a non-empty code has to be exactly 4
		// characters long.
		if (!geschaeftsCode.isEmpty())
		{
			if (geschaeftsCode.length() != 4)
				throw new BcdDataTransferObjcetDefinitionException("Geschaeftscode muss 4 Zeichen lang sein.");
		}
		
		this.geschaeftsCode = geschaeftsCode;
	}
	
	
	/***
	 * @return the referenze
	 */
	public String getReferenze()
	{
		return referenze;
	}
	

	/***
	 * Ist höchstens 35 Zeichen lang.
	 * @param referenze  die Referenze
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setReferenze(String referenze) throws BcdDataTransferObjcetDefinitionException
	{
		if (referenze == null)
			referenze = "";
		
		if (referenze.length() > 35)
			throw new BcdDataTransferObjcetDefinitionException("Die Referenze darf nicht mehr als 35 Zeichen lang sein. ");
		
		this.referenze = referenze;
	}


	/***
	 * Gibt den Verwendungszweck zurück.
	 * @return the verwednungszweck
	 */
	public String getVerwednungszweck()
	{
		return verwendungszweck;
	}

	
	/***
	 * Setzt den Verwendungszweck, höchstens 140 Zeichen lang.
	 * 
	 * Ist zusätzlich das Datenobjekt 'Referenze' gesetzt, wird der Benutzer beim Öffnen
	 * der Überweisungsmaske gefragt, ob beide zusammen als Verwendungszweck übernommen werden.
	 * 
	 * @param verwendungszweck  der zu benutzende Verwendungszweck
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setVerwendungszweck(String verwendungszweck) throws BcdDataTransferObjcetDefinitionException
	{
		if (verwendungszweck == null)
			verwendungszweck = "";
		
		if (verwendungszweck.length() > 140)
			throw new BcdDataTransferObjcetDefinitionException("Der Verwendungszweck darf nicht mehr als 140 Zeichen lang sein.");

		this.verwendungszweck = verwendungszweck;
	}

	
	/***
	 * @return the benutzerhinweis
	 */
	public String getBenutzerhinweis()
	{
		return benutzerhinweis;
	}

	
	/***
	 * Datenobjekt enthält vom QR-Code Ersteller beigefügte Hinweise an den Benutzer.
	 * @param benutzerhinweis  die Hinweise an den Benutzer
	 * @throws BcdDataTransferObjcetDefinitionException
	 */
	public void setBenutzerhinweis(String benutzerhinweis) throws BcdDataTransferObjcetDefinitionException
	{
		if (benutzerhinweis == null)
			benutzerhinweis = "";
		
		if (benutzerhinweis.length() > 70)
			throw new BcdDataTransferObjcetDefinitionException("Der Benutzhinweis darf nicht mehr als 70 Zeichen lang sein.");
		
		this.benutzerhinweis = benutzerhinweis;
	}

	
	public void oeffneNeueSEPA()
	{
		try
		{
			AuslandsUeberweisung au = null;
			// The transfer object is created through the Hibiscus database service, and each step
			// of filling it can throw RemoteException.
			au = Settings.getDBService().createObject(AuslandsUeberweisung.class, null);

			au.setGegenkontoName(getEmpfaenger());
			au.setGegenkontoNummer(getIban());
			au.setGegenkontoBLZ(getBic());

			// setPurposeCode wird per Reflection aufgerufen, Fehler werden ignoriert
			try
			{
				// Looked up at runtime, so a transfer class without setPurposeCode still works and
				// the purpose code is dropped without a message.
				Method method = au.getClass().getMethod("setPurposeCode", String.class);
				// Invoke the method
				method.invoke(au, this.getGeschaeftsCode());
			}
			catch(Exception e)
			{}
			
			if (!getBetrag().isEmpty())
				au.setBetrag(Double.valueOf(getBetrag().replace(",", ".")));
			
			// If both reference and purpose are present, the user chooses. Declining leaves the
			// purpose field empty, but the form still opens.
			if ((!getReferenze().isEmpty()) && (!getVerwednungszweck().isEmpty()))
			{
				String text = "Der QR-Code ist fehlerhaft!!!\n\nEr enthält sowohl eine Refernzangebe als auch einen Verwendungszweck.\nDies ist laut Spezifikation nicht zulässig. Bitte informieren sie den\nRechungsersteller.\n\nDie Informationen können zusammengefasst als Verwendungszweck übernommen\nwerden. Da dies zu einer ungültigen Überweisung führen kann, überprüfen\nsie  die übernommen Daten bitte genau.\n\n\nDaten als Verwendungszweck übernehmen?\n\n ";
				
				boolean takeboth = Application.getCallback().askUser(text, false);
				if (takeboth)
				{
					au.setZweck(this.getReferenze() + " - " + this.getVerwednungszweck());
				}
			}
			else if (!getReferenze().isEmpty())
			{
				// A reference on its own fills the purpose, the EndToEnd ID and the payment info
				// ID all together.
				au.setZweck(this.getReferenze());
				au.setEndtoEndId(this.getReferenze());
				au.setPmtInfId(this.getReferenze());
			}
			else
			{
				au.setZweck(this.getVerwednungszweck());
			}
			
			// au was already used above, so at this point it is never null.
			if (au != null)
			{
				// Öffnet das Überweisungsfenster
				GUI.startView(AuslandsUeberweisungNew.class, au);
				// Prüft, ob der QR-Code-Ersteller Nachrichten an den Nutzer (Benutzerhinweise) beigefügt hat
				if (this.getBenutzerhinweis().length() > 0)
				{
					String text = "Hinweise des QrCode-Erstellers:\n\n" + this.getBenutzerhinweis();
					Application.getCallback().notifyUser(text);
				}
			}
		}
		catch(RemoteException e)
		{
			Logger.error("Die SEPA-Überweisung konnte nicht erstellt werden. Fehler:\n" + e.getMessage());
		}
		catch(Exception e)
		{
			Logger.error("Info-Fenster konnte nicht geöffnet werden. Fehler:\n" + e.getMessage());
		}	
	}
}
