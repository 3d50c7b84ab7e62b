/*
 * Supplies a security's historical values together with the name of their source.
 */
package de.bravenor.jameica.finanzen;

import java.util.List;

public interface WertpapierHistory {

    public List<HistoryValueBean> getValues() throws FinanceException;
    
    public String getSourceName();
}
