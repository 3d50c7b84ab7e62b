package de.bravenor.jameica.depot.gui.navigation;

import de.bravenor.jameica.depot.gui.action.ViewAktienKontoAction;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.NavigationItem;
import de.willuhn.jameica.gui.extension.Extendable;
import de.willuhn.jameica.gui.extension.Extension;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

/**
 * Fügt die Navigation zum Einstieg in das Programm ein.
 */
public class AktienKontoExtension implements Extension
{
    /**
     * Fügt den Einstiegspunkt in die Navigation ein.
     *
     * @param extendable zu erweiterndes Element.
     * @see de.willuhn.jameica.gui.extension.Extension#extend(de.willuhn.jameica.gui.extension.Extendable)
     */
    @Override
    public void extend(Extendable extendable)
    {
        try
        {
            // The cast assumes the extension is registered only on navigation items; any other
            // type throws ClassCastException.
            NavigationItem navigationItem = (NavigationItem) extendable;
            // The child has a fixed name, so its ID is always the class name followed by
            // ".JaDepot".
            navigationItem.addChild(new AktienKontoItem(navigationItem, "JaDepot", new ViewAktienKontoAction(),
                    "jadepot_32x32.png"));
        }
        catch (RemoteException e)
        {
            // The failure is only logged; the navigation is shown without the entry.
            Logger.error(I18N.tr("AktienKontoExtension.extendError"));
        }
    }
}
