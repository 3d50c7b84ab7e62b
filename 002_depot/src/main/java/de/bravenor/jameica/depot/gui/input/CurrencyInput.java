/*
 * A non-editable selection of the currency codes from Currency.codes(). Its comment shows the name
 * Currency.find returns for the current code, or stays empty when there is none. The comment is
 * refreshed both by the listener and by setValue.
 */
package de.bravenor.jameica.depot.gui.input;

import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.currency.Currency;
import de.willuhn.jameica.gui.input.SelectInput;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Eingabefeld, um eine Währung (ISO-Code) auszuwählen. Zu dem ISO-Code wird die Beschreibung angezeigt.
 */
public class CurrencyInput extends SelectInput {
	private static List<String> getCodes() {
		return Currency.codes();
	}

	/**
	 * @param value
	 */
	public CurrencyInput(final String value) {
		super(getCodes(), value);
		setName(I18N.tr("_currency"));
		setEditable(false);
		setComment("");

		final Listener listener = new Listener() {

			@Override
			public void handleEvent(final Event event) {
				final String value = (String) getValue();
				final Currency currency = Currency.find(value);
				setComment(currency == null ? "" : currency.getName());
			}
		};
		addListener(listener);
		// The handler runs once with a null event, which it ignores, so the initial value's name
		// appears before any change.
		listener.handleEvent(null);
	}

	@Override
	public void setValue(final Object currency) {
		super.setValue(currency);
		// The name is looked up from getValue rather than the argument, so the comment matches
		// what the select actually holds.
		final String value = (String) getValue();
		final Currency currencyCode = Currency.find(value);
		setComment(currencyCode == null ? "" : currencyCode.getName());
	}
}
