package de.bravenor.jameica.qrscanner.gui.action;

import de.bravenor.jameica.qrscanner.gui.views.SettingsView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

/**
 * This class implements an Action handler to start the settings dialog.
 *
 */
public class ViewSettingsAction implements Action {

	/* (non-Javadoc)
	 * @see de.willuhn.jameica.gui.Action#handleAction(java.lang.Object)
	 */
	@Override
	public void handleAction(Object context) throws ApplicationException {
		// Opens the settings view; the context is ignored.
		GUI.startView(SettingsView.class, null);
	}

}
