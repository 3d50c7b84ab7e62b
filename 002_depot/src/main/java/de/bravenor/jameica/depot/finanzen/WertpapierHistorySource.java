package de.bravenor.jameica.depot.finanzen;

import java.util.List;

/**
 * Schnittstelle für Wertpapier Historie
 */
public interface WertpapierHistorySource {
	/**
	 * Lade historische Daten
	 * 
	 * @return {@link List} von {@link HistoryValueBean}
	 * @throws FinanceException
	 */
	 public List<HistoryValueBean> loadData() throws FinanceException;
}
