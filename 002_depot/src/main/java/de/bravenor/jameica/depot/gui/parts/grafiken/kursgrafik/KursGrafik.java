/*
 * Renders a security's price history as a JFreeChart inside an SWT composite and rebuilds it on
 * demand. paint creates the holding composite and then calls reload, so paint must run first;
 * reload also needs the history data and range set through setKursDaxDaten and setRange. reload
 * picks one of three chart types from the showCandle and showDax flags, applies shared styling,
 * axis labels and a data-source note, then stores the chart in the inherited chart field and wraps
 * it in a new ChartComposite with this object as mouse listener. Mouse movement moves the
 * crosshair, and a click rebuilds the chart while keeping the crosshair position.
 */
package de.bravenor.jameica.depot.gui.parts.grafiken.kursgrafik;

import de.bravenor.jameica.depot.gui.parts.grafiken.AbstractGrafik;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.gui.utils.ItemUtils;
import de.bravenor.jameica.depot.utils.I18N;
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
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PlotEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.TextAnchor;

/**
 * Part bzw. Element um ein Kursdiagramm anzuzeigen.
 */
public class KursGrafik extends AbstractGrafik implements ChartMouseListener, Part {

    /**
     * Beschriftung der Achse für die Zeit in diesem Diagramm
     */
    private static final String I18N_TIME_AXIS_LABEL = "KursGrafik.chartTimeAxisLabel";
    /**
     * Titel in diesem Diagramm
     */
    private static final String I18N_TITLE = "KursGrafik.chartTitle";

    /**
     * Container created in paint; reload disposes its children and places each new chart in it.
     */
    private transient Composite body;
    /**
     * Replaced on every reload; chartMouseMoved reads its rendering info to convert mouse
     * positions into data values.
     */
    private transient ChartComposite frame;


    /**
     * @see org.jfree.chart.ChartMouseListener#chartMouseClicked(org.jfree.chart.ChartMouseEvent)
     */
    public void chartMouseClicked(ChartMouseEvent event) {
        // Saved before reload because reload builds a new chart and plot whose crosshair would
        // otherwise start unset.
        final double xValue = ((XYPlot) this.chart.getPlot()).getDomainCrosshairValue();
        final double yValue = ((XYPlot) this.chart.getPlot()).getRangeCrosshairValue();
        this.reload();
        ((XYPlot) this.chart.getPlot()).setDomainCrosshairValue(xValue);
        ((XYPlot) this.chart.getPlot()).setRangeCrosshairValue(yValue);
    }


    /**
     * @see org.jfree.chart.ChartMouseListener#chartMouseMoved(org.jfree.chart.ChartMouseEvent)
     */
    public void chartMouseMoved(ChartMouseEvent event) {
        // calculate the cross hair point
        final XYPlot cdPlot = (XYPlot) this.chart.getPlot();
        // Only the plot area or a data item turns the crosshair on; any other entity, such as a
        // title or axis, hides both crosshairs in the else branch.
        final ChartEntity entity = event.getEntity();
        if (entity instanceof PlotEntity || entity instanceof XYItemEntity) {
            if (!cdPlot.isDomainCrosshairVisible()) {
                cdPlot.setDomainCrosshairVisible(true);
                cdPlot.setRangeCrosshairVisible(true);
            }

            // Pixel coordinates of the mouse event in the SWT control.
            final int mouseX = event.getTrigger().getX();
            final int mouseY = event.getTrigger().getY();

            final Point mousePoint = new Point(mouseX, mouseY);

            final ChartRenderingInfo chartInfo = this.frame.getChartRenderingInfo();
            // The domain value comes from the point translated into Java2D space, measured against
            // the plot's rendered data area.
            final Point2D java2DPoint = this.frame.translateScreenToJava2D(mousePoint);
            final PlotRenderingInfo plotInfo = chartInfo.getPlotInfo();

            final Rectangle2D dataArea = plotInfo.getDataArea();
            final double x2DValue = cdPlot.getDomainAxis().java2DToValue(java2DPoint.getX(), dataArea,
                    cdPlot.getDomainAxisEdge());

            //convert (mouseX,mouseY) to chartPanel JPanel(scaled) space
            final Rectangle rect = this.frame.getScreenDataArea(mouseX, mouseY);
            // The range value instead uses the on-screen data area for the mouse position together
            // with the untranslated mouse Y.
            final Rectangle2D panelArea = new Rectangle2D.Double();
            panelArea.setRect(rect.x, rect.y, rect.width, rect.height);
            final double y2DValue = cdPlot.getRangeAxis().java2DToValue(mousePoint.getY(), panelArea,
                    cdPlot.getRangeAxisEdge());

            // The true flag makes the plot notify listeners so the crosshair is redrawn right
            // away.
            cdPlot.setDomainCrosshairValue(x2DValue, true);
            cdPlot.setRangeCrosshairValue(y2DValue, true);
        } else {
            cdPlot.setDomainCrosshairVisible(false);
            cdPlot.setRangeCrosshairVisible(false);
        }
    }


