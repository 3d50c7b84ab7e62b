/*
 * Supplies the SQL updater with what it needs: the connection and version record handed in by the
 * database service, the plugin's "updates" directory, the startup progress monitor, and a way to
 * record each new schema version. The plugin manifest and resources are looked up once in the
 * constructor and held in final fields. When a new version cannot be stored, setNewVersion puts
 * the old number back into the version object and rethrows as an ApplicationException.
 */
package de.bravenor.jameica.orverw.db.server;

import de.bravenor.jameica.orverw.OrdnerVerwaltung;
import de.bravenor.jameica.orverw.db.rmi.Version;
import de.bravenor.jameica.orverw.util.I18N;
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

/**
 * Update Provider für Ordnerverwaltung. Wird binnen der Updateroutine der DB
 * verwendet.
 * 
 * 
 */
public class OrVerwUpdateProvider implements UpdateProvider {
	private static final String TRANS_ERROR_READ_CURRENT_VERSION = "OrVerwUpdateProvider.errorReadCurrentVersion";
	
	private final transient Version version;
	private final transient Connection conn;
	private final transient Manifest manifest;
	private final transient PluginResources res;

	/**
	 * Konstruktor
	 * 
	 * @param conn
	 * @param version
	 */
	protected OrVerwUpdateProvider(final Connection conn,
			final Version version) {
		this.conn = conn;
		this.version = version;
		AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader()
				.getPlugin(OrdnerVerwaltung.class);
		manifest = plugin.getManifest();
		res = plugin.getResources();
	}

	public Connection getConnection() throws ApplicationException {
		return this.conn;
	}

	/**
	 * A RemoteException from the version record is logged, then rethrown as an
	 * ApplicationException that keeps the cause.
	 */
	public int getCurrentVersion() throws ApplicationException {
		try {
			return this.version.getVersion();
		} catch (RemoteException re) {
			Logger.error(I18N.tr(TRANS_ERROR_READ_CURRENT_VERSION));
			throw new ApplicationException(I18N.tr(TRANS_ERROR_READ_CURRENT_VERSION),re);
		}
	}

	public ProgressMonitor getProgressMonitor() {
		return Application.getController().getApplicationCallback()
				.getStartupMonitor();
	}

	public PluginResources getResources() {
		return res;
	}

	/**
	 * Update scripts are read from the "updates" subfolder of the plugin directory.
	 */
	public File getUpdatePath() throws ApplicationException {
		return new File(manifest.getPluginDir(), "updates");
	}

	public void setNewVersion(final int newVersion)
			throws ApplicationException {
		// Wir merken uns die alte Versionsnummer, wenn was schief geht
	    // machen wir sie wieder rueckgaengig
		int currentVersion= getCurrentVersion();
		try {
			
			// The level check avoids building the translated message when INFO logging is off.
			if (Logger.isLogging(Level.INFO)) {
				Logger.info(I18N.tr("OrVerwUpdateProvider.applyNewVersion",
						this.version.getName(), Integer.valueOf(newVersion)));
			}
			// The number is set before store, so a failing store leaves the object changed. For
			// example, with current 3 and new 4, a failed store resets it to 3.
			this.version.setVersion(newVersion);
			this.version.store();
		} catch (RemoteException e) {
		    try {
			// A failed rollback is only logged, and the store error below is still thrown.
			this.version.setVersion(currentVersion);
		    } catch (RemoteException e2) {
		        Logger.error(I18N.tr("OrVerwUpdateProvider.unableToRollback"), e2);
		    }
			// This branch reuses the "read current version" message text even though the failure
			// happened while storing.
			Logger.error(I18N.tr(TRANS_ERROR_READ_CURRENT_VERSION), e);
			throw new ApplicationException(I18N.tr(TRANS_ERROR_READ_CURRENT_VERSION), e);
		} catch (ApplicationException e) {
		    try {
	            this.version.setVersion(currentVersion);
	        } catch (RemoteException e2) {
	            Logger.error(I18N.tr("OrVerwUpdateProvider.unableToRollback"), e2);
	        }
	        throw e;
        }
	}

}
