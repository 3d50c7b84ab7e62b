/*
 * Column that shows additional order costs in the depot currency, either for one order or summed
 * over all orders of a security. The useOrderDate flag chooses whether each conversion uses the
 * order's date or null. Single orders go through the base getFormattedValue, while securities sum
 * BigDecimal amounts converted with getValueInSdtCurrency. Both paths record rates in the shared
 * exchange info list. On failure the error is logged and shown in the status bar, and the cell
 * reads Error.
 */
package de.bravenor.jameica.depot.gui.parts.column;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.logging.Logger;

import java.math.BigDecimal;
import java.rmi.RemoteException;

/** Column showing additional order costs in the depot currency. */
public class ZusatzkostenInStandardWaehrung extends AbstractColumnInStandardWaehrung
{
	private static final String ERROR_TEXT = "Error";
	private static final long serialVersionUID = -4356082272860968994L;

	public ZusatzkostenInStandardWaehrung( final Boolean useOrderDate )
	{
		this( useOrderDate, null );
	}

	public ZusatzkostenInStandardWaehrung( final Boolean useOrderDate ,final Formatter formatter  )
	{
		// Unboxing means a null Boolean throws NullPointerException here.
		super(useOrderDate.booleanValue(),formatter);
	}

	public ZusatzkostenInStandardWaehrung( final Formatter formatter )
	{
		this( false,formatter );
	}

	@Override
	public String getFormattedValue( final Object objectId, final Object context )
	{
		String display = "";
		if(context instanceof Wertpapier)
		{
			try
			{
				display =getFormattedValueWerpapier( (Wertpapier) context );
			}
			catch( final RemoteException e )
			{
				Logger.error(I18N.tr("AbstractColumnInStandardWaehrung.formatError",  String.valueOf(objectId), String.valueOf(context)), e);
				GUI.getStatusBar().setErrorText(I18N.tr("AbstractColumnInStandardWaehrung.userMsg") );
				// Replaces any partial result so that a failed row is visibly marked rather than
				// left blank.
				display = ERROR_TEXT;
			}
			catch(final FinanceException e)
			{
				Logger.error(I18N.tr("AbstractColumnInStandardWaehrung.calculatingError"), e);
				GUI.getStatusBar().setErrorText(I18N.tr("AbstractColumnInStandardWaehrung.calculatingError"));
				display = ERROR_TEXT;
			}
		}
		else if(context instanceof OrderHistory)
		{
			try
			{
				// Only RemoteException can reach here, because the base method already catches
				// FinanceException for single orders.
				display = getFormattedValueOrderHistoty( (OrderHistory) context );
			}
			catch( final RemoteException e )
			{
				Logger.error(I18N.tr("AbstractColumnInStandardWaehrung.formatError", String.valueOf(objectId), String.valueOf(context)), e);
				GUI.getStatusBar().setErrorText(I18N.tr("AbstractColumnInStandardWaehrung.userMsg"));
				display = ERROR_TEXT;
			}
		}
		return display;
	}

	private String getFormattedValueOrderHistoty(final OrderHistory orderHistory) throws RemoteException
	{
		final double betrag = orderHistory.getAdditionalCosts();
		String display;

		if(isUseOrderDate())
		{
			// The currency comes from the order's security; costs already in the depot currency
			// yield an empty string from the base method.
			display = getFormattedValue(betrag,orderHistory.getAktie().getCurrency(),orderHistory.getOrderDate());
		}
		else
		{
			display = getFormattedValue(betrag,orderHistory.getAktie().getCurrency(),null);
		}
		return display;
	}

	private String getFormattedValueWerpapier(final Wertpapier wertpapier) throws RemoteException, FinanceException
	{
		// Starts at zero, so a security without orders shows 0 formatted in the depot currency.
		BigDecimal addCosts = BigDecimal.ZERO;
		final DBIterator<OrderHistory> ohList = wertpapier.getOrderHistory();
		while(ohList.hasNext())
		{
			final OrderHistory orderHistory = ohList.next();
			BigDecimal betrag = new BigDecimal( Double.toString(orderHistory.getAdditionalCosts()));
			if(isUseOrderDate())
			{
				// Unlike the single-order path, amounts already in the depot currency are returned
				// unchanged and still added. Example: costs of 5.0 and 7.5 sum to 12.5. A
				// FinanceException on any order aborts the whole sum.
				betrag = getValueInSdtCurrency( betrag, orderHistory.getAktie().getCurrency(), orderHistory.getOrderDate() );
			}
			else
			{
				betrag = getValueInSdtCurrency( betrag, orderHistory.getAktie().getCurrency(), null );
			}
			addCosts = addCosts.add(betrag);
		}
		String display;
		if(getFormatter() == null)
		{
			display = FormatterUtils.CURRENCY_FORMAT.get().format( addCosts ) + Settings.getDepotWaehrung();
		}
		else
		{
			display = getFormatter().format( addCosts );
		}
		return display;
	}
}
