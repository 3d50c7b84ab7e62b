package de.bravenor.jameica.orverw.parts;

import de.bravenor.jameica.orverw.Settings;
import de.bravenor.jameica.orverw.db.rmi.OrVerwDBService;
import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.util.I18N;
import de.bravenor.jameica.orverw.util.TextUtils;
import de.willuhn.datasource.GenericIterator;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.TablePart;

import java.rmi.RemoteException;

/**
 * Lists all Ordner sorted by id; several rows can be selected at once.
 */
public class OrdnerTablePart extends TablePart implements Part {

	/**
	 * 
	 * Formattierung für spezielle Darstellung von Spalten
	 * 
	 */
	private class LabelContent implements Formatter {

		/**
		 * Maximum number of characters passed to TextUtils.format for one cell.
		 */
		private final transient int length;

		/**
		 * 
		 * Erstellt ein Objekt zum Aufbereiten von Spalteninhalten für
		 * {@link OrdnerTablePart}
		 * 
		 * @param length
		 *            Anzahl der anzuzeigenden Zeichen.
		 */
		public LabelContent(int length) {
			this.length = length;
		}

		@Override
		public String format(Object object) {
			// Values that are not Strings, including null, show as an empty cell rather than their
			// toString().
			String result = "";
			if (object instanceof String) {
				result = TextUtils.format((String) object, this.length);
			}
			return result;
		}

	}

	/**
	 * Loads every Ordner through the plugin DB service, ordered by ascending id.
	 */
	private static GenericIterator<Ordner> init() throws RemoteException {
		final OrVerwDBService service = (OrVerwDBService) Settings
				.getDBService();
		final DBIterator<Ordner> list = service.createList(Ordner.class);
		list.setOrder("ORDER BY id asc");
		return list;
	}

	/**
	 * 
	 * Erzeugt ein {@link OrdnerTablePart}, das über {@link I18N} lokalisierbar
	 * ist.
	 * 
	 * 
	 * @param action
	 *            {@link Action}, die doppelt auf Objekten ausgelöst wird
	 * @throws RemoteException
	 */
	public OrdnerTablePart(Action action) throws RemoteException {
		this(init(), action);
	}

	/**
	 * 
	 * Erzeugt ein {@link OrdnerTablePart}
	 * 
	 * @param list
	 *            ein Iterator, in Form eines {@link GenericIterator}
	 * @param action
	 *            {@link Action}, die doppelt auf Objekten ausgelöst wird
	 */
	public OrdnerTablePart(GenericIterator<Ordner> list, Action action) {
		super(list, action);
		this.setRememberOrder(true);
		this.setRememberState(true);
		// Allows selecting several folders at once.
		this.setMulti(true);
		this.addColumn(I18N.tr("OrdnerTablePart.columnId"), "id", null, false);
		// Title is shortened to 20 characters and content to 40 through LabelContent.
		this.addColumn(I18N.tr("OrdnerTablePart.columnTitel"), "title",
				new LabelContent(20), false);
		this.addColumn(I18N.tr("OrdnerTablePart.columnContent"), "content",
				new LabelContent(40), false);
	}
}
