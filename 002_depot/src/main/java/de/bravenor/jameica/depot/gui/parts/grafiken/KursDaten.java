package de.bravenor.jameica.depot.gui.parts.grafiken;

import de.bravenor.jameica.depot.gui.utils.DateUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;

/**
 * Container Klasse für Kurs-Daten.
 */
public class KursDaten extends ArrayList<DateValuePair> {

	/**
	 * Serial Version-ID.
	 */
	private static final long serialVersionUID = 5029613231402146456L;

	/**
	 * Liste aller Datumswerte.
	 * @return neue Liste
	 */
	public List<LocalDate> getDateList() {
		final List<LocalDate> dateList = new ArrayList<>();
		for (DateValuePair resultValue : this) {
			dateList.add(resultValue.getDate());
		}
		return dateList;
	}

	/**
	 * Liste aller Values.
	 * @return neue Liste
	 */
	public List<Double> getValueList() {
		final List<Double> valueList = new ArrayList<>();
		for (DateValuePair resultValue : this) {
			valueList.add(resultValue.getValue());
		}
		return valueList;
	}
	
	/**
	 * Konvertierung in ein JFreeChart#TimeSerie
	 * @param titel Name der Serie
	 * @return Serie
	 */
	public TimeSeries getTimeSeriesFromKursDaten(final String titel) {
		final TimeSeries serieAnalyse = new TimeSeries(titel);
		for(DateValuePair value : this) {
			final Day day = new Day(DateUtils.asDate(value.getDate()));
			serieAnalyse.add(day, value.getValue());
		}
		return serieAnalyse;
	}
}
