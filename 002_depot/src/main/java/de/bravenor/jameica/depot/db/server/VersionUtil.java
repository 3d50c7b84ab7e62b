package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.db.rmi.Version;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * Klasse, welche Hilfsmethoden für die Datenbankversion bietet
 *
 *
 */
public final class VersionUtil {
	/**
	 * Bekommt eine Version.
	 * 
	 *
	 */
	public static Version getVersion(DBService service, String name) throws RemoteException, ApplicationException {
		// A null or empty name is rejected before any database access.
		if (name == null || name.length() == 0) {
			throw new ApplicationException(I18N.tr("VersionUtil.versionNullOrEmpty"));
		}
		Version version;
		try {
			DBIterator<?> list = service.createList(Version.class);
			list.addFilter("name = ?", name);

			// Only the first row with this name is used; if there is none, a new row is created
			// and stored at once.
			if (list.hasNext()) {
				version = (Version) list.next();
			} else {
				version = (Version) service.createObject(Version.class, null);
				version.setName(name);
				version.store();
			}
		} catch (RemoteException ex) {
			// Tabelle existiert nicht, die Datenbanktreiber werfen dann unterschiedliche
			// Exceptions
			// Version 0 gilt automatisch als alte Version
			version = new VersionImpl();
			// Fallback used when the version table cannot be read, for example before it exists.
			// Version 0 marks the database as old, and this object is never stored.
			version.setName("db");
			version.setVersion(0);
		}
		return version;
	}

	private VersionUtil() {
		
	}
}
