package de.bravenor.jameica.qrcodehandler.bezahlcode;

import de.bravenor.jameica.qrscanner.utils.I18N;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Misc functions used by all bezahlcode handlers.
 * 
 */
final class BezahlCodeCommenFunctions
{

    /**
     * Three translated lines, with an empty line between the second and third, shown when a name
     * arrives all in upper case.
     */
    public static final String QUESTION_TEXT = I18N.tr("BezahlCodeCommenFunctions.reCapitaliseNameLine1") + SystemUtils.LINE_SEPARATOR
            + I18N.tr("BezahlCodeCommenFunctions.reCapitaliseNameLine2") + SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR
            + I18N.tr("BezahlCodeCommenFunctions.reCapitaliseNameLine3") + SystemUtils.LINE_SEPARATOR;

    private BezahlCodeCommenFunctions()
    {

    }
    

    /**
     * Parses the given "query" part of the qr code and returns its parameters as map.
     * Qr code  bank://contact?name=Test+GmbH&amount=13,37
     * returns: name, "Test+GmbH"
     *          amount, "13,37"
     *          
     * @param query
     *            the query string
     * @return query params as map
     */
    public static Map<String, String> getQueryMap(String query) {
        // A null query throws NullPointerException; an empty query yields one empty parameter
        // whose name is the empty string.
        String[] params = query.split("&");
        Map<String, String> map = new ConcurrentHashMap<String, String>();
        for (String param : params) {
            // A value containing '=' is cut at the first '=' inside it, so "a=b=c" stores "b" for
            // "a".
            String[] values = param.split("=");
            if (values.length > 0) {
                // Keys are lower-cased so lookups work whatever case the code uses; values keep
                // their case.
                String name = values[0].toLowerCase(Locale.getDefault());
                String value = "";
                if (values.length > 1)
                {
                    value = param.split("=")[1];
                }
                // A repeated key keeps the last value, e.g. "name=A&name=B" stores "B".
                map.put(name, value);
            }
        }
        return map;
    }
    

    /**
     * Change a String to a more human readable form.
     * 
     * @param text
     *            the text to re capitalize.
     * @return the changed String
     */
    public static String formatString(String text) {
        String formatedText;
        if (StringUtils.isEmpty(text))
        {
            formatedText = text;
        }
        else
        {
            StringBuilder cleanName = new StringBuilder();
            // Words of three characters or fewer stay as they are, e.g. "TEST GMBH CO" becomes
            // "Test Gmbh CO".
            String[] nameTildes = text.split(" ");
            for (int i = 0; i < nameTildes.length; i++) {
                if (nameTildes[i].length() > 3) {
                    cleanName.append(nameTildes[i].substring(0, 1).toUpperCase(Locale.getDefault()));
                    cleanName.append(nameTildes[i].substring(1).toLowerCase(Locale.getDefault())).append(' ');
                }
                else {
                    cleanName.append(nameTildes[i]).append(' ');
                }
            }
            // Drops the trailing space that every word appended.
            formatedText = cleanName.substring(0, cleanName.length() - 1);
        }
        return formatedText;
    }
}
