package de.bravenor.jameica.finanzen.currency;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper Class to get the name of the currency in different languages
 *
 *
 */
public final class CurrencyName {

    /**
     * ResourceBundle appends locale suffixes itself, for example lang/currency_de.properties for a
     * German locale.
     */
    private static final String RESOURCE_PATH = "lang.currency"; // + 2 digits local locale code;
    private static ResourceBundle bundle;

    static {
        // Runs before the Currency enum constants are built, since they call getString while
        // initialising; if neither bundle exists the class fails to initialise.
        try {
            // try to find a property file according to the default locale
            bundle = ResourceBundle.getBundle(RESOURCE_PATH, Locale.getDefault());
        } catch (MissingResourceException e) {
            //use default language, which is in this case German
            Locale l = new Locale("de", "DE");
            // try to find a property file for the German locale
            bundle = ResourceBundle.getBundle(RESOURCE_PATH, l);
        }
    }

    /* Class should only have static methods. A private constructor ensures that
     * cannot instantiate this class. The class's final declaration prevents subclassing. */
    private CurrencyName() {};

    /**
     * Get a description.<br>
     *
     * @param key the key of the description.
     * @return the description or its key in exclamation marks if not found within the lookup tables.
     */
    public static String getString(String key) {
        // Missing keys never throw; the marked key makes untranslated entries visible in the UI,
        // for example "!Currency.aud!".
        String result;
        try {
            result = bundle.getString(key);
        } catch (MissingResourceException e) {
            result = '!' + key + '!';
        }
        return result;
    }
}
