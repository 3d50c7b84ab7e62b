/*
 * Opens WertpapierDetailsView for a selected Wertpapier, addressing the view by its class name
 * string.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

/**
 * A handler for "stock detail" event.
 *
 */
public class WertpapierDetailAction implements Action {
  @Override
  public void handleAction(final Object context) throws ApplicationException {
    Wertpapier wertpapier = null;
    // Any other context, null included, is ignored: no view opens and no error is raised.
    if (context instanceof Wertpapier) {
      wertpapier = (Wertpapier) context;
      GUI.startView(WertpapierDetailsView.class.getName(), wertpapier);
    }
  }
}
