package de.bravenor.jameica.qrscanner.utils;

/**
 * Pruefungen fuer Eingaben in den Einstellungen.
 */
public final class Validators {

	private Validators() {
		// utilsklasse
	}

	/**
	 * Prueft, ob der Text eine IPv4-Adresse in Punktschreibweise ist (vier Zahlen 0-255).
	 * @param address die Adresse
	 * @return true, wenn es eine gueltige IPv4-Adresse ist
	 */
	public static boolean isValidInet4Address(String address) {
		// The pattern limits each part to 1 to 3 digits, so parseInt cannot overflow. The loop
		// then rejects parts like 300.
		if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
			return false;
		for (String part : address.split("\\.")) {
			if (Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}
}
