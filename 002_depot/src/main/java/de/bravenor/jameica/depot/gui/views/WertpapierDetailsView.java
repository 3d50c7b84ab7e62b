/*
 * Builds the detail screen for one security from a WertpapierDetailController created in bind. The
 * controller's current object is the security shown, and it is passed as context to the action
 * buttons. leftContainer and rightContainer fill two columns, and a chart follows below them. The
 * historical-data check decides in three places what appears: with data there is the chart, the
 * time-range and chart-tool parts and the analysis button; without data there is an error notice
 * instead. unbind drops the controller.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.EditWertpapierAction;
import de.bravenor.jameica.depot.gui.action.OrderDetailAction;
import de.bravenor.jameica.depot.gui.action.ShowAnalysen;
import de.bravenor.jameica.depot.gui.action.WertpapierAktualisiernAction;
import de.bravenor.jameica.depot.gui.action.WertpapierDeleteAction;
import de.bravenor.jameica.depot.gui.controller.WertpapierDetailController;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.Headline;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Displays the combined information about a stock/wertpapier.
 */
public class WertpapierDetailsView extends AbstractView {

	private transient WertpapierDetailController control;

	@Override
	public void bind() throws RemoteException {
		GUI.getView().setTitle(I18N.tr("WertpapierDetailsView.viewTitle"));

		control = new WertpapierDetailController(this);

		final Container container = new SimpleContainer(this.getParent());
		ColumnLayout columns = new ColumnLayout(container.getComposite(), 2);

		leftContainer(columns.getComposite());
		rightContainer(columns.getComposite());

		if (control.isHistoDataAvailable()) {
			// The headline and chart are painted on the view's parent, so they span the full width
			// below both columns.
			new Headline(this.getParent(),
				I18N.tr("WertpapierDetailsView.hlChart"));
			control.getGrafik().paint(this.getParent());
		}
	}

	@Override
	public void unbind() throws ApplicationException {
		super.unbind();
		control = null;
	}

	/**
	 * Fills the left column with details, edit and refresh buttons, the order history, and either
	 * the chart controls or the missing-data notice.
	 */
	private void leftContainer(Composite composite) throws RemoteException {
		final Container leftContainer = new SimpleContainer(composite);
		leftContainer.addHeadline(I18N.tr("WertpapierDetailsView.hlOverview"));
		leftContainer.addPart(control.getWertpapierDetails());

		final ButtonArea buttonArea = new ButtonArea();
		final EditWertpapierAction wpEditAction = new EditWertpapierAction();
		buttonArea.addButton(
			I18N.tr("WertpapierDetailsView.editBtn"),
			wpEditAction, control.getCurrentObject(), false,
			"document-open.png");
		// Assumes the current object is a Wertpapier. The refresh button is added only when
		// isInArd is true, and the controller is registered to hear the update.
		if (((Wertpapier) control.getCurrentObject()).isInArd()) {
			final WertpapierAktualisiernAction wpUpdateAction = new WertpapierAktualisiernAction();
			wpUpdateAction.addListener(control);
			buttonArea.addButton(
				I18N.tr("WertpapierDetailsView.btnRefresh"),
				wpUpdateAction, control.getCurrentObject(), false,
				"view-refresh.png");
		} else {
			// When there is no refresh button, an empty line is added in its place.
			leftContainer.addText("", true);
		}
		leftContainer.addButtonArea(buttonArea);

		
		leftContainer.addHeadline(I18N.tr("WertpapierDetailsView.hlOrders"));

		// A one-column container that stretches in both directions, with a 140-pixel height hint
		// that sets the order table's starting height.
		final SimpleContainer orderHistoryList = new SimpleContainer(
			leftContainer.getComposite(), false, 1);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 140;
		orderHistoryList.getComposite()
			.setLayoutData(gridData);
		final Part orderHistoryTbl = control.getOrderHistoryList();
		orderHistoryTbl.paint(orderHistoryList.getComposite());

		leftContainer.addText("", true);
		if (control.isHistoDataAvailable()) {
			leftContainer.addHeadline(I18N.tr("WertpapierDetailsView.hlTimeRange"));

			leftContainer.addPart(control.getZeitauswahl());
			leftContainer.addPart(control.getGrafikWerkzeuge());
		} else {
			// Blank lines surround the error-coloured notice that replaces the time-range and
			// chart-tool parts when no historical data exists.
			leftContainer.addText("", true);
			leftContainer.addText("", true);

			leftContainer.addText(
				I18N.tr("WertpapierDetailsView.noHistoricalData"),
				true, Color.ERROR);

			leftContainer.addText("", true);
			leftContainer.addText("", true);
		}
	}

	private void rightContainer(Composite composite) throws RemoteException {
		// A single-column container holding performance, comment and the action buttons.
		final Container rightContainer = new SimpleContainer(composite, true, 1);

		// Casts the existing layout data to GridData, raises its minimum width to 280 and sets it
		// on the composite again.
		GridData gridData = (GridData) rightContainer.getComposite().getLayoutData();
		gridData.minimumWidth = 280;
		rightContainer.getComposite().setLayoutData(gridData);
		
		rightContainer.addHeadline(I18N.tr("WertpapierDetailsView.hlPerformance"));
		rightContainer.addPart(control.getPerformanzPart());

		rightContainer.addHeadline(I18N.tr("WertpapierDetailsView.hlComment"));
		rightContainer.addInput(control.getComment());
		// The save button is painted directly under the comment input it stores.
		final Button saveWertpapier = control.getSave();
		saveWertpapier.paint(rightContainer.getComposite());
		rightContainer.addText("", true);

		final ButtonArea buttonArea = new ButtonArea();
		// The order, analysis and delete actions all receive the current security as context; the
		// analysis button is offered only when historical data exists.
		buttonArea.addButton(
			I18N.tr("WertpapierDetailsView.btnNewOrder"),
			new OrderDetailAction(), control.getCurrentObject());


		if (control.isHistoDataAvailable()) {
			buttonArea.addButton(I18N.tr("WertpapierDetailsView.btnAnalysis"),
				new ShowAnalysen(), control.getCurrentObject());
		}

		buttonArea.addButton(I18N.tr("WertpapierDetailsView.btnDelete"),
			new WertpapierDeleteAction(), control.getCurrentObject());

		rightContainer.addButtonArea(buttonArea);
	}
}
