package de.bravenor.jameica.depot.finanzen;

import java.util.List;

/**
 * Source of historical price data for one security.
 */
public interface IWertpapierHistory {
	/**
	 * Lädt historische Kurs-Daten eines Wertpapiers
	 * @return Liste der historischen Kurs-Daten eines Wertpapiers
	 * @throws FinanceException Fehler beim Laden der Daten
	 */
	public List<HistoryValueBean> loadData() throws FinanceException;
}
