/*
 * Computes a simple moving average over the last N closing prices, with N taken from the
 * parameter. Nothing is cached: each getResult clears the window and walks the whole close history
 * again. It keeps only the averages whose dates lie strictly between the bounds.
 */
package de.bravenor.jameica.depot.kursanalyse.SMA;

import de.bravenor.jameica.depot.finanzen.WertpapierHistory;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.willuhn.jameica.gui.Action;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class SimpleMovingAverage extends AbstractKursAnalyse<Integer, KursDaten[]> {

	private static final String NAME = "SMA";

	private final transient Queue<Double> temp = new LinkedList<>();
	
	private transient double sum;
	
	public SimpleMovingAverage() {
		super();
	}

	public SimpleMovingAverage(WertpapierHistory wertpapierHistory,
			KursAnalyseParameter<Integer> parameter) {
		super(wertpapierHistory, parameter);
		
	}
	
	public static String getMethodName() {
		return NAME;
	}
	
	public static Action getHandleAction() {
		return new SimpleMovingAverageHandleAddAction();
	}
	
	@Override
	public KursDaten[] getResult(Date fromDate, Date toDate) {
		
		KursDaten[] result = new KursDaten[1];
		KursDaten samSeries = new KursDaten();
		// start each calculation with an empty window
		temp.clear();
		sum = 0;
		
		// The window fills from the first close, even before fromDate, so the first averages in
		// the period already cover N earlier closes.
		for (int i = 0; i< closeDaten.size(); i++) {
			DateValuePair orgValue = closeDaten.get(i);
			add(orgValue.getValue());
			double gdAverage = getAverage();
			// While the window holds fewer than N closes the average is NaN, and those points are
			// skipped.
			if (fromDate.getTime() < orgValue.getDate().getTime() && orgValue.getDate().getTime() < toDate.getTime() && !Double.isNaN(gdAverage)) {
				DateValuePair newValue = new DateValuePair(orgValue.getDate(), gdAverage);
				samSeries.add(newValue);
			}
		}
		result[0] = samSeries;
		
		return result;
	}

	@Override
	public String getLegendTitel() {
		return NAME +" " + parameter.getValue();
	}

	/**
	 * Subtracts whatever value is dropped, so sum stays equal to the total of the at most N values
	 * in the window.
	 */
	private void add(double value) {
		sum += value;
		temp.add(value);
		if (temp.size() > parameter.getValue()) {
			sum -= temp.remove();
		}
	}

	/**
	 * N = 3 with the window 2, 3, 4 gives 9 / 3 = 3.
	 */
	private double getAverage() {
		Double result = Double.NaN;
		if (temp.size() >= parameter.getValue()) {
			result = sum / temp.size();
		}
		return result;
	}

	

}
