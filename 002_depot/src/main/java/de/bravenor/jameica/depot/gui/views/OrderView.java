/*
 * Builds the order entry form, with every input and the store and cancel buttons coming from an
 * OrderController created in bind. The left column groups symbol and name, date and volume, price,
 * and additional costs. The right column holds the description. The price and cost rows each show
 * the amount, its currency and a part with the value in the main currency. updateView runs only
 * once all of these are placed, and unbind drops the controller.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.controller.OrderController;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.layout.GridData;

public class OrderView extends AbstractView {

	private transient OrderController control;

	@Override
	public void bind() throws RemoteException {

		GUI.getView().setTitle(Settings.getI18n().tr("OrderView.newOrder"));

		control = new OrderController(this);

		ColumnLayout columns = new ColumnLayout(this.getParent(),2);
		// The default single-column container gives each headline or label pair its own row; the
		// date, price and cost sections get nested grids of their own.
		final Container links = new SimpleContainer(columns.getComposite());
		final Container right = new SimpleContainer(columns.getComposite(), true);
		
		// The cast assumes GridData layout data; the 250-pixel minimum width stops the description
		// column from collapsing.
		GridData gridData = (GridData) right.getComposite().getLayoutData();
		gridData.minimumWidth = 250;
		
		// description
		right.addHeadline(Settings.getI18n().tr("OrderView.description"));
		right.addInput(control.getComment());
		right.addText("", true);
		
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		right.addText("", true);
		
		links.addHeadline(Settings.getI18n().tr("OrderView.symboleName"));
		links.addLabelPair(Settings.getI18n().tr("OrderView.symbole"), control.getSymbol());
		links.addLabelPair(Settings.getI18n().tr("OrderView.name"), control.getName());
		links.addText("", true);
		
		links.addHeadline(Settings.getI18n().tr("OrderView.DateAndNumber"));
		final ColumnLayout dateLay = new ColumnLayout(links.getComposite(), 1);
		// In this four-column grid, the long blank text widens the gap between the date pair and
		// the volume pair.
		final Container date = new SimpleContainer(dateLay.getComposite(),
				false, 4);
		date.addLabelPair(Settings.getI18n().tr("OrderView.Date"), control.getOrderDate());
		date.addText("                                                        ", false);
		date.addLabelPair(Settings.getI18n().tr("OrderView.number"), control.getVolume());
		links.addText("", true);

		links.addHeadline(Settings.getI18n().tr("OrderView.prices"));
		final ColumnLayout priceLay = new ColumnLayout(links.getComposite(), 1);
		// Six columns let the price label and input, the currency input and the converted-value
		// part share one row.
		final Container price = new SimpleContainer(priceLay.getComposite(),
				false, 6);
		price.addLabelPair(Settings.getI18n().tr("OrderView.price"), control.getPrice());
		price.addInput(control.getStockCurrency());
		price.addPart(control.getPriceInMainCurrency());
		links.addText("", true);

		links.addHeadline(Settings.getI18n().tr("OrderView.additionalCosts"));
		final ColumnLayout addPriceLay = new ColumnLayout(links.getComposite(), 1);
		final Container addPrice = new SimpleContainer(addPriceLay.getComposite(),
				false, 6);
		addPrice.addLabelPair(Settings.getI18n().tr("OrderView.costs"),
				control.getAdditionalCosts());
		addPrice.addInput(control.getAdditionalCostsCurrency());
		addPrice.addPart(control.getAdditionalCostsInMainCurrency());
		
		// Runs only after every order input and part above exists, and before the button row is
		// painted.
		control.updateView();
		
		final ButtonArea buttons = new ButtonArea();
		final Button store = control.getStore();
		final Button cancel = control.getCancel();
		buttons.addButton(store);
		buttons.addButton(cancel);
		// Painted on the view's parent, so the buttons sit below the two columns rather than
		// inside one of them.
		buttons.paint(this.getParent());
	}

	@Override
	public void unbind() throws ApplicationException {
		super.unbind();
		control = null;
	}

}
