/*
 * Turns a Quandl tabular dataset into a list of HistoryValueBean, one bean per row, tagged with
 * the caller's id. The header is examined once per result: findIndexes maps each logical column
 * (date, open, close, high, low, volume) to a column index, or -1 when none of its candidate
 * titles exist. Each row is then read through that map. Optional price columns are set only when
 * present, and missing cell values become NaN. A null result yields an empty list.
 */
package de.bravenor.jameica.depot.finanzen.quandl;

import com.jimmoores.quandl.HeaderDefinition;
import com.jimmoores.quandl.Row;
import com.jimmoores.quandl.TabularResult;

import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.willuhn.logging.Logger;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HistoryReader {

  /**
   * Each list holds alternative header titles for one logical column; list order matters because
   * getIndexOf keeps the last title that matches.
   */
  private final static List<String> DATE =
      new ArrayList<>(Arrays.asList("Date"));
  private final static List<String> OPEN =
      new ArrayList<>(Arrays.asList("Open", "Previous Day Price", "USD (AM)"));
  private final static List<String> CLOSE =
      new ArrayList<>(Arrays.asList("Close", "Last", "Value", "USD (PM)"));
  private final static List<String> HIGH = new ArrayList<>(Arrays.asList("High"));
  private final static List<String> LOW = new ArrayList<>(Arrays.asList("Low"));
  private final static List<String> VOLUME =
      new ArrayList<>(Arrays.asList("Trade Volume", "Volume"));

  /**
   * Keys of the index map; inside findIndexes the unqualified DATE, OPEN and so on refer to the
   * title lists above, not to these constants.
   */
  private static enum ColNames {
    DATE, OPEN, CLOSE, HIGH, LOW, VOLUME
  };

  /**
   * Darf nicht verwendet werden.
   */
  private HistoryReader() {
    // Nothing to do
  }

  public static List<HistoryValueBean> resultReader(String idString,
      TabularResult result) {
    List<HistoryValueBean> values = new ArrayList<>();
    if (result != null) {
      Map<ColNames, Integer> indexMap = findIndexes(result.getHeaderDefinition());
      for (int i = 0; i < result.size(); i++) {
        Row row = result.get(i);
        HistoryValueBean value = new HistoryValueBean(idString);
        // A date that fails to parse is only logged, and the bean is still added without a date.
        try {
          LocalDate date =
              LocalDate.parse(row.getString(indexMap.get(ColNames.DATE).intValue()));
          value.setLocalDate(date);
        } catch (DateTimeParseException e1) {
          Logger.error("Fehler beim Lesen des Datums.", e1);
        }
        // An index of -1 means the dataset has no such column, so the setter is skipped and the
        // bean keeps its default.
        if (indexMap.get(ColNames.OPEN).intValue() >= 0) {
          Double open =
              row.getDouble(indexMap.get(ColNames.OPEN).intValue());
          value.setOpen(doubelOrNan(open));
        }
        if (indexMap.get(ColNames.CLOSE).intValue() >= 0) {
          Double close =
              row.getDouble(indexMap.get(ColNames.CLOSE).intValue());
          value.setClose(doubelOrNan(close));
        }
        if (indexMap.get(ColNames.HIGH).intValue() >= 0) {
          Double high =
              row.getDouble(indexMap.get(ColNames.HIGH).intValue());
          value.setHigh(doubelOrNan(high));
        }
        if (indexMap.get(ColNames.LOW).intValue() >= 0) {
          Double low =
              row.getDouble(indexMap.get(ColNames.LOW).intValue());
          value.setLow(doubelOrNan(low));
        }
        if (indexMap.get(ColNames.VOLUME).intValue() >= 0) {
          Double volume =
              row.getDouble(indexMap.get(ColNames.VOLUME).intValue());
          value.setVolume(doubelOrNan(volume));
        }
        values.add(value);
      }
    }
    return values;
  }

  /**
   * Resolves all six columns once per result, so the per-row loop never searches the header again.
   */
  private static Map<ColNames, Integer> findIndexes(HeaderDefinition headerInfo) {
    Map<ColNames, Integer> map = new ConcurrentHashMap<>();
    map.put(ColNames.DATE, getIndexOf(headerInfo, DATE));
    map.put(ColNames.OPEN, getIndexOf(headerInfo, OPEN));
    map.put(ColNames.CLOSE, getIndexOf(headerInfo, CLOSE));
    map.put(ColNames.HIGH, getIndexOf(headerInfo, HIGH));
    map.put(ColNames.LOW, getIndexOf(headerInfo, LOW));
    map.put(ColNames.VOLUME, getIndexOf(headerInfo, VOLUME));
    return map;
  }

  /**
   * Tries every title in order and overwrites the index on each hit, so the last match wins. For
   * example, with both "Close" and "Last" present, CLOSE gets the index of "Last". A title whose
   * lookup throws IllegalArgumentException is skipped and leaves the earlier index unchanged.
   */
  private static int getIndexOf(final HeaderDefinition headerInfo,
      final List<String> titels) {
    int index = -1;
    for (String columnTitel : titels) {
      try {
        index = headerInfo.columnIndex(columnTitel);
      } catch (IllegalArgumentException e) {
        // Columne not found
      }
    }
    return index;
  }

  /**
   * Maps an empty cell (null) to NaN so a primitive setter can take it without unboxing a null.
   */
  private static double doubelOrNan(Double doubleValue) {
    return doubleValue == null ? Double.NaN : doubleValue;
  }

}
