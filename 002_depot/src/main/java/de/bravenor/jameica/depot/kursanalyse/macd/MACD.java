/*
 * Builds a separate chart panel for the MACD indicator from the closing prices held by the base
 * class. It holds the MACD line (short EMA minus long EMA), a signal line and a histogram of their
 * difference. The first getResult call creates the plot, axes and renderers and calculates all
 * three series over the full history, and all of these are kept for later calls. Each call then
 * copies the requested days into fresh datasets, bound with their renderers to plot indices 0 to
 * 2.
 */
package de.bravenor.jameica.depot.kursanalyse.macd;

import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.ItemUtils;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.AbstractKursAnalyse;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.logging.Logger;

import java.awt.Color;
import java.awt.Paint;
import java.time.LocalDate;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SegmentedTimeline;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class MACD extends AbstractKursAnalyse<MACDParameter, XYPlot> {
	private static final String NAME = "MACD";

	/**
	 * Full-history series, filled once by calculate. getResult never changes them and only copies
	 * windows out of them.
	 */
	private TimeSeries serieMacd;
	private TimeSeries serieTrigger;
	private TimeSeries serieHistogram;

	private XYItemRenderer rendererMACD;
	private XYItemRenderer rendererTrigger;
	private MyXYBarRenderer rendererHistogram;

	public static Action getHandleAction() {
		return new MACDHandleAddAction();
	}

	public static String getMethodName() {
		return NAME;
	}

	@Override
	public String getLegendTitel() {
		return NAME;
	}

	@Override
	public XYPlot getResult(final DateRange period) {
		// Zeitfenster
		final LocalDate fromDate = period.getStartDate();
		final LocalDate toDate = period.getEndDate();

		// Wenn noch nicht initialisiert, dann machen wir das jetzt
		// und erzeuge alle Achsen und Renderer
		if (anaG == null) {
			final DateAxis dateAxisKurs = new DateAxis(I18N.tr("MACD.axisDate"));
			final NumberAxis rangeAxisKurs = new NumberAxis(getLegendTitel());
			rangeAxisKurs.setAutoRangeIncludesZero(false);
			anaG = new XYPlot(null, dateAxisKurs, rangeAxisKurs, null);
			((DateAxis) anaG.getDomainAxis()).setTimeline(SegmentedTimeline.newMondayThroughFridayTimeline()); // Wochenenden ignorieren
			anaG.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			rendererMACD = new StandardXYItemRenderer();
			rendererMACD.setSeriesPaint(0, Color.BLACK);

			rendererTrigger = new StandardXYItemRenderer();
			rendererTrigger.setSeriesPaint(0, Color.RED);

			rendererHistogram = new MyXYBarRenderer();
			rendererHistogram.setSeriesVisibleInLegend(0, false);
			rendererHistogram.setShadowVisible(false);
			// The bar margin trims 85 percent of each bar's width, leaving thin bars.
			rendererHistogram.setMargin(0.85);
			rendererHistogram.setBarPainter(new StandardXYBarPainter());

			ItemUtils.addLegendTitle(anaG);
		}

		// Wenn noch nicht berechnet, dann machen wir das jetzt
		if (serieMacd == null)
			calculate();

		final Day fromDay = new Day(DateUtils.asDate(fromDate));
		final Day toDay = new Day(DateUtils.asDate(toDate));
		TimeSeriesCollection tmpMacd;
		TimeSeriesCollection tmpTrigger;
		TimeSeriesCollection tmpHistogram;

		try {
			// createCopy keeps the items from fromDay to toDay inclusive. If it throws, the plot
			// keeps whatever datasets it had before and is returned as is.
			tmpMacd = new TimeSeriesCollection(serieMacd.createCopy(fromDay, toDay));
			tmpTrigger = new TimeSeriesCollection(serieTrigger.createCopy(fromDay, toDay));
			tmpHistogram = new TimeSeriesCollection(serieHistogram.createCopy(fromDay, toDay));

			// DaublePlots haben eine Ordnungszahl. Datensatz und Renderer muss mit dieser ID korrespondieren
			anaG.setDataset(0, tmpMacd);
			anaG.setDataset(1, tmpTrigger);
			anaG.setDataset(2, tmpHistogram);
			// Index 2 must stay the histogram, because MyXYBarRenderer reads dataset 2 of the plot
			// to pick each bar colour.
			anaG.setRenderer(0, rendererMACD);
			anaG.setRenderer(1, rendererTrigger);
			anaG.setRenderer(2, rendererHistogram);
		} catch (final CloneNotSupportedException e) {
			Logger.error(I18N.tr("MACD.createTsDataError"), e);
		}

		return anaG;
	}

	private void calculate() {

		final MACDParameter para = parameter.getValue();

		serieMacd = new TimeSeries(getLegendTitel());
		serieTrigger = new TimeSeries(I18N.tr("MACD.seriesTriggerName"));
		serieHistogram = new TimeSeries(I18N.tr("MACD.seriesHistogramName"));

		// 1. EMA_lang und EMA_kurz berechnen
		// StuetzstellenListe für lang und kurz
		final KursDaten emaKurz = new KursDaten();
		final KursDaten emaLang = new KursDaten();

		// Gewichtungen für kurz und lang holen
		final double ewL = 2.0 / (para.getEmaLang() + 1.0);
		final double ewK = 2.0 / (para.getEmaKurz() + 1.0);

		// Needs at least one closing price. Both averages start at the first close, so the first
		// day's MACD is exactly 0.0.
		emaKurz.add(new DateValuePair(closeDaten.get(0).getDate(), closeDaten.get(0).getValue()));
		emaLang.add(new DateValuePair(closeDaten.get(0).getDate(), closeDaten.get(0).getValue()));
		Day day = new Day(DateUtils.asDate(closeDaten.get(0).getDate()));
		serieMacd.add(day, 0.0);
		for (int i = 1; i < closeDaten.size(); i++) {
			final double emaKurzValue = emaKurz.get(i - 1).getValue() + ewK * (closeDaten.get(i).getValue() - emaKurz.get(i - 1).getValue());
			emaKurz.add(new DateValuePair(closeDaten.get(i).getDate(), emaKurzValue));

			final double emaLangValue = emaLang.get(i - 1).getValue() + ewL * (closeDaten.get(i).getValue() - emaLang.get(i - 1).getValue());
			emaLang.add(new DateValuePair(closeDaten.get(i).getDate(), emaLangValue));

			// Each closing price must fall on its own day, since TimeSeries refuses a second value
			// for a Day it already holds.
			day = new Day(DateUtils.asDate(closeDaten.get(i).getDate()));
			serieMacd.add(day, emaKurzValue - emaLangValue);
		}

		// Die MACD Serie ist nun fertig

		// # 2. Trigger berechnen
		// ## Bestimme Trigger über exponentiellen gleitenden Durchschnitt'
		// EMA(oben definiert) Berechnung wiederholen
		final double ewS = 2.0 / (para.getEmaSignal() + 1.0);

		// The signal line is seeded with the first MACD value, 0.0, and the first histogram bar is
		// 0.0 as well.
		serieTrigger.add(serieMacd.getDataItem(0).getPeriod(), serieMacd.getDataItem(0).getValue());
		serieHistogram.add(serieMacd.getDataItem(0).getPeriod(), 0.0);
		for (int i = 1; i < serieMacd.getItemCount(); i++) {
			final RegularTimePeriod date1 = serieMacd.getDataItem(i).getPeriod();
			final double trigger0 = (Double) serieTrigger.getDataItem(i - 1).getValue();
			final double macd1 = (Double) serieMacd.getDataItem(i).getValue();
			// Signal EMA of the MACD: the default 9 gives weight 0.2, so signal 0.5 and MACD 0.6
			// give 0.52 and a histogram bar of 0.08.
			final double trigger1 = trigger0 + ewS * (macd1 - trigger0);
			serieTrigger.add(date1, trigger1);

			final double histogram = macd1 - trigger1;
			serieHistogram.add(date1, histogram);
		}
	}

	/**
	 * Paints a histogram bar green when its value is 0 or above and red below 0, so 0.08 is green
	 * and -0.1 is red. It reads the value from dataset 2 of its plot.
	 */
	static class MyXYBarRenderer extends XYBarRenderer {
		private static final long serialVersionUID = -8978350984656959134L;

		/**
		 * Ctor.
		 */
		public MyXYBarRenderer() {
			super();
		}

		@Override
		public Paint getItemPaint(final int series, final int item) {
			final XYDataset dataset = this.getPlot().getDataset(2);
			final double value = dataset.getYValue(series, item);
			Paint color;
			if (value >= 0) {
				color = Color.GREEN;
			} else {
				color = Color.RED;
			}
			return color;
		}
	}
}
