package de.bravenor.jameica.depot.kursanalyse.sma;

import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.willuhn.jameica.gui.Action;

import java.time.LocalDate;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Klasse zur Realisierung eines SMA-Filters
 *
 */
public class SimpleMovingAverage extends AbstractKursAnalyse<Integer, KursDaten[]>{

    /** Handle-Action */
    public static Action getHandleAction(){
    	return new SimpleMovingAverageHandleAddAction();
    }
    
    /** Liefert den Namen der Kurs-Analyse. */
    public static String getMethodName(){
    	return NAME;
    }

    /** Name der Kurs-Analyse */
    private static final String NAME = "SMA";	
	/** Die Werte im aktuellen Fenster */
    private final Queue<Double> temp;
    /** Summe der Werte im aktuellen Fenster */
    private double sum;

    /** Konstruktor. */
	public SimpleMovingAverage() {
		// The parameter is not set here; it must be set via setKursAnalyseParameter before
		// getResult is called.
		this.temp = new LinkedList<Double>();
	}
	
	/**
     * Konstruktor
     * 
     * @param wpHistoryBean
     * @param parameter
     */
	public SimpleMovingAverage(final WertpapierHistoryBean wpHistoryBean, final KursAnalyseParameter<Integer> parameter) {
    	super(wpHistoryBean, parameter);
        this.temp = new LinkedList<Double>();
    }

    /** {@inheritDoc} */
    @Override
	public String getLegendTitel() {
	    return "SMA " + parameter.getValue();
	}

	/**
     * {@inheritDoc}
     * @see IKursAnalyse#getResult()
     */
    @Override
	public KursDaten[] getResult(final DateRange period) {
    	final LocalDate fromDate = period.getStartDate();
    	final LocalDate toDate = period.getEndDate();
    	
		final KursDaten[] result = new KursDaten[1];
        
        final KursDaten samSeries = new KursDaten(); 
        
        // The window and running sum are reset on every call, so repeated calls with different
        // periods each start from the first close value.
        temp.clear();
        sum = 0;
        // All close values are fed through the window, even those before the period, so the first
        // day in range already has a full average when enough history exists.
        for (int i = 0; i < closeDaten.size(); i++) {
            DateValuePair orgValue = closeDaten.get(i);
            add(orgValue.getValue());
            double gdAverage = getAverage();
            // Days before the window is full give NaN and are skipped; with a window of 3, the
            // first two days never appear in the series.
            if (DateUtils.isInRange(orgValue.getDate(), fromDate, toDate) && ! Double.isNaN(gdAverage)) {
            	final DateValuePair newValue = new DateValuePair(orgValue.getDate(), gdAverage);
            	samSeries.add(newValue);
            }
        }
        result[0] = samSeries;
        return result;
    }
    
    /**
     * Fügt einen Wert hinzu und entfernt den ältesten, sobald das Fenster voll ist.
     */
    private void add(final double value) {
        sum += value;
        temp.add(value);
        // The window never holds more than parameter.getValue() values; the sum is kept in step so
        // the average costs no loop over the window.
        if (temp.size() > parameter.getValue()) {
            double head = temp.remove();
            sum -= head;
        }
    }

    /**
     * Liefert den Durchschnitt des Fensters oder NaN, solange es noch nicht voll ist.
     */
    private double getAverage()
    {
        Double result = Double.NaN;
        // For windows of 3 with values 2, 4, 6 the sum is 12 and the average is 4.0.
        if(this.temp.size() >= parameter.getValue())
            result = (this.sum / this.temp.size());
        return result;
    }
	
}
