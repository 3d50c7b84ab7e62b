/*
 * Computes Bollinger bands over the closing prices. A rolling window of the last n closes (n is
 * the parameter value) gives the middle band as the mean of those closes. The upper and lower
 * bands are the mean plus or minus a factor times their population standard deviation. The full
 * series is computed on the first getResult and cached in the three band lists; a new history or a
 * new parameter clears the cache by nulling bollingMitte. getResult returns the bands cut to the
 * requested range, in the order middle, upper, lower.
 */
package de.bravenor.jameica.depot.kursanalyse.bollingbaender;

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

public class BollingBaender extends AbstractKursAnalyse<Integer, KursDaten[]> {

	private static final String NAME = "BOLLING";

	/**
	 * Periods that receive a special band factor in calculate.
	 */
	private static final int BOLLIG_10 = 10;

	private static final int BOLLIG_50 = 50;

	public static Action getHandleAction() {
    return new BollingBaenderHandleAddAction();
  }
  public static String getMethodName() {
  	return NAME;
  }

	/**
	 * Sliding window of the most recent closes plus their running sum, shared by add, getAverage
	 * and getStandardAbweichung; calculate resets both before each run.
	 */
	private final Queue<Double> temp = new LinkedList<>();

	private double sum;

	private KursDaten bollingMitte;

  private KursDaten bollingOben;

  private KursDaten bollingUnten;

  public BollingBaender() {
    super();
  }

  public BollingBaender(WertpapierHistoryBean wpHistoryBean, KursAnalyseParameter<Integer> parameter) {
  	super(wpHistoryBean, parameter);
	}

	@Override
	public String getLegendTitel() {
		return "Bolling [" + parameter.getValue() + "]";
	}

  @Override
  public void setWertpapierHistory(WertpapierHistoryBean wpHistoryBean) {
    super.setWertpapierHistory(wpHistoryBean);
    this.bollingMitte = null;
  }

  @Override
  public void setKursAnalyseParameter(KursAnalyseParameter<Integer> parameter) {
    super.setKursAnalyseParameter(parameter);
    this.bollingMitte = null;
  }

	@Override
  public KursDaten[] getResult(DateRange period) {
    LocalDate fromDate = period.getStartDate();
    LocalDate toDate = period.getEndDate();

    if (this.bollingMitte == null) {
      calculate();
    }

    KursDaten bbMitte = new KursDaten();
    KursDaten bbOben = new KursDaten();
    KursDaten bbUnten = new KursDaten();
    // The three band lists are filled in lockstep, so the same index holds the same date in each,
    // and only the middle band's date needs testing.
    for (int i = 0; i < this.bollingMitte.size(); i++) {
      DateValuePair bbMitteValue = this.bollingMitte.get(i);
      if (DateUtils.isInRange(bbMitteValue.getDate(), fromDate, toDate)) {
        DateValuePair bbObenValue = this.bollingOben.get(i);
        DateValuePair bbUntenValue = this.bollingUnten.get(i);

        bbMitte.add(bbMitteValue);
        bbOben.add(bbObenValue);
        bbUnten.add(bbUntenValue);
      }
    }

		KursDaten[] result = {
        bbMitte,
        bbOben,
        bbUnten};

		return result;
	}

	private void add(double wert) {
		this.sum = this.sum + wert;

		this.temp.add(wert);

		// Once the window holds more than n entries, the oldest close leaves and is subtracted, so
		// sum stays equal to the window total. Example: n=3 and closes 10, 11, 12, 13 leave the
		// window 11, 12, 13 with sum 36.
		if (this.temp.size() > this.parameter.getValue().intValue()) {
      this.sum = this.sum - this.temp.remove().doubleValue();
		}
	}

  private void calculate() {
    this.bollingMitte = new KursDaten();
    this.bollingOben = new KursDaten();
    this.bollingUnten = new KursDaten();
    this.temp.clear();
    this.sum = 0;
    double faktor = 2d;
    // Band factor is 2 by default, 1.9 for period 10 and 2.1 for period 50, so period 20 uses 2.
    if (this.parameter.getValue().intValue() == BollingBaender.BOLLIG_10) {
      faktor = 1.9d;
    } else if (this.parameter.getValue().intValue() == BollingBaender.BOLLIG_50) {
      faktor = 2.1d;
    }

    for (int i = 0; i < this.closeDaten.size(); i++) {
      DateValuePair orgValue = this.closeDaten.get(i);

      add(orgValue.getValue());

      double bollingMitteValue = getAverage();
      double stdAbweichung = getStandardAbweichung(bollingMitteValue);

      double bollingObenValue = bollingMitteValue + (stdAbweichung * faktor);
      double bollingUntenValue = bollingMitteValue - (stdAbweichung * faktor);

      // The first n-1 closes give NaN because the window is not yet full, so the bands start at
      // the n-th close. For example, n=20 and 100 closes give 81 points per band.
      if (!Double.isNaN(bollingMitteValue)) {
        this.bollingMitte.add(new DateValuePair(orgValue.getDate(), Double.valueOf(bollingMitteValue)));
        this.bollingOben.add(new DateValuePair(orgValue.getDate(), Double.valueOf(bollingObenValue)));
        this.bollingUnten.add(new DateValuePair(orgValue.getDate(), Double.valueOf(bollingUntenValue)));
      }
    }
  }

	private double getAverage() {
		Double durchschnitt = Double.NaN;
		// NaN until the window holds n values; add caps the window at n, so from then on the
		// divisor is n.
		if (this.temp.size() >= this.parameter.getValue().intValue()) {
			durchschnitt = this.sum / this.temp.size();
		}

		return durchschnitt;
	}

	private double getStandardAbweichung(double bollingMitte) {
		Double stdAbweichung = Double.NaN;
		if (this.temp.size() >= this.parameter.getValue().intValue()) {
			double sumAbweichungen = 0;

			for (double close : this.temp) {
				sumAbweichungen += (close - bollingMitte) * (close - bollingMitte);
			}

			// Divides by n rather than n-1. Example: window 10, 12, 14 has mean 12 and squared
			// deviations 4+0+4=8; 8/3≈2.67, whose root is ≈1.63, so with factor 2 the bands are
			// about 8.73 and 15.27.
			stdAbweichung = Math.sqrt(sumAbweichungen / this.temp.size());

		}
		return stdAbweichung;
	}
}
