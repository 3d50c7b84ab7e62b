package de.bravenor.jameica.qrscanner.gui.action;

import de.bravenor.jameica.qrscanner.gui.views.LicenseView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

/**
 * This class implements an Action handler to start the license viewer dialog.
 *
 */
public class LicenseAction implements Action {
	
 
	
	/*
	 * (non-Javadoc)
	 * @see de.willuhn.jameica.gui.Action#handleAction(java.lang.Object)
	 */
	@Override
	public void handleAction(Object context) throws ApplicationException {
		// Opens the license view in place of the current one; the context is ignored and no
		// parameter object is passed.
		GUI.startView(LicenseView.class, null);
	}
	
	

}
