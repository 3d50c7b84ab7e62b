package de.bravenor.jameica.qrscanner.utils;

import java.math.BigInteger;

/**
 * Pruefung von IBAN (Format und Pruefsumme nach ISO 13616) und BIC (Format nach ISO 9362).
 */
public final class IbanAndBicValidator {

	/** Format ungueltig */
	public static final int FORMAT_FALSCH = 0;
	/** Pruefsumme ungueltig */
	public static final int PRUEFSUMME_FALSCH = 1;
	/** gueltig */
	public static final int GUELTIG = 2;

	private IbanAndBicValidator() {
		// utilsklasse
	}

	/**
	 * @param iban die IBAN ohne Leerzeichen, in Grossbuchstaben
	 * @return 0 bei falschem Format, 1 bei falscher Pruefsumme, 2 wenn gueltig
	 */
	public static int isIBAN(String iban) {
		// The IBAN needs 2 letters, 2 check digits and 11 to 30 alphanumerics, 15 to 34 characters
		// in all. Lowercase or spaces give FORMAT_FALSCH.
		if (iban == null || !iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}"))
			return FORMAT_FALSCH;
		// Country code and check digits move to the end: "DE89..." becomes "...DE89".
		String umgestellt = iban.substring(4) + iban.substring(0, 4);
		StringBuilder zahl = new StringBuilder();
		for (char c : umgestellt.toCharArray())
			zahl.append(Character.digit(c, 36));
		// The number has up to 68 digits, far beyond long. It is valid only when the remainder is
		// 1.
		return new BigInteger(zahl.toString()).mod(BigInteger.valueOf(97)).intValue() == 1 ? GUELTIG : PRUEFSUMME_FALSCH;
	}

	/**
	 * @param bic die BIC in Grossbuchstaben
	 * @return FORMAT_FALSCH oder GUELTIG
	 */
	public static int isBIC(String bic) {
		// The BIC has 8 or 11 characters. Only the format is checked, not whether the bank exists.
		if (bic == null || !bic.matches("[A-Z]{4}[A-Z]{2}[A-Z0-9]{2}([A-Z0-9]{3})?"))
			return FORMAT_FALSCH;
		return GUELTIG;
	}
}
