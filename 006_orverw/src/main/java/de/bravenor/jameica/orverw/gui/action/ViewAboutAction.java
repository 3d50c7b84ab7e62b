/*
 * Shows the about dialog centred on the screen.
 */
package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.gui.dialog.AboutDialog;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

public class ViewAboutAction implements Action {

	@Override
	public void handleAction(Object context) throws ApplicationException {
		// Any failure while building or opening the dialog is logged and then rethrown as an
		// ApplicationException with the same translated message, so the caller also sees it.
		try {
			AboutDialog dialog = new AboutDialog(AbstractDialog.POSITION_CENTER);
			dialog.open();
		} catch (Exception e) {
			Logger.error(I18N.tr("ViewAboutAction.errorOpenDialog"), e);
			throw new ApplicationException(
					I18N.tr("ViewAboutAction.errorOpenDialog"), e);
		}

	}

}
