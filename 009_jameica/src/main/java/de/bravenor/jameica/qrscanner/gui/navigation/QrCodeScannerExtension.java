/*
 * Adds a QR scanner entry to a navigation tree: extend casts the extendable to a NavigationItem
 * and attaches one QrCodeScannerItem child, wired to QrScannerAction.
 */
package de.bravenor.jameica.qrscanner.gui.navigation;

import de.bravenor.jameica.qrscanner.gui.action.QrScannerAction;
import de.willuhn.jameica.gui.NavigationItem;
import de.willuhn.jameica.gui.extension.Extendable;
import de.willuhn.jameica.gui.extension.Extension;
import de.willuhn.logging.Logger;

public class QrCodeScannerExtension implements Extension
{

    @Override
    public void extend(final Extendable extendable)
    {
        try
        {
            final NavigationItem qrScanner = (NavigationItem) extendable;
            qrScanner.addChild(new QrCodeScannerItem(qrScanner, "ScannQR", new QrScannerAction(), "webcam_add.png"));
        }
        catch (final Exception e)
        {
            // If the extendable is not a NavigationItem or addChild throws, only this error is
            // logged and the navigation stays as it was.
            Logger.error("unable to extend navigation");
        }

    }

}
