package de.bravenor.jameica.depot.utils;

import de.willuhn.logging.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * to be used by parts of the plugin where no local instance of tr class is
 * available, e.g. static methods
 */
public final class I18N {

	private static final String BUNDLE_NAME = "lang.jadepot"; //$NON-NLS-1$

	private static ResourceBundle bundle;
	private static ResourceBundle bundleFallBack;
	private static Properties unresolved = new Properties();
	
	private static Locale locale;

	// initialize
	static {

		locale = Locale.getDefault();
		final Locale localeDe = new Locale("de", "DE");

		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			bundleFallBack = ResourceBundle.getBundle(BUNDLE_NAME, localeDe);
		} catch (MissingResourceException e) {
			// If the default locale has no bundle, German becomes the locale, and the store header
			// reports it.
			locale = localeDe;
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			bundleFallBack = ResourceBundle.getBundle(BUNDLE_NAME + "_"
					+ locale.toString(), locale);
		}
	}

	private I18N() {
	}

	/**
	 * Method to translate key
	 * 
	 * @param key
	 *            to be translated
	 * @return String with translation
	 */
	public static String tr(String key) {
		String result;
		try {
			result = bundle.getString(key);
		} catch (MissingResourceException e) {
			try {
				result = bundleFallBack.getString(key);
			} catch (MissingResourceException e1) {
				// A key missing from both bundles is returned unchanged, so callers always get
				// non-null text.
				result = key;
			}
			// The map records every key the primary bundle lacks, even one the German fallback
			// resolved, together with whatever text was returned.
			unresolved.put(key, result);
		}
		return result;
	}

	/**
	 * Method to translate key with given parameters
	 * 
	 * @param key
	 *            to be translated
	 * @param replacements
	 * @return String with translation
	 */
	public static String tr(String key, String... replacements) {
		// The cast passes the strings as separate MessageFormat arguments.
		return MessageFormat.format(tr(key), (Object[]) replacements);
	}
	
	public static void storeUntranslated(OutputStream oStream) throws IOException {
		Logger.info(tr("I18N.storeMissingTranslations"));
		unresolved.store(oStream, "unresolved strings for locale " + locale.toString());
	}
}
