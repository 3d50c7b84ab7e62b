/*
 * Switches the GUI to the license view; the action context is ignored and the view always receives
 * null.
 */
package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.gui.views.LicenseView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

public class ViewLicenseAction implements Action {

	@Override
	public void handleAction(Object context) throws ApplicationException {
		GUI.startView(LicenseView.class, null);

	}

}
