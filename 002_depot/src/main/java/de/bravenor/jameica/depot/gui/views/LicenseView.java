/*
 * Shows the libraries in use as a part that a LicenseControl supplies. The controller is created
 * on each bind and released on unbind.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.controller.LicenseControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * Listet die eingesetzten Bibliotheken auf
 */
public class LicenseView extends AbstractView {
  /** Kontroller. */
  private transient LicenseControl ctrl;

  public void bind() throws RemoteException {
    GUI.getView().setTitle(Settings.getI18n().tr("LicenseView.viewTitle"));

    ctrl = new LicenseControl(this);

    // The controller builds the list, and this view only paints it into its parent.
    Part lib = ctrl.getLibList();
    lib.paint(getParent());
  }

  @Override
  public void unbind() throws ApplicationException {
    super.unbind();
    ctrl = null;
  }

}
