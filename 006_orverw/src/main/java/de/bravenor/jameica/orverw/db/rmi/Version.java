package de.bravenor.jameica.orverw.db.rmi;

import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;

/**
 * representation of the version database table.
 */
public interface Version extends DBObject {
	/**
	 * get the name of the version property.
	 *
	 * @return the name of the version property
	 * @throws RemoteException
	 */
	public String getName() throws RemoteException;

	/**
	 * set the name of the version property
	 *
	 * @param name
	 * @throws RemoteException
	 */
	public void setName(String name) throws RemoteException;

	/**
	 * get the version of the property
	 *
	 * @return the version
	 * @throws RemoteException
	 */
	public int getVersion() throws RemoteException;

	/**
	 * set the version of this property.
	 *
	 * @param version
	 * @throws RemoteException
	 */
	public void setVersion(int version) throws RemoteException;
}
