/*
 * Deletes a Wertpapier after confirmation, first removing each of its OrderHistory records and
 * then the stock itself, and reports success in the status bar. A context that is not a Wertpapier
 * is rejected before the user is asked.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * A handler for "stock delete" event.
 *
 */
public class WertpapierDeleteAction implements Action {
  @Override
  public void handleAction(final Object context) throws ApplicationException {

    if (!(context instanceof Wertpapier)) {
      throw new ApplicationException(Settings.getI18n().tr("WertpapierDeleteAction.chooseStock"));
    }

    final Wertpapier wertpapier = (Wertpapier) context;

    try {
      final String question = Settings.getI18n().tr("WertpapierDeleteAction.reallyDelete");
      if (Application.getCallback().askUser(question)) {
        // all its orders must be deleted, too
        try {
          // A RemoteException while iterating or deleting orders only logs a warning and ends the
          // loop, and deletion of the stock goes ahead regardless.
          final DBIterator<?> orders = wertpapier.getOrderHistory();
          while (orders.hasNext()) {

            final OrderHistory orderHistory = (OrderHistory) orders.next();
            orderHistory.delete();
          }
        } catch (RemoteException r) {
          Logger.warn(r.getMessage());
          // ok, das ist nicht so schlimm
        }

        // An exception here, or an ApplicationException from an order delete, reaches the outer
        // catch, where it is logged and rethrown with the original as cause.
        wertpapier.delete();
        Application.getMessagingFactory()
            .sendMessage(new StatusBarMessage(Settings.getI18n().tr("WertpapierDeleteAction.success"), StatusBarMessage.TYPE_SUCCESS));

      }
    } catch (Exception e) {
      Logger.error(Settings.getI18n().tr("WertpapierDeleteAction.error"), e);
      throw (ApplicationException) new ApplicationException(Settings.getI18n().tr("WertpapierDeleteAction.error"))
          .initCause(e);
    }
  }

}
