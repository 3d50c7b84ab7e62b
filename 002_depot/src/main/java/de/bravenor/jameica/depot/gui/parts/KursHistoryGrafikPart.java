/*
 * Shows the price history of one security on two tabs: a chart tab that holds an AnalyseGrafik
 * inside a scrolled container, and a table tab that lists the history rows. The history, the index
 * history, the period and the display flags come from fields inherited from AbstractGrafik. paint
 * builds both tabs and then calls refresh, which passes the inherited showDax and showCandle flags
 * on to the chart and redraws it. setRange may be called before or after paint, and refresh only
 * works after paint.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.gui.parts.grafiken.AbstractGrafik;
import de.bravenor.jameica.depot.gui.parts.grafiken.analysegrafik.AnalyseGrafik;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.MethodeAddRemoveListener;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.formatter.CurrencyFormatter;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.jameica.gui.util.ScrolledContainer;
import de.willuhn.jameica.gui.util.TabGroup;

import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.temporal.TemporalAccessor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Panel mit der Kurshistorie als Grafik und als Tabelle
 *
 */
public class KursHistoryGrafikPart extends AbstractGrafik {
	
	/**
	 * Short title. paint hands it to the chart once, so a later setTitel does not change a chart
	 * that has already been painted.
	 */
	private String titel;
	/**
	 * Handed to the AnalyseGrafik created in paint, so analysis lines added or removed through
	 * this listener reach that chart.
	 */
	private final MethodeAddRemoveListener listener;
	/**
	 * Assigned in paint and null until then; refresh calls update on it after each chart reload.
	 */
	private ScrolledContainer scroll;
	/**
	 * The chart itself, created in paint. setRange checks it for null so that a range set before
	 * painting is only stored in the superclass.
	 */
	private AnalyseGrafik anaG;

	/**
	 * Konstruktor
	 * @param titel String
	 */
	public KursHistoryGrafikPart(String titel, MethodeAddRemoveListener listener) {
		this.titel = titel;
		this.listener = listener;
	}

	/**
	 * Hole den Kurztitel der Grafik
	 * @return String
	 */
	public String getTitel() {
		return titel;
	}

	/** 
	 * Zeichnet das Panel
	 * @see Part#paint(Composite)
	 */
	@Override
	public void paint(Composite parent) throws RemoteException {	
		// The rows are the history values of the inherited bean, and there is no click action.
		final TablePart table = new TablePart(wpHistoryBean.getHistoryValues(), null);
		table.addColumn(I18N.tr("KursHistoryGrafikPart.dateCol"), "localDate", new Formatter() {		
			@Override
			public String format(Object object) {
				String text = "";
				// Only LocalDate values are formatted, under a lock on this class; any other
				// value, null included, shows as an empty cell.
				if (object instanceof LocalDate) {
					synchronized(KursHistoryGrafikPart.class) {
						text = FormatterUtils.GERMAN_DATE_TIME_FORMATER.get().format((TemporalAccessor) object);
					}
				}
				return text;
			}
		});
		// The price columns use the six-decimal format from FormatterUtils. This first one passes
		// an empty currency string and the others pass null.
		table.addColumn(I18N.tr("KursHistoryGrafikPart.openCol"), "open", new CurrencyFormatter("", FormatterUtils.DECIMAL_FORMAT_6.get()));
		table.addColumn(I18N.tr("KursHistoryGrafikPart.lowCol"), "low", new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
		table.addColumn(I18N.tr("KursHistoryGrafikPart.highCol"), "high",  new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
		table.addColumn(I18N.tr("KursHistoryGrafikPart.closeCol"), "close",  new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
		table.addColumn(I18N.tr("KursHistoryGrafikPart.volumeCol"), "volume");
		table.addColumn(I18N.tr("KursHistoryGrafikPart.adjustedCol"), "adjClose",  new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
		// Column order and widths are remembered by the TablePart between openings.
		table.setRememberOrder(true);
		table.setRememberColWidths(true);

		final TabFolder folder = new TabFolder(parent, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The chart tab gets a single-column grid, so the scrolled container below takes the full
		// width.
		final TabGroup grafiken = new TabGroup(folder, I18N.tr("KursHistoryGrafikPart.chartTab"), false, 1);
		final GridLayout gridLayout = new GridLayout(1, false);
		grafiken.getComposite().setLayout(gridLayout);
		
		final TabGroup tabGroup = new TabGroup(folder, I18N.tr("KursHistoryGrafikPart.tableTab"));
		table.paint(tabGroup.getComposite());
		
		// The container is created on the chart tab's composite, so the chart shows on the first
		// tab.
		scroll = new ScrolledContainer(grafiken.getComposite(), 1);
		anaG = new AnalyseGrafik(listener);
		scroll.addPart(anaG);
		anaG.setTitle(titel);
		// Both series must be set before the range and before refresh, because refresh reloads the
		// chart with them.
		anaG.setKursDaxDaten(wpHistoryBean, daxHistory);

		anaG.setRange(displayPeriod);

		// Applies the current DAX and candlestick flags and draws the chart for the first time.
		refresh();
	}
	
	/**
	 * Grafik der geänderten Eigenschaft anpassen.
	 */
	public void refresh() {
		// Must run after paint, since anaG and scroll are only assigned there. Each call sets both
		// flags, reloads the chart and updates the scroll area.
		anaG.setShowDax(showDax);
		anaG.setShowAsCandleStick(showCandle);
		anaG.reload();
		scroll.update();
	}

	/** 
	 * Methode wird nicht benötigt
	 * @see AbstractGrafik#reload() 
	 */
	@Override
	public void reload() {}
	
	/**
	 * Setze Enum, welches den Zeitraum bestimmt, welcher in dem Chart angezeigt werden soll
	 * @param period {@link DateRange}
	 */
	@Override
	public void setRange(DateRange period) {
		// The superclass keeps the period, so paint can pass it to a chart created later.
		super.setRange(period);
		if (anaG!=null)
			anaG.setRange(period);
	}

	/**
	 * Setze Kurztitel
	 * @param titel String
	 */
	public void setTitel(String titel) {
		this.titel = titel;
	}
}
