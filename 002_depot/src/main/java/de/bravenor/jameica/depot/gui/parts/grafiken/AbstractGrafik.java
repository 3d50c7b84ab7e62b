package de.bravenor.jameica.depot.gui.parts.grafiken;

import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.willuhn.jameica.gui.Part;

import java.awt.Font;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.DefaultOHLCDataset;
import org.jfree.data.xy.OHLCDataItem;
import org.jfree.data.xy.OHLCDataset;

/**
 * Base for the depot chart parts: holds the price history, the DAX history, the display period and
 * the chosen view, and builds the JFreeChart datasets from them.
 */
public abstract class AbstractGrafik implements Part {

    /**
     * The pattern's two leading spaces become part of every formatted number.
     */
    protected static final DecimalFormat DECIMAL_FOMAT = new DecimalFormat("  ###,##0.00");
    protected final static Font FONT_AXIS = new Font("Dialog", Font.PLAIN, 12);

    protected String title;
    protected transient JFreeChart chart;
    protected DateRange displayPeriod;

    protected transient WertpapierHistoryBean wpHistoryBean;
    /**
     * Only read by the DAX comparison dataset; setKursDaxDaten never lets it be null.
     */
    protected transient WertpapierHistoryBean daxHistory;
    protected transient String dataSource;

    /**
     * showDax and showCandle are kept mutually exclusive by their setters; both may be false,
     * which selects the plain price chart.
     */
    protected boolean showDax;
    protected transient boolean showCandle;


    public JFreeChart getChart() {
        return chart;
    }

    public LocalDate getFromDate() {
        return displayPeriod.getStartDate();
    }

    public String getTitle() {
        return title;
    }

    public LocalDate getToDate() {
        return displayPeriod.getEndDate();
    }

    public boolean isShowCandle() {
        return showCandle;
    }

    public boolean isShowDax() {
        return showDax;
    }

    public abstract void reload();

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Setzt die Daten die als Grafik dargestellt werden sollen.
     *
     * @param wpHistoryBean das WP für den Chartanzeigen
     * @param daxHistory    der DAX
     * @throws IllegalArgumentException wenn eines der Parameter null wäre
     */
    public void setKursDaxDaten(WertpapierHistoryBean wpHistoryBean, WertpapierHistoryBean daxHistory) {
        // Both histories are required, even when the DAX view is never shown.
        if (wpHistoryBean == null || daxHistory == null) {
            throw new IllegalArgumentException(I18N.tr("AbstractGrafik.nullArgument"));
        }

        this.wpHistoryBean = wpHistoryBean;
        // The data source is taken from the history bean and replaces any value set earlier by
        // setDataSource.
        this.dataSource = wpHistoryBean.getDataSource();

        this.daxHistory = daxHistory;
    }

    /**
     * Setzt die Grenzen des darzustellenden Grafikbereiches.
     *
     * @param displayPeriod der zu verwendende Bereich
     */
    public void setRange(DateRange displayPeriod) {
        // Stores its own DateRange so later changes to the caller's object do not move the
        // displayed period; a null argument throws here.
        this.displayPeriod = new DateRange(displayPeriod.getStartDate(), displayPeriod.getEndDate());
    }

    public void setShowAsCandleStick(boolean showCandle) {
        this.showCandle = showCandle;
        // Turning candles on turns the DAX comparison off, but turning candles off leaves showDax
        // as it was.
        if (this.showCandle) { // Alternativen schliessen
            this.showDax = false;
        }
    }


    public void setShowDax(boolean showDax) {
        this.showDax = showDax;
        if (this.showDax) { // Alternativen schliessen
            this.showCandle = false;
        }
    }


    public void setTitle(String title) {
        this.title = title;
        // Before the first chart exists the title is only stored.
        if (chart != null) {
            this.chart.setTitle(this.title);
        }
    }

    /**
     * Erstellt einen Datensatz über Candles
     *
     * @return dieser datensatz
     */
    protected OHLCDataset getDatasetCandleStick() {
        List<OHLCDataItem> dataItems = new ArrayList<>();

        // The data returned for displayPeriod decides the candles; an empty range gives a dataset
        // with no items.
        List<HistoryValueBean> historyValueBean = wpHistoryBean.getTimeRangeValues(displayPeriod);
        for (HistoryValueBean wphv : historyValueBean) {

            Date date = DateUtils.asDate(wphv.getLocalDate());
            double open = wphv.getOpen();
            double close = wphv.getClose();
            double high = wphv.getHigh();
            // A missing or zero high would pull the candle down to the axis, so the open value is
            // used instead.
            if (Double.isNaN(high) || high == 0) { // wenn hoch nicht gegeben, oder 0, dann open nehmen
                high = open;
            }
            double low = wphv.getLow();
            if (Double.isNaN(low) || low == 0) { // wenn low nicht gegeben, oder 0, dann open nehmen
                low = open;
            }
            double volume = wphv.getVolume();
            // The result is not used; adjusted close does not enter the candle.
            wphv.getAdjClose();

            OHLCDataItem item = new OHLCDataItem(date, open, high, low, close, volume);
            dataItems.add(item);
        }

        OHLCDataItem[] data = dataItems.toArray(new OHLCDataItem[0]);

        // The series key is the security id, so it must be a usable Comparable key for JFreeChart.
        return new DefaultOHLCDataset(this.wpHistoryBean.getwpId(), data);
    }

