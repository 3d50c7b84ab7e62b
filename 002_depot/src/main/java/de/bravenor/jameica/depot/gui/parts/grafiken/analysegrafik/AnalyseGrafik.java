/*
 * Draws a share price chart in SWT, with the analyses from the Analysen registry as extra lines or
 * as their own subplots, and handles mouse clicks and moves on it. paint builds an empty chart.
 * reload discards the chart and builds a new one: createCombinedChart fills the course subplot
 * through addAnalyseToPLot and setKursChartDatasetAndRenderer, and adds one subplot per separate
 * analysis from createSeperateAnaylsePlot. Moving the mouse snaps a crosshair to the start of the
 * day under the pointer and labels the price. A left click on a legend entry or a subplot's close
 * image sends that analysis to the listener for removal. The chart, frame, composite and price
 * annotation are held in fields, so paint must run before reload does anything.
 */
package de.bravenor.jameica.depot.gui.parts.grafiken.analysegrafik;

import de.bravenor.jameica.depot.JaDepot;
import de.bravenor.jameica.depot.gui.parts.grafiken.AbstractGrafik;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.gui.utils.ColorUtils;
import de.bravenor.jameica.depot.kursanalyse.AnalyseNotInListeException;
import de.bravenor.jameica.depot.kursanalyse.Analysen;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseLineStyle;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseTyp;
import de.bravenor.jameica.depot.kursanalyse.MethodeAddRemoveListener;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Part;
import de.willuhn.logging.Logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

/**
 * Stellt ein Diagramm zur grafischen Darstellung des Kurses und der gelisteten Analyse-Methoden bereit.
 * 
 */
public class AnalyseGrafik extends AbstractGrafik implements Part, ChartMouseListener
{
    /** I18N Konstante für Datum. */
    private static final String I18N_DATE = "_date";

    /** Bildname für Schließ-Button */
    private static final String CLOSE_IMAGE_NAME = "/img/black-cross.png";

    /** Die SWT-Component */
    private transient Composite parent;

    /** Das JFreeChart-Diagram */
    private transient ChartComposite frame;

    /** Anzahl der Analyse-Charts die nicht Overlay als eigene Graphen im gleichen ChartFrame angezeigt werden. */
    private transient int anzAnalyseCharts;

    /** Listener um Methoden-Entfernung an den MethodenVerwaltungsPart mitzuteilen. */
    private final transient MethodeAddRemoveListener listener;

    /** Bild für Schließen-Button */
    private transient Image img;

    /** Annotation für Kurs-Anzeige */
    private transient XYTextAnnotation kursWertAnno;

    /**
     * Standard-Konstruktor.
     * 
     * @param listener Listener um Methoden-Entfernung an den MethodenVerwaltungsPart mitzuteilen.
     */
    public AnalyseGrafik(final MethodeAddRemoveListener listener) {
        super();
        // Called from both removal paths when a left click hits a legend entry of the course plot
        // or the close image of a separate analysis plot.
        this.listener = listener;
    }

    /**
     * Reagiert auf Mausklick (Gedrückte Maustaste, ohne Bewegung).
     * Linke Maustaste entfernt ggf. eine Analyse und setzt das Fadenkreuz, andere Tasten laden die Anzeige neu.
     * 
     * @param event Mausbewegungs-Event welches an das exendierende Chart direkt weitgereicht wurde.
     */
    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        // Any button other than the left one only rebuilds the chart, which also drops the
        // crosshair and the price label.
        if (event.getTrigger().getButton() != MouseEvent.BUTTON1) {
            // Anzeige resetten
            reload();
            return;
        }
        // Mausx ermitteln:
        int mouseX = event.getTrigger().getX();
        // Pixel coordinates of the click, compared below against the rendered data areas of the
        // subplots.
        int mouseY = event.getTrigger().getY();

        JFreeChart chart = event.getChart();
        CombinedDomainXYPlot mainPlot = (CombinedDomainXYPlot) chart.getPlot();
        // Subplot 0 is the course plot, because createCombinedChart adds it before any analysis
        // plot; higher indices are separate analysis plots, in the order they were added.
        int anzSubPlots = mainPlot.getSubplots().size();

        int clickedPlot = -1;
        Rectangle2D clickedPlotArea = new Rectangle2D.Double();

