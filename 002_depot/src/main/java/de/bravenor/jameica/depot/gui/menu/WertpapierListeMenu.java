/*
 * Builds the context menu for rows of a security list: an entry that opens the details view, a
 * separator, then a delete entry, each action wrapped in a CheckedContextMenuItem.
 */
package de.bravenor.jameica.depot.gui.menu;

import de.bravenor.jameica.depot.gui.action.WertpapierDeleteAction;
import de.bravenor.jameica.depot.gui.action.WertpapierDetailAction;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.parts.CheckedContextMenuItem;
import de.willuhn.jameica.gui.parts.ContextMenu;
import de.willuhn.jameica.gui.parts.ContextMenuItem;

/**
 * Kontextmenü für Listenelemente des Typs <Code>Wertpapier</Code>
 */
public class WertpapierListeMenu extends ContextMenu
{
    /**
     * Konstrukteur
     */
    public WertpapierListeMenu()
    {
        addItem(new CheckedContextMenuItem(I18N.tr("_openWithDots"), new WertpapierDetailAction()));

        // The separator keeps the delete entry apart from the open entry.
        addItem(ContextMenuItem.SEPARATOR);
        
        addItem(new CheckedContextMenuItem(I18N.tr("_deleteWithDots"), new WertpapierDeleteAction()));

    }
}
