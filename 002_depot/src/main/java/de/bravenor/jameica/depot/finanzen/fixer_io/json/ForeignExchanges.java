package de.bravenor.jameica.depot.finanzen.fixer_io.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Antwort von fixer.io: Basiswährung, Tag der Kurse (yyyy-MM-dd) und die Kurse.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ForeignExchanges {
  @JsonProperty("base")
  private String base;
  /**
   * Kept as the raw string, not parsed into a date.
   */
  @JsonProperty("date")
  private String date;
  @JsonProperty("rates")
  private Rates rates;

  public String getDate() {
    return date;
  }

  public Rates getRates() {
    return rates;
  }
}
