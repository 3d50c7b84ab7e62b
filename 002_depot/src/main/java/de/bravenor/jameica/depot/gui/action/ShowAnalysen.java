/*
 * Opens AnalysenView for a selected Wertpapier.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.views.AnalysenView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

public class ShowAnalysen implements Action {

  @Override
  public void handleAction(final Object context) throws ApplicationException {
    Wertpapier wertpapier = null;
    // Any other context, null included, is ignored without an error and no view opens; the view is
    // addressed by its class name string.
    if (context instanceof Wertpapier) {
      wertpapier = (Wertpapier) context;
      GUI.startView(AnalysenView.class.getName(), wertpapier);
    }
  }
}
