/*
 * Provides the right-click menu of the register table in the folder edit view, with one entry to
 * add a row and one to delete a row. Each entry acts only when the clicked context is a Register.
 * Both handlers take the table from the controller passed to the constructor and turn a
 * RemoteException into an ApplicationException with a translated message.
 */
package de.bravenor.jameica.orverw.gui.menu;

import de.bravenor.jameica.orverw.Settings;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.gui.controller.OrdnerBearbeitenController;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.parts.CheckedContextMenuItem;
import de.willuhn.jameica.gui.parts.ContextMenu;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.List;

public class RegisterTableMenu extends ContextMenu
{
	
	/**
	 * Supplies the register table that both handlers change.
	 */
	private final transient OrdnerBearbeitenController controller;
	
	public RegisterTableMenu(OrdnerBearbeitenController obc)
	{
		
		this.controller = obc;
		
		addItem(new CheckedContextMenuItem(I18N.tr("RegisterTableMenu.addLine"), new Action() //$NON-NLS-1$
		{
			public void handleAction(Object context) throws ApplicationException 
			{
				// Other context types, such as none or several selected rows, are ignored
				// silently.
				if (context instanceof Register)
					RegisterTableMenu.this.handleAddLine((Register) context);
			}
		}, "list-add.png")); //$NON-NLS-1$
		
		addItem(new CheckedContextMenuItem(I18N.tr("RegisterTableMenu.deleteLine"), new Action() //$NON-NLS-1$
		{
			public void handleAction(Object context) throws ApplicationException 
			{
				// The context has already been checked to be a Register, but it is passed on as
				// Object because removal only needs equality.
				if (context instanceof Register)
					RegisterTableMenu.this.handleRemoveLine(context);
			}
		}, "list-remove.png")); //$NON-NLS-1$		
		
	}
	
	/*
	 * Fuegt im RegisterTablePart eine neue leere Zeile ein. 
	 */

	private void handleAddLine(Register register) throws ApplicationException
	{
		try 
		{
			// The table's current items are searched to find the position of the clicked register.
			TablePart table = controller.getRegisterTabelle();
			List<Register> items = table.getItems();
			for (int i = 0; i < items.size(); i++) 
			{
				// Compares by reference, so the exact clicked instance is found even when other
				// rows are equal by equals; only the first match is handled.
				if (register == items.get(i)) 
				{
					// Neue Zeile mit demselben Ordner direkt hinter der gewaehlten Zeile einfuegen.

					DBService service = Settings.getDBService();
					
					// A null id makes the service create a new, unsaved Register.
					Register reg =service.createObject(Register.class,null);
					reg.setOrdner(register.getOrdner());
					// Inserts directly after the selected row; a click on the row at index 2 puts
					// the new row at index 3.
					table.addItem(reg, i + 1);				
					
					break;
				}
			}
		} 	catch (RemoteException e)
		{
			// The cause is kept so the underlying remote error is still available.
			throw new ApplicationException(I18N.tr("RegisterTableMenu.errorAdd"),e); //$NON-NLS-1$
		}
	}
	
	/*
	 * Loescht im RegisterTablePart die gewaehlte Zeile. 
	 */

	private void handleRemoveLine(Object context) throws ApplicationException
	{
		try 
		{
			TablePart table = controller.getRegisterTabelle();
			// Removes the context from the item list, then empties the table and adds the
			// remaining entries again.
			if (table.getItems() instanceof List)
			{
				List<?> registerEntries = table.getItems();
				registerEntries.remove(context);
				
				// Tabelle leeren und mit den verbleibenden Eintraegen neu fuellen
				table.removeAll();
				
				// Entries are added back in list order, so the other rows keep their sequence.
				for (Object entry: registerEntries) 
					table.addItem(entry);				
			}
		}		
		catch (RemoteException e)
		{
			// The cause is kept in the ApplicationException, as in the add handler.
			throw new ApplicationException(I18N.tr("RegisterTableMenu.errorDelete"),e); //$NON-NLS-1$
		}
	}
}
