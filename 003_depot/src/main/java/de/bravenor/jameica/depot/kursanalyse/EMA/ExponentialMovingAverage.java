/*
 * Computes an exponential moving average of the closing prices with smoothing weight 2/(N+1), with
 * N taken from the parameter. The full series is computed on the first getResult and kept in ema.
 * Each call then returns the points whose dates lie strictly between the two bounds.
 */
package de.bravenor.jameica.depot.kursanalyse.EMA;

import de.bravenor.jameica.depot.finanzen.WertpapierHistory;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.willuhn.jameica.gui.Action;

import java.util.Date;

public class ExponentialMovingAverage extends AbstractKursAnalyse<Integer, KursDaten[]> {
	private static final String NAME = "EMA";
	
	private transient KursDaten ema;

	public ExponentialMovingAverage() {
		super();
	}
	
	public ExponentialMovingAverage(WertpapierHistory wertpapierHistory,
			KursAnalyseParameter<Integer> parameter) {
		super(wertpapierHistory, parameter);
	}
	
	public static String getMethodName() {
		return NAME;
	}
	
	public static Action getHandleAction() {
		return new EmaHandleAddAction();
	}
	
	@Override
	public String getLegendTitel() {
		return NAME +parameter.getValue();
	}
	
	@Override
	public KursDaten[] getResult(Date fromDate, Date toDate) {
		if (ema == null) {
			callculate();
		}
		
		KursDaten[] result = new KursDaten[1];
		KursDaten emaSeries = new KursDaten();
		
		for (int i =0; i < ema.size(); i++) {
			DateValuePair orgValue = ema.get(i);
			if (fromDate.getTime() < orgValue.getDate().getTime() && orgValue.getDate().getTime() < toDate.getTime()) {
				emaSeries.add(orgValue);
			}
		}
		
		result[0] = emaSeries;
		return result;
	}

	private void callculate() {
		Integer interval = parameter.getValue();
		ema = new KursDaten();
		
		// N = 9 gives a weight of 2/10 = 0.2.
		double expWight = 2D/(interval+1D);
		
		// The series starts with the first close, so it holds one point per close and index i-1
		// holds the previous EMA value.
		ema.add(new DateValuePair(closeDaten.get(0).getDate(), closeDaten.get(0).getValue()));
		for (int i = 1; i < closeDaten.size(); i++) {
			// Moves the previous value toward the new close by the weight: previous 10, close 15
			// and weight 0.2 give 10 + 0.2 × 5 = 11.
			double emaValue = ema.get(i-1).getValue() + expWight * (closeDaten.get(i).getValue() - ema.get(i-1).getValue());
			ema.add(new DateValuePair(closeDaten.get(i).getDate(),emaValue));
		}
		
	}

}
