/*
 * Builds the price-chart view with its analyses. A controller tied to this view supplies every
 * part. The view stops early when there is no historical price data. Otherwise it lays out two
 * columns: time selection and chart tools on the left, analysis buttons on the right. A headline
 * and the chart follow below. Unbinding clears the shared Analysen instance and drops the
 * controller, so no analyses are left over when the view opens again.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.controller.AnalysenKontroller;
import de.bravenor.jameica.depot.kursanalyse.Analysen;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.Headline;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * Anzeige der Kursentwicklungs-Grafik mit Analysen.
 */
public class AnalysenView extends AbstractView 
{
	private transient AnalysenKontroller control;

	public void bind() throws RemoteException 
	{
    GUI.getView().setTitle(Settings.getI18n().tr("AnalysenView.viewTitle"));
		// A new controller is created on every bind, so nothing from an earlier display of the
		// view is reused.
		control = new AnalysenKontroller(this);
		// Ohne Kursdaten gibt es weder Grafik noch Zeitschiene; der Fehler steht im Log.
		if (!control.isHistoDataAvailable()) {
			// The view then shows only its title, because no container has been created yet.
			return;
		}

		Container container = new SimpleContainer(getParent());
		
		// zweispaltiges Layout
		ColumnLayout columns = new ColumnLayout(container.getComposite(),2);
		
		// linke Spalte
		Container left = new SimpleContainer(columns.getComposite());
		// rechte Spalte
		Container right = new SimpleContainer(columns.getComposite(),true);

		// Linke Spalte
		left.addPart(control.getZeitauswahl());
		left.addPart(control.getGrafikWerkzeuge());

		// Rechte Spalte
		right.addHeadline(Settings.getI18n().tr("AnalysenView.analysis"));
		right.addPart(control.getAnalyseButtons());
		
		// The headline and the chart go on the parent, not into a column, so they come after the
		// two-column block.
		new Headline(this.getParent(),Settings.getI18n().tr("AnalysenView.Chart"));
		
		// Grafik anzeigen
		control.getGrafik().paint(this.getParent());
	}

	@Override
	public void unbind() throws ApplicationException 
	{
		super.unbind();
		// Analysen is a single shared instance, and it would otherwise keep the analyses added
		// while this view was open.
		Analysen.getInstance().clear();
		this.control = null;
	}
}
