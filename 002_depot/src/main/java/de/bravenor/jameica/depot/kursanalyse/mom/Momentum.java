/*
 * Computes the momentum indicator and draws it as a black line in its own XY plot; each value is a
 * closing price minus the close a set number of entries earlier. getResult builds the axes,
 * weekday-only timeline and renderer once. It triggers calculate only when no series exists yet.
 * On every call it hands the plot a copy of that series cut to the requested date range. Both the
 * computed series and the plot stay in fields, so later calls reuse them without recomputing.
 */
package de.bravenor.jameica.depot.kursanalyse.mom;

import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.ItemUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.logging.Logger;

import java.awt.Color;
import java.time.LocalDate;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * 
 * The momentum of a price series is the difference between a closing price, C(t), and 
 * the price some time (n) ago.
 * 
 * The parameter is the number of periods the momentum is based on.
 * 
 */
public class Momentum extends AbstractKursAnalyse<MomentumParameter, XYPlot> {


	private static final String NAME = "Momentum";
	private TimeSeries serieMOM;
	private XYItemRenderer rendererMOM;
	
	
	public static Action getHandleAction() {
		return new MomentumHandleAddAction();
	}
	
	public static String getMethodName() {
		return NAME;
	}
	
	
	@Override
	public String getLegendTitel() {
		// Gives for example "Momentum (14)" for a period of 14; calculate also uses it as the
		// series name.
		MomentumParameter para = parameter.getValue();
		int period = para.getPeriod();
		return NAME + " (" + period + ")";
	}
	
	
	@Override
	public XYPlot getResult(DateRange period) {
		LocalDate fromDate = period.getStartDate();
		LocalDate toDate = period.getEndDate();
        // The plot is built only on the first call; later calls only replace its dataset.
        if (anaG == null) {
        	DateAxis dateAxisKurs = new DateAxis(I18N.tr("Momentum.axisDate"));
        	NumberAxis rangeAxisKurs = new NumberAxis(I18N.tr("Momentum.axisNumber"));
            rangeAxisKurs.setAutoRangeIncludesZero(false);
            anaG = new XYPlot(null, dateAxisKurs, rangeAxisKurs, null);
            ((DateAxis) anaG.getDomainAxis()).setTimeline(SegmentedTimeline.newMondayThroughFridayTimeline()); // ohne Wochenende
            anaG.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
            
            /* Renderer */
            rendererMOM = new StandardXYItemRenderer();
            rendererMOM.setSeriesPaint(0, Color.BLACK);
            ItemUtils.addLegendTitle(anaG);
        }
        
        // The series spans all closing prices and is computed once; a new date range only changes
        // the slice copied below.
        if (serieMOM == null) {
        	calculate();
        }
        
        // TimeSeries auf Zeitraum fromDate bis toDate einschränken
        Day fromDay = new Day(DateUtils.asDate(fromDate));
        Day toDay = new Day(DateUtils.asDate(toDate));
        
        try {
            // createCopy takes the items from fromDay to toDay inclusive, so the cached full
            // series itself is never shortened.
            TimeSeriesCollection tmpMom = new TimeSeriesCollection(serieMOM.createCopy(fromDay, toDay));
            anaG.setDataset(0, tmpMom);
            anaG.setRenderer(0, rendererMOM);           
        } catch (CloneNotSupportedException e) {
        	Logger.error(I18N.tr("Momentum.createTsDataError"), e);
        }
        return anaG;
	}
	
	
	/**
	 * Needs at least one closing price, because entry 0 is read unconditionally. Entry 0 becomes
	 * 0, entries 1 to period-1 become NaN, and from index period on each value is close(i) minus
	 * close(i-period). With period 3 and closes 10, 11, 13, 12, the series is 0, NaN, NaN, 2.
	 */
	private void calculate() {
		int period = parameter.getValue().getPeriod();
        
        int i;
        
        serieMOM = new TimeSeries(getLegendTitel());
        
        // erster Wert mit 0 vorbelegen
		Day day = new Day(DateUtils.asDate(closeDaten.get(0).getDate()));
		serieMOM.add(day, 0.00);
		
        // Werte vor Erreichen der Periode bleiben NaN
        for (i = 1; i < closeDaten.size(); i++) {
        	double newValue = Double.NaN;
        	double value = closeDaten.get(i).getValue();
        	day = new Day(DateUtils.asDate(closeDaten.get(i).getDate()));
        	if (i >= period) {
    			newValue = value - closeDaten.get(i-period).getValue();
    		}
        	serieMOM.add(day, newValue);
        }
    }

}
