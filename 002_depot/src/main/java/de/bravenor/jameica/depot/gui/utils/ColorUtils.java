/*
 * Creates random SWT colours and converts SWT colours into AWT colours.
 */
package de.bravenor.jameica.depot.gui.utils;

import de.willuhn.jameica.gui.GUI;

import java.util.Random;

import org.eclipse.swt.graphics.Color;

/**
 * Farben für die Analyse-Linien.
 */
public final class ColorUtils {

	private static final Random RANDOM = new Random();

	private ColorUtils() {
	}

	/** Eine zufällige, nicht zu helle SWT-Farbe. */
	public static Color getRandomColor() {
		// Each channel is drawn from 0 to 199, so no channel reaches the top of the 0–255 range.
		return new Color(GUI.getDisplay(), RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200));
	}

	public static java.awt.Color toAwtColor(final Color color) {
		// Copies only the red, green and blue values.
		return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
	}
}
