/*
 * Base for chart analyses. It turns a security's price history into date and closing-price pairs
 * (closeDaten), which subclasses compute on. It also stores the drawing settings that the chart
 * reads back: line count, colours, line styles, type, and the area and step flags. closeDaten is
 * filled either by the two-argument constructor or by setWertpapierHistory; the no-argument
 * constructor leaves it empty and wertPapierHistory null. Colour and style arrays are cloned on
 * the way in and on the way out, so callers never hold the stored array itself.
 */
package de.bravenor.jameica.depot.kursanalyse;

import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.finanzen.HistoryValueBean;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jfree.chart.plot.XYPlot;

public abstract class AbstractKursAnalyse<P, R> implements IKursAnalyse<P, R> {
	protected KursAnalyseParameter<P> parameter;
	protected XYPlot anaG;

	protected WertpapierHistoryBean wertPapierHistory;
	protected KursDaten closeDaten;

	private int lineCount;
	private Color[] color;
	private KursAnalyseLineStyle[] lineStyle;
	private boolean enableArea;
	private boolean enableStep;
	private KursAnalyseTyp type;

	public AbstractKursAnalyse() {
		this.closeDaten = new KursDaten();
	}

	/**
	 * Copies each history entry's date and close into closeDaten in list order, the same way
	 * setWertpapierHistory does.
	 */
	public AbstractKursAnalyse(WertpapierHistoryBean wpHistoryBean, KursAnalyseParameter<P> parameter) {
		this.closeDaten = new KursDaten();
		this.wertPapierHistory = wpHistoryBean;
		List<HistoryValueBean> wphv = wpHistoryBean.getHistoryValues();

		for (HistoryValueBean historyValue : wphv) {
			DateValuePair value = new DateValuePair(historyValue.getLocalDate(), historyValue.getClose());
			closeDaten.add(value);
		}

		this.parameter = parameter;
	}

	@Override
	public Color[] getColor() {
		// Throws NullPointerException if setColor was never called, because color starts out null;
		// the same holds for getLineStyle and setLineStyle.
		return this.color.clone();
	}

	@Override
	public int getLineCount() {
		// Seperate Graphen haben keine Datenreihen
		if (this.type == KursAnalyseTyp.SEPERATE_GRAPH) {
			return 0;
		}
		return this.lineCount;
	}

	@Override
	public KursAnalyseLineStyle[] getLineStyle() {
		return this.lineStyle.clone();
	}

	@Override
	public KursAnalyseTyp getType() {
		return this.type;
	}

	public boolean isEnableArea() {
		return this.enableArea;
	}

	public boolean isEnableStep() {
		return this.enableStep;
	}

	@Override
	public void setColor(Color... color) {
		this.color = color.clone();
	}

	public void setEnableArea(boolean enableArea) {
		this.enableArea = enableArea;
	}

	public void setEnableStep(boolean enableStep) {
		this.enableStep = enableStep;
	}

	@Override
	public void setKursAnalyseParameter(KursAnalyseParameter<P> parameter) {
		this.parameter = parameter;
	}

	@Override
	public void setLineCount(int count) {
		this.lineCount = count;
	}

	@Override
	public void setLineStyle(KursAnalyseLineStyle... lineStyle) {
		this.lineStyle = lineStyle.clone();
	}

	@Override
	public void setType(KursAnalyseTyp type) {
		this.type = type;
	}

	@Override
	public void setWertpapierHistory(WertpapierHistoryBean wpHistoryBean) {
		this.wertPapierHistory = wpHistoryBean;
		// Clearing first makes a second call replace the earlier history instead of appending to
		// it. Subclasses that cache computed results must drop that cache as well, as
		// BollingBaender does.
		this.closeDaten.clear();
		List<HistoryValueBean> wphv = wpHistoryBean.getHistoryValues();

		for (HistoryValueBean historyValue : wphv) {
			DateValuePair value = new DateValuePair(historyValue.getLocalDate(), historyValue.getClose());
			closeDaten.add(value);
		}
	}

}
