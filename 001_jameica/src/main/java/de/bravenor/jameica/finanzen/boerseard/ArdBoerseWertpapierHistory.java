/*
 * Turns a parsed price series, plus an optional volume series, into a list of HistoryValueBean
 * entries for one security. The list is built once in the constructor, and getValues hands back
 * that same list.
 */
package de.bravenor.jameica.finanzen.boerseard;

import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.bravenor.jameica.finanzen.WertpapierHistory;
import de.bravenor.jameica.finanzen.boerseard.json.DateValue;
import de.bravenor.jameica.finanzen.boerseard.json.JsonArdBoerseHistory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ArdBoerseWertpapierHistory implements WertpapierHistory {

    /**
     * Filled once by readHistory during construction and returned directly, so changes a caller
     * makes to it affect later getValues calls.
     */
    private transient List<HistoryValueBean> values;

    public ArdBoerseWertpapierHistory(String stockID, JsonArdBoerseHistory histValues, JsonArdBoerseHistory histVolumne) {
        readHistory(stockID, histValues, histVolumne);
    }

    @Override
    public List<HistoryValueBean> getValues() throws FinanceException {
        return values;
    }

    @Override
    public String getSourceName() {
        return "Börese ARD";
    }

    private void readHistory(String stockID, JsonArdBoerseHistory histValues, JsonArdBoerseHistory histVolumne) {
        values = new ArrayList<>();
        // One bean per price point, kept in the price series' order; the volume series only adds a
        // value to each bean.
        for (DateValue dateValue : histValues.getData()) {
            final HistoryValueBean bean = new HistoryValueBean(stockID);
            bean.setIdString(stockID);
            bean.setLocalDate(dateValue.getDate());
            bean.setClose(dateValue.getValue().doubleValue());
            double vol = getVolume(histVolumne, bean.getLocalDate());
            bean.setVolume(vol);
            values.add(bean);
        }
    }

    /**
     * Scans the volume series for the first entry whose date equals the given date. It returns 0.0
     * when there is no volume series or no entry for that date, so a price day without volume gets
     * volume 0.
     */
    private double getVolume(JsonArdBoerseHistory histVolumne, LocalDate date) {
        double vol = 0d;
        if (histVolumne != null) {
            for (DateValue historyValueBean : histVolumne.getData()) {
                if (historyValueBean.getDate().equals(date)) {
                    vol = historyValueBean.getValue().doubleValue();
                    break;
                }
            }
        }
        return vol;
    }
}
