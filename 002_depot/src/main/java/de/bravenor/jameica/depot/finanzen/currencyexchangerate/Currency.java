/*
 * Fixed set of currencies, each pairing its three-letter code with a display name looked up
 * through CurrencyName when the enum is initialised. find maps a code string back to a constant,
 * and codes lists every code in declaration order. toString shows the looked-up name rather than
 * the code, so lists built directly from the constants display names.
 */
package de.bravenor.jameica.depot.finanzen.currencyexchangerate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public enum Currency {
    EUR("EUR", CurrencyName.getString("Currency.eur")),
    USD("USD", CurrencyName.getString("Currency.usd")),
    BGN("BGN", CurrencyName.getString("Currency.bgn")),
    CZK("CZK", CurrencyName.getString("Currency.czk")),
    DKK("DKK", CurrencyName.getString("Currency.dkk")),
    GBP("GBP", CurrencyName.getString("Currency.gbp")),
    HUF("HUF", CurrencyName.getString("Currency.huf")),
    PLN("PLN", CurrencyName.getString("Currency.pln")),
    RON("RON", CurrencyName.getString("Currency.ron")),
    SEK("SEK", CurrencyName.getString("Currency.sek")),
    CHF("CHF", CurrencyName.getString("Currency.chf")),
    NOK("NOK", CurrencyName.getString("Currency.nok")),
    HRK("HRK", CurrencyName.getString("Currency.hrk")),
    RUB("RUB", CurrencyName.getString("Currency.rub")),
    TRY("TRY", CurrencyName.getString("Currency.rty")),
    AUD("AUD", CurrencyName.getString("Currency.aud")),
    BRL("BRL", CurrencyName.getString("Currency.brl")),
    CAD("CAD", CurrencyName.getString("Currency.cad")),
    CNY("CNY", CurrencyName.getString("Currency.cny")),
    HKD("HKD", CurrencyName.getString("Currency.hkd")),
    IDR("IDR", CurrencyName.getString("Currency.idr")),
    ILS("ILS", CurrencyName.getString("Currency.ils")),
    INR("INR", CurrencyName.getString("Currency.inr")),
    JPY("JPY", CurrencyName.getString("Currency.jpy")),
    KRW("KRW", CurrencyName.getString("Currency.krw")),
    MXN("MXN", CurrencyName.getString("Currency.mxn")),
    MYR("MYR", CurrencyName.getString("Currency.myr")),
    NZD("NZD", CurrencyName.getString("Currency.nzd")),
    PHP("PHP", CurrencyName.getString("Currency.php")),
    SGD("SGD", CurrencyName.getString("Currency.sgd")),
    THB("THB", CurrencyName.getString("Currency.thb")),
    ZAR("ZAR", CurrencyName.getString("Currency.zar"));

    
    /**
     * The three-letter code as passed to the constructor; it is the only value find compares
     * against.
     */
    private String currency;
    /**
     * Looked up once when the enum is initialised; getName and toString return this stored string.
     */
    private String name;
    
    private Currency(final String currency, final String name) {
        this.currency = currency;
        this.name = name;
    }

    public String getCode() {
        return this.currency;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Matches the code exactly and case-sensitively, so "usd" or " USD" give null. A null, empty
     * or whitespace-only argument also gives null without scanning, so callers must handle null
     * for any unknown code.
     */
    public static Currency find(final String currencyName) {
        Currency currency = null;

        if (StringUtils.trimToNull(currencyName) != null) {
            for (final Currency pc : values()) {
                if (pc.getCode().equals(currencyName)) {
                    currency = pc;
                    break;
                }
            }
        }
        return currency;
    }

    @Override
    public String toString() {
        return getName();
    }
    
    /**
     * Builds a new list on each call, in the order the constants are declared, starting with EUR
     * and USD.
     */
    public static List<String> codes(){
        final List<String> result = new ArrayList<String>();
        for(final Currency c : Currency.values()) {
            result.add(c.getCode());
        }
        return result;
    }
}
