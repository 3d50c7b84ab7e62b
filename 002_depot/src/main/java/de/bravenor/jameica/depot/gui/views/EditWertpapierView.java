/*
 * Lays out the form for entering or editing a security, with every input and button obtained from
 * an EditWertpapierController created in bind. A two-column layout puts the search, identifier,
 * name, currency and historical-data parameters on the left and the description on the right. The
 * store and cancel buttons are painted on the view's parent below both columns. unbind releases
 * the controller.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.gui.controller.EditWertpapierController;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

public class EditWertpapierView extends AbstractView {

	private transient EditWertpapierController control;
	
	@Override
	public void bind() throws Exception {
		GUI.getView().setTitle(I18N.tr("EditWertpapierView.titel"));

		control = new EditWertpapierController(this);

		// create layout
		ColumnLayout columns = new ColumnLayout(this.getParent(),2);
		// A two-column grid, so each label pair fills exactly one row.
		Container links = new SimpleContainer(columns.getComposite(), false, 2);
		Container right = new SimpleContainer(columns.getComposite(), true);
		
		// Assumes the right container's layout data is a GridData, otherwise the cast fails. The
		// 250-pixel minimum width keeps the description column from shrinking.
		GridData gridData = (GridData) right.getComposite().getLayoutData();
		gridData.minimumWidth = 250;

		// description
		right.addHeadline(I18N.tr("_description"));
		right.addInput(control.getComment());
		right.addText("", true);
		
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);

		// create boerse.ard.de search box
		links.addHeadline(I18N.tr("EditWertpapierView.search"));
		links.addPart(control.getBoerseArdSearchPart());
		links.addPart(control.getBoerseArdSelectExchangePart());

		// create box for found stock values
		links.addHeadline(I18N.tr("EditWertpapierView.ardInfo"));
		links.addLabelPair(I18N.tr("EditWertpapierView.identifier"), control.getSymbol());
		links.addLabelPair(I18N.tr("EditWertpapierView.wpName"), control.getName());
		links.addText("", true);
		
		links.addHeadline(I18N.tr("_currency"));
		links.addLabelPair(I18N.tr("_currency"), control.getStockCurrency());
		links.addText("", true);
		
		// create box for params
		links.addHeadline(I18N.tr("EditWertpapierView.historicalSearchParameter"));
		// Each row here holds three cells: a label, an input and a search button.
		SimpleContainer container = new SimpleContainer(links.getComposite(), false, 3);

		// Spans both columns of the two-column left container and fills horizontally, so the
		// nested parameter grid uses the full width.
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = SWT.FILL;
		container.getComposite().setLayoutData(gridData);
		
		// zugrundeliegendes Instrument
		container.addLabelPair(I18N.tr("EditWertpapierView.ffmInstrument"), control.getFfmInstrument());
		control.getFfmSearchBtn().paint(container.getComposite());

		// quandl code
		container.addLabelPair(I18N.tr("EditWertpapierView.quandlCode"), control.getQuandlCode());
		Button quandlSearch = control.getQuandlSearchBtn();
		// The Quandl search button may be absent, in which case its row keeps only the label and
		// input; the FFM button is always painted.
		if (quandlSearch != null) {
			quandlSearch.paint(container.getComposite());
		}
		
		ButtonArea buttons = new ButtonArea();
		Button store = control.getStore();
		Button cancel = control.getCancel();
		buttons.addButton(store);
		buttons.addButton(cancel);
		buttons.paint(this.getParent());
	}

	@Override
	public void unbind() throws ApplicationException {
		super.unbind();
		control = null;
	}

}
