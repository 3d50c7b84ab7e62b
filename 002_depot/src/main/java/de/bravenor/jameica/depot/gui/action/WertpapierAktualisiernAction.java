/*
 * Refreshes stock data through BoerseArdApi and stores it: a Wertpapier context updates just that
 * record, any other context updates every Wertpapier in the database. Each record is looked up by
 * its getArdId value, filled via parseWertpapier and stored. Failures for a single stock are only
 * logged, while the bulk run collects the failed ids and reports them in one status bar message.
 * After either path the registered WertpapierAktualisiertListener instances are notified.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.JaDepotDBService;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.listener.WertpapierAktualisiertListener;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang.StringUtils;

public class WertpapierAktualisiernAction implements Action {

  /**
   * Copy-on-write listener set: duplicates are stored once, and callbacks may unregister
   * themselves during notification.
   */
  private final transient Set<WertpapierAktualisiertListener> listeners = new CopyOnWriteArraySet<>();

  public final void addListener(WertpapierAktualisiertListener listener) {
    this.listeners.add(listener);
  }

  public final void removeListener(WertpapierAktualisiertListener listener) {
    this.listeners.remove(listener);
  }

  private final void notifyListeners() {
    for (WertpapierAktualisiertListener listener : this.listeners) {
      listener.notifyWertpapiereAktualisiert();
    }
  }

  @Override
  public void handleAction(Object context) throws ApplicationException {
    try {
      // wenn es ein Wertpapier ist, update nur dieses aus dem Web
      if (context instanceof Wertpapier) {
        final Wertpapier wertpapier = (Wertpapier) context;
        this.reloadWertpapierFromWeb(wertpapier);
      }
      else { // sonst alle Wertpapiere aktualsieren
        this.reloadAlleWerteFromWeb();
      }
      // Reached even when some or all stocks failed to load, since those failures do not throw;
      // only a RemoteException escaping the bulk run skips notification.
      this.notifyListeners();
    } catch (RemoteException e) {
      // Only the message is logged here, not the stack trace; the exception is kept as cause of
      // the thrown ApplicationException.
      Logger.error(e.getMessage());
      throw (ApplicationException) new ApplicationException(Settings.getI18n()
          .tr("WertpapierAktualisiernAction.updateError")).initCause(e);
    }
  }

  /**
   * Wertpapier aktualisieren mittels Webdaten.
   * 
   * @param wertpapier
   * @return boolean true, wenn erfolgreich gelesen wurde.
   */
  private boolean reloadWertpapierFromWeb(final Wertpapier wertpapier) {
    // Stays false when the id cannot be read, is empty, the API returns null, or any caught
    // exception occurs; it is set true only after store succeeds.
    boolean isLoadOK = false;
    String symbol = null;
    try {
      symbol = wertpapier.getArdId();
    } catch (RemoteException e) {
      Logger.error(Settings.getI18n().tr("WertpapierAktualisiernAction.symbolNotFound"));
      if (Logger.isLogging(Level.DEBUG)) {
        Logger.debug(e.getMessage());
      }
    }

    // A null or empty id skips the web lookup entirely, and the method returns false.
    if (StringUtils.isNotEmpty(symbol)) {
      try {
        // wertpapier w vom web einlesen
        final ArdStockInfoBean wpi = BoerseArdApi.getInstance().getActualValue(new ArdStockInfoBean(symbol));
        if (wpi != null) {
          wertpapier.parseWertpapier(wpi);
          wertpapier.store();
          Logger.debug(Settings.getI18n().tr("WertpapierAktualisiernAction.success", symbol));
          isLoadOK = true;
        }
      } catch (ApplicationException e) {
        Logger.error(Settings.getI18n().tr("WertpapierAktualisiernAction.storeError", symbol));
        Logger.debug(e.getMessage());
      } catch (FinanceException e) {
        // A FinanceException from the lookup is logged at debug level only, unlike store and
        // remote failures, which also log an error.
        Logger.debug(e.getMessage());
      } catch (RemoteException e) {
        Logger.error(Settings.getI18n().tr("WertpapierAktualisiernAction.remoteError", symbol));
        Logger.debug(e.getMessage());
      }
    }
    return isLoadOK;
  }

  /*
   * Alle Werte im DB aktualisieren
   */
  private void reloadAlleWerteFromWeb() throws RemoteException {
    // Assumes the configured DB service is a JaDepotDBService; the cast fails otherwise.
    final JaDepotDBService service = (JaDepotDBService) Settings.getDBService();
    final DBIterator<?> list = service.createList(Wertpapier.class);
    // Holds the getArdId value of each stock that failed to refresh, or a generic message when the
    // id itself could not be read.
    final ArrayList<String> errMessage = new ArrayList<>();

    while (list.hasNext()) {
      String symbol;
      final Wertpapier wertpapier = (Wertpapier) list.next();

      // Wertpapier ueberspringen, wenn das Symbol nicht gelesen werden kann
      try {
        symbol = wertpapier.getArdId();
      } catch (RemoteException e) {
        Logger.error(Settings.getI18n().tr("WertpapierAktualisiernAction.symbolNotFound"));
        errMessage.add(Settings.getI18n().tr("WertpapierAktualisiernAction.symbolNotFoundMsg"));
        continue;
      }

      // The id is read again inside reloadWertpapierFromWeb; here it only labels a failure, and a
      // stock with an empty id also lands in the list.
      if (!this.reloadWertpapierFromWeb(wertpapier)) {
        errMessage.add(symbol); // aktualisieren war nicht erfolgreich,
        // wertpapier in errorliste aufnehmen
      }
    }

    if (errMessage.isEmpty()) { // wenn keine Fehler dann Erfolgsmeldung am
      // Status bar
      final String msg = Settings.getI18n().tr("WertpapierAktualisiernAction.successful");
      Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg, StatusBarMessage.TYPE_SUCCESS));
    }
    else { // ansonsten Nachricht mit den Wertpapiere die veraltet sind
      // Builds prefix, ids and suffix: failures "A", "B", "C" give the prefix text, then "A,B,C",
      // then the suffix text, sent as an info rather than a success message.
      final StringBuffer msg = new StringBuffer(Settings.getI18n().tr("WertpapierAktualisiernAction.stocks"));
      msg.append(errMessage.get(0));

      for (int i = 1; i < errMessage.size(); i++) {
        msg.append(',').append(errMessage.get(i));
      }

      msg.append(Settings.getI18n().tr("WertpapierAktualisiernAction.notFoundInYahoo"));
      Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg.toString(), StatusBarMessage.TYPE_INFO));
    }
  }

}