    /**
     * Liefert den Datensatz für ein Standard-Kursdiagramm.
     *
     * @return die Daten
     */
    protected TimeSeriesCollection getDataSetKurs() {
        // A single series in one collection, keyed by the translated label.
        TimeSeries seriesKurs = new TimeSeries(I18N.tr("AbstractGrafik.timeSeriesRate"));
        List<HistoryValueBean> historyValueBean = wpHistoryBean.getTimeRangeValues(displayPeriod);
        for (HistoryValueBean wphv : historyValueBean) {
            Date date = DateUtils.asDate(wphv.getLocalDate());

            double value = wphv.getClose();
            // When no close exists the open is shown; if both are NaN the day stays in the series
            // as a gap.
            if (Double.isNaN(value)) { // Ausnahmsweise as Eröffnung aus offenen Daten
                value = wphv.getOpen();
            }

            // One value per calendar day; TimeSeries refuses a second entry for the same Day.
            Day day = new Day(date);

            if (Double.isNaN(value)) { // Wenn statt null sonst kein Wert zur Verfügung steht.
                seriesKurs.add(day, Double.NaN);
            } else {
                seriesKurs.add(day, value);
            }

        }

        TimeSeriesCollection collection = new TimeSeriesCollection();
        collection.addSeries(seriesKurs);
        return collection;
    }

    /**
     * Liefert einen Datensatz, um Kursdiagramm (Wertpapier/Fond) mit DAX-Kurs zu vergleichen.
     *
     * @return Datensatz für Kurs- und DAX-Verlauf
     */
    protected TimeSeriesCollection getDatasetKursDaxVergleich() {
        // Both series are turned into percent change from their own start value, so price and
        // index share one axis.
        TimeSeries seriesKurs = new TimeSeries(I18N.tr("AbstractGrafik.timeSeriesRate"));
        TimeSeries seriesDax = new TimeSeries("DAX");
        // An empty DAX range yields an empty DAX series; the security then starts at the range
        // start.
        List<HistoryValueBean> daxHistoryValues = daxHistory.getTimeRangeValues(displayPeriod);

        // Erstmal DAX verarbeiten, um die möglichen Daten für den restlichen Zeitraum zu bekommen.
        double daxStart = daxHistoryValues.isEmpty() ? 0 : daxHistoryValues.get(0).getClose();
        // Example: start 15000, later 15300 gives (15300 - 15000) * 100 / 15000 = 2.0 percent. A
        // start close of 0 gives infinite or NaN values.
        for (HistoryValueBean dax : daxHistoryValues) {
            Date date = DateUtils.asDate(dax.getLocalDate());

            double daxValue = dax.getClose();
            // Prozentuierung der Kurs-Steigerung oder -Senkung
            // Startpunkt ist 0%. Gegebenenfalls wird eine höhere Zahl oder eine niederige (negative) daraus.
            double closeDax = ((daxValue - daxStart) * 100) / daxStart;
            Day day = new Day(date);
            seriesDax.add(day, closeDax);
        }

        // Jetzt die WP Historie
        // Startwert an DAX-Startdatum
        LocalDate daxStartDate = daxHistoryValues.isEmpty() ? displayPeriod.getStartDate() : daxHistoryValues.get(0).getLocalDate();
        // The security is referenced at the first DAX date, not its own first date, so both curves
        // start at 0 percent on the same day.
        double kursStart = wpHistoryBean.getValuesAtDate(daxStartDate).getClose();

        List<HistoryValueBean> historyValues = wpHistoryBean.getTimeRangeValues(displayPeriod);
        // Example: start 50, close 45 gives (45 - 50) * 100 / 50 = -10 percent.
        for (HistoryValueBean kurs : historyValues) {
            Date date = DateUtils.asDate(kurs.getLocalDate());

            double kursValue = kurs.getClose();
            // Prozentuierung der Kurs-Steigerung oder -Senkung, wobei als Referenzpunkt das Datum des ersten DAX-Wertes genommen wird
            double closeKurs = ((kursValue - kursStart) * 100) / kursStart;
            Day day = new Day(date);
            seriesKurs.add(day, closeKurs);
        }
        TimeSeriesCollection collection = new TimeSeriesCollection();
        // The security series is added first and therefore has index 0 in the chart.
        collection.addSeries(seriesKurs);
        collection.addSeries(seriesDax);
        return collection;
    }

}
