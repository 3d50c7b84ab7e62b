/*
 * Looks up a Konto by id through the HBCI database service. It returns null for an empty id, when
 * the filter does not match exactly one account, or when the remote call fails; the last two cases
 * are logged.
 */
package de.bravenor.jameica.qrscanner.utils;

import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.hbci.Settings;
import de.willuhn.jameica.hbci.rmi.HBCIDBService;
import de.willuhn.jameica.hbci.rmi.Konto;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

import org.apache.commons.lang.StringUtils;

public final class Utils {
	
	private Utils(){
		//utilsklasse
	}
	
	public static Konto getKonto(final String ktoId) {
		Konto konto = null;

		if (StringUtils.isNotEmpty(ktoId)) {
			try {
				final HBCIDBService hcbiService = Settings.getDBService();
				final DBIterator<Konto> accounts = hcbiService.createList(Konto.class);

				accounts.addFilter("id=?", ktoId);
				// Zero matches and several matches are both treated as not found.
				if (accounts.size() == 1) {
					konto = accounts.next();
				} else {
					Logger.error(I18N.tr("Utils.accountNotFoundDeleted"));
				}
			} catch (RemoteException e) {
				Logger.error(I18N.tr("Utils.searchAccountFailed"), e);
			}
		}
		return konto;
	}	
}
