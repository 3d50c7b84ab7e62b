/*
 * Provides the plugin's embedded database service. The constructor points the base service at a
 * configuration file under the plugin's work path, install runs the table creation script, and
 * checkConsistency brings the schema up to date by giving an update provider a connection and the
 * stored "db" version. Connection failures are posted to the application's error queue before they
 * are rethrown.
 */
package de.bravenor.jameica.orverw.db.server;

import de.bravenor.jameica.orverw.OrdnerVerwaltung;
import de.bravenor.jameica.orverw.db.rmi.OrVerwDBService;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.db.EmbeddedDBServiceImpl;
import de.willuhn.datasource.db.EmbeddedDatabase;
import de.willuhn.jameica.messaging.QueryMessage;
import de.willuhn.jameica.plugin.Manifest;
import de.willuhn.jameica.plugin.PluginResources;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;
import de.willuhn.sql.version.UpdateProvider;
import de.willuhn.sql.version.Updater;
import de.willuhn.util.ApplicationException;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;

/**
 * Datenbank Service implementierung.
 * 
 */
public class OrVerwDBServiceImpl extends EmbeddedDBServiceImpl implements
		OrVerwDBService {
	private static final long serialVersionUID = 8818092640375364197L;

	/**
	 * Erstellt den Service.
	 * 
	 * @throws RemoteException
	 */
	public OrVerwDBServiceImpl() throws RemoteException {
		// The configuration path is the plugin work path plus "/db/db.conf", so the work path must
		// be resolvable when the service is built.
		super(Application.getPluginLoader()
				.getPlugin(OrdnerVerwaltung.class).getResources()
				.getWorkPath()
				+ "/db/db.conf", "orverw", "orverwview");
		this.setClassFinder(Application.getClassLoader().getClassFinder());
	}

	/**
	 * Check, ob die Datenbank-Struktur aktuell ist.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.OrVerwDBService#checkConsistency()
	 */
	public void checkConsistency() throws RemoteException, ApplicationException {
		Logger.info(I18N.tr("OrVerwDBServiceImpl.startUpdaterInfo"));
		// This getConnection call goes through the override below, so a failure is shown on the
		// error queue before checkConsistency aborts.
		UpdateProvider provider = new OrVerwUpdateProvider(this.getConnection(),
				VersionUtility.getVersion(this, "db"));
		// The second argument names the character set used to read the update scripts.
		Updater updater = new Updater(provider, "iso-8859-1");
		updater.execute();
		Logger.info(I18N.tr("OrVerwDBServiceImpl.finishUpdaterInfo"));
	}

	/**
	 * Install routine für die DB.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.OrVerwDBService#install()
	 */
	public void install() throws RemoteException {
		PluginResources res = Application.getPluginLoader().getPlugin(OrdnerVerwaltung.class).getResources();
        Manifest manifest = Application.getPluginLoader().getManifest(OrdnerVerwaltung.class);
        try {
        	// Install opens its own EmbeddedDatabase on the work path's "db" directory, not the
        	// service connection, and runs "create.sql" from the plugin's "sql" folder.
        	EmbeddedDatabase db = new EmbeddedDatabase(res.getWorkPath()+"/db","orverw","orverwview");
        	db.executeSQLScript(new File(manifest.getPluginDir() + File.separator + "sql","create.sql"));
        } catch (Exception e) {
        	// Every failure, checked or not, leaves as a RemoteException that keeps the message
        	// and the original cause.
        	throw new RemoteException(e.getMessage(),e);
        } 
	}

	/**
	 * Überschriebene getConnection getter, wirft Fehler auf die Messagebar.
	 * 
	 * @see de.willuhn.datasource.db.EmbeddedDBServiceImpl#getConnection()
	 */
	@Override
	protected Connection getConnection() throws RemoteException {
		try {
			return super.getConnection();
		} catch (RemoteException re) {
			// The same exception object is rethrown after being queued, so callers still see the
			// failure.
			Application.getMessagingFactory().getMessagingQueue("jameica.error")
					.sendMessage(new QueryMessage(re));
			throw re;
		}
	}
}
