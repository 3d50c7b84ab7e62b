/*
 * Holds the shared state of a price chart part (title, date range, the security and DAX histories,
 * a data source text and two display mode flags) and builds the JFreeChart datasets that a
 * subclass draws. Callers hand over both histories with setKursDaxDaten and the range with
 * setRange or the single-date setters, then call reload. Each dataset helper reads
 * wertpapierHistory, and the comparison also reads daxHistory, limited to fromDate..toDate. The
 * flags showDax and showCandle exclude each other: turning one on clears the other, while both may
 * be off at once.
 */
package de.bravenor.jameica.depot.gui.parts.grafiken;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.HistoryValueBean;
import de.bravenor.jameica.depot.finanzen.WertpapierHistory;
import de.willuhn.jameica.gui.Part;

import java.awt.Font;
import java.text.DecimalFormat;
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

public abstract class AbstractGrafik implements Part {

  /**
   * The pattern prints two leading spaces, grouped integer digits and exactly two fraction digits;
   * for example, 1234.5 becomes "  1,234.50" when the default locale uses comma grouping.
   */
  protected static final DecimalFormat DECIMAL_FOMAT = new DecimalFormat(
      "  ###,##0.00"); //$NON-NLS-1$

  protected static final Font FONT_AXIS = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$

  protected String title;

  protected transient JFreeChart chart;

  protected Date fromDate;

  protected Date toDate;

  protected transient WertpapierHistory wertpapierHistory;

  protected transient WertpapierHistory daxHistory;

  protected transient String dataSource;

  protected boolean showDax;

  protected transient boolean showCandle;

  public String getTitle() {
    return this.title;
  }

  /**
   * The title of an already built chart is updated at once; before the first reload only the field
   * is set.
   */
  public void setTitle(String title) {
    this.title = title;
    if (this.chart != null) {
      this.chart.setTitle(this.title);
    }
  }

  public Date getFromDate() {
    return this.fromDate;
  }

  /**
   * Goes through setRange so that both bounds are always stored together.
   */
  public void setFromDate(Date fromDate) {
    setRange(fromDate, this.toDate);
  }

  public Date getToDate() {
    return this.toDate;
  }

  public void setToDate(Date toDate) {
    setRange(this.fromDate, toDate);
  }

  /**
   * Only stores the bounds, and no dataset is rebuilt here, so a new range shows only after the
   * next reload.
   */
  public void setRange(Date fromDate, Date toDate) {
    this.fromDate = fromDate;
    this.toDate = toDate;
  }

  public boolean isShowDax() {
    return this.showDax;
  }

  /**
   * Turning on the DAX comparison switches candlestick mode off, so that reload has only one mode
   * to choose.
   */
  public void setShowDax(boolean showDax) {
    this.showDax = showDax;
    if (this.showDax) {
      this.showCandle = false;
    }
  }

  public boolean isShowCandle() {
    return this.showCandle;
  }

  public void setShowAsCandleStick(boolean showCandle) {
    this.showCandle = showCandle;
    if (this.showCandle) {
      this.showDax = false;
    }
  }

