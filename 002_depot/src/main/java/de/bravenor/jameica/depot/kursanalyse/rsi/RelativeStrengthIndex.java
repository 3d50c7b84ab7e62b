/*
 * Computes a relative strength index over a chosen number of closing-price changes and draws it on
 * a fixed 0 to 100 axis, with constant lines at 30 and 70. calculate fills the RSI series and both
 * reference series once. On every call, getResult puts two datasets into the plot, RSI against 70
 * and RSI against 30, each cut to the requested dates. Two difference renderers shade the area
 * above 70 light green and below 30 light red.
 */
package de.bravenor.jameica.depot.kursanalyse.rsi;

import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.ItemUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.logging.Logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.time.LocalDate;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * RSI (Relative Strength Index) mit einfachen Durchschnitten über die Periode:
 * RSI = 100 * avgUp(x) / (avgUp(x) + avgDown(x))
 * 
 */
public class RelativeStrengthIndex extends AbstractKursAnalyse<Integer, XYPlot> {

	private static final String NAME = "RSI";
	private static final int RSI_ABOVE_100 = 100;
	private TimeSeries serieRsi;
	/**
	 * Constant reference lines with one item for every day that has an RSI value, so each pair in
	 * a dataset shares the same x values.
	 */
	private TimeSeries serie30, serie70;
	private XYDifferenceRenderer diff1, diff2;
	
	
	
	public static Action getHandleAction() {
		return new RelativeStrengthIndexHandleAction();
	}
	
	public static String getMethodName() {
		return NAME;
	}
	
	
	@Override
	public String getLegendTitel() {
		int period = parameter.getValue().intValue();
		return NAME + " (" + period + ")";
	}
	
	
	@Override
	public XYPlot getResult(DateRange period) {
		LocalDate fromDate = period.getStartDate();
		LocalDate toDate = period.getEndDate();
        if (anaG == null) {
        	DateAxis dateAxisKurs = new DateAxis(I18N.tr("RelativeStrengthIndex.axisDate"));
        	NumberAxis rangeAxisKurs = new NumberAxis(NAME);
        	rangeAxisKurs.setLowerBound(0);
            rangeAxisKurs.setUpperBound(100);

            anaG = new XYPlot(null, dateAxisKurs, rangeAxisKurs, null);
            ((DateAxis) anaG.getDomainAxis()).setTimeline(SegmentedTimeline.newMondayThroughFridayTimeline()); // ohne Wochenende
            anaG.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
         
            /* Renderer */
            StandardXYItemRenderer rendererRsi = new StandardXYItemRenderer();
            rendererRsi.setSeriesPaint(0, Color.BLACK);
            Color lightgreen = new Color(170, 237, 169, 255);
            Color lightred = new Color(238, 170, 169, 255);
            Color yellow = new Color(254, 216, 61, 255);
            Color transparent = new Color(0, 0, 0, 0);
            // XYDifferenceRenderer uses the first paint where series 0 (RSI) lies above series 1
            // and the second where it lies below, so this shades only the part above 70.
            diff1 = new XYDifferenceRenderer(lightgreen, transparent, false);
            diff1.setSeriesStroke(0, new BasicStroke(2f));
            diff1.setSeriesStroke(1, new BasicStroke(1f));
            diff1.setSeriesPaint(0, yellow);
            diff1.setSeriesPaint(1, Color.lightGray);
            
            // Mirror of diff1: transparent above 30, light red where RSI drops below 30.
            diff2 = new XYDifferenceRenderer(transparent, lightred, false);
            diff2.setSeriesStroke(0, new BasicStroke(2f));
            diff2.setSeriesStroke(1, new BasicStroke(0f));
            diff2.setSeriesPaint(0, yellow);
            diff2.setSeriesPaint(1, Color.lightGray);

            ItemUtils.addLegendTitle(anaG);
        }
        
        if (serieRsi == null) {
        	calculate();
        }
        
        // TimeSeries auf Zeitraum fromDate bis toDate einschränken
        Day fromDay = new Day(DateUtils.asDate(fromDate));
        Day toDay = new Day(DateUtils.asDate(toDate));
        
        try {
            TimeSeriesCollection col1 = new TimeSeriesCollection();
            // Each collection gets its own copy of the RSI slice, so both renderers draw the RSI
            // line in yellow.
            col1.addSeries(serieRsi.createCopy(fromDay, toDay));
            col1.addSeries(serie70.createCopy(fromDay, toDay));
            
            TimeSeriesCollection col2 = new TimeSeriesCollection();
            col2.addSeries(serieRsi.createCopy(fromDay, toDay));
            col2.addSeries(serie30.createCopy(fromDay, toDay));
            
            anaG.setDataset(0, col1);
            anaG.setRenderer(0, diff1);
            anaG.setDataset(1, col2);
            anaG.setRenderer(1, diff2);

            // Hides the 70 line, the 30 line and the second RSI entry, so the legend lists the RSI
            // only once.
            diff1.setSeriesVisibleInLegend(1, false);
            diff2.setSeriesVisibleInLegend(0, false);
            diff2.setSeriesVisibleInLegend(1, false);
        } catch (CloneNotSupportedException e) {
        	Logger.error(I18N.tr("RelativeStrengthIndex.createTsDataError"), e);
        }

        return anaG;
	}
	
	
	/**
	 * Works backwards from the last close down to index period. For each index t it sums the gains
	 * and the losses over the period changes ending at t, averages both and takes 100 * avgUp /
	 * (avgUp + avgDown). With period 2 and closes 10, 12, 11, the changes are +2 and -1, so avgUp
	 * is 1, avgDown is 0.5 and the third day gets 66.7. Days before index period get no entry.
	 */
	private void calculate() {
		int period = parameter.getValue().intValue();
		serieRsi = new TimeSeries(getLegendTitel());
        serie30 = new TimeSeries("30");
        serie70 = new TimeSeries("70");

        double rsi;

    
        // RSI für jeden Tag mit ausreichender Historie berechnen
        for (int t = closeDaten.size()-1; t >= period; t--) {
        	double sumUp1 = 0, sumDown1 = 0;
        	for (int i = 1; i <= period; i++) {
        		sumUp1 += Math.max((closeDaten.get(t-i+1).getValue() - closeDaten.get(t-i).getValue()), 0);
        		// Losses are collected as positive amounts by subtracting the negative changes.
        		sumDown1 -= Math.min((closeDaten.get(t-i+1).getValue() - closeDaten.get(t-i).getValue()), 0);
        	}
        	
        	double avgUp = sumUp1 / period;
        	double avgDown = sumDown1 / period;
        	double dividend = avgUp + avgDown;
        	// A window with no price change has no gains and no losses; the value is then set to 0
        	// instead of dividing by zero.
        	if (dividend == 0) {
        		rsi = 0;
        	} else {
        		rsi = 100 * avgUp / dividend;
        	}
        	// A window with no losses gives exactly 100; the value is logged and kept at 100.
        	if (rsi >= RSI_ABOVE_100) {
        		Logger.info("RSI: " + Double.toString(rsi));
        		rsi = 100;
        	}
        	Day day = new Day(DateUtils.asDate(closeDaten.get(t).getDate()));
        	Logger.trace("RSI (" + day.toString() + "): " + rsi);
        	// TimeSeries keeps items ordered by day, so adding from newest to oldest still yields
        	// an ascending series; a repeated date would make add throw.
        	serieRsi.add(day, rsi);
        	serie30.add(day, 30);
        	serie70.add(day, 70);
    	}
        
    }

}
