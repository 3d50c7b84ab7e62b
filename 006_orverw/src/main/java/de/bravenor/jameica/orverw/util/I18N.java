package de.bravenor.jameica.orverw.util;

import de.willuhn.logging.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public final class I18N {

	private static final String BUNDLE_NAME = "lang.orverw";
	private static ResourceBundle bundleFallBack;
	private static ResourceBundle bundle;
	// will contain all untranslated strings, and their translations
	private static Properties unresolved = new Properties();
	private static Locale locale;

	static {
		locale = Locale.getDefault();
		Locale localeDe = new Locale("de", "DE");
		try {
			// If either lookup finds no bundle, both are loaded again with German as the locale,
			// and that locale is then used in the header written by storeUntranslated.
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			bundleFallBack = ResourceBundle.getBundle(BUNDLE_NAME,
					localeDe);
		} catch (MissingResourceException e) {
			locale = localeDe;
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			// Here the German bundle is looked up by its suffixed base name; a
			// MissingResourceException from this block is not caught and fails class
			// initialization.
			bundleFallBack = ResourceBundle.getBundle(BUNDLE_NAME + "_de_DE",
					locale);
		}
	}

	/**
	 * Stores all untranslated (at runtime) strings in the provided Stream. The
	 * caller must close the stream after usage. Should be used at the end of
	 * execution, to generate a properties file template.
	 * 
	 * @param oStream
	 *            the stream used to store the untranslated strings
	 * @throws IOException
	 *             if something goes wrong
	 */
	public static void storeUntranslated(OutputStream oStream)
			throws IOException {
		// This call goes through tr, so a missing key here is itself recorded as unresolved.
		Logger.info(tr("I18N.storeMissingTranslations"));
		unresolved.store(oStream, "unresolved strings for locale "
				+ locale.toString());
	}

	/**
	 * Get the String matching the provided key.
	 * 
	 * @param key
	 *            key of translation
	 * @return the String matching the provided key, or the key itself if
	 *         something goes wrong.
	 */
	public static String tr(String key) {

		String result;
		try {
			// The lookup order is the current locale, then the German bundle, then the key itself,
			// so this method never returns null for a found or missing key.
			result = bundle.getString(key);
		} catch (MissingResourceException e) {
			try {
				result = bundleFallBack.getString(key);
			} catch (MissingResourceException e1) {
				result = key;
			}
			// Recorded only when the first bundle misses; the value is the German text or the key,
			// which gives a ready template entry.
			unresolved.put(key, result);
		}
		return result;
	}

	/**
	 * Fill placeholders with used objects.
	 * 
	 * @param key
	 *            key of translation
	 * @param replacements
	 *            objects for filling into the placeholders. @see
	 *            {@link java.text.MessageFormat}
	 * @return the translated text with filled placeholders
	 */
	public static String tr(String key, Object... replacements) {
		String s = tr(key);
		String result;
		result = MessageFormat.format(s, replacements);
		return result;
	}

	/**
	 * Fill the only! placeholder in the message.
	 * 
	 * @param key
	 *            key of translation
	 * @param replacement
	 *            object for filling into the place holder. @see
	 *            {@link java.text.MessageFormat}
	 * @return the translated text with filled placeholder
	 */
	public static String tr(String key, String replacement) {
		return tr(key, (Object) replacement);
	}

	// not use, just static
	private I18N() {}
}
