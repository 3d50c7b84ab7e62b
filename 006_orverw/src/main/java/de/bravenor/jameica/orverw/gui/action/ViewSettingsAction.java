/*
 * Opens the settings view; the constructor does nothing and the action context is ignored, so the
 * view always receives null.
 */
package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.gui.views.SettingsView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

public class ViewSettingsAction implements Action {

	public ViewSettingsAction() {

	}

	@Override
	public void handleAction(Object context) throws ApplicationException {
		GUI.startView(SettingsView.class, null);
	}

}
