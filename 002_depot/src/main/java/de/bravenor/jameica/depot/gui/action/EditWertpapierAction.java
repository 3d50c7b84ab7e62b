package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.gui.views.EditWertpapierView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

/**
 * A handler for "new / edit stock" event: with a Wertpapier as context it is edited, otherwise a new one is made.
 *
 */
public class EditWertpapierAction implements Action {
  @Override
  public void handleAction(final Object context) throws ApplicationException {
    // The context is passed on unchanged to EditWertpapierView, including null.
    GUI.startView(EditWertpapierView.class.getName(), context);
  }
}
