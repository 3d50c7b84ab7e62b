/*
 * Starts up and installs the plugin within the Jameica plugin lifecycle. init checks database
 * consistency through a short-lived service opened by call, registers a navigation extension for
 * "jameica.start" and launches a background search thread without waiting for it. install creates
 * the embedded database from the plugin's sql/create.sql script, but only outside client mode.
 * shutDown and update only delegate to the base class and log.
 */
package de.bravenor.jameica.depot;

import de.bravenor.jameica.depot.db.rmi.JaDepotDBService;
import de.bravenor.jameica.depot.db.server.JaDepotDBServiceImpl;
import de.bravenor.jameica.depot.finanzen.SearchWertpapier;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlSearch;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlStockInfoBean;
import de.bravenor.jameica.depot.gui.navigation.AktienKontoExtension;
import de.willuhn.datasource.db.EmbeddedDatabase;
import de.willuhn.jameica.gui.extension.ExtensionRegistry;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.plugin.Manifest;
import de.willuhn.jameica.plugin.PluginResources;
import de.willuhn.jameica.plugin.Version;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Klasse des Plugins
 */
public class JaDepot extends AbstractPlugin {

	/**
	 * Länger Datums Formatter. Format: dd.mm.yyyy hh:mm
	 */
	public final static DateFormat LONGDATEFORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);

	/**
	 * Datum Formatter. Format: ddmmyyyy
	 */
	public final static DateFormat FASTDATEFORMAT = new SimpleDateFormat("ddMMyyyy", Locale.GERMAN);


	/**
	 * @see de.willuhn.jameica.plugin.AbstractPlugin#init()
	 */
	@Override
	public void init() throws ApplicationException {
		super.init();

		Logger.info(Settings.getI18n().tr("JaDepot.startInit"));

		// Starte die Datenbank, damit sie schonmal vorab verfuegbar ist, und pruefe ihre Konsistenz.
		call(new ServiceCall() {

			@Override
			public void call(JaDepotDBService service) throws ApplicationException, RemoteException {
				// The service passed in here exists only for this callback: call starts it
				// beforehand and stops it with stop(true) afterwards.
				service.checkConsistency();
			}
		});
		
		ExtensionRegistry.register(new AktienKontoExtension(), "jameica.start");

		// The warm-up thread runs on its own, so init finishes without waiting for the search or
		// its result.
		quandlWarmUp();

		Logger.info(Settings.getI18n().tr("JaDepot.endInit"));

	}


	/**
	 * Methode die bei der Installation durchgeführt wird.
	 * 
	 * @see de.willuhn.jameica.plugin.AbstractPlugin#install()
	 */
	@Override
	public void install() throws ApplicationException {
	  // Wenn wir auf der Client-Seite sind, brauchen
	  // wir gar nicht erst Datenbanken erstellen.
	  if (Application.inClientMode()) return;

    try {
      PluginResources res = Application.getPluginLoader().getPlugin(JaDepot.class).getResources();
      Manifest manifest = Application.getPluginLoader().getManifest(JaDepot.class);
      
      // The database lives in the "db" folder under the plugin's work path.
      EmbeddedDatabase database = new EmbeddedDatabase(res.getWorkPath() +"/db", "aktien", "aktview");
      // The script path is built from the plugin directory, so the installed plugin must ship
      // sql/create.sql.
      database.executeSQLScript(new File(manifest.getPluginDir() + File.separator + "sql", "create.sql"));
    }
    catch (Exception e)
    {
      // Any exception from resolving resources, opening the database or running the script is
      // reported as a single ApplicationException.
      throw new ApplicationException(Settings.getI18n().tr("JaDepot.errorInstalling"), e);
    }
	}

	/**
	 * @see de.willuhn.jameica.plugin.AbstractPlugin#shutDown()
	 */
	@Override
	public void shutDown() {
		super.shutDown();
		Logger.trace(Settings.getI18n().tr("JaDepot.inShutdown"));
	}

	/**
	 * @see de.willuhn.jameica.plugin.AbstractPlugin#update(de.willuhn.jameica.plugin.Version)
	 */
	@Override
	public void update(Version oldVersion) throws ApplicationException {
		super.update(oldVersion);
		Logger.trace(Settings.getI18n().tr("JaDepot.inUpdate"));
	}

	/**
	 * Hilfsmethode um einen Funktionsaufruf gegen den DB Service auszufuehren.
	 */
	private void call(ServiceCall call) throws ApplicationException
	{
		// In client mode the callback is skipped entirely, so init performs no consistency check
		// there.
		if (Application.inClientMode()) return;
		JaDepotDBService service = null;
		try
		{
			// Each call creates and starts its own service instance rather than reusing the one
			// Settings.getDBService looks up.
			service = new JaDepotDBServiceImpl();
			service.start();
			call.call(service);
		}
		catch (RemoteException e)
		{
			Logger.error(Settings.getI18n().tr("JaDepot.errorInitDb"), e);
			final StringBuffer msg = new StringBuffer(491);
			msg.append(Settings.getI18n().tr("JaDepot.errorInitDbMsg", e.getMessage()));
			// Only RemoteException is translated here; an ApplicationException from the callback
			// passes through unchanged, and the finally block still runs.
			throw new ApplicationException(msg.toString(), e);
		}
		finally
		{
			// service stays null if construction failed, so there is nothing to stop.
			if (service != null)
			{
				try
				{
					service.stop(true);
				}
				catch (RemoteException e)
				{
					// Stop failures are only logged, so they never replace an exception already
					// thrown from the try block.
					Logger.error(Settings.getI18n().tr("JaDepot.errorCloseDb"), e);
				}
			}
		}
	}
	
	/**
	 * Führt in einem eigenen Thread eine ganz einfache Suche 'auf Vorrat' aus, damit die Ausführung beim ersten richtige Suche weniger zeitkritisch ist.
	 */
	private void quandlWarmUp() {
		Thread warmup = new Thread() {
			@Override
			public void run() {
				// If no key is configured, Settings supplies an empty string.
				final SearchWertpapier<QuandlStockInfoBean> search = QuandlSearch.getIntance(Settings.getQuandlApiKey());
				// The search result is discarded; only the side effect of having searched once
				// matters.
				search.search("DE0005439004");
			}
		};
		warmup.start();
	}
	
	/**
	 * Lets call wrap the start and stop of the service around any single operation.
	 */
	private interface ServiceCall
	{
		public void call(JaDepotDBService service) throws ApplicationException, RemoteException;
	}
}
