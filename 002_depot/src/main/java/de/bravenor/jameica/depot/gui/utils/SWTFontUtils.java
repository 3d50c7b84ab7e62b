package de.bravenor.jameica.depot.gui.utils;

import de.willuhn.jameica.gui.GUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Liefert eine Schrift mit fester Zeichenbreite für Listen, deren Spalten untereinander stehen sollen.
 */
public final class SWTFontUtils {

	private static final String[] MONOSPACED = {"Monospace", "DejaVu Sans Mono", "Liberation Mono", "Courier New", "Courier"};

	/**
	 * Cached and rebuilt only once it has been disposed.
	 */
	private static Font monospaced;

	private SWTFontUtils() {
	}

	/**
	 * @throws IllegalStateException wenn das System keine bekannte Schrift fester Breite hat
	 */
	public static Font getMonospacedFont() {
		// Only scalable fonts are listed. The order of MONOSPACED decides the choice, not the
		// order of installation; names are compared ignoring case.
		if (monospaced == null || monospaced.isDisposed()) {
			final FontData[] installed = GUI.getDisplay().getFontList(null, true);
			for (String name : MONOSPACED) {
				for (FontData data : installed) {
					if (name.equalsIgnoreCase(data.getName())) {
						// Always 10 points and normal weight.
						monospaced = new Font(GUI.getDisplay(), data.getName(), 10, SWT.NORMAL);
						return monospaced;
					}
				}
			}
			throw new IllegalStateException("no monospaced font");
		}
		return monospaced;
	}
}
