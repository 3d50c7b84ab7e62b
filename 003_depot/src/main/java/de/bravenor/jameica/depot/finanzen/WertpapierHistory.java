package de.bravenor.jameica.depot.finanzen;

import de.bravenor.jameica.depot.finanzen.boerseffm.FfmWertpapierHistory;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooWertpapierHistory;
import de.willuhn.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

/**
 * Klasse, welche historische Kurse eines Wertpapiers zur Verfügung stellt.
 *
 */
public class WertpapierHistory {

	/**
	 * Set to true only when the constructor finds data. A constructor that fails throws instead,
	 * so a constructed instance always reports true.
	 */
	protected transient boolean dataRequestOK;
	protected final Date fromDate;
	protected final transient String symbol;
	protected final transient String name;
	protected final Date toDate;
	private transient String dataSource;
	
	protected transient List<HistoryValueBean> wphv = new ArrayList<>();
	
	/**
	 * Erzeugt historische Wertpapierdaten
	 *
	 * @param symbol
	 * @param name
	 * @throws FinanceException
	 */    
	public WertpapierHistory(String symbol, String name) throws FinanceException {
		YahooWertpapierHistory ywh;
		FfmWertpapierHistory fwh;

		this.symbol = symbol;
		this.name = name;
		dataRequestOK = false;
		dataSource = "";
		// Wir versuchen Daten mittels Symbol von Yahoo zu bekommen
		try {
			ywh = new YahooWertpapierHistory(symbol);
			// On success the result replaces the initial empty list; if the call throws, the empty
			// list stays and the fallback below runs.
			wphv = ywh.loadData();
			dataSource = "Yahoo";
			
		} catch (FinanceException ex) {
			Logger.error(ex.getLocalizedMessage());
		} 

		// Falls back to the exchange only when Yahoo returned nothing and a name is known. An
		// error from this fallback is rethrown and aborts construction.
		if (wphv.isEmpty() && name != null) {
			try {
				// Yahoo findet nicht mittels Symbol, wir versuchen die Suche mittels Name bei der Frankfurter Börse
				fwh = new FfmWertpapierHistory(name);
				wphv = fwh.loadData();
				dataSource = "Börse Frankfurt";
				
			} catch (FinanceException ex) {
				
				// Auch hier nicht fündig geworden - leider können wir nichts mehr tun!
				Logger.error(ex.getLocalizedMessage());
				dataSource = "";
				throw ex;
			}
		}

		// Also reached when the name is null or the fallback returned an empty list; no instance
		// is built without data.
		if (wphv.isEmpty()) {
			dataSource = "";
			throw new FinanceException("Keine historischen Daten gefunden", FinanceExceptionType.DATA_NOT_FOUND);
		} else {
			dataRequestOK = true;
		}

		// Sorts by the HistoryValueBean natural order; the date bounds and the search in
		// getValuesAtDate assume this order is ascending by date.
		Collections.sort(wphv);
		
		// Setze Parameter fromDate und toDate
		fromDate = wphv.get(0).getDate();
		toDate = wphv.get(wphv.size()-1).getDate();
	}
	
	/**
	 * Gibt Datum des ersten Datensatzes zurück
	 *
	 * @return Erstes Datum
	 */
	public Date getFromDate() {
		return this.fromDate;
	}

	/**
	 * Gibt Liste der historischen Kurs-Daten zurück
	 *
	 * @return HistoryValueBeans aller Zeitwerte
	 */
	public List<HistoryValueBean> getHistoryValues() {
		return this.wphv;
	}
	
	/**
	 * Gibt Symbol des Wertpapiers zurück
	 *
	 * @return Symbol des Wertpapiers
	 */
	public String getSymbol() {
		return this.symbol;
	}
	
	/**
	 * Gibt Werte innerhalb eines bestimmten Zeitraums zurück
	 *
	 * @param fromDate
	 * @param toDate
	 * @return Funddaten der Zeitreihe
	 */
	public List<HistoryValueBean> getTimeRangeValues(Date fromDate, Date toDate) {

		List<HistoryValueBean> rangeValues = new ArrayList<>();
		long dateInt;
		for (HistoryValueBean value : this.wphv) {
			dateInt = value.getDate().getTime();
			// Both bounds are exclusive: values exactly on fromDate or toDate are left out.
			if ( dateInt > fromDate.getTime() && dateInt < toDate.getTime()) {
				rangeValues.add(value);
			}
		}
		
		return rangeValues;
	}
	
	

	/**
	 * Gibt Kurs-Daten für ein bestimmtes Datum zurück. Lief zum Datum kein Handel,
	 * so wird der letzte vor dem Datum liegende Kurs verwendet.
	 *
	 * @param date Datum
	 * @return HistoryValueBean der Zeitreihe
	 */	
	public HistoryValueBean getValuesAtDate(Date date) {
		HistoryValueBean returnValue;
		returnValue = null;
		Date dateValue;
		
		// The list is never empty after construction, so this check only guards instances whose
		// list has been emptied later.
		if ( !this.wphv.isEmpty()) {
			
			// Bis wir das Datum nicht finden, geben wir den jeweils ersten Wert zurück
			returnValue = this.wphv.get(0);
			// Zunächst suchen wir nach dem Wert des exakten Datums
			for (HistoryValueBean value : this.wphv) {		
				dateValue = value.getDate();
				// Datum wird nur mit Jahr, Monat und Tag verglichen, die Uhrzeit wird ignoriert
				if (DateUtils.isSameDay(date, dateValue)) {
					returnValue = value;
					break;
				// Das Datum wird bei weiterlaufen der Schleife größer als der gesuchte Wert
				// Deshalb kann man die Schleife verlassen und den aktuellen Wert zurück geben
				} else if (date.before(dateValue)) {
					break;
				}

				// Holds the latest entry before the requested date. If the loop ends without a
				// match, the last entry is returned for any date after the series.
				returnValue = value;
			}
		}

		return returnValue;
	}


	
	/**
	 * Gibt Datum des letzten Datensatzes zurück
	 *
	 * @return Letztes Datum
	 */
	public Date getToDate() {
		return this.toDate;
	}
	
	/**
	 * Entspricht, ob die Request zum Datenholen geklappt hat.
	 * @return true: Daten wurden geholt
	 * false: Daten sind noch nicht geholt oder sagen wir mal, es gibts kein Wertpapier
	 */
	public Boolean isDataRequestOK() {
		return this.dataRequestOK;
	}

	public String getDataSource() {
		return this.dataSource;
	}
}
