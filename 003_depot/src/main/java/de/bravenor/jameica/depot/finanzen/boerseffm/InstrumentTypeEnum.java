/*
 * Maps the category names that the exchange search returns to the path segments of its instrument
 * pages. Lookup is by exact, case-sensitive display name.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import org.apache.commons.lang.StringUtils;

public enum InstrumentTypeEnum {

  AKTIEN ("Aktien", "aktien"),
  ANLEIHEN ("Anleihen", "anleihen"),
  ETF_ETP ("ETF/ETP", "etp"),
  FONDS ("Fonds", "fonds"),
  ROHSTOFFE ("Rohstoffe", "rohstoffe"),
  /**
   * The umlaut is written as a Unicode escape, so the source stays ASCII while the name still
   * matches the reply text.
   */
  WAEHRUNG ("W\u00e4hrung", "devisen"),
  ZERTIFIKATE ("Zertifikate", "zertifikate");

  /**
   * Returns null for a null, empty or blank name, or for a name that matches no constant.
   */
  public static InstrumentTypeEnum getInstrumentType(final String typeName) {
    InstrumentTypeEnum type = null;
    if (StringUtils.trimToNull(typeName) != null) {
      for (InstrumentTypeEnum instrument : InstrumentTypeEnum.values()) {
        if (instrument.getName().equals(typeName)) {
          type = instrument;
          break;
        }
      }
    }
    return type;
  }

  /**
   * Like getInstrumentType, but returns only the URL segment, e.g. "ETF/ETP" gives "etp".
   */
  public static String getUrl(final String typeName) {
    String url = null;
    if (StringUtils.trimToNull(typeName) != null) {
      for (InstrumentTypeEnum instrument : InstrumentTypeEnum.values()) {
        if (instrument.getName().equals(typeName)) {
          url = instrument.getUrl();
          break;
        }
      }
    }
    return url;
  }

  private String name;

  private String url;

  private InstrumentTypeEnum(String name, String url) {
    this.name = name;
    this.url = url;
  }

  public String getName() {
    return this.name;
  }

  public String getUrl() {
    return url;
  }
}
