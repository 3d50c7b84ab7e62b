/*
 * Deletes one OrderHistory record after the user confirms, reports success in the status bar and
 * then tells every registered OrderDeleteListener. The constructor registers a first listener,
 * more can be added or removed later, and the set is only read once a deletion has finished.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.gui.action.listener.OrderDeleteListener;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A handler for "order delete" event.
 *
 */
public class OrderDeleteAction implements Action {
  /**
   * Copy-on-write set: a listener added twice is stored once, and notification iterates over a
   * snapshot, so a listener may unregister itself during its callback.
   */
  private final transient Set<OrderDeleteListener> listeners = new CopyOnWriteArraySet<>();

  public OrderDeleteAction(OrderDeleteListener listener) {
    this.addListener(listener);
  }

  public final void addListener(OrderDeleteListener listener) {
    this.listeners.add(listener);
  }

  public final void removeListener(OrderDeleteListener listener) {
    this.listeners.remove(listener);
  }

  private final void notifyListeners() {
    for (OrderDeleteListener listener : this.listeners) {
      listener.notifyOrderDeleted();
    }
  }

  @Override
  public void handleAction(final Object context) throws ApplicationException {
    if (!(context instanceof OrderHistory)) {
      throw new ApplicationException(Settings.getI18n().tr("OrderDeleteAction.chooseOrder"));
    }

    final OrderHistory order = (OrderHistory) context;
    try {
      final String question = Settings.getI18n().tr("OrderDeleteAction.reallyDelete");
      // Declining returns before anything is deleted and without notifying listeners.
      if (!Application.getCallback().askUser(question)) {
        return;
      }

      order.delete();
      Application.getMessagingFactory()
          .sendMessage(new StatusBarMessage(Settings.getI18n().tr("OrderDeleteAction.deleteSuccessful"), StatusBarMessage.TYPE_SUCCESS));
    } catch (Exception e) {
      Logger.error(Settings.getI18n().tr("OrderDeleteAction.deleteError"), e);
      throw (ApplicationException) new ApplicationException(Settings.getI18n().tr("OrderDeleteAction.deleteError"))
          .initCause(e);
    }
    // Placed outside the try, so listeners run only after a successful delete, and their
    // exceptions are not reported as delete errors.
    this.notifyListeners();
  }

}