    /**
     * @see de.willuhn.jameica.gui.Part#paint(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void paint(Composite parent) throws RemoteException {
        // Fills its parent, and the FillLayout stretches the single chart control over the whole
        // body.
        body = new Composite(parent, SWT.NONE);
        body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        body.setLayout(new FillLayout());
        reload();
    }


    /**
     * @see de.bravenor.jameica.depot.gui.parts.grafiken.AbstractGrafik#reload()
     */
    @Override
    public void reload() {
        // Disposes the previous ChartComposite so the new one is the only child; otherwise
        // FillLayout would split the space between the old and new charts.
        for (Control element : body.getChildren()) {
            element.dispose();
        }

        // Local variable shadowing the field, so the field keeps the old chart until the new one
        // is fully configured.
        JFreeChart chart;
        // Candle view is checked first; because the setters in AbstractGrafik clear the other
        // flag, at most one of showCandle and showDax is true.
        if (showCandle) {
            chart = getCandleStickChart(getDatasetCandleStick());
        } else if (showDax) {
            chart = getDaxChart(getDatasetKursDaxVergleich());
        } else {
            chart = getKursChart(getDataSetKurs());
        }
        final XYPlot mainPlot = (XYPlot) chart.getPlot();
        mainPlot.setDomainCrosshairVisible(true);
        // Locks the domain crosshair onto the nearest data point instead of the exact mouse
        // position.
        mainPlot.setDomainCrosshairLockedOnData(true);
        mainPlot.setRangeCrosshairVisible(true);

        // Domänen-Achse beschriften und Datums-Format festlegen
        DateAxis dateAxis = (DateAxis) mainPlot.getDomainAxis();
        final Date min = dateAxis.getMinimumDate();
        final Date max = dateAxis.getMaximumDate();
        // Span of the axis in milliseconds, used to choose the date format.
        final long diff = max.getTime() - min.getTime();
        SimpleDateFormat dateFormat;
        // 365 days times 86,400,000 ms per day.
        final long oneYear = 31536000000L;
        // Example: an axis from early January to late June spans about 180 days, below oneYear, so
        // it gets day.month labels; an axis of two years gets month-year labels.
        if (diff > oneYear) {
            dateFormat = new SimpleDateFormat("MMM-yy", Locale.GERMAN); // Monat-Jahr
        } else {
            dateFormat = new SimpleDateFormat("dd.MMM", Locale.GERMAN); // Tag.Monat
            // nur ein Jahr anzeigen, wenn alles in einem Jahr
            final Calendar calendar = new GregorianCalendar();
            calendar.setTime(min);
            int yearMin = calendar.get(Calendar.YEAR);
            calendar.setTime(max);
            int yearMax = calendar.get(Calendar.YEAR);
            // Example: November to March of the next year crosses a year boundary, so the label
            // names both years instead of one.
            if (yearMin == yearMax) { // aber nur, wenn alles im selben Jahr, ansonsten die beiden Jahre nennen
                dateAxis.setLabel(I18N.tr("KursGrafik.dayOfMonthInYear", Integer.toString(yearMin)));
            } else {
                dateAxis.setLabel(I18N.tr("KursGrafik.dayOfMonthInYears", Integer.toString(yearMin),
                        Integer.toString((yearMax))));
            }
        }
        // Runs after the chart builders, so it overrides the dd.MM format set in
        // setChartTimeSeriesBasics.
        dateAxis.setDateFormatOverride(dateFormat);
        // Titel selbst setzen
        chart.setTitle("");
        // The title is set to empty and the legend removed, leaving the page around the chart to
        // show them.
        chart.removeLegend();
        // Hinweise auf die Datenquelle.
        if (StringUtils.isNotEmpty(dataSource)) {
            // Axis ranges are read after the chart is built so the note sits inside the plotted
            // area.
            Range domainRange = mainPlot.getDomainAxis().getRange();
            Range rangeRange = mainPlot.getRangeAxis().getRange();
            // der Rand um den Faktor 1% nach rechts versetzt, (und es gibt keine negativen Werte)
            Double xPos = domainRange.getLowerBound() + domainRange.getLength() * 0.01;
            // der Rand um den Faktor 3% nach unten versetzt, (und Werte unter 0 nicht abgehandelt)
            Double yPos = rangeRange.getLowerBound() + rangeRange.getLength() * 0.03;
            // Example: a range axis from 100 to 200 gives yPos 100 + 100 * 0.03 = 103, just above
            // the bottom edge.
            final XYTextAnnotation dataSrcTxt = new XYTextAnnotation(dataSource, xPos, yPos);
            dataSrcTxt.setFont(new Font("Serif", Font.PLAIN, 9));
            dataSrcTxt.setTextAnchor(TextAnchor.BASELINE_LEFT);
            // Replaces the raw dataSource text from the constructor with the translated message
            // that includes it.
            dataSrcTxt.setText(I18N.tr("KursGrafik.dataSource", dataSource));
            mainPlot.addAnnotation(dataSrcTxt);
        }
        // Stored only now, so AbstractGrafik.setTitle and the mouse handlers act on the chart that
        // is actually shown.
        this.chart = chart;
        this.frame = new ChartComposite(body, SWT.NONE, chart, true);
        // Registers this object so chartMouseMoved and chartMouseClicked receive the frame's mouse
        // events.
        frame.addChartMouseListener(this);

        // Forces a layout of the body and all its descendants so the newly created frame appears.
        body.layout(true, true);
    }