  /**
   * Both histories are required even when only the plain price chart will be drawn. The data
   * source text is taken from the security history and overwrites any value set earlier through
   * setDataSource.
   */
  public void setKursDaxDaten(WertpapierHistory wertpapierHistory,
      WertpapierHistory daxHistory) throws IllegalArgumentException {
    if ((wertpapierHistory == null) || (daxHistory == null)) {
      throw new IllegalArgumentException(Settings.getI18n()
          .tr("AbstractGrafik.nullArgument")); //$NON-NLS-1$
    }
    this.wertpapierHistory = wertpapierHistory;
    this.dataSource = wertpapierHistory.getDataSource();
    this.daxHistory = daxHistory;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public abstract void reload();

  public JFreeChart getChart() {
    return this.chart;
  }

  // **** Chart helper Methoden ****

  protected TimeSeriesCollection getDataSetKurs() {
    // Builds one series of daily closing prices, with each bean date turned into a JFreeChart Day.
    // If two beans fall on the same day, TimeSeries.add rejects the second one with a
    // SeriesException.
    TimeSeries seriesKurs = new TimeSeries(Settings.getI18n().tr(
        "AbstractGrafik.timeSeriesRate")); //$NON-NLS-1$

    List<HistoryValueBean> historyValueBean = this.wertpapierHistory
        .getTimeRangeValues(this.fromDate, this.toDate);
    for (HistoryValueBean wphv : historyValueBean) {
      final Date date = wphv.getDate();
      final double close = wphv.getClose();
      final Day day = new Day(date);
      seriesKurs.add(day, close);
    }

    TimeSeriesCollection collection = new TimeSeriesCollection();
    collection.addSeries(seriesKurs);
    return collection;
  }

  /**
   * Turns both sets of closes into the percent change from the first close in the range, so the
   * security and the index share one axis. For example, a start close of 80 and a later close of
   * 88 give (88 - 80) * 100 / 80 = 10.
   */
  protected TimeSeriesCollection getDatasetKursDaxVergleich() {
    // Vergleichsdaten Kurs und DAX erzeugen
    TimeSeries seriesKurs = new TimeSeries(Settings.getI18n().tr(
        "AbstractGrafik.timeSeriesRate")); //$NON-NLS-1$
    TimeSeries seriesDax = new TimeSeries("DAX"); //$NON-NLS-1$

    List<HistoryValueBean> historyValueBean = this.wertpapierHistory
        .getTimeRangeValues(this.fromDate, this.toDate);
    List<HistoryValueBean> daxHistoryValues = this.daxHistory
        .getTimeRangeValues(this.fromDate, this.toDate);

    // An empty range yields an empty series, and a start close of zero divides by zero.
    final double kursStart = historyValueBean.isEmpty() ? 0 : historyValueBean.get(0).getClose();
    final double daxStart = daxHistoryValues.isEmpty() ? 0 : daxHistoryValues.get(0).getClose();
    double closeKurs;
    double closeDax;
    Day day;
    // The DAX series is filled separately from the security series, so the two series need not
    // share the same dates.
    for (HistoryValueBean dax : daxHistoryValues) {
      final Date date = dax.getDate();
      final double daxValue = dax.getClose();
      closeDax = ((daxValue - daxStart) * 100) / daxStart;
      day = new Day(date);
      seriesDax.add(day, closeDax);
    }

    for (HistoryValueBean kurs : historyValueBean) {
      final Date date = kurs.getDate();
      final double kursValue = kurs.getClose();
      closeKurs = ((kursValue - kursStart) * 100) / kursStart;
      day = new Day(date);
      seriesKurs.add(day, closeKurs);
    }

    TimeSeriesCollection collection = new TimeSeriesCollection();
    collection.addSeries(seriesKurs);
    collection.addSeries(seriesDax);
    return collection;
  }

  /**
   * Builds one OHLC item per bean, including volume, in the order the history returns them; the
   * security symbol becomes the series key.
   */
  protected OHLCDataset getDatasetCandleStick() {
    final List<OHLCDataItem> dataItems = new ArrayList<OHLCDataItem>();

    List<HistoryValueBean> historyValueBean = this.wertpapierHistory
        .getTimeRangeValues(this.fromDate, this.toDate);
    for (HistoryValueBean wphv : historyValueBean) {
      final Date date = wphv.getDate();
      final double open = wphv.getOpen();
      final double high = wphv.getHigh();
      final double low = wphv.getLow();
      final double close = wphv.getClose();
      final double volume = wphv.getVolume();
      wphv.getAdjClose();

      OHLCDataItem item = new OHLCDataItem(date, open, high, low, close, volume);
      dataItems.add(item);
    }

    // DefaultOHLCDataset takes an array, so the collected items are copied into one that has
    // exactly the right size.
    final OHLCDataItem[] data = dataItems
        .toArray(new OHLCDataItem[dataItems.size()]);
    final OHLCDataset dataset = new DefaultOHLCDataset(
        this.wertpapierHistory.getSymbol(), data);
    return dataset;
  }

}
