/*
 * Extends StockInfoBean with the site id that BoerseArdApi appends to its detail URL, and with a
 * map from exchange name to that exchange's id, filled when the current value is loaded.
 */
package de.bravenor.jameica.finanzen.boerseard;

import de.bravenor.jameica.finanzen.StockInfoBean;

import java.util.Map;

public class ArdStockInfoBean extends StockInfoBean {

    private Map<String, String> exchanges;
    private String id;

    public ArdStockInfoBean() {
        super();
    }

    public ArdStockInfoBean(String idString) {
        super();
        id = idString;
    }

    public Map<String, String> getExchanges() {
        return exchanges;
    }

    public String getId() {
        return id;
    }

    public void setExchanges(Map<String, String> exchanges) {
        this.exchanges = exchanges;
    }

    public void setId(String id) {
        this.id = id;
    }
}
