/*
 * Switches to LicenseView; the context is ignored and null is passed, so the result is the same
 * whatever the caller hands in.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.gui.views.LicenseView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.util.ApplicationException;

public class ViewLicenseAction implements Action {
  /*
   * (non-Javadoc)
   * 
   * @see de.willuhn.jameica.gui.Action#handleAction(java.lang.Object)
   */
  @Override
  public void handleAction(Object context) throws ApplicationException {
    GUI.startView(LicenseView.class, null);
  }
}
