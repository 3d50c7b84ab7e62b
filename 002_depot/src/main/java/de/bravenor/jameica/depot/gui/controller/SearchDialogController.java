package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.gui.parts.wpsearch.AbstractStockSearchPart;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.StockInfoBean;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.FormTextPart;
import de.willuhn.util.ApplicationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

/**
 * Hält Referenzen zu den verschiedenen Objekten im Suchdialog
 *
 * @param <I>   Klasse mit den Daten zum gewählten Wertpapier
 * @param <S>   Klasse mit den Suchfeldern für die Internet Suche
 */
public class SearchDialogController<I extends StockInfoBean, S extends AbstractStockSearchPart<I>> implements
		AbstractStockSearchPart.SearchResultSelectListener<I> {
	private FormTextPart description; // Beschreibung des Wertpapiers
	private TextInput resultInput; // Feld mit dem Namen des Wertpapiers
	private final String searchText;

	private I bean; // Bean mit allen Daten des Wertpapiers
	private final Class<S> searchPartClazz; // Klasse des Suchfelds
	private S searchPart; // Instanz des Suchfelds

	/**
	 * The search part is built lazily by getSearchPart, so the class is only checked when it is
	 * first requested.
	 */
	public SearchDialogController(final String searchText, final Class<S> searchPartClazz) {
		super();

		this.searchText = searchText;
		this.searchPartClazz = searchPartClazz;
	}

	/**
	 * Fragt die Beschreibung des gewählten Wertpapiers ab
	 * 
	 * @return	Part mit der Beschreibung
	 */
	public FormTextPart getDescription() {
		// Whatever the null check creates is replaced on the next line, so every call returns a
		// fresh part with three empty paragraphs.
		if (description == null) {
			description = new FormTextPart();
		}
		description = new FormTextPart("<form><p></p><p></p><p></p></form>");
		return description;
	}

	/**
	 * Fragt das Textfeld mit dem Namen des gewählten Wertpapiers ab.
	 * Wird kein Name übergeben wird ein leerer String erstellt
	 * 
	 * @return	Textfeld mit dem Namen des Wertpapiers
	 */
	public TextInput getResultInput() throws RemoteException {
		if (resultInput == null) {
			// A null search text becomes an empty field; the input is created once and keeps its
			// first value.
			resultInput = new TextInput(searchText == null ? "" : searchText);
		}
		return resultInput;
	}

	/**
	 * Fragt die Instanz vom Suchfeld ab.
	 * Ist die Klasse kein Suchfeld, schlägt die Instanziierung fehl
	 * 
	 * @return	Instanz der Suchfeld-Klasse
	 */
	@SuppressWarnings("unchecked")
	public S getSearchPart() throws ApplicationException {
		if (searchPart == null) {
			try {
				// The search part class must have a public constructor taking a
				// SearchResultSelectListener; this controller is passed as that listener.
				final Constructor<?> cons = searchPartClazz
						.getConstructor(AbstractStockSearchPart.SearchResultSelectListener.class);
				Object instance = cons.newInstance(this);
				// The type check rejects classes that are not search parts before the cast,
				// turning a wrong class into an ApplicationException.
				if (!(instance instanceof AbstractStockSearchPart<?>)) {
					throw new InstantiationException(I18N.tr("SearchDialogController.wrongInstanceType"));
				}

				// The constructor runs a second time here, so the stored part is not the instance
				// that was checked.
				searchPart = (S) cons.newInstance(this);
			} catch (final InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException
					| IllegalArgumentException | InvocationTargetException e) {
				throw new ApplicationException(I18N.tr("SearchDialogController.errorCreatingSearchFieldInstance"), e);
			}
		}
		return searchPart;
	}

	/**
	 * Fragt das gewählte Wertpapier ab.
	 * Wird keines gewählt ist der Rückgabewert null
	 * 
	 * @return	Bean mit den Daten des Wertpapiers bzw. null
	 */
	public I getSelectedBean() {
		return bean;
	}

	/**
	 * Übernimmt das gewählte Ergebnis der Internet-Suche
	 */
	@Override
	public void searchResultSelected(final I stockInfo) {
		// A null selection clears the bean but leaves the name field and description unchanged.
		bean = stockInfo;
		if (bean != null) {
			// Needs getResultInput and getDescription to have been called first, otherwise these
			// fields are still null.
			resultInput.setValue(stockInfo.getName());

			final StringBuilder text = new StringBuilder("<form><p>");
			text.append(stockInfo.getDescription()).append("</p></form>");
			// If the description does not parse as form markup, it is shown again as plain text.
			try {
				description.setText(text.toString());
			} catch (final IllegalArgumentException e) {
				description.setText(stockInfo.getDescription());
			}
			description.refresh();
		}
	}
}
