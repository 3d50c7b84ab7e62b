package de.bravenor.jameica.orverw.gui.action;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.jameica.system.ApplicationCallback;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

public class OrdnerDeleteAction implements Action {

	private static final ApplicationCallback CALLBACK = Application
			.getCallback();

	@Override
	public void handleAction(Object context) throws ApplicationException {
		// Only a single Ordner or an Ordner array is accepted; anything else, including null, ends
		// with a message asking to choose a folder.
		if (context == null
				|| (!(context instanceof Ordner) && !(context instanceof Ordner[]))) {
			throw new ApplicationException(
					I18N.tr("OrdnerDeleteAction.chooseFolderMsg"));
		}

		if (context instanceof Ordner) {
			handleDeleteOrdner((Ordner) context);
		} else {
			handleDeleteOrdner((Ordner[]) context);
		}

	}

	/**
	 * F체hrt die L철schung des Ordners in der Datenbank aus.</br>
	 * Hierzu wird auch der Inhalt des Ordners aus dem Registereintrag
	 * gel철scht.
	 * 
	 * @param ordner
	 *            der zu L철schende Ordner
	 * @throws ApplicationException
	 * @throws RemoteException
	 */
	private void deleteOrdner(Ordner ordner) throws RemoteException,
			ApplicationException {
		// Register entries are deleted before the folder itself, so no entry is left pointing at a
		// folder that no longer exists.
		DBIterator<Register> register = ordner.getInhaltsverzeichniss();
		while (register.hasNext()) {
			Register registerEintrag = register.next();
			registerEintrag.delete();
		}

		ordner.delete();
	}

	/**
	 * Zeigt zun채chst einen Dialog an, dessen Best채tigung dann die L철schung des
	 * Ordners ausf체hrt.
	 * 
	 * @param ordner
	 *            der zu L철schende Ordner
	 * @throws ApplicationException
	 *             falls bei der L철schung ein Fehler auftritt
	 */
	private void handleDeleteOrdner(Ordner ordner)
			throws ApplicationException {
		String question = I18N.tr("OrdnerDeleteAction.folderSureMsg");

		try {
			// Delegieren wir mal an den Applicationcallback weiter.
			if (CALLBACK.askUser(question)) {
				// Deletion runs only after the user confirms; a rejection leaves everything
				// untouched and sends no message.
				deleteOrdner(ordner);
				Application
						.getMessagingFactory()
						.sendMessage(
								new StatusBarMessage(I18N
										.tr("OrdnerDeleteAction.folderSuccessMsg"),
										StatusBarMessage.TYPE_SUCCESS));
			}

		} catch (Exception e) {
			// Every failure, including one from the confirmation dialog, is logged and rethrown as
			// an ApplicationException with the cause attached.
			Logger.error(I18N.tr("OrdnerDeleteAction.FolderErrorMSg"), e);
			throw new ApplicationException(
					I18N.tr("OrdnerDeleteAction.FolderErrorMSg"), e);
		}
	}

	/**
	 * Zeigt zun채chst einen Dialog an, dessen Best채tigung dann die L철schung der
	 * Ordner ausf체hrt.
	 * 
	 * @param ordnerArray
	 *            die zu L철schenden Ordner
	 * @throws ApplicationException
	 *             falls bei der L철schung ein Fehler auftritt
	 */
	private void handleDeleteOrdner(Ordner[] ordnerArray)
			throws ApplicationException {
		String question = I18N.tr("OrdnerDeleteAction.foldersSureMsg");

		try {
			// Delegieren wir mal an den Applicationcallback weiter.
			if (CALLBACK.askUser(question)) {
				// Folders are deleted one by one without a transaction; if one fails, those
				// deleted before it stay deleted and the rest are skipped.
				for (Ordner ordner : ordnerArray) {
					deleteOrdner(ordner);
				}

				// One success message covers all folders and is only sent when the loop finished
				// without an exception.
				Application
						.getMessagingFactory()
						.sendMessage(
								new StatusBarMessage(I18N
										.tr("OrdnerDeleteAction.foldersSuccessMsg"),
										StatusBarMessage.TYPE_SUCCESS));
			}

		} catch (Exception e) {
			Logger.error(I18N.tr("OrdnerDeleteAction.foldersErrorMsg"), e);
			throw new ApplicationException(
					I18N.tr("OrdnerDeleteAction.foldersErrorMsg"), e);
		}
	}

}