        // Takes the first subplot whose rendered data area contains the click; clickedPlot stays
        // -1 when the click lands in a gap, an axis or the title.
        for (int i = 0; i < anzSubPlots; i++) {
            Rectangle2D plotArea = frame.getChartRenderingInfo().getPlotInfo().getSubplotInfo(i).getDataArea();
            Logger.warn(plotArea.toString());
            if (plotArea.contains(mouseX, mouseY)) {
                Logger.debug("Plot " + i + " angeklickt");
                clickedPlot = i;
                clickedPlotArea = plotArea;
                break;
            }
        }

        // On the course plot, removal is keyed by the legend entries inside it; on another
        // subplot, by the close image in its top right corner.
        if (clickedPlot == 0) {
            removeAnalysisFromMainPlot(mouseX, mouseY);
        } else if (clickedPlot > 0) {
            removeAdditionalAnalysisPlot(mainPlot, clickedPlot, clickedPlotArea, mouseX, mouseY);
        } else {
            Logger.debug("Kein Plot geklicked");
        }

        // Koordinaten umrechnen
        // Kurs-Plot holen
        XYPlot plot = ((XYPlot) ((CombinedDomainXYPlot) this.chart.getPlot()).getSubplots().get(0));
        // Date-Achse holen
        DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
        // PlotInfo holen
        PlotRenderingInfo plotInfo = frame.getChartRenderingInfo().getPlotInfo();
        // Pixel nach Wert umrechnen
        double val = dateAxis.java2DToValue(mouseX, plotInfo.getDataArea(), plot.getDomainAxisEdge());
        // The pixel x is turned into a millisecond value on the date axis, using the whole plot's
        // data area as the reference.
        Date xDate = new Date((long) val);
        Logger.debug("val: " + val + "xdate: " + xDate.toString());

        // Cuts the time to midnight so the crosshair snaps to the start of the day, matching daily
        // price points.
        xDate = DateUtils.setHours(xDate, 0);
        xDate = DateUtils.setMinutes(xDate, 0);
        xDate = DateUtils.setSeconds(xDate, 0);
        xDate = DateUtils.setMilliseconds(xDate, 0);

        // The rebuild runs after a possible removal request, so a removed analysis no longer
        // appears; it also replaces this.chart, so the course plot must be fetched again below.
        reload();

        plot = ((XYPlot) ((CombinedDomainXYPlot) this.chart.getPlot()).getSubplots().get(0));

        plot.setDomainCrosshairVisible(true);
        // The crosshair is set on the new chart's course plot, since the crosshair of the old
        // chart was thrown away by reload.
        plot.setDomainCrosshairValue(xDate.getTime(), true);

        // Reads series 0 of the course dataset at one minute (60,000 ms) before the snapped
        // midnight and uses that y value for the label.
        double kursWert = DatasetUtilities.findYValue(plot.getDataset(getKursDatasetIndex(plot)), 0, xDate.getTime() - (1 * 1000 * 60));

