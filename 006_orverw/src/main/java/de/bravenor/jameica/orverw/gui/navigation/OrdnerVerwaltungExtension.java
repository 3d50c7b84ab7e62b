/*
 * Adds a folder-management entry to the navigation node it is given. The entry is an
 * OrdnerVerwaltungItem with a translated title, the ViewOrdnerVerwaltungAction and the ordner.png
 * icon. If adding the entry throws a RemoteException, it is only logged.
 */
package de.bravenor.jameica.orverw.gui.navigation;

import de.bravenor.jameica.orverw.gui.action.ViewOrdnerVerwaltungAction;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.NavigationItem;
import de.willuhn.jameica.gui.extension.Extendable;
import de.willuhn.jameica.gui.extension.Extension;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

/**
 * Erweitert die Navigation um den Eintrag der Ordnerverwaltung.
 */
public class OrdnerVerwaltungExtension implements Extension
{
	
	/** Erzeugt den Navigations-Eintrag für den Ordnerverwaltungs-Dialog.
	 */
	@Override
	public void extend(Extendable extendable)
	{
		try 
		{
			// The cast is unchecked, so an Extendable that is not a NavigationItem throws
			// ClassCastException, which the catch below does not handle.
			final NavigationItem aktVerw = (NavigationItem) extendable;
			
			aktVerw.addChild(
					new OrdnerVerwaltungItem(aktVerw, I18N.tr("OrdnerVerwaltungExtension.menuTitle"),
							new ViewOrdnerVerwaltungAction(), "ordner.png"));
			
		} catch (RemoteException re) {
			Logger.error(I18N.tr("OrdnerVerwaltungExtension.errorExtentingMenuTxt"));
		}
	}
}
