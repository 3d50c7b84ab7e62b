/*
 * Pairs a day with a BigDecimal rate; the flag can be set after construction, while date and rate
 * are fixed.
 */
package de.bravenor.jameica.depot.finanzen.currencyexchangerate;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Wechselkurs eines Tages; excatDate sagt, ob der Kurs vom angefragten Tag stammt.
 */
public class ExchangeRate {
    private final Date date;
    private final BigDecimal rate;
    /**
     * Defaults to false until setExcatDate is called.
     */
    private boolean excatDate;

    public ExchangeRate(final Date date, final BigDecimal rate) {
        this.date = date;
        this.rate = rate;
    }

    public Date getDate() {
        return date;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setExcatDate(final boolean excatDate) {
        this.excatDate = excatDate;
    }
}
