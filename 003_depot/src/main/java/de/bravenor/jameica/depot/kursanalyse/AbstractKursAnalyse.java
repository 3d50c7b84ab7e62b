/*
 * Shared base for price analyses: the constructor and setWertpapierHistory copy each history
 * entry's date and closing price into closeDaten, which subclasses read when they compute their
 * series in getResult. The parameter, display colours, line styles, line count and analysis type
 * are held here for the chart code. Colour and line style arrays are cloned on the way in and on
 * the way out, so callers never share the stored arrays. Subclasses supply only the legend title
 * and the date-filtered result.
 */
package de.bravenor.jameica.depot.kursanalyse;

import de.bravenor.jameica.depot.finanzen.HistoryValueBean;
import de.bravenor.jameica.depot.finanzen.WertpapierHistory;
import de.bravenor.jameica.depot.gui.parts.grafiken.DateValuePair;
import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jfree.chart.plot.XYPlot;

public abstract class AbstractKursAnalyse<P, R> implements IKursAnalyse<P, R> {

	/**
	 * Setting of type P that subclasses read when they compute; setKursAnalyseParameter replaces
	 * it.
	 */
	protected transient KursAnalyseParameter<P> parameter;

	protected XYPlot anaG;
	protected transient WertpapierHistory wertPapierHistory;
	/**
	 * Date/close pairs in history order; subclasses read it by position, so its order decides the
	 * order of every computed series.
	 */
	protected transient KursDaten closeDaten = new KursDaten();

	private int lineCount;
	private Color[] color;
	private KursAnalyseLineStyle lineStyle[];
	private boolean enableArea;
	private boolean enableStep;
	private KursAnalyseTyp type;

	public AbstractKursAnalyse() {
		super();
	}

	public AbstractKursAnalyse(WertpapierHistory wertpapierHistory, KursAnalyseParameter<P> parameter) {
		super();
		wertPapierHistory = wertpapierHistory;
		List<HistoryValueBean> wphv = wertpapierHistory.getHistoryValues();
		for (HistoryValueBean historyValue : wphv) {
			DateValuePair value = new DateValuePair(historyValue.getDate(), historyValue.getClose());
			closeDaten.add(value);
		}

		this.parameter = parameter;
	}

	@Override
	abstract public String getLegendTitel();

	@Override
	public Color[] getColor() {
		return color.clone();
	}

	@Override
	public void setLineStyle(KursAnalyseLineStyle... lineStyle) {
		this.lineStyle = lineStyle.clone();
	}

	@Override
	public KursAnalyseLineStyle[] getLineStyle() {
		return lineStyle.clone();
	}

	@Override
	public int getLineCount() {
		// An analysis drawn as a separate graph reports zero lines, whatever count was set.
		return type == KursAnalyseTyp.SEPERATE_GRAPH ? 0 : lineCount;
	}

	@Override
	public void setLineCount(int count) {
		lineCount = count;
	}

	@Override
	public void setColor(Color... color) {
		this.color = color.clone();
	}

	public boolean isEnableArea() {
		return enableArea;
	}

	public void setEnableArea(boolean enableArea) {
		this.enableArea = enableArea;
	}

	public boolean isEnableStep() {
		return enableStep;
	}

	public void setEnableStep(boolean enableStep) {
		this.enableStep = enableStep;
	}

	@Override
	public void setWertpapierHistory(WertpapierHistory wertpapierHistory) {
		wertPapierHistory = wertpapierHistory;
		// Cleared first so that a new history replaces the old closes instead of being appended to
		// them.
		closeDaten.clear();
		List<HistoryValueBean> wphv = wertpapierHistory.getHistoryValues();
		for (HistoryValueBean historyValue : wphv) {
			DateValuePair value = new DateValuePair(historyValue.getDate(), historyValue.getClose());
			closeDaten.add(value);
		}
	}

	@Override
	public void setKursAnalyseParameter(KursAnalyseParameter<P> parameter) {
		this.parameter = parameter;
	}

	@Override
	public KursAnalyseTyp getType() {
		return type;
	}

	@Override
	public void setType(KursAnalyseTyp type) {
		this.type = type;
	}

	@Override
	abstract public R getResult(Date fromDate, Date toDate);

}
