/*
 * Shows Register records in a Jameica table. The action-only constructor loads every Register from
 * the database service, sorted by ascending id, and passes it to the list constructor. That
 * constructor has the table remember column widths, sort order and state, and adds an index column
 * and a description column.
 */
package de.bravenor.jameica.orverw.parts;

import de.bravenor.jameica.orverw.Settings;
import de.bravenor.jameica.orverw.db.rmi.OrVerwDBService;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.GenericIterator;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.parts.TablePart;

import java.rmi.RemoteException;

public class RegisterTablePart extends TablePart implements Part {

	private static GenericIterator<Register> init() throws RemoteException {
		// The cast assumes Settings supplies an OrVerwDBService; any other service type fails with
		// ClassCastException.
		final OrVerwDBService service = (OrVerwDBService) Settings
				.getDBService();
		final DBIterator<Register> list = service.createList(Register.class);
		list.setOrder("ORDER BY id asc");
		return list;
	}

	public RegisterTablePart(Action action) throws RemoteException {
		// init() is evaluated as the argument of this(...), so a database failure ends
		// construction with RemoteException.
		this(init(), action);
	}

	public RegisterTablePart(GenericIterator<Register> list, Action action) {
		super(list, action);

		this.setRememberColWidths(true);
		this.setRememberOrder(true);
		this.setRememberState(true);
		this.setEnabled(true);

		// "idx" and "content" are the Register attribute names whose values fill these columns.
		this.addColumn(I18N.tr("RegisterTablePart.index"), "idx", null, true);
		this.addColumn(I18N.tr("RegisterTablePart.description"), "content", null, true);
	}
}
