package de.bravenor.jameica.depot.gui.parts.grafiken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Kursdaten in ein <code>Map</code> vom Datum zum Wert.
 */
public class KursDatenAsMap {

    /**
     * A skip list map keeps the keys sorted by date, so both list getters return entries in
     * ascending date order; a second value for the same date replaces the first.
     */
    private final Map<Date, Double> valueMap = new ConcurrentSkipListMap<>();


    /**
     * Fügt einen neuen Wert hinzu
     *
     * @param date  das Datum
     * @param value der zum datum passende Kurswert
     */
    public void add(Date date, Double value) {
        valueMap.put(date, value);
    }



    public void clear() {
        valueMap.clear();


    }

    /**
     * Liefert die Collection der Daten als Liste
     *
     * @return Liste der Daten
     */
    public List<Date> getDateList() {
        // Walks the sorted map, so index i here matches index i in getValueList as long as the map
        // is not changed between the two calls.
        List<Date> dateList = new ArrayList<>();
        Set<Map.Entry<Date, Double>> entries = valueMap.entrySet();
        Iterator<Map.Entry<Date, Double>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, Double> entry = iterator.next();
            dateList.add(entry.getKey());
        }
        return dateList;
    }
    /**
     * Liefert die Kurse, die zu den Daten der {@link #getDateList} gehören.
     * @return die Kurse
     */
    public List<Double> getValueList() {
        // Same order as getDateList, so the two lists can be paired by index.
        List<Double> valueList = new ArrayList<>();
        Set<Map.Entry<Date, Double>> entries = valueMap.entrySet();
        Iterator<Map.Entry<Date, Double>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, Double> entry = iterator.next();
            valueList.add(entry.getValue());
        }
        return valueList;
    }
}
