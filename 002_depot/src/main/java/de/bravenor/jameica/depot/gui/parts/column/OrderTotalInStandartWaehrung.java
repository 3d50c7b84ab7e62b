/*
 * Column showing a total that is already expressed in the depot currency. For an order it
 * multiplies the amount by the price in the main currency; for a security it shows the purchase
 * value as is. No conversion happens here, because the values come from the row objects.
 */
package de.bravenor.jameica.depot.gui.parts.column;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.Column;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

/**
 * Berechnet und formatiert die Gesamtsumme einer Order in Standartwährung.
 */
public class OrderTotalInStandartWaehrung extends Column {
    private static final long serialVersionUID = -3910333581193391135L;

    /**
     * ct.
     */
    public OrderTotalInStandartWaehrung() {
        this(null);
    }

    /**
     * ct.
     *
     * @param formatter der zu verwendende Formatter.
     */
    public OrderTotalInStandartWaehrung(final Formatter formatter) {
        super("id", "", formatter, false, Column.ALIGN_RIGHT);
        // The name is set after super because it combines a translated label with the depot
        // currency, which is read once at construction.
        setName(I18N.tr("OrderTotalInStandartWaehrung.totalIn") + Settings.getDepotWaehrung());
    }

    @Override
    public String getFormattedValue(final Object objectId, final Object context) {
        String display;
        // NaN marks a missing value. It remains when the context is neither type or a remote call
        // fails, and it is still passed to the formatter below.
        double betrag = Double.NaN;
        if (context instanceof OrderHistory) {
            final OrderHistory orderHistory = (OrderHistory) context;

            try {
                // Example: an amount of 4 and a main-currency price of 25.0 give 100.0.
                betrag = orderHistory.getOrderAmount() * orderHistory.getOrderPriceInMainCurrency();
            } catch (final RemoteException e) {
                Logger.error(I18N.tr("OrderTotalInStandartWaehrung.formatError", String.valueOf(objectId), String.valueOf(context)), e);
            }
        } else if (context instanceof Wertpapier) {
            final Wertpapier wertpapier = (Wertpapier) context;
            try {
                betrag = wertpapier.getKauf();
            } catch (final RemoteException e) {
                Logger.error(I18N.tr("OrderTotalInStandartWaehrung.formatError", String.valueOf(objectId), String.valueOf(context)), e);
            }
        }
        if (getFormatter() == null) {
            display = FormatterUtils.CURRENCY_FORMAT.get().format(betrag) + Settings.getDepotWaehrung();
        } else {
            display = getFormatter().format(betrag);
        }

        return display;
    }
}
