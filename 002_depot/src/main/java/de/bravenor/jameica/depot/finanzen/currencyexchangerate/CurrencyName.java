package de.bravenor.jameica.depot.finanzen.currencyexchangerate;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Diese Klasse stellt den Zugriff auf das Resourcenfile f&uuml;r die
 * Sprachspezifischen W&auml;hrungsnamen zur Verf&uuml;gung.
 * 
 */
public final class CurrencyName {
	/**
	 * The resource bundle base name.
	 */
	private static final String RESOURCE_PATH = "lang.currency";

	/**
	 * The bundle for the currency names.
	 */
	private static ResourceBundle dres;
	static {
		try {
			// If no bundle is found for the default locale, German is used instead; if that also
			// fails, the MissingResourceException leaves the static initialiser and the class
			// cannot be used.
			dres = ResourceBundle.getBundle(RESOURCE_PATH, Locale.getDefault());
		} catch (MissingResourceException e) {
			Locale locale = new Locale("de", "DE");
			dres = ResourceBundle.getBundle(RESOURCE_PATH, locale);
		}
	}

	/**
	 * Stellt sicher das kein Objekt der Klasse CurrencyName erzeugt werden
	 * kann.<br>
	 * 
	 * <h1>&#10072;&nbsp;VORSICHT</h1>
	 * 
	 * <p>
	 * <b>Der Konstruktor ist bewusst <code>private</code></b> um sicherzustellen,
	 * dass kein Objekt der Klasse CurrencyName erzeugt werden kann! 
	 * </p>
	 */
	private CurrencyName() {
		// verhindert das erzeugen eines Objekte von aussen
	};

	/**
	 * Returns the localized string from the resource bundle.
	 * 
	 * @param key
	 *            key for the resource.
	 * @return localized string or a simple default string if no resource can be
	 *         found.
	 */
	public static String getString(String key) {
		String result;

		try {
			result = dres.getString(key);
		} catch (MissingResourceException e) {
			// A missing key never throws; it yields the key between exclamation marks, e.g.
			// "!Currency.xyz!", so the gap shows up in the interface.
			result = '!' + key + '!';
		}

		return result;
	}
}
