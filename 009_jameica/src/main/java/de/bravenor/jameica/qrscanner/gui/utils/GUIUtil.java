package de.bravenor.jameica.qrscanner.gui.utils;

import org.eclipse.swt.widgets.Shell;

/**
 * Hilfsfunktionen fuer die Oberflaeche.
 */
public final class GUIUtil {

	private GUIUtil() {
		// utilsklasse
	}

	/**
	 * Holt das Fenster in den Vordergrund.
	 * @param shell das Fenster
	 */
	public static void bringToFront(Shell shell) {
		// A null or disposed shell is skipped, because SWT throws on calls to a disposed widget.
		if (shell == null || shell.isDisposed())
			return;
		shell.setMinimized(false);
		shell.forceActive();
	}
}
