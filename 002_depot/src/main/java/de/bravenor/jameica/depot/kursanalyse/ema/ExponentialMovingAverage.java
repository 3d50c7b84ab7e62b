/*
 * Computes an exponential moving average over the closing prices kept by the base class and
 * returns the part inside a requested date range. The full series is calculated once, on the first
 * getResult call, and cached. Each later call only filters the cache into a one-element array of
 * series.
 */
package de.bravenor.jameica.depot.kursanalyse.ema;

import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.willuhn.jameica.gui.Action;

import java.time.LocalDate;

public class ExponentialMovingAverage extends AbstractKursAnalyse<Integer, KursDaten[]> {
	private static final String NAME = "EMA";
	/**
	 * Full-history EMA, null until the first getResult. Because it is never reset, changing the
	 * parameter afterwards does not change the line.
	 */
	private KursDaten ema;

	public static Action getHandleAction() {
		return new EmaHandleAddAction();
	}

	public static String getMethodName() {
		return NAME;
	}

	public ExponentialMovingAverage() {

	}

	public ExponentialMovingAverage(final WertpapierHistoryBean wpHistoryBean, final KursAnalyseParameter<Integer> parameter) {
		super(wpHistoryBean, parameter);
	}

	@Override
	public String getLegendTitel() {
		return NAME + parameter.getValue();
	}

	@Override
	public KursDaten[] getResult(final DateRange period) {
		// Zeitfenster
		final LocalDate fromDate = period.getStartDate();
		final LocalDate toDate = period.getEndDate();

		// Wenn noch nicht berechnet, dann machen wir das jetzt
		if (ema == null)
			calculate();

		// Nur die Werte im Zeitfenster übernehmen
		final KursDaten[] result = new KursDaten[1];
		final KursDaten emaSeries = new KursDaten();
		for (int i = 0; i < ema.size(); i++) {
			final DateValuePair orgValue = ema.get(i);
			if (DateUtils.isInRange(orgValue.getDate(), fromDate, toDate)) {
				emaSeries.add(orgValue);
			}
		}
		result[0] = emaSeries;

		return result;
	}

	private void calculate() {
		final Integer interval = parameter.getValue();
		ema = new KursDaten();

		// Smoothing weight 2/(n+1): a period of 9 gives 0.2, and the default 50 gives 2/51, about
		// 0.039.
		final double expWight = 2.0 / (interval + 1.0);

		// 1. EMA(0) = Kurs(0)
		ema.add(new DateValuePair(closeDaten.get(0).getDate(), closeDaten.get(0).getValue()));

		// 2. for t = 1 -> N
		for (int i = 1; i < closeDaten.size(); i++) {
			// The new value is the previous EMA plus the weight times the gap to today's close:
			// previous 100, close 110 and weight 0.2 give 102. Index i matches in both lists
			// because each step appends exactly one point.
			final double emaValue = ema.get(i - 1).getValue() + expWight * (closeDaten.get(i).getValue() - ema.get(i - 1).getValue());
			ema.add(new DateValuePair(closeDaten.get(i).getDate(), emaValue));
		}
	}

}
