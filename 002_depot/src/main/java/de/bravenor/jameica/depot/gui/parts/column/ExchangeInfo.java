package de.bravenor.jameica.depot.gui.parts.column;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Merkt sich einen Wechselkurs zwischen zwei Währungen.
 *
 */
public class ExchangeInfo {
	private String waehrungFrom;
	private String waehrungTo;
	private Date datum;
	private BigDecimal kurs;
	
	/**
	 * Standard Konstruktor
	 * @param waehrungFrom Ursprungswährung aus der heraus gerechnet wird.
	 * @param waehrungTo Endwährung in die gerechnet wird.
	 * @param datum Datum für welches der Wechselkurs gilt.
	 * @param rate Wechselkurs.
	 */
	public ExchangeInfo(String waehrungFrom, String waehrungTo, Date datum,
			BigDecimal rate) {
		this.waehrungFrom = waehrungFrom;
		this.waehrungTo = waehrungTo;
		this.datum = datum;
		this.kurs = rate;
	}

	/**
	 * Ursprungswährung aus der heraus gerechnet wird.
	 * @return Währungskürzel
	 */
	public String getWaehrungFrom() {
		return waehrungFrom;
	}

	/**
	 * Changing from or to currency on a stored entry changes which later conversion will overwrite
	 * it.
	 */
	public void setWaehrungFrom(String waehrungFrom) {
		this.waehrungFrom = waehrungFrom;
	}

	/**
	 * Endwährung in die gerechnet wird.
	 * @return Währungskürzel
	 */
	public String getWaehrungTo() {
		return waehrungTo;
	}

	public void setWaehrungTo(String waehrungTo) {
		this.waehrungTo = waehrungTo;
	}

	/**
	 * Datum für welches der Wechselkurs gilt.
	 */
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	/**
	 * Wechselkurs.
	 * @return -Exchange-Rate-
	 */
	public BigDecimal getKurs() {
		return kurs;
	}

	/**
	 * Overwritten on each new conversion of the same pair, so it holds the latest rate, not the
	 * first.
	 */
	public void setKurs(BigDecimal kurs) {
		this.kurs = kurs;
	}
}
