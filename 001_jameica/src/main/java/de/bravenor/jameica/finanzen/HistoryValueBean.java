/*
 * Holds one trading day's prices and volume for a security, keyed by an id string and ordered by
 * day. The constructor sets only the id, and every other field is filled through its setter.
 */
package de.bravenor.jameica.finanzen;

import java.time.LocalDate;

/**
 * Kurswerte eines Wertpapiers an einem Handelstag; nach Datum sortierbar.
 */
public class HistoryValueBean implements Comparable<HistoryValueBean> {
	private String idString;
	private LocalDate localDate;
	private double open;
	private double close;
	private double high;
	private double low;
	private double volume;
	private double adjClose;

	/**
	 * Until the setters run, the date is null and all prices and the volume are 0.0.
	 */
	public HistoryValueBean (String idString) {
		this.idString = idString;
	}

	public void setIdString (String idString) {
		this.idString = idString;
	}

	public LocalDate getLocalDate () {
		return localDate;
	}

	public void setLocalDate (LocalDate localDate) {
		this.localDate = localDate;
	}

	public double getOpen () {
		return open;
	}

	public void setOpen (double open) {
		this.open = open;
	}

	public double getClose () {
		return close;
	}

	public void setClose (double close) {
		this.close = close;
	}

	public double getHigh () {
		return high;
	}

	public void setHigh (double high) {
		this.high = high;
	}

	public double getLow () {
		return low;
	}

	public void setLow (double low) {
		this.low = low;
	}

	public double getVolume () {
		return volume;
	}

	public void setVolume (double volume) {
		this.volume = volume;
	}

	public double getAdjClose () {
		return adjClose;
	}

	public void setAdjClose (double adjClose) {
		this.adjClose = adjClose;
	}

	@Override
	public int compareTo (HistoryValueBean other) {
		// Sorts ascending by day, so a list sorted with this puts the earlier day first. Equal
		// days give 0. Both beans must have a date set, or comparing throws a
		// NullPointerException.
		return localDate.compareTo(other.localDate);
	}
}
