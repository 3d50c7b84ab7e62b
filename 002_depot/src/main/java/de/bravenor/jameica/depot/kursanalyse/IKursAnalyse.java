package de.bravenor.jameica.depot.kursanalyse;

import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.internal.objects.DateRange;

import org.eclipse.swt.graphics.Color;

/**
 * Alle in Analysen verfu gbaren Methoden muessen dieses Interface implementieren.
 */

public interface IKursAnalyse<P, R> {
	/**
	 * Liefert die Farbe der Linie oder des Balken, der diese Analyse darstellt.
	 * Wenn es mehrere Linien sind, muss, wenn nicht alle Farben gleich sind,
	 * getLineCount() eine Farbe pro Linie zuru ckliefern.
	 * 
	 * @return
	 */
	public Color[] getColor();

	/**
	 * Diese Methode liefert den Text, der in der Legende angezeigt werden soll.
	 * 
	 * @return
	 */
	public String getLegendTitel();

	/**
	 * Diese Methode liefert die Anzahl der Linien, die diese Analyse darstellt
	 * (Wenn es Linie ist). Es wird ein Array mit Linienpunkten zurueckgeliefert.
	 * 
	 * @return
	 */
	public int getLineCount();

	public KursAnalyseLineStyle[] getLineStyle();

	/**
	 * Returns the result restricted to the given period.
	 */
	public R getResult(DateRange period);

	/**
	 * Diese Methode liefert den Typ dieser Analyse zurueck. Weitere Infos unter
	 * KursAnalyseType
	 * 
	 * @return
	 */
	public KursAnalyseTyp getType();

	/**
	 * Setzt die Farbe der Linie oder des Balken, der diese Analyse darstellt.
	 * Wenn es mehrere Linien sind, muss, wenn nicht alle Farben gleich sind,
	 * getLineCount() eine Farbe pro Linie zuru ckliefern.
	 */
	public void setColor(Color... colors);

	/**
	 * In dieser Methode werden die Analyseparameter gesetzt. Diese werden von den
	 * Moving Averages benoetigt.
	 * 
	 * @param parameter
	 */
	public void setKursAnalyseParameter(KursAnalyseParameter<P> parameter);

	/**
	 * Setzt die Anzahl der Linien die gezeichnet werden sollen. Das Array wird
	 * nachher zur getResult-Methode gereicht.
	 */
	public void setLineCount(int count);

	public void setLineStyle(KursAnalyseLineStyle... lineStyle);

	/**
	 * Setzt den Typ
	 * 
	 * @param type
	 */
	public void setType(KursAnalyseTyp type);

	/**
	 * Diese Methode muss aufgerufen werden. Damit ist garantiert, dass die
	 * WertpapierHistory korrekt ist.
	 * 
	 * @param wpHistoryBean
	 */
	public void setWertpapierHistory(WertpapierHistoryBean wpHistoryBean);
}
