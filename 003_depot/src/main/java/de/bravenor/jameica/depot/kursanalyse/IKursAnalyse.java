/*
 * Contract for a price analysis drawn on a chart: it takes a security history and a parameter of
 * type P, carries display settings, and returns a result of type R for a date range.
 */
package de.bravenor.jameica.depot.kursanalyse;

import de.bravenor.jameica.depot.finanzen.WertpapierHistory;

import java.util.Date;

import org.eclipse.swt.graphics.Color;

public interface IKursAnalyse<P, R> {

	void setWertpapierHistory(WertpapierHistory wertpapierHistory);
	
	void setKursAnalyseParameter(KursAnalyseParameter<P> parameter);

	KursAnalyseTyp getType();

	void setType(KursAnalyseTyp enumType);
	
	String getLegendTitel();

	Color[] getColor();
	
	void setColor(Color... colors);
	
	KursAnalyseLineStyle[] getLineStyle();

	void setLineStyle(KursAnalyseLineStyle... lineStyles);

	int getLineCount();

	void setLineCount(int count);
	
	R getResult(Date fromDate, Date toDate);
	

}
