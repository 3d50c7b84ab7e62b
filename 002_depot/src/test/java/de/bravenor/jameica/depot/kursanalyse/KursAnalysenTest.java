/*
 * Checks the price analyses (moving averages, Bollinger bands, MACD, momentum, volume and RSI)
 * against hand-computed values on a fixed 10-day series. mit builds the series, wraps it in a
 * mocked history bean and hands both the bean and the parameter to the analysis. getResult with a
 * date range returns KursDaten arrays for line analyses and an XYPlot for chart analyses. linie
 * and reihe compare the first day, the point count and each value to within 1e-6.
 */
package de.bravenor.jameica.depot.kursanalyse;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.bollingbaender.BollingBaender;
import de.bravenor.jameica.depot.kursanalyse.ema.ExponentialMovingAverage;
import de.bravenor.jameica.depot.kursanalyse.macd.MACD;
import de.bravenor.jameica.depot.kursanalyse.macd.MACDParameter;
import de.bravenor.jameica.depot.kursanalyse.mom.Momentum;
import de.bravenor.jameica.depot.kursanalyse.mom.MomentumParameter;
import de.bravenor.jameica.depot.kursanalyse.rsi.RelativeStrengthIndex;
import de.bravenor.jameica.depot.kursanalyse.sma.SimpleMovingAverage;
import de.bravenor.jameica.depot.kursanalyse.volumen.Volumen;
import de.bravenor.jameica.finanzen.HistoryValueBean;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * Die Analysen auf einer kurzen Kursreihe (10 Tage), Sollwerte von Hand gerechnet.
 * Schlusskurse 10 11 13 12 12 14 13 11 12 15, Volumen 1000 2000 ... 10000.
 */
public class KursAnalysenTest {
	/**
	 * The closes of days 0 to 9, used for every hand-computed expectation.
	 */
	private static final double[] CLOSE = {10, 11, 13, 12, 12, 14, 13, 11, 12, 15};
	/**
	 * Day i is TAG0 plus i days, so all day numbers in ranges and expectations count from here.
	 */
	private static final LocalDate TAG0 = LocalDate.of(2024, 3, 4);

	private static <P> IKursAnalyse<P, ?> mit(IKursAnalyse<P, ?> analyse, P parameter) {
		List<HistoryValueBean> werte = new ArrayList<>();
		for (int i = 0; i < CLOSE.length; i++) {
			HistoryValueBean hv = new HistoryValueBean("T");
			hv.setLocalDate(TAG0.plusDays(i));
			hv.setClose(CLOSE[i]);
			// Volume is 1000 times (i + 1), so day 7 has 8000.
			hv.setVolume(1000 * (i + 1));
			werte.add(hv);
		}
		// Only getHistoryValues is stubbed; every other method of the mock returns Mockito's
		// default.
		WertpapierHistoryBean bean = mock(WertpapierHistoryBean.class);
		when(bean.getHistoryValues()).thenReturn(werte);
		analyse.setKursAnalyseParameter(new KursAnalyseParameter<>(parameter));
		analyse.setWertpapierHistory(bean);
		return analyse;
	}

	/**
	 * For example, tage(3, 9) covers 2024-03-07 to 2024-03-13.
	 */
	private static DateRange tage(int von, int bis) {
		return new DateRange(TAG0.plusDays(von), TAG0.plusDays(bis));
	}

	private static void linie(KursDaten daten, int ersterTag, double... soll) {
		assertEquals(TAG0.plusDays(ersterTag), daten.get(0).getDate());
		assertEquals(soll.length, daten.size());
		for (int i = 0; i < soll.length; i++)
			assertEquals("Punkt " + i, soll[i], daten.get(i).getValue(), 1e-6);
	}

	/** Reihe series des Datensatzes dataset im Plot, erster Tag und Werte. */
	private static void reihe(XYPlot plot, int dataset, int series, int ersterTag, double... soll) {
		XYDataset d = plot.getDataset(dataset);
		assertEquals(soll.length, d.getItemCount(series));
		// The x value holds epoch milliseconds; java.sql.Date prints it as yyyy-MM-dd in the
		// default zone, matching LocalDate.toString.
		assertEquals(TAG0.plusDays(ersterTag).toString(), new java.sql.Date(d.getX(series, 0).longValue()).toString());
		for (int i = 0; i < soll.length; i++)
			assertEquals("Punkt " + i, soll[i], d.getYValue(series, i), 1e-6);
	}

	@Test
	public void gleitendeDurchschnitte() {
		// SMA 3: erst ab dem dritten Tag, nur im Zeitraum; EMA 3: alpha 0,5, Start beim ersten Kurs
		KursDaten[] sma = (KursDaten[]) mit(new SimpleMovingAverage(), 3).getResult(tage(3, 9));
		// Day 3 averages days 1 to 3: (11 + 13 + 12) / 3 = 12; day 4 gives (13 + 12 + 12) / 3 =
		// 37/3.
		linie(sma[0], 3, 12, 37 / 3d, 38 / 3d, 13, 38 / 3d, 12, 38 / 3d);
		KursDaten[] ema = (KursDaten[]) mit(new ExponentialMovingAverage(), 3).getResult(tage(0, 9));
		// Each value is previous + 0.5 × (close − previous): 10, then 10 + 0.5 × 1 = 10.5, then
		// 10.5 + 0.5 × 2.5 = 11.75.
		linie(ema[0], 0, 10, 10.5, 11.75, 11.875, 11.9375, 12.96875, 12.984375, 11.9921875, 11.99609375, 13.498046875);
	}

