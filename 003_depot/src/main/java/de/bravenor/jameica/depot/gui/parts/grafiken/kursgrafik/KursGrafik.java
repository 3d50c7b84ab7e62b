/*
 * Draws the price chart of one security inside an SWT composite, in one of three forms: a line of
 * closing prices, a percent comparison with the DAX, or a candlestick chart with volume. paint
 * creates the body composite and calls reload. reload throws away the old chart widget, picks the
 * dataset and the chart builder by showCandle and then showDax, fits the date axis labels to the
 * span shown, adds a data source note, and wraps the chart in a ChartComposite that reports mouse
 * events back to this object. Moving the mouse over the plot moves a crosshair to the pointer, and
 * a click rebuilds the chart while keeping the crosshair in place.
 */
package de.bravenor.jameica.depot.gui.parts.grafiken.kursgrafik;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.parts.grafiken.AbstractGrafik;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.willuhn.jameica.gui.Part;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PlotEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

public class KursGrafik extends AbstractGrafik implements ChartMouseListener,
    Part {

  private transient Composite body;

  private transient ChartComposite frame;

  @Override
  public void paint(Composite parent) throws RemoteException {
    // body is created only here, and reload depends on it, so paint must run before any reload.
    this.body = new Composite(parent, SWT.NONE);
    this.body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    this.body.setLayout(new FillLayout());

    reload();
  }

  @Override
  public void reload() {
    // Disposes the previous ChartComposite; without this, repeated reloads would stack charts
    // inside the FillLayout.
    for (Control element : this.body.getChildren()) {
      element.dispose();
    }

    JFreeChart chart;
    // Candle mode is checked first, but the setters in the base class already stop both flags from
    // being on together.
    if (this.showCandle) {
      chart = getCandleStickChart(getDatasetCandleStick());
    } else if (this.showDax) {
      chart = getDaxChart(getDatasetKursDaxVergleich());
    } else {
      chart = getKursChart(getDataSetKurs());
    }

    // Crosshair fuer die Mausverfolgung
    XYPlot mainPlot = (XYPlot) chart.getPlot();
    // Locking on data makes the domain crosshair snap to the nearest data item instead of
    // following the exact mouse position.
    mainPlot.setDomainCrosshairVisible(true);
    mainPlot.setDomainCrosshairLockedOnData(true);
    mainPlot.setRangeCrosshairVisible(true);

    // Achsen formatieren abhängig von den erkannten Daten
    final DateAxis dateAxis;
    // The cast holds for all three builders, because both ChartFactory methods used here put a
    // DateAxis on the domain.
    dateAxis = (DateAxis) mainPlot.getDomainAxis();
    final Date min = dateAxis.getMinimumDate();
    final Date max = dateAxis.getMaximumDate();
    SimpleDateFormat dateFormat;
    // The span is measured in milliseconds. For example, a span of 400 days is more than 365 * 24
    // * 60 * 60 * 1000 = 31,536,000,000 ms, so the labels show the calendar week and a two-digit
    // year.
    final long diff = max.getTime() - min.getTime();
    final long oneYear = 365L * 24L * 60L * 60L * 1000L;
    if (diff > oneYear) {
      // zeige alles ab einem Jahr in Kalenderwochen (ww-yy)
      dateFormat = new SimpleDateFormat("ww-yy", Locale.GERMAN); //$NON-NLS-1$

      dateAxis.setLabel(Settings.getI18n().tr("KursGrafik.weekOfYear")); //$NON-NLS-1$

    } else {
      // zeige alles darunter in Tagen (dd.MM)
      dateFormat = new SimpleDateFormat("dd.MM", Locale.GERMAN); //$NON-NLS-1$

      // The years at the two ends decide the axis label: a single year is appended when both ends
      // fall in the same year, otherwise both years go into the message.
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTime(min);
      final int yearMin = calendar.get(Calendar.YEAR);
      calendar.setTime(max);
      final int yearMax = calendar.get(Calendar.YEAR);
      if (yearMin == yearMax) {
        dateAxis.setLabel(Settings.getI18n().tr("KursGrafik.dayOfMonthInYear") //$NON-NLS-1$
            + Integer.toString(yearMin));
      } else {
        dateAxis.setLabel(Settings.getI18n().tr("KursGrafik.dayOfMonthInYears", //$NON-NLS-1$
            new String[] { Integer.toString(yearMin), Integer.toString(yearMax) }));
      }
    }
    // Replaces the fixed day format that the builders set, so the format chosen from the span is
    // the one used.
    dateAxis.setDateFormatOverride(dateFormat);

    // Removes the title and the standard legend; the DAX chart's legend lives inside the plot as
    // an annotation, and removeLegend leaves it in place.
    chart.setTitle(""); //$NON-NLS-1$
    chart.removeLegend();

    // The note is placed 1% of the domain width and 3% of the value range in from the lower-left
    // corner, using the axis ranges as they are when the chart is built. For example, a value
    // range of 100..200 puts the note at y = 103.
    if (StringUtils.isNotEmpty(this.dataSource)) {
      Range domainRange = mainPlot.getDomainAxis().getRange();
      Range rangeRange = mainPlot.getRangeAxis().getRange();
      final Double xPos = domainRange.getLowerBound() + domainRange.getLength() *
          0.01d;
      final Double yPos = rangeRange.getLowerBound() + rangeRange.getLength() *
          0.03d;
      XYTextAnnotation dataSrcTxt = new XYTextAnnotation(this.dataSource, xPos,
          yPos);
      dataSrcTxt.setFont(new Font("Dialog", Font.PLAIN, 7)); //$NON-NLS-1$

      dataSrcTxt.setTextAnchor(TextAnchor.BASELINE_LEFT);
      // The text given in the constructor is replaced by the translated message that contains the
      // data source.
      dataSrcTxt.setText(Settings.getI18n().tr("KursGrafik.dataSource",
          this.dataSource)); //$NON-NLS-1$

      mainPlot.addAnnotation(dataSrcTxt);
    }

    // Erstelle Chart im Frame
    this.chart = chart;
    // this.chart must be set before the listener is registered, because both mouse handlers read
    // the plot through this field.
    this.frame = new ChartComposite(this.body, SWT.NONE, this.chart, true);
    this.frame.addChartMouseListener(this);

    // Lays out all descendants again so that the new ChartComposite gets sized inside body.
    this.body.layout(true, true);
  }

  /**
   * Builds a line chart of closing prices with a light grid and a value axis that does not force
   * zero into its range.
   */
  private JFreeChart getKursChart(XYDataset dataset) {
    JFreeChart chart = ChartFactory.createTimeSeriesChart(
        Settings.getI18n().tr("KursGrafik.chartTitle"), //$NON-NLS-1$
        Settings.getI18n().tr("KursGrafik.chartTimeAxisLabel"), //$NON-NLS-1$
        Settings.getI18n().tr("KursGrafik.chartValueAxisLabel"), //$NON-NLS-1$
        dataset, // data
        true, // create legend?
        true, // generate tooltips?
        false // generate URLs?
        );
    chart.setBackgroundPaint(Color.white);

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.WHITE);
    plot.setDomainGridlinesVisible(true);
    plot.setDomainGridlinePaint(Color.lightGray);
    plot.setRangeGridlinePaint(Color.lightGray);

    ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
    ((NumberAxis) plot.getRangeAxis()).setLabelFont(FONT_AXIS);

    ((DateAxis) plot.getDomainAxis()).setDateFormatOverride(new SimpleDateFormat(
        "dd.MM", Locale.GERMAN)); //$NON-NLS-1$

    ((DateAxis) plot.getDomainAxis()).setLabelFont(FONT_AXIS);

    XYItemRenderer renderer = chart.getXYPlot().getRenderer();
    // Tooltips show the series name, the date and the value with two decimals.
    final StandardXYToolTipGenerator toolTipGenerator = new StandardXYToolTipGenerator(
        "{0}: ({1}, {2})", //$NON-NLS-1$
        FormatterUtils.GERMAN_DATE_FORMAT.get(), new DecimalFormat("0.00 EUR")); //$NON-NLS-1$

    renderer.setBaseToolTipGenerator(toolTipGenerator);

    return chart;
  }

  /**
   * Uses the same styling as the price chart, but with a percent axis label and a semi-transparent
   * legend placed inside the plot at its bottom right.
   */
  private JFreeChart getDaxChart(TimeSeriesCollection dataset) {
    JFreeChart chart = ChartFactory.createTimeSeriesChart(
        Settings.getI18n().tr("KursGrafik.chartTitle"), //$NON-NLS-1$
        Settings.getI18n().tr("KursGrafik.chartTimeAxisLabel"), //$NON-NLS-1$
        Settings.getI18n().tr("KursGrafik.chartProcentageAxisLabel"), //$NON-NLS-1$
        dataset, // data
        true, // create legend?
        true, // generate tooltips?
        false // generate URLs?
        );
    chart.setBackgroundPaint(Color.white);

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.WHITE);
    plot.setDomainGridlinesVisible(true);
    plot.setDomainGridlinePaint(Color.lightGray);
    plot.setRangeGridlinePaint(Color.lightGray);

    ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
    ((NumberAxis) plot.getRangeAxis()).setLabelFont(FONT_AXIS);

    ((DateAxis) plot.getDomainAxis()).setDateFormatOverride(new SimpleDateFormat(
        "dd.MM", Locale.GERMAN)); //$NON-NLS-1$

    ((DateAxis) plot.getDomainAxis()).setLabelFont(FONT_AXIS);

    XYItemRenderer renderer = chart.getXYPlot().getRenderer();
    final StandardXYToolTipGenerator toolTipGenerator = new StandardXYToolTipGenerator(
        "{0}: ({1}, {2})", //$NON-NLS-1$
        FormatterUtils.GERMAN_DATE_FORMAT.get(), new DecimalFormat("0.00 EUR")); //$NON-NLS-1$

    renderer.setBaseToolTipGenerator(toolTipGenerator);

    // create legend title from the plot
    LegendTitle legendTitle = new LegendTitle(plot);
    legendTitle.setItemFont(new Font("Dialog", Font.PLAIN, 9)); //$NON-NLS-1$

    legendTitle.setBackgroundPaint(new Color(200, 200, 255, 100));
    legendTitle.setFrame(new BlockBorder(Color.white));
    legendTitle.setPosition(RectangleEdge.BOTTOM);
    // Padding der Legendeneintraege
    RectangleInsets padding = new RectangleInsets(4, 2, 0, 10);
    legendTitle.setItemLabelPadding(padding);
    // create new title annotation with relative position using a figure anchor
    // point, xy anchor is 0.0, 0.0 (lower left) to 1.0, 1.0 (upper right)
    XYTitleAnnotation titleAnnotation = new XYTitleAnnotation(1.0, 0.0,
        legendTitle, RectangleAnchor.BOTTOM_RIGHT);

    // max. 48 % Breite festlegen
    titleAnnotation.setMaxWidth(0.48);
    plot.addAnnotation(titleAnnotation);

    return chart;
  }

  /**
   * Builds a candlestick chart from the OHLC dataset; this builder sets no tooltip generator.
   */
  private JFreeChart getCandleStickChart(OHLCDataset dataset) {
    JFreeChart chart = ChartFactory.createCandlestickChart(
        Settings.getI18n().tr("KursGrafik.chartTitle"), //$NON-NLS-1$
        Settings.getI18n().tr("KursGrafik.chartTimeAxisLabel"), //$NON-NLS-1$
        Settings.getI18n().tr("KursGrafik.chartValueAxisLabel"), //$NON-NLS-1$
        dataset, // data
        true);
    chart.setBackgroundPaint(Color.white);

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.WHITE);
    plot.setDomainGridlinesVisible(true);
    plot.setDomainGridlinePaint(Color.lightGray);
    plot.setRangeGridlinePaint(Color.lightGray);

    ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
    ((NumberAxis) plot.getRangeAxis()).setLabelFont(FONT_AXIS);

    ((DateAxis) plot.getDomainAxis()).setLabelFont(FONT_AXIS);

    // The cast holds because createCandlestickChart installs a CandlestickRenderer; with volume
    // turned on, the renderer also draws volume bars.
    CandlestickRenderer renderer = (CandlestickRenderer) plot.getRenderer();
    renderer.setDrawVolume(true);

    return chart;
  }

  @Override
  public void chartMouseClicked(ChartMouseEvent event) {
    // reload replaces the chart and its plot, so the crosshair values are read first and written
    // back to the new plot afterwards; without this, every click would reset the crosshair.
    double xValue = ((XYPlot) this.chart.getPlot()).getDomainCrosshairValue();
    double yValue = ((XYPlot) this.chart.getPlot()).getRangeCrosshairValue();
    reload();
    ((XYPlot) this.chart.getPlot()).setDomainCrosshairValue(xValue);
    ((XYPlot) this.chart.getPlot()).setRangeCrosshairValue(yValue);
  }

  @Override
  public void chartMouseMoved(ChartMouseEvent event) {
    XYPlot cdPlot = (XYPlot) this.chart.getPlot();

    ChartEntity entity = event.getEntity();
    // The crosshair follows the mouse only over the plot area or a data item; anywhere else it is
    // hidden.
    if ((entity instanceof PlotEntity) || (entity instanceof XYItemEntity)) {
      if (!cdPlot.isDomainCrosshairVisible()) {
        // Crosshair einschalten
        cdPlot.setDomainCrosshairVisible(true);
        cdPlot.setRangeCrosshairVisible(true);
      }
      final int mouseX = event.getTrigger().getX();
      final int mouseY = event.getTrigger().getY();
      Point mousePoint = new Point(mouseX, mouseY);

      ChartRenderingInfo chartInfo = this.frame.getChartRenderingInfo();
      // The x value is found by turning the screen point into Java2D coordinates and mapping it
      // through the data area from the last rendering. The y value maps the raw screen y against
      // the on-screen data area returned by getScreenDataArea.
      Point2D java2DPoint = this.frame.translateScreenToJava2D(mousePoint);
      PlotRenderingInfo plotInfo = chartInfo.getPlotInfo();
      Rectangle2D dataArea = plotInfo.getDataArea();
      final double x2DValue = cdPlot.getDomainAxis().java2DToValue(
          java2DPoint.getX(), dataArea, cdPlot.getDomainAxisEdge());

      Rectangle rect = this.frame.getScreenDataArea(mouseX, mouseY);
      Rectangle2D panelArea = new Rectangle2D.Double();
      panelArea.setRect(rect.x, rect.y, rect.width, rect.height);
      final double y2DValue = cdPlot.getRangeAxis().java2DToValue(
          mousePoint.getY(), panelArea, cdPlot.getRangeAxisEdge());
      // The second argument, true, notifies listeners, so the chart repaints with the new
      // crosshair position.
      cdPlot.setDomainCrosshairValue(x2DValue, true);
      cdPlot.setRangeCrosshairValue(y2DValue, true);
    } else {
      // Crosshair ausschalten
      cdPlot.setDomainCrosshairVisible(false);
      cdPlot.setRangeCrosshairVisible(false);
    }
  }
}
