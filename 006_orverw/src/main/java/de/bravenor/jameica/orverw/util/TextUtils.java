package de.bravenor.jameica.orverw.util;

/**
 * 
 * Utility class for formating and cleaning texts.
 * 
 */
public final class TextUtils {

	/**
	 * Format given text to be singleline and without length larger than
	 * given.
	 * 
	 * @param text
	 *            Text to modify.
	 * @param length
	 *            Maximum length of modified String. If shortend instance of
	 *            string ends with &quot;...&quot;.
	 * @return String with leading &quot; / &quot; and trailing &quot;
	 *         / &quot; trimmed and shortend to given maximum length.
	 */
	public static String format(String text, int length) {
		// Turns CRLF into LF, then each newline into " / ", so "a\r\nb" becomes "a / b". A lone
		// "\r" is left as it is.
		String result = text.replaceAll("\r\n", "\n").replaceAll("\\\n", " / ");
		if (result.startsWith(" / "))
			result = result.substring(3);
		if (result.endsWith(" / "))
			result = result.substring(0, result.length() - 3);
		// length must be at least 3, or substring throws. With length 10, a result longer than 10
		// characters becomes 7 characters plus "...", 10 in all.
		if (result.length() > length)
			result = result.substring(0, length - 3) + "...";
		return result;
	}

	/**
	 * Prevent instantiation. This util is only composed of static methods.
	 */
	private TextUtils() {
		// empty, just preventing instantiation
	}
}
