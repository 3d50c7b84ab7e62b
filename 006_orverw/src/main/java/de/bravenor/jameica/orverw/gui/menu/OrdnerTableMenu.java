/*
 * Builds the right-click menu of the folder table with open and delete entries, an entry for
 * adding a new folder, and a print entry, grouped by separators. Each entry passes the table's
 * context object to its action. Only the add entry is a plain ContextMenuItem, so it can be used
 * without a selected row.
 */
package de.bravenor.jameica.orverw.gui.menu;

import de.bravenor.jameica.orverw.gui.action.OrdnerDeleteAction;
import de.bravenor.jameica.orverw.gui.action.OrdnerNewAction;
import de.bravenor.jameica.orverw.gui.action.OrdnerOpenAction;
import de.bravenor.jameica.orverw.gui.action.ViewPrintDialogDialog;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.parts.CheckedContextMenuItem;
import de.willuhn.jameica.gui.parts.ContextMenu;
import de.willuhn.jameica.gui.parts.ContextMenuItem;

public class OrdnerTableMenu extends ContextMenu 
{
	
	public OrdnerTableMenu()
	{
		addItem(new CheckedContextMenuItem(I18N.tr("_open"), new OrdnerOpenAction(), //$NON-NLS-1$
				"folder-open.png")); //$NON-NLS-1$
		addItem(new CheckedContextMenuItem(I18N.tr("_delete"), new OrdnerDeleteAction(), //$NON-NLS-1$
				"window-close.png"));  //$NON-NLS-1$
		addItem(ContextMenuItem.SEPARATOR);

		// This entry does not depend on a selection, since a new folder needs no existing row.
		addItem(new ContextMenuItem(I18N.tr("OrdnerTableMenu.addNew"), new OrdnerNewAction(), //$NON-NLS-1$
				"document-new.png")); //$NON-NLS-1$
		 
		addItem(ContextMenuItem.SEPARATOR);
		addItem(new CheckedContextMenuItem(I18N.tr("_print"), new ViewPrintDialogDialog(), //$NON-NLS-1$
				"document-print.png")); //$NON-NLS-1$
	}
	
}
