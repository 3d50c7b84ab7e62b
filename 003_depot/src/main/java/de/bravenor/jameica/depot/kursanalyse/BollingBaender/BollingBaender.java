/*
 * Computes Bollinger-style bands over the closing prices. The middle line is a moving average of
 * the last N closes, with N taken from the parameter. The upper and lower lines lie at that
 * average plus or minus a factor times the window's standard deviation. calculate fills all three
 * series once over the full history and keeps them until the history or the parameter changes.
 * getResult then returns the three series cut to the requested period, in the order middle, upper,
 * lower.
 */
package de.bravenor.jameica.depot.kursanalyse.BollingBaender;

import de.bravenor.jameica.depot.finanzen.WertpapierHistory;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.willuhn.jameica.gui.Action;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class BollingBaender extends AbstractKursAnalyse<Integer, KursDaten[]> {
	private static final String NAME = "BOLLING";

	private static final int BOLLIG_10 = 10;
	private static final int BOLLIG_50 = 50;

	/**
	 * Sliding window of the most recent closes. Together with sum it is state shared by add,
	 * getAverage and getStandardAbweichung, and calculate resets both at its start.
	 */
	private final transient Queue<Double> temp = new LinkedList<>();
	private transient double sum;

	/**
	 * Null means there is no cached result; setting a new history or parameter resets it, so the
	 * next getResult recomputes.
	 */
	private transient KursDaten bollingMitte;
	private transient KursDaten bollingOben;
	private transient KursDaten bollingUnten;

	public BollingBaender() {
		super();
	}

	public BollingBaender(WertpapierHistory wertpapierHistory,
			KursAnalyseParameter<Integer> parameter) {
		super(wertpapierHistory, parameter);

	}

	public static String getMethodName() {
		return NAME;
	}

	public static Action getHandleAction() {
		return new BollingBaenderHandleAddAction();
	}

	@Override
	public void setWertpapierHistory(WertpapierHistory wertpapierHistory) {
		super.setWertpapierHistory(wertpapierHistory);
		bollingMitte = null;
	}

	@Override
	public void setKursAnalyseParameter(KursAnalyseParameter<Integer> parameter) {
		super.setKursAnalyseParameter(parameter);
		bollingMitte = null;
	}

	@Override
	public KursDaten[] getResult(Date fromDate, Date toDate) {
		// Computed over all closes and cached until the history or the parameter is set anew;
		// later calls only filter by date.
		if (bollingMitte == null) {
			calculate();
		}

		KursDaten bbMitte = new KursDaten();
		KursDaten bbOben = new KursDaten();
		KursDaten bbUnten = new KursDaten();

		// The three series were filled together, so one index gives the same date in each; both
		// date bounds are exclusive.
		for (int i = 0; i < bollingMitte.size(); i++) {
			DateValuePair bbMitteValue = bollingMitte.get(i);
			if (fromDate.getTime() < bbMitteValue.getDate().getTime()
					&& bbMitteValue.getDate().getTime() < toDate.getTime()) {
				DateValuePair bbObenValue = bollingOben.get(i);
				DateValuePair bbUntenValue = bollingUnten.get(i);
				bbMitte.add(bbMitteValue);
				bbOben.add(bbObenValue);
				bbUnten.add(bbUntenValue);
			}
		}

		KursDaten[] result = new KursDaten[3];
		result[0] = bbMitte;
		result[1] = bbOben;
		result[2] = bbUnten;

		return result;
	}

	@Override
	public String getLegendTitel() {
		return "Bolling [" + parameter.getValue() + "]";
	}

	private void calculate() {
		bollingMitte = new KursDaten();
		bollingOben = new KursDaten();
		bollingUnten = new KursDaten();
		temp.clear();
		sum = 0;
		// band width factor depends on the interval length
		double faktor = 2D;
		// Any interval other than 10 or 50 keeps 2, so N = 20 puts the bands at the mean plus or
		// minus 2 standard deviations.
		if (parameter.getValue() == BOLLIG_10) {
			faktor = 1.9D;
		} else if (parameter.getValue() == BOLLIG_50) {
			faktor = 2.1D;
		}

		for (int i = 0; i < closeDaten.size(); i++) {
			DateValuePair orgValue = closeDaten.get(i);
			add(orgValue.getValue());
			double bollingMitteValue = getAverage();
			double stdAbweichung = getStandardAbweichung(bollingMitteValue);
			double bollingObenValue = bollingMitteValue + stdAbweichung * faktor;
			double bollingUntenValue = bollingMitteValue - stdAbweichung * faktor;

			// The average is NaN until the window holds N closes, so the first N-1 dates get no
			// band points; N = 20 starts the bands at the 20th close.
			if (!Double.isNaN(bollingMitteValue)) {
				bollingMitte.add(new DateValuePair(orgValue.getDate(), bollingMitteValue));
				bollingOben.add(new DateValuePair(orgValue.getDate(), bollingObenValue));
				bollingUnten.add(new DateValuePair(orgValue.getDate(), bollingUntenValue));
			}
		}

	}

	/**
	 * Population standard deviation of the window around the given average: squared deviations are
	 * summed and divided by the window size, not by size minus one. It is NaN while the window is
	 * not yet full.
	 */
	private double getStandardAbweichung(double bollingMitte) {
		Double stdAbweichung = Double.NaN;

		if (temp.size() >= parameter.getValue()) {
			double sumAbweichungen = 0;
			for (Double d : temp) {
				double close = d;
				sumAbweichungen += (close - bollingMitte) * (close - bollingMitte);
			}
			stdAbweichung = Math.sqrt(sumAbweichungen / temp.size());
		}
		return stdAbweichung;
	}

	/**
	 * Adds a close and drops the oldest once the window holds more than N, so sum stays equal to
	 * the window total; N = 3 and closes 1, 2, 3, 4 leave the window 2, 3, 4 with sum 9.
	 */
	private void add(double wert) {
		sum += wert;
		temp.add(wert);
		if (temp.size() > parameter.getValue()) {
			sum -= temp.remove();
		}
	}

	private double getAverage() {
		Double durchschnitt = Double.NaN;
		if (temp.size() >= parameter.getValue()) {
			durchschnitt = sum / temp.size();
		}

		return durchschnitt;
	}
}
