/*
 * Runs the plugin's embedded database, configured by db.conf under the plugin's work path. install
 * creates the schema from the plugin's create.sql. checkConsistency reads the stored "db" version
 * and passes it, together with a connection, to JaDepotUpdateProvider so the Updater can apply
 * pending update scripts. Connection failures are also posted to the jameica.error queue before
 * being rethrown.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.JaDepot;
import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.JaDepotDBService;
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

public class JaDepotDBServiceImpl extends EmbeddedDBServiceImpl implements
		JaDepotDBService {
	private static final long serialVersionUID = 2458711982794157288L;

	public JaDepotDBServiceImpl() throws RemoteException {
		// The db.conf path comes from the plugin work path; the two further strings are the same
		// ones install passes to EmbeddedDatabase.
		super(Application.getPluginLoader().getPlugin(JaDepot.class)
				.getResources().getWorkPath()
				+ "/db/db.conf", "aktien", "aktview");
		setClassFinder(Application.getClassLoader().getClassFinder());
	}

	/**
	 * Erzeugt das Datenbankschema.
	 */
	public void install() throws RemoteException {
		PluginResources res = Application.getPluginLoader()
				.getPlugin(JaDepot.class).getResources();
		Manifest manifest = Application.getPluginLoader().getManifest(
				JaDepot.class);
		try {
			EmbeddedDatabase database = new EmbeddedDatabase(res.getWorkPath()
					+ "/db", "aktien", "aktview");
			// The script is read from the sql folder of the plugin directory, not from the work
			// path; any failure surfaces as a RemoteException.
			database.executeSQLScript(new File(manifest.getPluginDir()
					+ File.separator + "sql", "create.sql"));
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e.getCause());
		}

	}

	/**
	 * Checks / updates the database.
	 * 
	 * @throws RemoteException
	 * @throws ApplicationException
	 * @see de.bravenor.jameica.depot.db.rmi.JaDepotDBService#checkConsistency()
	 */
	public void checkConsistency() throws RemoteException, ApplicationException {
		Logger.info(Settings.getI18n().tr(
				"JaDepotDBServiceImpl_startUpdateProviderInfo"));
		UpdateProvider provider = new JaDepotUpdateProvider(getConnection(),
				VersionUtil.getVersion(this, "db"));
		// Update scripts are read as ISO-8859-1.
		Updater updater = new Updater(provider, "iso-8859-1");
		updater.execute();
		Logger.info(Settings.getI18n().tr(
				"JaDepotDBServiceImpl_finishUpdateProviderInfo"));
	}

	/**
	 * @see de.willuhn.datasource.rmi.DBServiceImpl#getConnection()
	 */
	@Override
	protected Connection getConnection() throws RemoteException {
		try {
			return super.getConnection();
		} catch (RemoteException re) {
			Application.getMessagingFactory().getMessagingQueue(
					"jameica.error").sendMessage(new QueryMessage(re));
			throw re;
		}
	}
}
