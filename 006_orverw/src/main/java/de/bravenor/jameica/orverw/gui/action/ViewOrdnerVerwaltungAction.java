/*
 * Switches to the folder list view, which is named by class name instead of class object; the
 * context is ignored and null is passed.
 */
package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.gui.views.OrdnerListView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

public class ViewOrdnerVerwaltungAction implements Action {

	@Override
	public void handleAction(Object context) throws ApplicationException {
		GUI.startView(OrdnerListView.class.getName(), null);

	}

}
