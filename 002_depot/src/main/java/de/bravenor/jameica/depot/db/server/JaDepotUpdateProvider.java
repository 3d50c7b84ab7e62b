/*
 * Supplies the Updater with what it needs to migrate the plugin database: the connection, the
 * current schema version held by a Version record, the folder of update scripts, and the startup
 * progress monitor. The connection and the Version object come from the database service. The
 * manifest and resources are looked up from the loaded plugin when the provider is constructed.
 * setNewVersion stores a new version number and restores the previous in-memory value if storing
 * fails.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.JaDepot;
import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.Version;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.plugin.Manifest;
import de.willuhn.jameica.plugin.PluginResources;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.sql.version.UpdateProvider;
import de.willuhn.util.ApplicationException;
import de.willuhn.util.ProgressMonitor;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;

public class JaDepotUpdateProvider implements UpdateProvider {
	private final transient Version version;
	private final transient Connection conn;
	private final transient Manifest manifest;
	private final transient PluginResources res;

	/**
	 * ct.
	 * 
	 * @param conn
	 *            DB connection.
	 * @param version
	 */
	protected JaDepotUpdateProvider(Connection conn, Version version) {
		this.conn = conn;
		this.version = version;
		// The cast expects the registered plugin instance to be an AbstractPlugin, whose manifest
		// and resources are kept for later calls.
		AbstractPlugin abstractPlugin = (AbstractPlugin) Application
				.getPluginLoader().getPlugin(JaDepot.class);
		this.manifest = abstractPlugin.getManifest();
		this.res = abstractPlugin.getResources();
	}

	/**
	 * @see de.willuhn.sql.version.UpdateProvider#getConnection()
	 */
	public Connection getConnection() throws ApplicationException {
		return conn;
	}

	/**
	 * @see de.willuhn.sql.version.UpdateProvider#getResources()
	 */
	public PluginResources getResources() {
		return res;
	}

	/**
	 * @see de.willuhn.sql.version.UpdateProvider#getCurrentVersion()
	 */
	public int getCurrentVersion() throws ApplicationException {
		try {
			return version.getVersion();
		} catch (RemoteException re) {
			Logger.error(Settings.getI18n().tr(
					"JaDepotUpdateProvider.readVersionError"));
			// A remote read failure is logged and turned into an ApplicationException that keeps
			// the original cause.
			throw (ApplicationException) new ApplicationException(Settings
					.getI18n().tr(
							Settings.getI18n().tr(
									"JaDepotUpdateProvider.readVersionError")))
					.initCause(re);
		}
	}

	/**
	 * @see de.willuhn.sql.version.UpdateProvider#getProgressMonitor()
	 */
	public ProgressMonitor getProgressMonitor() {
		return Application.getController().getApplicationCallback()
				.getStartupMonitor();
	}

	/**
	 * @see de.willuhn.sql.version.UpdateProvider#getUpdatePath()
	 */
	public File getUpdatePath() throws ApplicationException {
		// Update scripts live in the updates folder of the plugin directory.
		return new File(this.manifest.getPluginDir(), "updates");
	}

	/**
	 * @see de.willuhn.sql.version.UpdateProvider#setNewVersion(int)
	 */
	public void setNewVersion(int newVersion) throws ApplicationException {
		// The current number is read before anything changes, so a failed store can put it back.
		int current = getCurrentVersion();
		try {
			if (Logger.isLogging(Level.INFO)) {
				Logger.info(Settings.getI18n().tr(
						"JaDepotUpdateProvider.applyNewVerison",
						new String[] { version.getName(),
								Integer.toString(newVersion) }));
			}
			version.setVersion(newVersion);
			version.store();
		} catch (RemoteException e) {
			// Only the in-memory value is reset; nothing is stored again.
			resetVersion(current);
			Logger.error(Settings.getI18n().tr(
					"JaDepotUpdateProvider.unableToReadCurrentVersion"), e);
			throw (ApplicationException) new ApplicationException(Settings
					.getI18n().tr(
							Settings.getI18n().tr(
									"JaDepotUpdateProvider.unableToReadCurrentVersion")))
					.initCause(e);
		} catch (ApplicationException e2) {
			resetVersion(current);
			throw e2;
		}
	}

	/**
	 * A failure to roll back is logged and swallowed, so the original exception still reaches the
	 * caller.
	 */
	private void resetVersion(int version) {
		try {
			this.version.setVersion(version);
		} catch (RemoteException e2) {
			Logger.error(Settings.getI18n().tr(
					"JaDepotUpdateProvider.unableToRollback"), e2);
		}
	}
}
