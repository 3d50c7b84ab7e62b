/*
 * Holds one row of daily price data with a date, open, high, low, adjusted close and volume,
 * filled and read through plain setters and getters.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm.json;

import java.time.LocalDate;

/**
 * Eine Zeile der Kursdaten der Börse Frankfurt: Tag, Eröffnung, Hoch, Tief, bereinigter Schluss, Volumen.
 */
public class ChartData {
    private LocalDate date;
    /**
     * The prices are boxed Doubles, so a price that was never set stays null and must be checked
     * before unboxing.
     */
    private Double open;
    private Double high;
    private Double low;
    private Double adjClose;
    /**
     * As a primitive int, the volume reads 0 when unset, so no volume and a volume of zero look
     * the same.
     */
    private int volume;

    public LocalDate getDate() {
        return date;
    }

    public void setDate(final LocalDate date) {
        this.date = date;
    }

    public Double getOpen() {
        return open;
    }

    public void setOpen(final Double open) {
        this.open = open;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(final Double high) {
        this.high = high;
    }

    public Double getLow() {
        return low;
    }

    public void setLow(final Double low) {
        this.low = low;
    }

    public Double getAdjClose() {
        return adjClose;
    }

    public void setAdjClose(final Double adjClose) {
        this.adjClose = adjClose;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(final int volume) {
        this.volume = volume;
    }
}
