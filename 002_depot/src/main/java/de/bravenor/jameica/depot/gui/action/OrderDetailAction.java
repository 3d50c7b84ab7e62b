/*
 * Opens OrderView, handing over the context only when it is an OrderHistory or a Wertpapier.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.views.OrderView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

/**
 * A handler for "order detail" event.
 *
 */
public class OrderDetailAction implements Action {

  @Override
  public void handleAction(Object context) throws ApplicationException {
    if (context instanceof OrderHistory) {
      GUI.startView(OrderView.class, context);
    }
    else if (context instanceof Wertpapier) {
      GUI.startView(OrderView.class, context);
    }
    else {
      // Any other context, null included, is dropped, so the view starts with no context object.
      GUI.startView(OrderView.class, null);
    }

  }

}
