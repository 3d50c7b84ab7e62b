package de.bravenor.jameica.depot.db.rmi;

import de.willuhn.datasource.rmi.DBService;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * Database service for the depot plugin, adding schema creation and the version check or update to
 * the generic DBService.
 */
public interface JaDepotDBService extends DBService {

	/**
	 * Erzeugt das Datenbankschema.
	 * 
	 * @throws RemoteException
	 */
	public void install() throws RemoteException;

	/**
	 * Checks / updates the database.
	 * 
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public void checkConsistency() throws RemoteException, ApplicationException;
}
