package de.bravenor.jameica.depot.gui.parts.grafiken;

import java.time.LocalDate;

/**
 * Ein Wert einer Kurs- oder Analysereihe an einem Tag.
 */
public class DateValuePair {
    private final LocalDate date;
    /**
     * A primitive double, so a missing value cannot be held as null.
     */
    private final double value;

    public DateValuePair(final LocalDate date, final double value) {
        this.date = date;
        this.value = value;
    }

    public LocalDate getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }
}
