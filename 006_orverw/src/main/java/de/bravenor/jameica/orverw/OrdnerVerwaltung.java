/*
 * Manages the plugin's lifecycle around its embedded database. On install, it runs the bundled
 * create.sql script against a database in the plugin's work path. On init, it starts a local
 * database service just long enough to check consistency, and then adds the navigation extension
 * to "jameica.start". Both database steps are skipped in client mode.
 */
package de.bravenor.jameica.orverw;

import de.bravenor.jameica.orverw.db.rmi.OrVerwDBService;
import de.bravenor.jameica.orverw.db.server.OrVerwDBServiceImpl;
import de.bravenor.jameica.orverw.gui.navigation.OrdnerVerwaltungExtension;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.db.EmbeddedDatabase;
import de.willuhn.jameica.gui.extension.ExtensionRegistry;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.plugin.Manifest;
import de.willuhn.jameica.plugin.PluginResources;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.io.File;
import java.rmi.RemoteException;

public class OrdnerVerwaltung extends AbstractPlugin {
	@Override
	public void init() throws ApplicationException {
		super.init();
		Logger.debug("starting init process for OrdnerVerwaltung");

		// The consistency check runs before the navigation extension is registered. If it throws,
		// init aborts and the menu entry is never added.
		call(new ServiceCall() {

			@Override
			public void call(OrVerwDBService service) throws ApplicationException, RemoteException {
				service.checkConsistency();
			}
		});
		// navigation menu
		ExtensionRegistry.register(new OrdnerVerwaltungExtension(), "jameica.start");
		Logger.debug("ending init process for OrdnerVerwaltung");
	}

	@Override
	public void install() throws ApplicationException {
		// On a client the schema is not created here.
		if (Application.inClientMode()) {
			// because it was called on a client system.
			return;
		}

		try {
			final PluginResources res = Application.getPluginLoader()
					.getPlugin(OrdnerVerwaltung.class).getResources();
			Manifest manifest = Application.getPluginLoader().getManifest(OrdnerVerwaltung.class);
			// The database lives in the "db" folder under the plugin's work path, and the script
			// is read from the "sql" folder in the plugin directory.
			EmbeddedDatabase embeddedDb = new EmbeddedDatabase(res.getWorkPath() + "/db", "orverw", "orverwview");
			embeddedDb.executeSQLScript(new File(manifest.getPluginDir() + File.separator + "sql", "create.sql"));
		} catch (Exception e) {
			// hopefully it is set for all EmbeddedDatabase exceptions
			Logger.error(I18N.tr("OrdnerVerwaltung.pluginInstallationFailed") + e.getMessage(), e.getCause());
			// Every failure is rethrown as an ApplicationException, so the plugin loader sees the
			// installation as failed.
			throw new ApplicationException(I18N.tr("OrdnerVerwaltung.pluginInstallationFailed"), e);
		}
	}

	/**
	 * Creates a private service instance, starts it, hands it to the callback and stops it again.
	 * In client mode it returns without running the callback.
	 */
	private void call(ServiceCall call) throws ApplicationException {
		if (Application.inClientMode()) {
			// because it was called on a client system.
			return;
		}
		OrVerwDBService service = null;
		try {
			service = new OrVerwDBServiceImpl();
			service.start();
			call.call(service);
		} catch (ApplicationException ae) {
			// An ApplicationException passes through unchanged, so its message reaches the user as
			// written. Only a RemoteException gets the longer assembled message.
			throw ae;
		} catch (RemoteException e) {
			Logger.error(I18N.tr("OrdnerVerwaltung.initDbFailed"), e);
			StringBuilder msg = new StringBuilder(536);
			msg.append(I18N.tr("OrdnerVerwaltung.initDbFailed1")).append("\n\n").append(e.getMessage()).append("\n\n")
					.append(I18N.tr("OrdnerVerwaltung.initDbFailed2") + I18N.tr("OrdnerVerwaltung.initDbFailed3")
							+ I18N.tr("OrdnerVerwaltung.initDbFailed4") + I18N.tr("OrdnerVerwaltung.initDbFailed5")
							+ I18N.tr("OrdnerVerwaltung.initDbFailed6"));
			throw new ApplicationException(msg.toString(), e);
		} finally {
			// The service is null when its constructor threw. A failure in stop is only logged, so
			// it cannot replace the exception already in flight.
			if (service != null) {
				try {
					service.stop(true);
				} catch (RemoteException e) {
					Logger.error(I18N.tr("OrdnerVerwaltung.initDbFailed7"), e);
				}
			}
		}
	}

	private interface ServiceCall {
		public void call(OrVerwDBService service) throws ApplicationException, RemoteException;
	}
}
