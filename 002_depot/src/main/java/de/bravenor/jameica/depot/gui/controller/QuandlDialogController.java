/*
 * Lets a dialog pick a Quandl code: it holds the current code string, lazily creates the code text
 * field and a search part that reports back to this object, and on a selection updates the code,
 * the field and the description text. searchResultSelected writes to quandlCodeInput and
 * description, so getQuandlCode and getDescription must have been called before any result is
 * selected.
 */
package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.finanzen.quandl.QuandlStockInfoBean;
import de.bravenor.jameica.depot.gui.parts.wpsearch.AbstractStockSearchPart;
import de.bravenor.jameica.depot.gui.parts.wpsearch.QuandlSearchPart;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.FormTextPart;

import java.rmi.RemoteException;

public class QuandlDialogController implements AbstractStockSearchPart.SearchResultSelectListener<QuandlStockInfoBean> {

	private FormTextPart description;
	private TextInput quandlCodeInput;
	private String quandlCode;

	private QuandlSearchPart quandlSearchPart;

	public QuandlDialogController(String quandlCode) {
		this.quandlCode = quandlCode;
	}

	/**
	 * Each call builds a new empty form, so the part returned last is the one that later
	 * selections fill.
	 */
	public FormTextPart getDescription() {
		if (description == null) {
			description = new FormTextPart();
		}
		// Beschreibung wird bei jedem Aufruf durch einen leeren Platzhalter ersetzt
		description = new FormTextPart("<form><p></p><p></p><p></p></form>");

		return description;
	}

	public TextInput getQuandlCode() throws RemoteException {
		if (quandlCodeInput == null) {
			quandlCodeInput = new TextInput(quandlCode == null ? "" : quandlCode);
		}
		return quandlCodeInput;
	}

	public QuandlSearchPart getQuandlSearchPart() {
		if (quandlSearchPart == null) {
			// Passes this controller as the listener, so choosing a search hit calls
			// searchResultSelected.
			quandlSearchPart = new QuandlSearchPart(this, 15);
		}
		return quandlSearchPart;
	}

	/**
	 * @see de.bravenor.jameica.depot.gui.parts.wpsearch.AbstractStockSearchPart.SearchResultSelectListener#searchResultSelected(de.bravenor.jameica.finanzen.StockInfoBean)
	 */
	@Override
	public void searchResultSelected(QuandlStockInfoBean bean) {
		quandlCode = bean.getCode();
		quandlCodeInput.setValue(quandlCode);

		StringBuilder text = new StringBuilder("<form><p>");
		text.append(bean.getDescription()).append("</p></form>");
		// If the description is rejected inside the form markup, it is shown as plain text
		// instead.
		try {
			description.setText(text.toString());
		} catch (IllegalArgumentException e) {
			description.setText(bean.getDescription());
		}
		description.refresh();
	}

	/**
	 * Returns the last selected code, or the constructor's value (possibly null) if nothing was
	 * selected.
	 */
	public String getSelectedCode() {
		return quandlCode;
	}
}
