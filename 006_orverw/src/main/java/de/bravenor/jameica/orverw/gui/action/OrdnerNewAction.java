package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.gui.dialog.NeuerOrdnerDialog;
import de.bravenor.jameica.orverw.gui.views.OrdnerBearbeitenView;
import de.bravenor.jameica.orverw.parts.labelpart.LabelSizeEnum;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

public class OrdnerNewAction implements Action {

	public OrdnerNewAction() {

	}

	@Override
	public void handleAction(Object context) throws ApplicationException {
		handleAdd();
	}

	/**
	 * Öffnet den Dialog für einen neuen Ordner und startet mit der gewählten
	 * Etikettengröße die Bearbeitungsansicht.</br> Bricht der Anwender den
	 * Dialog ab, wird nur ein Hinweis protokolliert.
	 * 
	 * @throws ApplicationException
	 *             falls der Dialog nicht geöffnet werden kann
	 */
	private void handleAdd() throws ApplicationException {
		NeuerOrdnerDialog dialog = new NeuerOrdnerDialog();

		try {
			// The dialog result is cast to a label size; a null result opens no view.
			LabelSizeEnum size = (LabelSizeEnum) dialog.open();
			if (size != null) {
				GUI.startView(OrdnerBearbeitenView.class, size);
			}
		} catch (OperationCanceledException oce) {
			Logger.info(I18N.tr("OrdnerNewAction.actionCancelled"));
		} catch (Exception e) {
			throw new ApplicationException(
					I18N.tr("OrdnerNewAction.errorOpeningDialog"), e);
		}
	}

}
