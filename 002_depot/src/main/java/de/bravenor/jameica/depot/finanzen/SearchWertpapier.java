/*
 * Search contract: given a name, returns a list of results typed to a StockInfoBean subtype.
 */
package de.bravenor.jameica.depot.finanzen;

import de.bravenor.jameica.finanzen.StockInfoBean;

import java.util.List;

public interface SearchWertpapier<I extends StockInfoBean> {

    List<I> search(String name);
}
