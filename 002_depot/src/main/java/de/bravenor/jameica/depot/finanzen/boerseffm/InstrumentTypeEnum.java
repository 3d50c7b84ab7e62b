/*
 * Pairs each instrument type's display name with a short url string; two static lookups find a
 * constant by its exact display name and return either the constant or its url.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import org.apache.commons.lang.StringUtils;

public enum InstrumentTypeEnum {
	AKTIEN("Aktien", "aktien"),
	ANLEIHEN("Anleihen", "anleihen"),
	ETF_ETP("ETF/ETP", "etp"),
	INDIZES("Indizes", "index"),
	FONDS("Fonds", "fonds"),
	ROHSTOFFE("Rohstoffe", "rohstoffe"),
	WAEHRUNG("Währung", "devisen"),
	ZERTIFIKATE("Zertifikate", "zertifikate");

	private String name;
	private String url;

	public static InstrumentTypeEnum getInstrumentType(String typeName) {
		InstrumentTypeEnum type = null;
		// Null or blank input returns null without scanning; matching is exact and case-sensitive,
		// so "aktien" or " Aktien" also yield null.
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
	 * Same lookup as getInstrumentType but returns the url, e.g. "ETF/ETP" gives "etp"; unknown
	 * names give null.
	 */
	public static String getUrl(String typeName) {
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

	InstrumentTypeEnum(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}
}
