package de.bravenor.jameica.qrscanner.utils;

import de.willuhn.logging.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public final class I18N {
	private final static String BUNDLE_NAME = "lang.qrscanner";

	private static ResourceBundle bundle;

	private static ResourceBundle bundleFallBack;

	private static Properties unresolved = new Properties();

	private static Locale locale = Locale.getDefault();

	static {
		final Locale localeDe = new Locale("de", "DE");
		// Loads the default-locale bundle plus a German fallback; if either is missing, German
		// becomes the locale for both.
		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			bundleFallBack = ResourceBundle.getBundle(BUNDLE_NAME, localeDe);
		} catch (MissingResourceException e) {
			locale = localeDe;
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			bundleFallBack = ResourceBundle.getBundle(BUNDLE_NAME + "_de_DE", locale);
			// de_DE fallback for lang
		}
	}

	private I18N() {
		// kein Instanziieren dieser Klasse
	}

	/**
	 * Liefert die Uebersetzung fuer den angegebenen Schluessel. Fehlt sie,
	 * wird die deutsche Uebersetzung bzw. der Schluessel selbst geliefert
	 * und als unaufgeloest vermerkt.
	 *
	 * @param key
	 *            der zu uebersetzende Schluessel
	 * @return die uebersetzte Text
	 */
	public static String tr(String key) {
		String result;

		try {
			result = bundle.getString(key);
		} catch (MissingResourceException e1) {
			try {
				result = bundleFallBack.getString(key);
			} catch (MissingResourceException e2) {
				// Without any translation the key itself is returned.
				result = key;
			}

			// Every key missing in the primary bundle is recorded, even when the fallback resolved
			// it.
			unresolved.put(key, result);
		}

		return result;
	}

	public static String tr(String key, Object... replacements) {
		// Replacements use MessageFormat syntax, so single quotes in the translated text must be
		// escaped.
		return MessageFormat.format(tr(key), replacements);
	}

	public static void storeUntranslated(OutputStream oStream) throws IOException {
		Logger.info(tr("I18N.storeMissingTranslations"));
		// Writes the collected keys with their returned values as a properties file.
		unresolved.store(oStream, "unresolved strings for locale " + locale.toString());
	}
}