    /**
     * Liefert einen Candle-Stick-Chart
     *
     * @param dataset die Daten
     * @return ein entsprechender Chart
     */
    private JFreeChart getCandleStickChart(OHLCDataset dataset) {
        final JFreeChart chart = ChartFactory.createCandlestickChart(
                I18N.tr(I18N_TITLE),
                I18N.tr(I18N_TIME_AXIS_LABEL),
                I18N.tr("KursGrafik.chartValueAxisLabel"),
                dataset, true);
        setChartBasics(chart);
        // The candlestick factory installs a CandlestickRenderer, so this cast holds for this
        // chart type.
        CandlestickRenderer renderer = (CandlestickRenderer) ((XYPlot) chart.getPlot()).getRenderer();
        // Draws volume bars from the volume values that getDatasetCandleStick puts into each item.
        renderer.setDrawVolume(true);
        return chart;
    }


    /**
     * Liefert einen Chart in dem Kurs und DAX verglichen werden.
     *
     * @param dataset der Zeitserien-Datensatz
     * @return ein entsprechender Chart
     */
    private JFreeChart getDaxChart(TimeSeriesCollection dataset) {
        // The range axis shows percentage change, matching the relative values computed in
        // getDatasetKursDaxVergleich.
        final JFreeChart chart = ChartFactory.createTimeSeriesChart(
                I18N.tr(I18N_TITLE),
                I18N.tr(I18N_TIME_AXIS_LABEL),
                I18N.tr("KursGrafik.chartProcentageAxisLabel"),
                dataset, true, true, false);
        setChartBasics(chart);
        setChartTimeSeriesBasics(chart);
        XYPlot plot = (XYPlot) chart.getPlot();
        // Adds a legend to the plot itself, which survives removeLegend in reload because that
        // removes only the chart-level legend.
        ItemUtils.addLegendTitle(plot);
        return chart;
    }


    /**
     * Liefert einen Zeitserienchart
     *
     * @param dataset der Zeitserien-Datensatz
     * @return ein entsprechender Chart
     */
    private JFreeChart getKursChart(XYDataset dataset) {
        final JFreeChart chart = ChartFactory.createTimeSeriesChart(
                I18N.tr(I18N_TITLE),                //title
                I18N.tr(I18N_TIME_AXIS_LABEL),    // x-axis label
                I18N.tr("KursGrafik.chartValueAxisLabel"),  // y-axis label
                dataset,                 // data
                true,                    // create legend?
                true,                    // generate tooltips?
                false                    // generate URLs?
        );
        // Common styling first, then time-series formatting and tooltips.
        setChartBasics(chart);
        setChartTimeSeriesBasics(chart);
        return chart;
    }

    /**
     * Setzt Basis-Einstellungen für alle Charts in dieser Klasse
     *
     * @param chart der Chart
     */
    private void setChartBasics(JFreeChart chart) {
        chart.setBackgroundPaint(Color.WHITE);
        // get a reference to the plot for further customisation...
        final XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(Color.lightGray);
        // Setting setAutoRangeIncludesZero to false lets the value axis fit the price range
        // instead of stretching down to zero.
        plot.setRangeGridlinePaint(Color.lightGray);
        ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
        ((NumberAxis) plot.getRangeAxis()).setLabelFont(FONT_AXIS);
        ((DateAxis) plot.getDomainAxis()).setLabelFont(FONT_AXIS);
    }


    /**
     * Applies only to time-series charts; the candlestick chart keeps its own renderer and
     * tooltips.
     */
    private void setChartTimeSeriesBasics(JFreeChart chart) {
        XYPlot plot = (XYPlot) chart.getPlot();
        ((DateAxis) plot.getDomainAxis()).setDateFormatOverride(new SimpleDateFormat("dd.MM", Locale.GERMAN));
        ((DateAxis) plot.getDomainAxis()).setLabelFont(FONT_AXIS);
        // define the renderer
        final XYItemRenderer renderer = chart.getXYPlot().getRenderer();
        // The pattern shows series name, date and value, with the date in the German date format
        // and the value with two decimals and a EUR suffix.
        final StandardXYToolTipGenerator toolTipGenerator = new StandardXYToolTipGenerator("{0}: ({1}, {2})",
                FormatterUtils.GERMAN_DATE_FORMAT.get(), new DecimalFormat("0.00 EUR"));
        renderer.setBaseToolTipGenerator(toolTipGenerator);

    }


}
