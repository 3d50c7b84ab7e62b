package de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

class BezahlCodeCommenFunctions {

	protected final static String QUESTION_TEXT = "Das Namenfeld beinhaltet nur Großbuchstaben. Soll er in Groß/Kleinschreibung" + SystemUtils.LINE_SEPARATOR
			+ "umgewandelt in werden (nur für Wöter mit mehr als 3 Buchstaben)?" + SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR + "Name: {0}"
			+ SystemUtils.LINE_SEPARATOR;

	/**
	 * Splits the query on '&' and each pair on '='; keys are lowercased so lookups by lowercase
	 * name match any case. A key without '=' maps to "". Only the text up to a second '=' is kept,
	 * so "a=b=c" gives "b". Each value is URL-decoded after the split, so an encoded '&' or '='
	 * stays in its value.
	 */
	protected static Map<String, String> getQueryMap(String query) throws UnsupportedEncodingException {
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<>();
		for (String param : params) {
			String[] values = param.split("=");
			if (values.length > 0) {
				String name = values[0].toLowerCase();
				String value = "";
				if (values.length > 1) {
					value = URLDecoder.decode(param.split("=")[1], "ISO-8859-1");
				}
				map.put(name, value);
			}
		}
		return map;
	}

	/**
	 * Capitalises each space-separated word longer than three letters, e.g. "HANS VON MUELLER"
	 * becomes "Hans VON Mueller". Null or empty input comes back unchanged.
	 */
	protected static String formatString(String text) {
		if (text != null && !text.equals("")) {
			String cleanName = "";
			String[] nameTildes = text.split(" ");
			for (int i = 0; i < nameTildes.length; i++) {
				if (nameTildes[i].length() > 3) {
					cleanName += nameTildes[i].substring(0, 1).toUpperCase() + nameTildes[i].substring(1).toLowerCase() + " ";
				}
				else {
					cleanName += nameTildes[i] + " ";
				}

			}
			// Drops the single trailing space appended after the last word.
			return cleanName.substring(0, cleanName.length() - 1);
		}
		return text;
	}
}
