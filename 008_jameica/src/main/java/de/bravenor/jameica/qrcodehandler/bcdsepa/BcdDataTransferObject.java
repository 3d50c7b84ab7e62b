package de.bravenor.jameica.qrcodehandler.bcdsepa;

import de.bravenor.jameica.qrscanner.DefaultSepaTransaction;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.utils.IbanAndBicValidator;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.AuslandsUeberweisungNew;
import de.willuhn.jameica.hbci.rmi.AuslandsUeberweisung;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;

/**
 * Data Transfer object for the BCD-Code live from here. Builds the object and
 * validates the data.
 */
public class BcdDataTransferObject {

	/** Currency is always Euro */
	private static final String CURRENCY_EUR = "EUR";

	/** SEPA-Functions */
	private static final String FUNCTION_SCT = "SCT";

	/** Maximum length of the describing text to the reveicer */
	private static final int HINT_MAX_LENGTH = 70;

	/** Maximum length of the purpose text */
	private static final int ZWECK_MAX_LENGTH = 140;

	/** The amount to send */
	private String betrag = "";

	/** The BIC of the beneficiary. */
	private String bic = "";

	/** The hint for the user. */
	private String benutzerhinweis = "";

	/** The name of the beneficiary */
	private String empfaenger = "";

	/** The function as string. */
	private String funktion = "SCT";

	/** The code of the payment */
	private String geschaeftsCode = "";

	/** The IBAN of the beneficiary. */
	private String iban = "";

	/** The encoding. */
	private String kodierung = "";

	/** The reference of the payment */
	private String referenze = "";

	/** The service identifier. Must be "BCD", case in-sensitiv */
	private String serviceKennung = "BCD";

	/** The version as string */
	private String version = "";

	/** The purpose of the payment. */
	private String verwendungszweck = "";

	/**
	 * @return the remarks for the user as string
	 */
	public String getBenutzerhinweis() {
		return benutzerhinweis;
	}

	/**
	 * @return the betrag
	 */
	public String getBetrag() {
		return betrag;
	}

	/**
	 * @return the bic
	 */
	public String getBic() {
		return bic;
	}

	/**
	 * @return the empfaenger
	 */
	public String getEmpfaenger() {
		return empfaenger;
	}

	/**
	 * @return the funktion
	 */
	public String getFunktion() {
		return funktion;
	}

	/**
	 * @return the geschaeftsCode
	 */
	public String getGeschaeftsCode() {
		return geschaeftsCode;
	}

	/**
	 * @return the iban
	 */
	public String getIban() {
		return iban;
	}

	/**
	 * @return the kodierung
	 */
	public String getKodierung() {
		return kodierung;
	}

	/**
	 * @return the referenze
	 */
	public String getReferenze() {
		return referenze;
	}

