package de.bravenor.jameica.depot.db.rmi;

import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;

/**
 * Version definition of jameica objects.
 */
public interface Version extends DBObject {

	/**
	 * Name of the objects holded by this object.<br>
	 * e.g. "db" for the jameica database.
	 * 
	 * @return name.
	 * @throws RemoteException
	 */
	String getName() throws RemoteException;

	/**
	 * Saves the object name.
	 * 
	 * @param name
	 * @throws RemoteException
	 */
	void setName(String name) throws RemoteException;

	/**
	 * Returns the version number of the object.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	int getVersion() throws RemoteException;

	/**
	 * Saves the version of the object.
	 * 
	 * @param version
	 * @throws RemoteException
	 */
	void setVersion(int version) throws RemoteException;
}
