package de.bravenor.jameica.orverw.db.server;

import de.bravenor.jameica.orverw.db.rmi.Version;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * Hilfsfunktionen f체r die VersionImpl-Klasse.
 * 
 */
public final class VersionUtility {

	private VersionUtility() {
		super();
	}

	/**
	 * Liest die zur Pr체fung der Updates notwendige Version der Datenbank aus.
	 * Wenn der Datensatz nicht vorhanden ist, wird er ganz neu angelegt und</br>
	 * die Version in der Datenbank eine Verion "0" geliefert.
	 * 
	 * @param service
	 *            aktuelle Datenbankservice
	 * @param name
	 *            Name der Versionstabelle
	 * @return Version des Datensatzes
	 * @throws RemoteException
	 *             falls ein Fehler beim Zugriff auf die Datenbank auftritt
	 * @throws ApplicationException
	 *             falls im Fehlerfall kein Name (null) 체bergeben wird
	 */
	public static Version getVersion(DBService service, final String name)
			throws RemoteException, ApplicationException {
		Version version;
		// An empty name is rejected like null, because a version row without a name could never be
		// found again by the filter below.
		if ((name == null) || (name.length() == 0)) {
			throw new ApplicationException(
					I18N.tr("VersionUtility.noVersionNameGiven"));
		}

		// Any RemoteException in the lookup or insert is caught below, so a missing table yields a
		// fallback version instead of an error.
		try {
			DBIterator<Version> list = service.createList(Version.class);
			list.addFilter("name = ?", name);

			// Only the first matching row is used; further rows with the same name are ignored.
			if (list.hasNext()) {
				version = list.next();
			} else {
				// A new row is stored right away, so the next call finds it instead of creating a
				// duplicate.
				version = service.createObject(Version.class, null);
				version.setName(name);
				version.store();
			}
		} catch (RemoteException e) {
			// Tabelle noch nicht da => Defaultversion mit Nummer 0
			version = new VersionImpl();
			// The fallback is named "db" whatever name was asked for, and it is never stored.
			version.setName("db");
			version.setVersion(0);
		}

		return version;
	}

}
