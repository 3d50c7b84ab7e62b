/*
 * Displays the price history of one security in two tabs: a chart tab driven by an AnalyseGrafik,
 * and a table tab listing date, open, low, high, close, volume and adjusted close for each history
 * entry. Callers store the price data, the DAX comparison series, the display flags and a date
 * range on the part. paint creates the widgets from that state, and refresh pushes the current
 * flags into the chart and redraws it. setKursDaxDaten must be called before paint, and refresh
 * works only after paint has created the chart and its scroll container.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.WertpapierHistory;
import de.bravenor.jameica.depot.gui.parts.grafiken.analysegrafik.AnalyseGrafik;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.kursanalyse.MethodeAddRemoveListener;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.formatter.CurrencyFormatter;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.jameica.gui.util.ScrolledContainer;
import de.willuhn.jameica.gui.util.TabGroup;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class KursHistoryGrafikPart implements Part {
    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance below is
     * synchronized on the class.
     */
    private static final DateFormat DATEFORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    private String titel;
    /**
     * Handed to the AnalyseGrafik created in paint.
     */
    private final transient MethodeAddRemoveListener listener;

    private transient WertpapierHistory wertpapierDaten;
    private transient WertpapierHistory daxDaten;
    private Date fromDate;
    private Date toDate;

    private boolean showDax;
    private boolean showAsCandleStick;

    /**
     * scroll and anaG stay null until paint runs.
     */
    private transient ScrolledContainer scroll;

    // grafiken
    private transient AnalyseGrafik anaG;

    /**
     * Constructor
     *
     * @param titel
     * @param listener
     */
    public KursHistoryGrafikPart(String titel, MethodeAddRemoveListener listener) {
	this.titel = titel;
	this.listener = listener;
    }

    public String getTitel() {
	return titel;
    }

    public void setTitel(String titel) {
	this.titel = titel;
    }

    /**
     * setzt die Daten für Wertpapier und Dax
     *
     * @param wertpapierDaten
     * @param daxHistory
     */
    public void setKursDaxDaten(WertpapierHistory wertpapierDaten, WertpapierHistory daxHistory) {
	this.wertpapierDaten = wertpapierDaten;
	this.daxDaten = daxHistory;
    }

    public boolean isShowDax() {
	return showDax;
    }

    public void setShowDax(boolean showDax) {
	// Enabling the DAX comparison switches candlestick mode off. Switching candlestick mode on
	// does not touch showDax. The chart picks up either flag only on the next refresh.
	this.showDax = showDax;
	if (showDax && isShowAsCandleStick()) {
	    setShowAsCandleStick(false);
	}
    }

    public void setShowAsCandleStick(boolean showAsCandleStick) {
	this.showAsCandleStick = showAsCandleStick;
    }

    public boolean isShowAsCandleStick() {
	return showAsCandleStick;
    }

    // TODO Starte Berechnungen ab diesem Datum
    public Date getFromDate() {
	return fromDate;
    }

    public void setFromDate(Date fromDate) {
	// Goes through setRange so that an already painted chart receives the new start date together
	// with the stored end date.
	setRange(fromDate, toDate);
    }

    // TODO Starte Berechnungen bis zu diesem Datum
    public Date getToDate() {
	return toDate;
    }

    public void setToDate(Date toDate) {
	// Goes through setRange so that an already painted chart receives the new end date together
	// with the stored start date.
	setRange(fromDate, toDate);
    }

    /**
     * Start- und Enddatum für Möglichkeitenrechnungen
     * 
     * @see #setFromDate(Date)
     * @see #setToDate(Date)
     * 
     * @param fromDate
     * @param toDate
     */
    public void setRange(Date fromDate, Date toDate) {
	this.fromDate = fromDate;
	this.toDate = toDate;
	// Before paint there is no chart yet; the stored range is handed over when paint creates it.
	if (anaG != null) {
	    anaG.setRange(fromDate, toDate);
	}
    }

    /**
     * @see de.willuhn.jameica.gui.Part#paint(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void paint(Composite parent) throws RemoteException {
	// Tabellarische Darstellung der Kursdaten
	TablePart table = new TablePart(wertpapierDaten.getHistoryValues(), null);
	// Any value that is not a Date, including null, is shown as an empty string. A date appears
	// day first, for example 03.01.2022.
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.dateCol"), "date", new Formatter() {

	    /**
	     * @see de.willuhn.jameica.gui.formatter.Formatter#format(java.lang.Object)
	     */
	    @Override
	    public String format(Object object) {
		String text = "";
		if (object instanceof Date) {
		    synchronized (KursHistoryGrafikPart.class) {
			text = KursHistoryGrafikPart.DATEFORMAT.format((Date) object);
		    }
		}
		return text;
	    }
	});

	// Price columns use the six-decimal currency format; the volume column below uses no
	// formatter.
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.openCol"), "open",
		new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.lowCol"), "low",
		new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.highCol"), "high",
		new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.closeCol"), "close",
		new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.volumeCol"), "volume");
	table.addColumn(Settings.getI18n().tr("KursHistoryGrafikPart.adjustedCol"), "adj-closed",
		new CurrencyFormatter(null, FormatterUtils.DECIMAL_FORMAT_6.get()));

	// TablePart remembers the column order and widths for this table between sessions.
	table.setRememberOrder(true);
	table.setRememberColWidths(true);

	TabFolder folder = new TabFolder(parent, SWT.NONE);
	folder.setLayoutData(new GridData(GridData.FILL_BOTH));

	// The chart tab is created before the table tab, so it appears first in the folder.
	TabGroup grafiken = new TabGroup(folder, Settings.getI18n().tr("KursHistoryGrafikPart.chartTab"), false, 1);
	GridLayout gridLayout = new GridLayout(1, false);
	grafiken.getComposite().setLayout(gridLayout);

	TabGroup tabGroup = new TabGroup(folder, Settings.getI18n().tr("KursHistoryGrafikPart.tableTab"));
	table.paint(tabGroup.getComposite());

	// The chart sits in a scrolled container inside the chart tab; refresh calls update on this
	// container after reloading the chart.
	scroll = new ScrolledContainer(grafiken.getComposite(), 1);
	anaG = new AnalyseGrafik(listener);
	scroll.addPart(anaG);
	anaG.setTitle(titel);
	anaG.setKursDaxDaten(wertpapierDaten, daxDaten);
	// The range set before paint is applied here; later changes reach the chart through setRange.
	anaG.setRange(fromDate, toDate);

	refresh();
    }

    /**
     * lädt die Kursdaten und zeichnet diese neu
     */
    public void refresh() {
	// The flags are pushed before reload so the redraw uses the current settings. Called before
	// paint, anaG is still null and this line throws a NullPointerException.
	anaG.setShowDax(showDax);
	anaG.setShowAsCandleStick(showAsCandleStick);
	anaG.reload();
	scroll.update();
    }
}