        createKursPlotAnnotion(plot, xDate.getTime(), kursWert);

    }

    /**
     * Reagiert auf Mausbewegung (nicht ausgelöst durch drücken einer Maustaste).
     * 
     * @param event Mausbewegungs-Event welches an das exendierende Chart direkt weitgereicht wurde.
     */
    @Override
    public void chartMouseMoved(ChartMouseEvent event) {

        // Tooltip nicht von jfreechart, sondern selbst erzeugt.
        double crossHairX = ((XYPlot) ((CombinedDomainXYPlot) this.chart.getPlot()).getSubplots().get(0)).getDomainCrosshairValue();
        // The crosshair value read above is only logged; the new position comes from the pointer x
        // below.
        int mouseX = event.getTrigger().getX();
        Logger.debug("X:" + mouseX + ", xx: " + (long) crossHairX);
        Logger.debug("Time: " + new Date((long) crossHairX).toString());

        // Koordinaten umrechnen
        // Kurs-Plot holen
        XYPlot plot = ((XYPlot) ((CombinedDomainXYPlot) this.chart.getPlot()).getSubplots().get(0));
        // Date-Achse holen
        DateAxis dateAxis = (DateAxis) plot.getDomainAxis();

        // Hole aktuelle MinDate und MaxDate:
        Date minDate = dateAxis.getMinimumDate();
        Date maxDate = dateAxis.getMaximumDate();
        // PlotInfo holen
        PlotRenderingInfo plotInfo = frame.getChartRenderingInfo().getPlotInfo();

        // The pixel bounds of the visible date range are computed only for the debug log and do
        // not affect the result.
        int minX = (int) dateAxis.dateToJava2D(minDate, plotInfo.getDataArea(), plot.getDomainAxisEdge());
        int maxX = (int) dateAxis.dateToJava2D(maxDate, plotInfo.getDataArea(), plot.getDomainAxisEdge());
        Logger.debug("xMinDate: " + minX + ", xMaxDate: " + maxX);

        // Pixel nach Wert umrechnen
        double val = dateAxis.java2DToValue(mouseX, plotInfo.getDataArea(), plot.getDomainAxisEdge());
        Date xDate = new Date((long) val);

        // Same midnight snapping as in chartMouseClicked, so moving and clicking put the crosshair
        // on the same day.
        xDate = DateUtils.setHours(xDate, 0);
        xDate = DateUtils.setMinutes(xDate, 0);
        xDate = DateUtils.setSeconds(xDate, 0);
        xDate = DateUtils.setMilliseconds(xDate, 0);

        // Bewege CrossHair auf Kurs-Plot
        plot.setDomainCrosshairValue(xDate.getTime(), true);

        // Same lookup one minute before the day start; the dataset index depends on the DAX mode,
        // see getKursDatasetIndex.
        double kursWert = DatasetUtilities.findYValue(plot.getDataset(getKursDatasetIndex(plot)), 0, xDate.getTime() - (1 * 1000 * 60));
        Logger.debug("val: " + val + "val1: " + kursWert + "xdate: " + xDate.toString());

        // Annotion generieren
        createKursPlotAnnotion(plot, xDate.getTime(), kursWert);

        // Bewege CrossHair auf alles anderen Plots
        List<XYPlot> subPlots = ((CombinedDomainXYPlot) this.chart.getPlot()).getSubplots();
        // Every subplot shares the one date axis of the combined plot, so setting the same value
        // keeps the crosshairs lined up on one vertical line.
        for (XYPlot p : subPlots) {
            p.setDomainCrosshairValue(xDate.getTime(), true);
        }

    }

    /**
     * Creates the first, still empty chart: a combined plot over one shared date axis with a 10
     * pixel gap between subplots, wrapped in a ChartComposite on the given parent. The legend is
     * removed because legends are drawn inside the course plot by createCombinedChart. The parent
     * is stored for the rebuilds in reload. The height hint uses anzAnalyseCharts, which is 0
     * until the first reload, giving 300 pixels.
     */
    @Override
    public void paint(Composite parent) throws RemoteException {
        this.parent = parent;

        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(new DateAxis(I18N.tr(I18N_DATE)));

        plot.setGap(10.0f);

        chart = new JFreeChart(this.title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.removeLegend();
        frame = new ChartComposite(this.parent, SWT.NULL, chart, false);

        // Registers this object so chartMouseClicked and chartMouseMoved receive the frame's mouse
        // events.
        frame.addChartMouseListener(this);

        // Grid für Frame setzen für korrektes Resizing
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        gridData.heightHint = 300 + anzAnalyseCharts * 200;
        frame.setLayout(new FillLayout());
        frame.setLayoutData(gridData);

        frame.pack();
        frame.setVisible(true);

        // Zoom nicht, damit Kreuze korrekt sind:
        frame.setDomainZoomable(false);
        // Zoom is off because the pixel to date conversion in the mouse handlers assumes the full
        // date range is shown.
        frame.setRangeZoomable(false);

    }

    /**
     * Does nothing until paint has set frame. Otherwise it takes the old subplots out of the
     * combined plot, disposes the old composite and builds a new chart from the current Analysen
     * contents. The new composite stays hidden until layout and axis labels are set, so no
     * half-built chart is shown.
     */
    @Override
    public void reload() {
        if (frame != null) {
            frame.setVisible(false);
            // Cleanup plots
            CombinedDomainXYPlot mainPlot = (CombinedDomainXYPlot) chart.getPlot();
            // Removes subplot 0 again and again until the list is empty, so no index shifts while
            // removing.
            while (!mainPlot.getSubplots().isEmpty()) {
                XYPlot plot = (XYPlot) mainPlot.getSubplots().get(0);
                mainPlot.remove(plot);
            }
            frame.dispose();
            mainPlot = new CombinedDomainXYPlot(new DateAxis(I18N.tr(I18N_DATE)));
            mainPlot.setGap(10.0f);
            // Chart is built without a legend; the legend is placed inside the course plot as an
            // annotation.
            chart = new JFreeChart(this.title, JFreeChart.DEFAULT_TITLE_FONT, mainPlot, false);
            frame = new ChartComposite(this.parent, SWT.NULL, chart, false);
            frame.setVisible(false);
            frame.addChartMouseListener(this);
            frame.setDomainZoomable(false);
            frame.setRangeZoomable(false);

            // Fills the new combined plot and sets anzAnalyseCharts, which the height hint right
            // below depends on.
            mainPlot = createCombinedChart(mainPlot);

            // Grid für Frame setzen für korrektes Resizing
            GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
            // Without separate analysis plots the height is 350 pixels; with them it is 200 plus
            // 150 per plot, for example 2 plots give 500 pixels.
            if (anzAnalyseCharts == 0) {
                // Keine Analyse-Charts
                gridData.heightHint = 50 + 300;
            } else {
                gridData.heightHint = 200 + anzAnalyseCharts * 150;
            }

            //Hole Min- und Max-Grenze
            DateAxis dateAxis = (DateAxis) mainPlot.getDomainAxis();
            // The range is read after the datasets have been added, so it spans the data now
            // shown.
            Date min = dateAxis.getMinimumDate();
            Date max = dateAxis.getMaximumDate();
            long diff = max.getTime() - min.getTime();
            long oneYear = 365L * 24 * 60 * 60 * 1000;
            // Wenn mehr wie 1 Jahr, Zeiteinteilung monatsweise.
            SimpleDateFormat dateFormat;
            // With more than 365 days shown the ticks read month-year; otherwise day.month, and
            // the axis label gives the year, or the first and last year when the range crosses a
            // year boundary.
            if (diff > oneYear) {
                dateFormat = new SimpleDateFormat("MM-yy", Locale.GERMAN);
                dateAxis.setLabel(I18N.tr("AnalyseGrafik.lbldateAxisMonthYear"));
            } else {
                // Höchstens ein Jahr: Zeiteinteilung tageweise
                dateFormat = new SimpleDateFormat("dd.MM", Locale.GERMAN);
                int yearMin = de.bravenor.jameica.depot.gui.utils.DateUtils.getYear(min);
                int yearMax = de.bravenor.jameica.depot.gui.utils.DateUtils.getYear(max);
                if (yearMin == yearMax) {
                    dateAxis.setLabel(I18N.tr("AnalyseGrafik.lbldateAxisDayInMonthOfYear", Integer.toString(yearMin)));
                } else {
                    dateAxis.setLabel(I18N.tr("AnalyseGrafik.lbldateAxisDayInMonthOfYears", Integer.toString(yearMin), Integer.toString(yearMax)));
                }
            }
            dateAxis.setDateFormatOverride(dateFormat);

            frame.setLayout(new FillLayout());
            frame.setLayoutData(gridData);
            frame.update();
            frame.pack();
            // The parent and grandparent composites are packed and updated too, so the surrounding
            // layout takes on the new height.
            frame.getParent().pack();
            frame.getParent().update();
            frame.getParent().getParent().pack();
            frame.getParent().getParent().update();
            frame.setVisible(true);
        }
    }

    /**
     * Adds one overlay analysis to the course plot as one dataset and renderer per line, starting
     * at index anzKursPlotLines. The analysis result for displayPeriod is cast to an array of
     * KursDaten, one entry per line. Each line gets the color at the same index in getColor. Only
     * the first line shows in the legend, so an analysis with several lines has one legend entry,
     * named by its legend title.
     */
    private void addAnalyseToPLot(IKursAnalyse<?, ?> iKursAnalyse, XYPlot subplotKurs, int anzKursPlotLines) {
        // Round-capped dash pattern of 1 on, 2 off at 2 pixels width, used for lines marked
        // DOTTED.
        BasicStroke dotted = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {
                1.0f, 2.0f
        }, 0.0f);

        Logger.debug("Adding OVERLAY_LINE " + iKursAnalyse.getLegendTitel());
        KursDaten[] kursDaten = (KursDaten[]) iKursAnalyse.getResult(displayPeriod);
        for (int i = 0; i < kursDaten.length; i++) {
            KursDaten analyseDaten = kursDaten[i];
            //Erzeuge TimeSeries
            TimeSeries timeSeries = analyseDaten.getTimeSeriesFromKursDaten(iKursAnalyse.getLegendTitel());
            // Erzeuge Serie für Plot
            TimeSeriesCollection series = new TimeSeriesCollection();
            series.addSeries(timeSeries);

            // Setzt Renderer für die Darstellung
            StandardXYItemRenderer rendererLine = new StandardXYItemRenderer();
            rendererLine.setSeriesPaint(0, ColorUtils.toAwtColor(iKursAnalyse.getColor()[i]));
            if (i > 0) {
                rendererLine.setSeriesVisibleInLegend(0, Boolean.valueOf(false));
            }
            // Without a line style array every line keeps the renderer's default solid stroke;
            // with one, the style at index i is read for line i.
            if (iKursAnalyse.getLineStyle() != null) {
                KursAnalyseLineStyle[] lineStyles = iKursAnalyse.getLineStyle();
                if (lineStyles[i].equals(KursAnalyseLineStyle.DOTTED)) {
                    rendererLine.setSeriesStroke(0, dotted);
                }
            }
            // The dataset index is the running count of earlier overlay lines plus i, so analyses
            // do not overwrite each other; for example a first analysis with 1 line uses index 0
            // and a second with 3 lines uses 1 to 3.
            subplotKurs.setDataset(anzKursPlotLines + i, series);
            subplotKurs.setRenderer(anzKursPlotLines + i, rendererLine);
        }

    }

    /**
     * Erzeugt Chart-Daten.
     * Zuerst Chart mit Kurslinie, dann DAX (falls aktiviert) und anschließend gegebenenfalls Methoden-Plots für Analysen.
     * 
     * @param mainPlot Primärer Plot. Analysen vom Typ {@link KursAnalyseTyp#OVERLAY_LINE} werden in den Kurs-Plot
     *            eingefügt, DAX wird als zweite Linie geplottet, falls <code>showDax</code> true.
     * 
     * @return CombinedDomainXYPlot Primärer Chart mit Kurs, DAX (falls) und gegebenenfalls Analyse-Plots.
     */
    private CombinedDomainXYPlot createCombinedChart(CombinedDomainXYPlot mainPlot) {
        // Counted up again by createSeperateAnaylsePlot, so after this method it equals the number
        // of separate analysis plots.
        anzAnalyseCharts = 0;

        // Für Kurs-Plot werden beide (DAX und Kurs) Lines erzeugt, wenn showDAX = true
        // ansonsten nur Kurs-Line
        int anzKursPlotLines = 0;
        // Analysis subplots are collected and added after the course plot, so the course plot gets
        // index 0 in the combined plot.
        List<XYPlot> analysePlots = new ArrayList<XYPlot>();

        final DateAxis dateAxisKurs = new DateAxis(I18N.tr(I18N_DATE));
        NumberAxis rangeAxisKurs = new NumberAxis(I18N.tr("AnalyseGrafik.axisValue"));

        dateAxisKurs.setLabelFont(FONT_AXIS);
        rangeAxisKurs.setLabelFont(FONT_AXIS);
        // The value axis does not have to start at 0, so prices far from zero use the plot height.
        rangeAxisKurs.setAutoRangeIncludesZero(false);

        XYPlot subplotKurs = new XYPlot(null, dateAxisKurs, rangeAxisKurs, null);
        subplotKurs.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

        // Crosshair anzeigen, nicht an Datenpunkte binden:
        subplotKurs.setDomainCrosshairVisible(true);
        // The crosshair is not bound to data points; the mouse handlers place it on the snapped
        // day value.
        subplotKurs.setDomainCrosshairLockedOnData(false);

        for (IKursAnalyse<?, ?> iKursAnalyse : Analysen.getInstance()) {
            // Overlays are drawn only when isShowDax() is false, so in DAX mode the course dataset
            // starts at index 0.
            if (iKursAnalyse.getType().equals(KursAnalyseTyp.OVERLAY_LINE) && !isShowDax()) {
                addAnalyseToPLot(iKursAnalyse, subplotKurs, anzKursPlotLines);

                // Alle Dataset +1, wenn resultat array nur ein Element hat und gezeichnet wird.
                // falls mehr, der entsprechende Wert
                anzKursPlotLines += iKursAnalyse.getLineCount();
            } else if (iKursAnalyse.getType().equals(KursAnalyseTyp.OVERLAY_BAR)) {
                Logger.warn(I18N.tr("AnalyseGrafik.overlayNotImplement"));
            } else if (iKursAnalyse.getType().equals(KursAnalyseTyp.SEPERATE_GRAPH)) {
                XYPlot analysePlot = createSeperateAnaylsePlot(iKursAnalyse);
                analysePlots.add(analysePlot);
            }
        }

        // Dataset und Renderer setzen (Abhängig von CandleStick, DAX oder Linie)
        setKursChartDatasetAndRenderer(subplotKurs, anzKursPlotLines);

        // Legende als Annotation in den Kurs-Plot einfügen
        LegendTitle legendTitle = new LegendTitle(subplotKurs);
        legendTitle.setItemFont(new Font("Dialog", Font.PLAIN, 9));
        legendTitle.setBackgroundPaint(new Color(200, 200, 255, 100));
        legendTitle.setFrame(new BlockBorder(Color.white));
        legendTitle.setPosition(RectangleEdge.BOTTOM);

        // Zeilenzwischenraum vergrößern
        RectangleInsets padding = new RectangleInsets(4, 2, 0, 10);
        legendTitle.setItemLabelPadding(padding);

        // Position (1.0, 0.0) is relative to the data area and is anchored bottom right, so the
        // legend sits in the lower right corner and takes at most 48 % of the width.
        XYTitleAnnotation titleAnnotation = new XYTitleAnnotation(1.00, 0.00, legendTitle, RectangleAnchor.BOTTOM_RIGHT);
        titleAnnotation.setMaxWidth(0.48);

        subplotKurs.addAnnotation(titleAnnotation);

        // Datenquelle als Text im Kurs-Plot anzeigen
        if (StringUtils.isNotEmpty(dataSource)) {
            // Axen Range bestimmen und TextAnnotation bestimmen
            Range domainRange = subplotKurs.getDomainAxis().getRange();
            Range rangeRange = subplotKurs.getRangeAxis().getRange();
            // Places the data source text 1 % of the date range right of the left edge and 3 % of
            // the value range above the bottom; for example with 100 days shown it is about one
            // day to the right.
            Double xPos = domainRange.getLowerBound() + domainRange.getLength() * 0.01;
            Double yPos = rangeRange.getLowerBound() + rangeRange.getLength() * 0.03;
            XYTextAnnotation dataSrcTxt = new XYTextAnnotation(dataSource, xPos, yPos);
            dataSrcTxt.setFont(new java.awt.Font("Serif", Font.PLAIN, 9));
            dataSrcTxt.setTextAnchor(TextAnchor.BASELINE_LEFT);
            dataSrcTxt.setText(I18N.tr("AnalyseGrafik.dataSource", dataSource));

            subplotKurs.addAnnotation(dataSrcTxt);
        }

        // Weight 4 for the course plot against 3 for each analysis plot; with two analysis plots
        // the course plot gets 4/10 of the height.
        mainPlot.add(subplotKurs, 4);

        for (XYPlot xyPlot : analysePlots) {
            xyPlot.setDomainCrosshairVisible(true);
            xyPlot.setDomainCrosshairLockedOnData(false);
            mainPlot.add(xyPlot, 3);
        }

        mainPlot.setOrientation(PlotOrientation.VERTICAL);

        return mainPlot;
    }

    /**
     * Setzt einen Marker zur Position des Mauszeigers im Kurs-Graph
     * 
     * @param kursPlot Kurs-PLot
     * @param mouseX X-Koordinate
     * @param kursWert Kurswert
     */
    private void createKursPlotAnnotion(XYPlot kursPlot, double mouseX, double kursWert) {
        if (kursWertAnno != null) {
            kursPlot.removeAnnotation(kursWertAnno);
        }
        if (!showCandle) {
            StringBuilder annotationValue = new StringBuilder(DECIMAL_FOMAT.format(kursWert));
            if (showDax) {
                annotationValue.append(" %");
            } else {
                annotationValue.append(" EUR");
            }
            kursWertAnno = new XYTextAnnotation(annotationValue.toString(), mouseX + 5, kursWert);
            kursWertAnno.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
            kursWertAnno.setPaint(java.awt.Color.blue);
            kursWertAnno.setTextAnchor(TextAnchor.BOTTOM_LEFT);
            kursPlot.addAnnotation(kursWertAnno);
        }

    }

    /**
     * Gives the dataset index of the course line that the mouse handlers read for the label. With
     * showDax the course is at 0 and DAX at 1; otherwise the course dataset is the last one added,
     * after the overlays.
     */
    private int getKursDatasetIndex(XYPlot kursPlot) {
        // DAX mode has no overlays, so the course is at 0; otherwise it follows all overlays.
        return showDax ? 0 : kursPlot.getDatasetCount() - 1;
    }

    /**
     * Wraps one separate analysis: its result for displayPeriod is cast to a ready XYPlot, the
     * axis fonts are set and the close image is put into the top right corner as background. Each
     * call raises anzAnalyseCharts by one, which reload uses for the frame height.
     */
    private XYPlot createSeperateAnaylsePlot(IKursAnalyse<?, ?> iKursAnalyse) {
        Logger.debug("Adding SEPERATE_GRAPH " + iKursAnalyse.getLegendTitel());

        anzAnalyseCharts++;
        XYPlot analysePlot = (XYPlot) iKursAnalyse.getResult(displayPeriod);
        analysePlot.getRangeAxis().setLabelFont(FONT_AXIS);
        // Only the range axis is styled unconditionally; the domain axis may be missing, as the
        // combined plot supplies the shared date axis.
        if (analysePlot.getDomainAxis() != null) {
            analysePlot.getDomainAxis().setLabelFont(FONT_AXIS);
        }

        // Schließen-Bild einmalig laden
        if (img == null) {
            URL imgURL = JaDepot.class.getResource(CLOSE_IMAGE_NAME);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            img = toolkit.getImage(imgURL);

            // Ensure the image gets loaded:
            Component component = new Component() {
                private static final long serialVersionUID = 1L;
            };
            MediaTracker tracker = new MediaTracker(component);
            tracker.addImage(img, 0);
            try {
                tracker.waitForAll();
            } catch (InterruptedException ie) {
                Logger.warn("Interrupted!");
                // Restores the thread's interrupt flag after logging, so callers higher up can
                // still see the interruption.
                Thread.currentThread().interrupt();
            }
        }

        analysePlot.setBackgroundImage(img);
        analysePlot.setBackgroundImageAlignment(org.jfree.ui.Align.TOP_RIGHT);
        return analysePlot;
    }

    /**
     * Checks whether a click in a separate analysis plot hit the 20 by 20 pixel close box in the
     * top right corner of its data area, where the background image is aligned. On a hit, the key
     * of series 0 in dataset 0 is used as the legend title to look the analysis up in Analysen and
     * pass it to the listener. If no analysis has that title, nothing happens.
     */
    private void removeAdditionalAnalysisPlot(CombinedDomainXYPlot mainPlot, int clickedPlot, Rectangle2D clickedPlotArea, int mouseX, int mouseY) {
        Object plot = mainPlot.getSubplots().get(clickedPlot);
        if (plot instanceof XYPlot) {
            double closeBoxX = (clickedPlotArea.getBounds2D().getX() + clickedPlotArea.getBounds2D().getWidth()) - 20;
            double closeBoxY = clickedPlotArea.getBounds2D().getY();
            Rectangle2D closeBox = new Rectangle2D.Double(closeBoxX, closeBoxY, 20.0d, 20.0d);
            if (closeBox.contains(mouseX, mouseY)) {
                String plotKey = ((XYPlot) plot).getDataset(0).getSeriesKey(0).toString();
                Logger.info(I18N.tr("AnalyseGrafik.removeAnalysis") + plotKey);
                // The contains check comes before the lookup, so the exception branch is only a
                // fallback.
                if (Analysen.getInstance().conatinsAnalyseWithLegendTitel(plotKey)) {
                    try {
                        IKursAnalyse<?, ?> ana = Analysen.getInstance().getAnalyseWithLegendTitel(plotKey);
                        listener.notifyRemoveMethode(ana);
                    } catch (AnalyseNotInListeException e) {
                        Logger.debug("Analysis not in list");
                    }
                }
            }
        }
    }

    /**
     * Goes through every entity from the last rendering and, for each legend item whose area
     * contains the click, takes the item's series key as the legend title. A matching analysis in
     * Analysen is passed to the listener for removal. Entries with no matching analysis, such as
     * the course or DAX lines, do nothing.
     */
    private void removeAnalysisFromMainPlot(int mouseX, int mouseY) {
        EntityCollection entities = frame.getChartRenderingInfo().getEntityCollection();
        Iterator<ChartEntity> chartEntities = entities.iterator();
        while (chartEntities.hasNext()) {
            ChartEntity chartEntity = chartEntities.next();
            if (chartEntity instanceof LegendItemEntity) {
                LegendItemEntity lie = ((LegendItemEntity) chartEntity);
                Rectangle2D legendItemArea = lie.getArea().getBounds2D();
                // Wenn im Legenden-Entity, Kursanalyse entfernen
                if (legendItemArea.contains(mouseX, mouseY)) {
                    String analyseTitel = lie.getSeriesKey().toString();
                    Logger.info(I18N.tr("AnalyseGrafik.removeAnalysis") + analyseTitel);
                    if (Analysen.getInstance().conatinsAnalyseWithLegendTitel(analyseTitel)) {
                        try {
                            IKursAnalyse<?, ?> ana = Analysen.getInstance().getAnalyseWithLegendTitel(analyseTitel);
                            listener.notifyRemoveMethode(ana);
                        } catch (AnalyseNotInListeException e) {
                            Logger.debug("Analysis not in list");
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the course data to the course plot at index anzKursPlotLines. Candles win over DAX:
     * with showCandle a candlestick renderer with volume is used, with showDax the course and DAX
     * go in two datasets with a percent axis label, and otherwise a grey filled area with a dark
     * outline is drawn.
     */
    private void setKursChartDatasetAndRenderer(XYPlot subplotKurs, int anzKursPlotLines) {
        if (showCandle) {
            CandlestickRenderer rendererCandle = new CandlestickRenderer();
            rendererCandle.setDrawVolume(true);
            rendererCandle.setSeriesPaint(0, Color.lightGray);
            // The candle series is kept out of the legend and gets no tooltips, so the legend
            // lists only analyses.
            rendererCandle.setSeriesVisibleInLegend(0, Boolean.valueOf(false));
            rendererCandle.setBaseToolTipGenerator(null);
            subplotKurs.setDataset(anzKursPlotLines, getDatasetCandleStick());
            subplotKurs.setRenderer(anzKursPlotLines, rendererCandle);

        } else if (showDax) {
            // Daten-Sets für Kurs und Dax:
            StandardXYItemRenderer rendererKurs = new StandardXYItemRenderer();
            StandardXYItemRenderer rendererDax = new StandardXYItemRenderer();

            rendererKurs.setSeriesPaint(0, Color.GREEN);
            rendererDax.setSeriesPaint(0, Color.BLUE);

            TimeSeriesCollection seriesKurs = new TimeSeriesCollection();
            TimeSeriesCollection seriesDax = new TimeSeriesCollection();

            // Series 0 of the comparison dataset is the course and series 1 the DAX; each gets its
            // own dataset and renderer, so green and blue can be set apart and both show in the
            // legend.
            seriesKurs.addSeries(getDatasetKursDaxVergleich().getSeries(0));
            seriesDax.addSeries(getDatasetKursDaxVergleich().getSeries(1));

            subplotKurs.setDataset(anzKursPlotLines, seriesKurs);
            subplotKurs.setRenderer(anzKursPlotLines, rendererKurs);

            subplotKurs.setDataset(anzKursPlotLines + 1, seriesDax);
            subplotKurs.setRenderer(anzKursPlotLines + 1, rendererDax);

            subplotKurs.getRangeAxis().setLabel(I18N.tr("AnalyseGrafik.procentageAxisLabel"));

        } else {
            XYAreaRenderer rendererKurs = new XYAreaRenderer();
            rendererKurs.setSeriesPaint(0, Color.lightGray);
            rendererKurs.setSeriesFillPaint(0, Color.lightGray);
            rendererKurs.setSeriesOutlinePaint(0, Color.darkGray);
            rendererKurs.setOutline(true);
            // The plain course area is kept out of the legend, so a legend click in this mode can
            // only hit an overlay analysis.
            rendererKurs.setSeriesVisibleInLegend(0, Boolean.valueOf(false));

            subplotKurs.setDataset(anzKursPlotLines, getDataSetKurs());
            subplotKurs.setRenderer(anzKursPlotLines, rendererKurs);
        }
    }
}
