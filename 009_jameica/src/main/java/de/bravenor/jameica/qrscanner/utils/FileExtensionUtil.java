/*
 * Builds file-dialog filter strings that match an extension in every mix of upper and lower case,
 * each entry written as "*." plus the variant and ended by ';'.
 */
package de.bravenor.jameica.qrscanner.utils;

import java.util.Locale;

public final class FileExtensionUtil {
	// binary representation: if "i"th bit is 1 so upper-casing for "i"th char of
	// extension
	private FileExtensionUtil() {
		//util class
	}

	/**
	 * Each index i from 0 to 2^length-1 serves as a bit mask: bit k picks upper case for the k-th
	 * character counted from the end. For "pdf", index 1 gives "pdF" and index 4 gives "Pdf".
	 */
	private static String[] getAllCassesForExtension(final String extension) {
		final int length = extension.trim().length();

		// The count doubles with each character, so three characters give 8 variants.
		final int pow = (int) Math.pow(2, length);

		final String[] allExtensions = new String[pow];

		for (int i = 0; i < pow; i++) {
			for (int j = length-1; j >=0; j--) {
				final String string = new String(new char[] { extension.charAt(j) });
				final int k = length  - 1 - j;
				final int rotateRight = i >> k;
				final String toBinaryString = Integer.toBinaryString(rotateRight);
				
				// The last binary digit of i shifted right by k is bit k of i.
				final char last = toBinaryString.charAt(toBinaryString.length()-1);
				final boolean isLowestZero = (last=='0');
				
				final String string2 = isLowestZero ? string.toLowerCase(Locale.getDefault()) : string.toUpperCase(Locale.getDefault());
								
				if (allExtensions[i] == null) {
					allExtensions[i] = "";
				}
				// Prepends because j walks from the last character to the first.
				allExtensions[i] = string2 + allExtensions[i];
			}
		}

		return allExtensions;
	}

	/**
	 * Example: "pdf" gives "*.pdf;*.pdF;*.pDf;*.pDF;*.Pdf;..." in index order, with a trailing
	 * ';'.
	 */
	public static String getAllCassesForExtensionInString(final String extension) {
		StringBuffer allExtensions = new StringBuffer();

		final String[] allCasses = getAllCassesForExtension(extension);
		for (final String extensionCase : allCasses) {
			allExtensions = allExtensions.append("*.").append(extensionCase).append(';');
		}
		return allExtensions.toString();
	}

	/**
	 * Concatenates the variants of every extension in array order into one filter string.
	 */
	public static String getAllCassesForExtensionInString(final String[] extensions) {
		StringBuffer allExtensions = new StringBuffer();

		for (final String ext : extensions) {
			final String[] allCasses = getAllCassesForExtension(ext);
			for (final String extensionCase : allCasses) {
				allExtensions.append("*.").append(extensionCase).append(';');
			}
		}
		return allExtensions.toString();
	}
}