	@Test
	public void bollingerBaender() {
		// Mitte = SMA, Bänder = Mitte +- Faktor * Standardabweichung (durch n); Faktor 2, bei 10 Tagen 1,9
		KursDaten[] bb = (KursDaten[]) mit(new BollingBaender(), 3).getResult(tage(0, 4));
		// Day 2 is the first full window: (10 + 11 + 13) / 3 = 34/3, with variance (16 + 1 + 25) /
		// 9 / 3 = 14/9.
		linie(bb[0], 2, 34 / 3d, 12, 37 / 3d);
		linie(bb[1], 2, 34 / 3d + 2 * Math.sqrt(14 / 9d), 12 + 2 * Math.sqrt(2 / 3d), 37 / 3d + 2 * Math.sqrt(2 / 9d));
		linie(bb[2], 2, 34 / 3d - 2 * Math.sqrt(14 / 9d), 12 - 2 * Math.sqrt(2 / 3d), 37 / 3d - 2 * Math.sqrt(2 / 9d));
		KursDaten[] bb10 = (KursDaten[]) mit(new BollingBaender(), 10).getResult(tage(0, 9));
		// Over all 10 days the mean is 123 / 10 = 12.3 and the variance is 2.01; the band uses
		// factor 1.9 and has a single point, on day 9.
		linie(bb10[1], 9, 12.3 + 1.9 * Math.sqrt(2.01));
		linie(bb10[2], 9, 12.3 - 1.9 * Math.sqrt(2.01));
	}

	@Test
	public void macd() {
		// kurz 1 (EMA = Kurs), lang 3, Signal 3: MACD = Kurs - EMA3, Trigger = EMA3 des MACD, Histogramm = Differenz
		MACDParameter p = new MACDParameter();
		p.setEmaKurz(1);
		p.setEmaLang(3);
		p.setEmaSignal(3);
		XYPlot plot = (XYPlot) mit(new MACD(), p).getResult(tage(0, 5));
		// MACD = close − EMA3: day 1 gives 11 − 10.5 = 0.5, and day 2 gives 13 − 11.75 = 1.25.
		reihe(plot, 0, 0, 0, 0, 0.5, 1.25, 0.125, 0.0625, 1.03125);
		// The trigger is EMA3 of the MACD: 0, 0 + 0.5 × 0.5 = 0.25, then 0.25 + 0.5 × 1 = 0.75.
		reihe(plot, 1, 0, 0, 0, 0.25, 0.75, 0.4375, 0.25, 0.640625);
		// The histogram is MACD minus trigger, e.g. 1.25 − 0.75 = 0.5 on day 2.
		reihe(plot, 2, 0, 0, 0, 0.25, 0.5, -0.3125, -0.1875, 0.390625);
	}

	@Test
	public void momentumUndVolumen() {
		// Momentum 2: Kurs(t) - Kurs(t-2); Tag 0 ist 0, Tag 1 ohne Wert
		MomentumParameter p = new MomentumParameter();
		p.setPeriod(2);
		XYPlot mom = (XYPlot) mit(new Momentum(), p).getResult(tage(0, 9));
		// Day 2 gives 13 − 10 = 3; the NaN for day 1 passes because assertEquals treats two NaN
		// values as equal.
		reihe(mom, 0, 0, 0, 0, Double.NaN, 3, 1, -1, 2, 1, -3, -1, 4);
		// Volume takes 0 as its parameter; days 7 to 9 give 8000, 9000 and 10000.
		XYPlot vol = (XYPlot) mit(new Volumen(), 0).getResult(tage(7, 9));
		reihe(vol, 0, 0, 7, 8000, 9000, 10000);
	}

	@Test
	public void rsi() {
		// RSI 3 = 100 * Summe Anstiege / (Summe Anstiege + Summe Rückgänge) der letzten 3 Änderungen;
		// der erste Tag mit 3 Änderungen (Tag 3) gehört dazu
		XYPlot rsi = (XYPlot) mit(new RelativeStrengthIndex(), 3).getResult(tage(0, 9));
		// Day 3 has the changes +1, +2 and −1, so rises 3 and falls 1 give 75; day 4 has +2, −1
		// and 0, which gives 200/3.
		reihe(rsi, 0, 0, 3, 75, 200 / 3d, 200 / 3d, 200 / 3d, 40, 25, 200 / 3d);
		// Series 1 is a constant line at 70 over the same seven days.
		reihe(rsi, 0, 1, 3, 70, 70, 70, 70, 70, 70, 70);
	}
}
