/*
 * Table of the buy and sell orders of one security. The constructor reads the first entry of the
 * iterator to get the security's currency. It then picks either the order-total column in the
 * security's own currency, or a converted total plus a column for costs in the depot currency.
 * MyTableFormatter colours each row and sets its icon by the sign of the order amount.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.gui.formatter.DecimalFormatter;
import de.bravenor.jameica.depot.gui.parts.column.OrderTotal;
import de.bravenor.jameica.depot.gui.parts.column.OrderTotalInStandartWaehrung;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.datasource.GenericIterator;
import de.willuhn.datasource.GenericObject;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.formatter.CurrencyFormatter;
import de.willuhn.jameica.gui.formatter.DateFormatter;
import de.willuhn.jameica.gui.formatter.TableFormatter;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.SWTUtil;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.text.DecimalFormat;

import org.eclipse.swt.widgets.TableItem;

/**
 * Panel, welches die Liste aller Kauf- und Verkaufvorgänge eines ausgewählten Wertpapieres als Tabell anzeigt.
 * Über das Flags des Objekts {@link OrderHistory} wird erkennbar, ob es sich um einen Kauf oder einen Verkauf handelte.
 *
 */
public class OrderListePart extends TablePart implements Part {

	/**
	 * Grouping with exactly two decimals; the separators follow the default locale of
	 * DecimalFormat.
	 */
	private static final String PATTERN = "###,###,##0.00";

	/**
	 * Konstruktor
	 * @param list Liste, die angezeigt werden sollen
	 * @param action Aktion, die beim klicken auf ein Object ausgeführt wird
	 * @throws RemoteException RemoteException
	 */
	public OrderListePart(GenericIterator<?> list, Action action) throws RemoteException {
		super(list, action);
		String waehrung = null;
		// Only the first entry is looked at, so the currency of that order's security applies to
		// every row.
		if (list.hasNext()) {
			GenericObject nextListObject = list.next();
			if (nextListObject instanceof OrderHistory) {
				waehrung = ((OrderHistory) nextListObject).getAktie().getCurrency();
			}
		}
		if (waehrung == null) {
			// Used when the list is empty, when the first entry is not an OrderHistory, or when
			// its currency is null. Because it differs from a normal currency code, the
			// depot-currency columns then appear.
			waehrung = "%";
		}
		// For example, a security in USD in a depot kept in EUR gives true, and the table adds a
		// converted total and a column for costs in the depot currency.
		boolean showWaehrungsCol = (!waehrung.equals(Settings.getDepotWaehrung()));
		DecimalFormat decimalFormat = new DecimalFormat(PATTERN);
		CurrencyFormatter currencyFormatter = new CurrencyFormatter(waehrung, decimalFormat);
		DateFormatter dateFormatter = new DateFormatter();
		DecimalFormatter decimalFormatter = new DecimalFormatter(FormatterUtils.DECIMAL_FORMAT_6.get());
		setRememberColWidths(true);
		setRememberOrder(true);
		setRememberState(true);
		setFormatter(new MyTableFormatter());

		// The flag column is bound to orderAmount, but MyTableFormatter clears its text and shows
		// only an icon there.
		addColumn(I18N.tr("OrderListePart.flagCol"), "orderAmount");
		addColumn(I18N.tr("OrderListePart.dateCol"), "orderDate", dateFormatter);
		addColumn(I18N.tr("OrderListePart.amountCol"), "orderAmount", decimalFormatter);
		addColumn(I18N.tr("OrderListePart.tradeValueCol"), "orderPrice", currencyFormatter);
		// Exactly one total column is added. It sits at index 4 in both cases, so additionalCosts
		// stays at index 5, which the formatter relies on.
		if (showWaehrungsCol) {
			addColumn(new OrderTotalInStandartWaehrung());
		} else {
			addColumn(new OrderTotal());
		}
		addColumn(I18N.tr("OrderListePart.additionalCostsCol"), "additionalCosts", currencyFormatter);
		if (showWaehrungsCol) {
			addColumn(I18N.tr("OrderListePart.inStandardCurrency", Settings.getDepotWaehrung()), "additionalCostsInMainCurrency");
		}
		addColumn(I18N.tr("OrderListePart.commentCol"), "comment");
	}


	/**
	 * Formats each row once it is filled. The column indices it uses follow the order of addColumn
	 * in the constructor.
	 */
	private class MyTableFormatter implements TableFormatter {

		/**
		 * Konstruktor
		 */
		public MyTableFormatter() {}

		/**
		 * formatiere eine Tabellenzeile je nach Kauf oder Verkauf
		 * @see TableFormatter#format(TableItem)
		 */
		@Override
		public void format(TableItem item) {
			if (item.getData() instanceof OrderHistory) {
				OrderHistory orderHistory = (OrderHistory) item.getData();
				try {
					item.setText(0, "");
					// A negative amount is treated as a sale: the row turns green and gets the
					// minus icon, but column 5 (additional costs) keeps the normal colour. A zero
					// or positive amount shows the plus icon in the normal colour.
					if (orderHistory.getOrderAmount() < 0) {
						item.setForeground(Color.SUCCESS.getSWTColor());
						item.setForeground(5, Color.FOREGROUND.getSWTColor());
						item.setImage(0, SWTUtil.getImage("list-remove.png"));
					} else {
						item.setForeground(Color.FOREGROUND.getSWTColor());
						item.setImage(0, SWTUtil.getImage("list-add.png"));
					}
				} catch (RemoteException e) {
					// On a remote error the row keeps the text and colours set before the failure.
					Logger.error(I18N.tr("OrderListePart.formatingError"), e);
				}
			}
		}
	}
}
