/*
 * Opens the about dialog centred on the screen.
 */
package de.bravenor.jameica.depot.gui.action;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.dialog.AboutDialog;
import de.willuhn.jameica.gui.Action;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

public class ViewAboutAction implements Action {
  /*
   * (non-Javadoc)
   * 
   * @see de.willuhn.jameica.gui.Action#handleAction(java.lang.Object)
   */
  @Override
  public void handleAction(Object context) throws ApplicationException {
    try {
      new AboutDialog(AboutDialog.POSITION_CENTER).open();
    } catch (Exception e) {
      // Any failure while building or opening the dialog is logged with its stack trace and
      // rethrown as an ApplicationException, so the caller gets the translated message with the
      // original exception as cause.
      final String logmsg = Settings.getI18n().tr("ViewAboutAction.errorOpen");
      Logger.error(logmsg, e);
      throw (ApplicationException) new ApplicationException(Settings.getI18n().tr("ViewAboutAction.errorOpen"))
          .initCause(e);
    }
  }
}
