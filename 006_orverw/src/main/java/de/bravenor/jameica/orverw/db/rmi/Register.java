package de.bravenor.jameica.orverw.db.rmi;

import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;

/**
 * representation of the database table register
 */
public interface Register extends DBObject {
	/**
	 * get the description of this register
	 *
	 * @return the description of this register
	 * @throws RemoteException
	 */
	public String getBeschreibung() throws RemoteException;

	/**
	 * get the index of this register like 1A, 1B...
	 *
	 * @return the index
	 * @throws RemoteException
	 */
	public String getIndex() throws RemoteException;

	/**
	 * get the folder of this register.
	 *
	 * @return the folder
	 * @throws RemoteException
	 */
	public Ordner getOrdner() throws RemoteException;

	/**
	 * get the folder id of this register.
	 *
	 * @return the folder id
	 * @throws RemoteException
	 */
	public int getOrdnerId() throws RemoteException;

	/**
	 * get the position of a register
	 *
	 * @return the position
	 * @throws RemoteException
	 */
	public int getPosition() throws RemoteException;

	/**
	 * set the description of this register
	 *
	 * @param description
	 * @throws RemoteException
	 */
	public void setBeschreibung(String description) throws RemoteException;

	/**
	 * set the index of this register.
	 *
	 * @param index
	 * @throws RemoteException
	 */
	public void setIndex(String index) throws RemoteException;

	/**
	 * set the folder id of this register
	 *
	 * @param ordnerId
	 * @throws RemoteException
	 */
	public void setOrdnerId(int ordnerId) throws RemoteException;

	/**
	 * set the folder of this register.
	 *
	 * @param ordner
	 * @throws RemoteException
	 */
	public void setOrdner(Ordner ordner) throws RemoteException;

	/**
	 * set the position of this register.
	 *
	 * @param position
	 * @throws RemoteException
	 */
	public void setPosition(int position) throws RemoteException;
}
