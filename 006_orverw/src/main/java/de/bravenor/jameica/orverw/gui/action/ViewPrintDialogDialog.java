/*
 * Opens the print dialog for a single folder or an array of folders, turning either form into one
 * list first.
 */
package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.gui.dialog.PrintDialog;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.util.ApplicationException;

import java.util.ArrayList;
import java.util.List;

public class ViewPrintDialogDialog implements Action {

	@Override
	public void handleAction(Object context) throws ApplicationException {
		// Anything other than one folder or a folder array, including null, is rejected before any
		// dialog is built.
		if (context == null
				|| (!(context instanceof Ordner) && !(context instanceof Ordner[]))) {
			throw new ApplicationException(
					I18N.tr("ViewPrintDialogDialog.noFoldersChosen"));
		}

		List<Ordner> ordnerList = new ArrayList<Ordner>();
		// An empty array gives an empty list, which is still handed to the dialog.
		if (context instanceof Ordner) {
			ordnerList.add((Ordner) context);
		} else {
			for (Ordner ordner : (Ordner[]) context) {
				ordnerList.add(ordner);
			}
		}

		// If the user cancels the dialog, nothing happens; any other failure becomes an
		// ApplicationException.
		try {
			PrintDialog printDialog = new PrintDialog(ordnerList);
			printDialog.open();
		} catch (OperationCanceledException e) {
			// User cancelled => do nothing
		} catch (Exception e) {
			throw new ApplicationException(
					I18N.tr("ViewPrintDialogDialog.errorOpenDialog"), e);
		}

	}

}
