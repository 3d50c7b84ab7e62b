/*
 * Extends the generic stock info with the Quandl dataset code and its data range: oldest and
 * newest available dates and the last refresh time. QuandlSearch fills these through the setters
 * after using the default constructor.
 */
package de.bravenor.jameica.depot.finanzen.quandl;

import de.bravenor.jameica.finanzen.StockInfoBean;

import java.time.LocalDate;
import java.time.OffsetDateTime;

public class QuandlStockInfoBean extends StockInfoBean {

  private String code;
  private LocalDate oldestAvailable;
  private OffsetDateTime refeshedAt;
  private LocalDate newestAvailable;

  public QuandlStockInfoBean() {
    // Every field starts null; callers set them afterwards.
    this(null, null, null, null);
  }

  public QuandlStockInfoBean(String code, String name,
      String exchange, String type) {
    // Passes null for the fourth base-class value, which this class never sets.
    super(name, exchange, type, null);
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  public LocalDate getOldestAvailable() {
    return oldestAvailable;
  }

  public OffsetDateTime getRefeshedAt() {
    return refeshedAt;
  }

  public LocalDate getNewestAvailable() {
    return newestAvailable;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setOldestAvailable(LocalDate oldestAvailable) {
    this.oldestAvailable = oldestAvailable;
  }

  public void setRefeshedAt(OffsetDateTime offsetDateTime) {
    this.refeshedAt = offsetDateTime;
  }

  public void setNewestAvailable(LocalDate newestAvailable) {
    this.newestAvailable = newestAvailable;
  }

  @Override
  public String toString() {
    StringBuffer stringBuffer = new StringBuffer(super.toString());
    if (this.code != null) {
      // The code is appended with no separator directly after the base-class text, and only when
      // it is non-null.
      stringBuffer.append(this.code);
    }
    return stringBuffer.toString();
  }

}
