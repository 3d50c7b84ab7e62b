/*
 * Opens the folder editing view and passes the action's context to it unchanged, so whatever the
 * caller supplies, even null, reaches that view.
 */
package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.gui.views.OrdnerBearbeitenView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

public class OrdnerOpenAction implements Action {

	public OrdnerOpenAction() {
	}

	@Override
	public void handleAction(Object context) throws ApplicationException {
		GUI.startView(OrdnerBearbeitenView.class, context);
	}

}