	/**
	 * @return the serviceKennung
	 */
	public String getServiceKennung() {
		return serviceKennung;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the verwendungszweck
	 */
	public String getVerwendungszweck() {
		return verwendungszweck;
	}

	/**
	 * Opens a new SEPA payment tab pre-filled with the QR-data.
	 */
	public void oeffneNeueSEPA() {
		try {
			AuslandsUeberweisung sepa = getSEPA();
			if (sepa != null) {
				GUI.startView(AuslandsUeberweisungNew.class, sepa);

				// The hint is shown only after the transfer view is started, and only when it is
				// not empty.
				if (getBenutzerhinweis().length() > 0) {
					String text = "Hinweise des QR-Code-Erstellers:\n\n" + getBenutzerhinweis();
					Application.getCallback().notifyUser(text);
				}
			}
		} catch (RemoteException | NumberFormatException e) {
			Logger.error("Die SEPA-\u00c3\u009cberweisung konnte nicht erstellt werden. " + e.getClass().getSimpleName()
					+ ": " + e.getMessage());
		} catch (Exception e) {
			Logger.error("Info-Fenster konnte nicht geÃ¶ffnet werden. Fehler:\n" + e.getMessage());
		}
	}

	/**
	 * @param benutzerhinweis
	 *            the hint for the sender.
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             if to long.
	 */
	public void setBenutzerhinweis(final String benutzerhinweis)
			throws BcdDataTransferObjcetDefinitionException {
		String hinweis = benutzerhinweis;
		if (hinweis == null) {
			hinweis = "";
		}

		if (hinweis.length() > HINT_MAX_LENGTH) {
			throw new BcdDataTransferObjcetDefinitionException(
					"Der Benutzhinweis darf nicht mehr als " + HINT_MAX_LENGTH + " Zeichen lang sein.");
		}

		this.benutzerhinweis = hinweis;
	}

	/**
	 * @param betrag
	 *            the betrag to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             if the amount has the wrong format.
	 */
	public void setBetrag(final String betrag) throws BcdDataTransferObjcetDefinitionException {
		String betragString = betrag;
		// A bare "EUR" counts as no amount, so it is stored empty.
		if (betragString == null || CURRENCY_EUR.equals(betragString)) {
			betragString = "";
		}

		if (!betragString.isEmpty()) {
			// Remove currency if present:
			if (betragString.toUpperCase(Locale.getDefault()).startsWith(CURRENCY_EUR)) {
				// Strips the three currency letters, case-insensitive: "eur12.5" becomes "12.5".
				betragString = betragString.substring(3);
			}

			// Check the format:
			try {
				// Anchored at both ends, so "x12.34" and "1234567890" are rejected. The unescaped
				// dot also accepts a comma, so "12,50" passes and is turned into a point in getSEPA.
				Pattern pattern = Pattern.compile("^\\d{1,9}(.\\d{1,2})?$");
				Matcher matcher = pattern.matcher(betragString);
				boolean isNumber = matcher.find();
				if (!isNumber) {
					throw new BcdDataTransferObjcetDefinitionException("Betrag >" + betragString
							+ "< stimmt nicht mit dem erlaubtem Format EUR999999999.99 Ã¼berein.");
				}
			} catch (PatternSyntaxException e) {
				throw new BcdDataTransferObjcetDefinitionException("Betrag-Definition stimmt nicht", e);
			}
		}

		this.betrag = betragString;
	}

	/**
	 * @param bic
	 *            the bic to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the BIC is wrong
	 */
	public void setBic(final String bic) throws BcdDataTransferObjcetDefinitionException {
		if (bic == null) {
			throw new BcdDataTransferObjcetDefinitionException("Die BIC darf nich NULL sein.");
		}

		// An empty BIC is allowed only for version "002", so setVersion must run before setBic.
		if (bic.length() == 0 && version.equals("002")) {
			this.bic = bic; // is ok.
		} else {
			// 0: not a BIC
			if (IbanAndBicValidator.isBIC(bic.toUpperCase(Locale.getDefault())) == 0) {
				throw new BcdDataTransferObjcetDefinitionException("Die BIC hat ein falsches Format.");
			}

			this.bic = bic.toUpperCase(Locale.getDefault());
		}
	}

	/**
	 * @param empfaenger
	 *            the empfaenger to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the name of the beneficiary is wrong.
	 */
	public void setEmpfaenger(final String empfaenger) throws BcdDataTransferObjcetDefinitionException {

		if (empfaenger == null) {
			throw new BcdDataTransferObjcetDefinitionException("Der EmpfÃ¤nger darf nicht null sein.");
		}

		// The receiver name shares the 70-character limit of the user hint.
		if (empfaenger.length() > HINT_MAX_LENGTH) {
			throw new BcdDataTransferObjcetDefinitionException(
					"Der EmpfÃ¤nger darf nicht mehr als " + HINT_MAX_LENGTH + " Zeichen lang sein.");
		}

		this.empfaenger = empfaenger;
	}

	/**
	 * @param funktion
	 *            the funktion to set, must be "SCT" (case in-sensitiv).
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             if the function is null or not "SCT".
	 */
	public void setFunktion(final String funktion) throws BcdDataTransferObjcetDefinitionException {
		if (funktion == null) {
			throw new BcdDataTransferObjcetDefinitionException("Die Funktion darf nicht null sein.");
		}

		// Case-insensitive, but the stored value is always upper-case "SCT".
		if (funktion.toUpperCase(Locale.getDefault()).contentEquals(FUNCTION_SCT)) {
			this.funktion = FUNCTION_SCT;
		} else {
			throw new BcdDataTransferObjcetDefinitionException("Die Kodierung muss '" + FUNCTION_SCT
					+ "' sein");
		}
	}

	/**
	 * @param geschaeftsCode
	 *            the geschaeftsCode to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             if the code has wrong format.
	 */
	public void setGeschaeftsCode(final String geschaeftsCode)
			throws BcdDataTransferObjcetDefinitionException {
		String code = geschaeftsCode;
		if (code == null) {
			code = "";
		}

		// Empty means no code, which getSEPA later replaces with the value from Settings.
		if (!code.isEmpty() && code.length() != 4) {
			throw new BcdDataTransferObjcetDefinitionException("Geschaeftscode muss 4 Zeichen lang sein.");
		}
		this.geschaeftsCode = code;
	}

	/**
	 * @param iban
	 *            the iban to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the IBAN is wrong.
	 */
	public void setIban(final String iban) throws BcdDataTransferObjcetDefinitionException {
		if (iban == null) {
			throw new BcdDataTransferObjcetDefinitionException("Die IBAN darf nicht null sein.");
		}

		// 0: not an IBAN, 1: IBAN with wrong checksum
		int result = IbanAndBicValidator.isIBAN(iban.toUpperCase(Locale.getDefault()));
		if (result == 0) {
			throw new BcdDataTransferObjcetDefinitionException("IBAN hat kein gÃ¼ltiges Format.");
		} else if (result == 1) {
			throw new BcdDataTransferObjcetDefinitionException("Checksumme ser IBAN ist ungÃ¼ltig.");
		} else {
			// Fall through, seems to be ok
			this.iban = iban.toUpperCase(Locale.getDefault());
		}
	}

	/**
	 * @param kodierung
	 *            the kodierung to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the encoding is null or not a number.
	 */
	public void setKodierung(final String kodierung) throws BcdDataTransferObjcetDefinitionException {
		if (kodierung == null) {
			throw new BcdDataTransferObjcetDefinitionException("Die Kodierung darf nicht null sein.");
		}

		try {
			// decode also reads hex and octal forms: "0x3" becomes "3".
			Integer kod = Integer.decode(kodierung);
			// With "||" any decoded value passes, so the throw after the try only runs if decode
			// throws.
			if (kod >= 0 || kod <= 8) {
				this.kodierung = String.valueOf(kod);
				return;
			}
		} catch (NumberFormatException e) {
			throw new BcdDataTransferObjcetDefinitionException("Die Kodierung " + kodierung
					+ " ist fehlerhaft. Muss eine Ziffer zwischen 0 unn 8 sein", e);
		}

		throw new BcdDataTransferObjcetDefinitionException("Die Kodierung " + kodierung
				+ " ist fehlerhaft. Muss eine Ziffer zwischen 0 und 8 sein");
	}

	/**
	 * @param referenze
	 *            the referenze to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the reference is wrong.
	 */
	public void setReferenze(final String referenze) throws BcdDataTransferObjcetDefinitionException {
		String ref = referenze;
		if (ref == null) {
			ref = "";
		}

		// Example: a reference of 36 characters is rejected, one of 35 is kept.
		if (ref.length() > 35) {
			throw new BcdDataTransferObjcetDefinitionException(
					"Die Referenze darf nicht mehr als 35 Zeichen lang sein. ");
		}
		this.referenze = ref;
	}

	/**
	 * @param serviceKennung
	 *            the serviceKennung to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the service is not "BCD"
	 */
	public void setServiceKennung(final String serviceKennung)
			throws BcdDataTransferObjcetDefinitionException {
		if (serviceKennung == null) {
			throw new BcdDataTransferObjcetDefinitionException("Die Servicekennung darf nicht null sein.");
		}

		if (!serviceKennung.toUpperCase(Locale.getDefault()).contentEquals("BCD")) {
			throw new BcdDataTransferObjcetDefinitionException("Die Servicekennung muss 'BCD' lauten");
		}
		this.serviceKennung = serviceKennung.toUpperCase(Locale.getDefault());
	}

	/**
	 * @param version
	 *            the version to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             If the version of the code is neither 001 nor 002.
	 */
	public void setVersion(final String version) throws BcdDataTransferObjcetDefinitionException {
		if (version == null) {
			throw new BcdDataTransferObjcetDefinitionException("Die Version darf nicht null sein.");
		}

		// Exact match only; "1" or "2" is rejected.
		if ("001".equals(version) || "002".equals(version)) {
			this.version = version;
		} else {
			throw new BcdDataTransferObjcetDefinitionException("Die Version kann nur 001 oder 002 sein.");
		}
	}

	/**
	 * @param verwendungszweck
	 *            the verwendungszweck to set
	 * @throws BcdDataTransferObjcetDefinitionException
	 *             if the purpose is too long.
	 */
	public void setVerwendungszweck(final String verwendungszweck)
			throws BcdDataTransferObjcetDefinitionException {
		String zweck = verwendungszweck;
		if (zweck == null) {
			zweck = "";
		}

		if (zweck.length() > ZWECK_MAX_LENGTH) {
			throw new BcdDataTransferObjcetDefinitionException("Der Verwendungszweck darf nicht mehr als "
					+ ZWECK_MAX_LENGTH + " Zeichen lang sein.");
		}

		this.verwendungszweck = zweck;
	}

	/**
	 * @return a sepa transaction initilized with the data from the QR-Code
	 * @throws RemoteException
	 *             if the attributes of the SEPA transaction cannot be set.
	 */
	private AuslandsUeberweisung getSEPA() throws RemoteException {

		// Starts from the default transaction, then fills in the code's data; the BIC goes into
		// the BLZ field.
		AuslandsUeberweisung sepa = DefaultSepaTransaction.getDefaultSepaTransaction();

		sepa.setGegenkontoName(getEmpfaenger());
		sepa.setGegenkontoNummer(getIban());
		sepa.setGegenkontoBLZ(getBic());
		// Writes the default into the field, so the DTO keeps it after this call.
		if (StringUtils.isEmpty(geschaeftsCode)) {
			geschaeftsCode = Settings.getPursposeCode();
		}
		sepa.setPurposeCode(getGeschaeftsCode());

		if (!getBetrag().isEmpty()) {
			// The amount is parsed only here, so a bad value shows up as NumberFormatException in
			// oeffneNeueSEPA.
			sepa.setBetrag(Double.valueOf(getBetrag().replace(",", "."))); // setBetag
																			// expects
																			// point,
																			// not
																			// koma!!!
		}

		if (getReferenze().length() > 0 && getVerwendungszweck().length() > 0) {
			// Both fields are filled, so this is a format issue as per SEPA spec.
			String text = "Der QR-Code ist fehlerhaft!!!\n\n"
					+ "Er enthÃ¤lt sowohl eine Refernzangebe als auch einen Verwendungszweck.\n"
					+ "Dies ist laut Spezifikation nicht zulÃ¤ssig. Bitte informieren sie den\n"
					+ "Rechungsersteller.\n\n"
					+ "Die Informationen kÃ¶nnen zusammengefasst als Verwendungszweck Ã¼bernommen\n"
					+ "werden. Da dies zu einer ungÃ¼ltigen \u00c3\u009cberweisung fÃ¼hren kann, Ã¼berprÃ¼fen\n"
					+ "sie  die Ã¼bernommen Daten bitte genau.\n\n" + "\nDaten als Verwendungszweck Ã¼bernehmen?\n\n ";

			// If the prompt fails the default stays true, so both texts are joined.
			boolean takeboth = true;
			try {
				takeboth = Application.getCallback().askUser(text, false);
			} catch (Exception e) {
				Logger.error("Benutzerabfrage fehlgeschlagen. Es werden beide Text verwendet", e);
			}

			if (takeboth) {
				// If the user declines, no purpose text is set at all.
				sepa.setZweck(getReferenze() + " - " + getVerwendungszweck());
			}
		} else if (getReferenze().length() > 0) {
			sepa.setZweck(getReferenze());
			// A reference alone is also used as the end-to-end id and the payment info id.
			sepa.setEndtoEndId(getReferenze());
			sepa.setPmtInfId(getReferenze());
		} else {
			sepa.setZweck(getVerwendungszweck());
		}

		return sepa;
	}
}
