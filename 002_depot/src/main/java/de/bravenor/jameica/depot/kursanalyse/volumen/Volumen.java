/*
 * Shows a security's traded volume as bars in a plot of its own. The first getResult call builds
 * the plot, axes and bar renderer, and the first call also fills a TimeSeries with one volume
 * value per history date. Later calls reuse both and only swap in a copy of the series cut to the
 * requested date range, so the history is read once per instance.
 */
package de.bravenor.jameica.depot.kursanalyse.volumen;

import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.ItemUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.willuhn.jameica.gui.Action;
import de.willuhn.logging.Logger;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.time.LocalDate;
import java.util.List;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Das Volumen eines Wertpapiers, im Chart als Balken dargestellt.
 */
public class Volumen extends AbstractKursAnalyse<Integer, XYPlot>{

	/** Name der Kurs-Analyse */
	private static final String NAME = I18N.tr("Volumen.methodName");
	
    /** Handle-Action */
    public static Action getHandleAction(){
    	return new VolumenHandleAction();
    }
    
    /** Liefert den Namen der Kurs-Analyse. */
    public static String getMethodName(){
    	return NAME;
    }
    
	
	/**
	 * Thresholds for the axis labels; values at or above them are shortened with an 'm' or 'k'
	 * suffix.
	 */
	private static final long MILLION = 1000000L;
	private static final long TOUSEND = 1000L;
	private TimeSeries         serieVol;
	private XYBarRenderer      rendererVol;

	/** {@inheritDoc} */
	@Override
	public String getLegendTitel() {
	  return I18N.tr("Volumen.methodeTitel");
	}
	
    /** {@inheritDoc} */
    @Override
	public XYPlot getResult(final DateRange period) {
    	final LocalDate fromDate = period.getStartDate();
    	final LocalDate toDate = period.getEndDate();
          
    	// The plot and renderer are built once per instance; later calls only replace the dataset.
    	if (anaG == null) {
            final DateAxis dateAxisKurs = new DateAxis(I18N.tr("Volumen.axisDate"));
            final NumberAxis rangeAxisKurs = new NumberAxis(I18N.tr("Volumen.numberAxis"));
            // Otherwise the axis would start at zero and flatten small differences between daily
            // volumes.
            rangeAxisKurs.setAutoRangeIncludesZero(false);
            rangeAxisKurs.setNumberFormatOverride(new DecimalFormat() {
                
                /** serialVersionUID */
                private static final long serialVersionUID = -7160700156383880184L;

                /** {@inheritDoc} */
                @Override
                public StringBuffer format(final double number, final StringBuffer toAppendTo, final FieldPosition pos) {
                    // Truncates rather than rounds: 2,700,000 prints as "2m", 1,500 as "1k" and
                    // 999.9 as "999".
                    if (number >= MILLION) {
                        toAppendTo.append((int) (number/MILLION));
                        toAppendTo.append('m');
                    } else if (number >= TOUSEND) {
                        toAppendTo.append((int) (number/TOUSEND));
                        toAppendTo.append('k');
                    } else {
                        toAppendTo.append((int) number);
                    }
                    return toAppendTo;
                }
            });
            // Created without a dataset or renderer; both are set at index 0 below on every call.
            anaG = new XYPlot(null, dateAxisKurs, rangeAxisKurs, null);
            anaG.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

            rendererVol = new XYBarRenderer(); 
            // The single volume series would otherwise add its own entry to the chart legend.
            rendererVol.setSeriesVisibleInLegend(0, false);
            rendererVol.setShadowVisible(false);
            // A margin of 0.85 cuts each bar to 15 percent of its slot width, giving thin bars per
            // day.
            rendererVol.setMargin(0.85);
            rendererVol.setBarPainter(new StandardXYBarPainter());
            
        	ItemUtils.addLegendTitle(anaG);
        }
    	
        // The full history series is built only once, so changes of the date range reuse it.
        if (serieVol == null) {
            calculate();
        }

        final Day fromDay = new Day(DateUtils.asDate(fromDate));
        final Day toDay = new Day(DateUtils.asDate(toDate));
        
        try {
            // createCopy keeps only the days from fromDay to toDay inclusive, so the plot shows
            // just the chosen period while serieVol keeps the whole history.
            final TimeSeriesCollection tmpVol = new TimeSeriesCollection(serieVol.createCopy(fromDay, toDay));
            anaG.setDataset(0, tmpVol);
            anaG.setRenderer(0, rendererVol);
        } catch (CloneNotSupportedException e) {
            // On this failure the dataset from an earlier call, if there was one, stays on the
            // plot.
            Logger.error(I18N.tr("Volumen.logCreateTsDataError"), e);
        }
        
        return anaG;
    }

    /** Berechnet und füllt die serie. */
    private void calculate() {
        // Named after the legend title, although the renderer keeps this series out of the legend.
        serieVol = new TimeSeries(getLegendTitel());
        
        final List<HistoryValueBean> wphv = wertPapierHistory.getHistoryValues();
        for (HistoryValueBean historyValue : wphv) {
          	Day day = new Day(DateUtils.asDate(historyValue.getLocalDate()));
          	// JFreeChart's TimeSeries.add rejects a second value for a day it already holds, so
          	// two history entries on one date make this throw.
          	serieVol.add(day, historyValue.getVolume());
        }
    }
    
  
}
