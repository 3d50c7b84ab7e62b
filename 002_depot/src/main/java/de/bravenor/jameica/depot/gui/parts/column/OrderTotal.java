/*
 * Table column that shows an order's total as order amount times order price, with no currency
 * conversion. The total is formatted by the given formatter, or by the shared currency format
 * followed by the depot currency code.
 */
package de.bravenor.jameica.depot.gui.parts.column;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.Column;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

////////////////////////////////////////////////////////////////////////////
//
// OrderTotal
//
//
// Beschreibung: Berechnet und formatiert die Gesamtsumme einer Order aus Preis x Anzahl
//
public class OrderTotal extends Column
{
  private static final long serialVersionUID = -5056571653872956430L;

  /**
   * ct.
   */
  public OrderTotal()
  {
    // Without a formatter, values go through the shared currency format plus the depot currency
    // suffix.
    this( null );
  }

  /**
   * ct.
   * 
   * @param formatter
   *          der zu verwendende Formatter.
   */
  public OrderTotal( final Formatter formatter )
  {
    super( "id", I18N.tr("OrderTotal.total"), formatter,false, Column.ALIGN_RIGHT );
  }

  @Override
  public String getFormattedValue( final Object objectId, final Object context )
  {
    // The row context must be an OrderHistory; any other type makes this cast throw
    // ClassCastException.
    final OrderHistory orderHistory = (OrderHistory) context;
    String display = "";

    try
    {
      // Example: an amount of 10 at a price of 12.5 gives 125.0.
      final double betrag = orderHistory.getOrderAmount() * orderHistory.getOrderPrice();
      if( getFormatter() == null )
      {
        display = FormatterUtils.CURRENCY_FORMAT.get().format( betrag ) + Settings.getDepotWaehrung();
      }
      else
        display = getFormatter().format( betrag );
    }
    catch( final RemoteException e )
    {
      // On a remote failure the error is logged with the id and row, and the cell stays empty.
      Logger.error( I18N.tr("OrderTotal.formatError", String.valueOf(objectId), String.valueOf(context)),
          e );
    }
    return display;
  }

}
