/*
 * Extends the generic database service with schema installation and the consistency check that the
 * plugin runs at init.
 */
package de.bravenor.jameica.orverw.db.rmi;

import de.willuhn.datasource.rmi.DBService;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

public interface OrVerwDBService extends DBService {
	public void install() throws RemoteException;

	public void checkConsistency() throws RemoteException, ApplicationException;
}
