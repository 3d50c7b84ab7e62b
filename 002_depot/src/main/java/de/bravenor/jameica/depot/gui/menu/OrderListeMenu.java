package de.bravenor.jameica.depot.gui.menu;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.OrderDeleteAction;
import de.bravenor.jameica.depot.gui.action.listener.OrderDeleteListener;
import de.bravenor.jameica.depot.gui.views.OrderView;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.CheckedContextMenuItem;
import de.willuhn.jameica.gui.parts.ContextMenu;
import de.willuhn.jameica.gui.parts.ContextMenuItem;
import de.willuhn.util.ApplicationException;

/**
 * Kontextmenü für Listenelemente des Typs <Code>Order</Code>
 */
public class OrderListeMenu extends ContextMenu
{
    /**
     * ct.
     * 
     * @param wertpapier das Wertpapier, zu dem die Order erstellt werden soll.
     * @param listener der Listener für das Löschen der Order.
     */
    public OrderListeMenu(final Wertpapier wertpapier, OrderDeleteListener listener)
    {
        // Adding needs no selected order, so a plain item is used that opens the order view for
        // the given security.
        addItem(new ContextMenuItem(I18N.tr("_addWithDots"), new Action()
        {
            public void handleAction(Object context) throws ApplicationException
            {
                GUI.startView(OrderView.class, wertpapier);
            }
        }));

        addItem(ContextMenuItem.SEPARATOR);
        
        // A checked item, so deleting is offered only when the menu decides an element is
        // selected.
        addItem(new CheckedContextMenuItem(I18N.tr("_deleteWithDots"), new OrderDeleteAction(listener)));
    }
}
