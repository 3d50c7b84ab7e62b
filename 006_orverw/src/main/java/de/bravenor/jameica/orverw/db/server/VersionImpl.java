/*
 * Maps a row of the table version to the Version interface: a name, which serves as the primary
 * attribute, and an integer version number, both stored as AbstractDBObject attributes.
 */
package de.bravenor.jameica.orverw.db.server;

import de.bravenor.jameica.orverw.db.rmi.Version;
import de.willuhn.datasource.db.AbstractDBObject;

import java.rmi.RemoteException;

/**
 * Implementierung der Version (Name und Versionsnummer des Schemas) auf der Datenbank-Ebene.
 */
public class VersionImpl extends AbstractDBObject implements Version {
	private static final long serialVersionUID = 1L;

	/**
	 * Konstruktor.
	 * 
	 * @throws RemoteException
	 */
	public VersionImpl() throws RemoteException {
		super();
	}

	public String getName() throws RemoteException {
		return (String) getAttribute("name");
	}

	public void setName(String name) throws RemoteException {
		setAttribute("name", name);
	}

	public int getVersion() throws RemoteException {
		Integer version = (Integer) getAttribute("version");
		// A null attribute yields 0 instead of failing when the Integer is unboxed.
		return version == null ? 0 : version.intValue();
	}

	public void setVersion(int version) throws RemoteException {
		// The int is autoboxed to Integer, matching the cast in getVersion.
		setAttribute("version", version);
	}

	public String getPrimaryAttribute() throws RemoteException {
		return "name";
	}

	protected String getTableName() {
		return "version";
	}
}
