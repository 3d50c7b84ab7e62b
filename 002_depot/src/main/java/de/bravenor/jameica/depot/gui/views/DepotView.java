/*
 * Builds the depot overview screen from parts supplied by a DepotController created in bind,
 * stacked in one container. The exchange-rate section appears only when the stock list shows its
 * currency column. The totals section appears only when the Hibiscus summary setting is on. A
 * button row for refreshing and adding securities comes last. unbind drops the controller, so the
 * next bind starts with a new one.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.action.EditWertpapierAction;
import de.bravenor.jameica.depot.gui.action.WertpapierAktualisiernAction;
import de.bravenor.jameica.depot.gui.controller.DepotController;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

public class DepotView extends AbstractView {

	/**
	 * Created anew in each bind and cleared in unbind; being transient, it is left out when the
	 * view is serialized.
	 */
	private transient DepotController control;

	@Override
	public void bind() throws RemoteException {
		control = new DepotController(this);
		// main view
		final SimpleContainer container = new SimpleContainer(getParent(), true);
		container.addHeadline(Settings.getI18n().tr("DepotView.hlStockOverview"));
		control.getAktienListe().paint(container.getComposite());
		// An empty full-width text adds vertical space below the stock list.
		container.addText("", true);
		// exchange rates
		if (control.getAktienListe().isShowWaehrungsSpalte()) {
			container.addHeadline(Settings.getI18n().tr("DepotView.hlExchangeRates"));
			final SimpleContainer changeRates = new SimpleContainer(container.getComposite());
			changeRates.addPart(control.getWechselKursInfos());
		}

		// total summery
		if (Settings.isShowHibiscusSummery()) {
			container.addHeadline(Settings.getI18n().tr("DepotView.hlTotal"));
			// This is a six-column grid; the single-space texts act as filler cells between the
			// depot, Hibiscus and combined total label pairs.
			final SimpleContainer spHibiscusSummery = new SimpleContainer(container.getComposite(), false, 6);
			spHibiscusSummery.addLabelPair(Settings.getI18n()
				.tr("DepotView.lblStockTotal"), control.getJaDepotTotal());
			spHibiscusSummery.addText(" ", false);
			spHibiscusSummery.addText(" ", false);
			spHibiscusSummery.addLabelPair(Settings.getI18n()
				.tr("DepotView.lblHibiscusTotal"), control.getHibiscusTotal());
			spHibiscusSummery.addText(" ", false);
			spHibiscusSummery.addText(" ", false);
			spHibiscusSummery.addLabelPair(Settings.getI18n()
				.tr("DepotView.lblTotal"), control.getHibiscusJaDepotTotal());
		}

		// action buttons
		final ButtonArea actionButtons = new ButtonArea();
		final WertpapierAktualisiernAction wpUpdateAction = new WertpapierAktualisiernAction();
		// The controller is registered as a listener on the refresh action, so it is notified when
		// the update runs.
		wpUpdateAction.addListener(control);
		actionButtons.addButton(Settings.getI18n()
				.tr("DepotView.btnRefresh"), wpUpdateAction, null, false,
				"view-refresh.png");
		actionButtons.addButton(Settings.getI18n()
				.tr("DepotView.btnNewStock"), new EditWertpapierAction(), null, false,
				"document-new.png");
		container.addButtonArea(actionButtons);
	}

	@Override
	public void unbind() throws ApplicationException {
		Logger.debug("DepotView: unbind");
		super.unbind();
		this.control = null;
	}

}
