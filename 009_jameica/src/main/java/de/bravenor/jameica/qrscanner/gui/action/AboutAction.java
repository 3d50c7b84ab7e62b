/*
 * Opens the centered about dialog when the action runs. An ApplicationException from the dialog
 * passes through unchanged, while any other failure is logged and rethrown as an
 * ApplicationException carrying the localized error text.
 */
package de.bravenor.jameica.qrscanner.gui.action;

import de.bravenor.jameica.qrscanner.gui.dialog.AboutDialog;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

/**
 * Action showing the about dialog
 */
public class AboutAction implements Action {

    /*
     * (non-Javadoc)
     * @see de.willuhn.jameica.gui.Action#handleAction(java.lang.Object)
     */
    public void handleAction(Object context) throws ApplicationException {
        try {
            new AboutDialog(AboutDialog.POSITION_CENTER).open();
        } catch (ApplicationException ae) {
            throw ae;
        } catch (Exception e) {
            Logger.error(I18N.tr("AboutAction.errorOpenDialog"), e);
            throw new ApplicationException(I18N.tr("AboutAction.errorOpenDialog"), e);
        }
    }
}
