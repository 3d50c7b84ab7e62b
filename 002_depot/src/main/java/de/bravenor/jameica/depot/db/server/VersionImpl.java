/*
 * Maps one row of the "version" table to the remote Version interface, reading and writing its
 * "name" and "version" columns through the generic attribute access of AbstractDBObject.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.db.rmi.Version;
import de.willuhn.datasource.db.AbstractDBObject;

import java.rmi.RemoteException;

/**
 * Row in table "version": the version number of a named object, e.g. "db" for the database schema.
 */
public class VersionImpl extends AbstractDBObject implements Version {
	private static final long serialVersionUID = 1L;

	public VersionImpl() throws RemoteException {
		super();
	}

	@Override
	protected String getTableName() {
		return "version";
	}

	@Override
	public String getPrimaryAttribute() throws RemoteException {
		// Reports "name" as the primary attribute rather than a numeric id.
		return "name";
	}

	public String getName() throws RemoteException {
		return (String) getAttribute("name");
	}

	public void setName(String name) throws RemoteException {
		setAttribute("name", name);
	}

	public int getVersion() throws RemoteException {
		// Reading as Number accepts whatever numeric type the driver hands back, such as Integer
		// or Long.
		Number version = (Number) getAttribute("version");
		// An unset version reads as 0, so a freshly created row counts as version 0.
		return version == null ? 0 : version.intValue();
	}

	public void setVersion(int version) throws RemoteException {
		setAttribute("version", Integer.valueOf(version));
	}
}
