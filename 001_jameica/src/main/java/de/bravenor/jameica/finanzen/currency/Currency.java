/*
 * Fixed set of currencies, each holding a code, a display name and an optional symbol. The name is
 * looked up through CurrencyName's resource bundle when the enum is first loaded, so it follows
 * the locale at that moment. Static helpers list every code and find a constant by exact code or
 * by symbol. toString gives the display name, so UI widgets show names rather than codes.
 */
package de.bravenor.jameica.finanzen.currency;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The currencies listed by the European Central Bank<br><br>
 * <p>http://www.xe.com/symbols.htm<br>
 * https://www.ecb.europa.eu/stats/policy_and_exchange_rates/euro_reference_exchange_rates/html/index.en.html</p>
 *
 *
 */
public enum Currency {

    /**
     * A missing bundle key gives a name like "!Currency.aud!" instead of failing. An empty symbol
     * means the currency has none.
     */
    AUD("AUD", CurrencyName.getString("Currency.aud"), ""),
    BGN("BGN", CurrencyName.getString("Currency.bgn"), ""),
    BRL("BRL", CurrencyName.getString("Currency.brl"), ""),
    CAD("CAD", CurrencyName.getString("Currency.cad"), ""),
    CHF("CHF", CurrencyName.getString("Currency.chf"), ""),
    CNY("CNY", CurrencyName.getString("Currency.cny"), ""),
    CZK("CZK", CurrencyName.getString("Currency.czk"), ""),
    DKK("DKK", CurrencyName.getString("Currency.dkk"), ""),
    EUR("EUR", CurrencyName.getString("Currency.eur"), "\u20ac"), // unicode for the euro sign
    GBP("GBP", CurrencyName.getString("Currency.gbp"), "\u00A3"), // unicode for the pound sign
    HKD("HKD", CurrencyName.getString("Currency.hkd"), ""),
    HRK("HRK", CurrencyName.getString("Currency.hrk"), ""),
    HUF("HUF", CurrencyName.getString("Currency.huf"), ""),
    IDR("IDR", CurrencyName.getString("Currency.idr"), ""),
    IDX("IDX", CurrencyName.getString("Currency.idx"), ""), // Indizes haben keine Währung
    ILS("ILS", CurrencyName.getString("Currency.ils"), ""),
    INR("INR", CurrencyName.getString("Currency.inr"), ""),
    JPY("JPY", CurrencyName.getString("Currency.jpy"), ""),
    KRW("KRW", CurrencyName.getString("Currency.krw"), ""),
    MXN("MXN", CurrencyName.getString("Currency.mxn"), ""),
    MYR("MYR", CurrencyName.getString("Currency.myr"), ""),
    NOK("NOK", CurrencyName.getString("Currency.nok"), ""),
    NZD("NZD", CurrencyName.getString("Currency.nzd"), ""),
    PHP("PHP", CurrencyName.getString("Currency.php"), ""),
    PLN("PLN", CurrencyName.getString("Currency.pln"), ""),
    RON("RON", CurrencyName.getString("Currency.ron"), ""),
    RUB("RUB", CurrencyName.getString("Currency.rub"), ""),
    SEK("SEK", CurrencyName.getString("Currency.sek"), ""),
    SGD("SGD", CurrencyName.getString("Currency.sgd"), ""),
    THB("THB", CurrencyName.getString("Currency.thb"), ""),
    TRY("TRY", CurrencyName.getString("Currency.rty"), ""),
    USD("USD", CurrencyName.getString("Currency.usd"), "$"),
    ZAR("ZAR", CurrencyName.getString("Currency.zar"), "");

    /**
     * Holds the code that getCode returns and that find matches against.
     */
    private String currency;
    private String name;
    private String symbol;

    /**
     * Builds a new list on each call, in declaration order, so callers may change it freely.
     */
    public static List<String> codes() {
        List<String> result = new ArrayList<>();
        for (Currency c : Currency.values()) {
            result.add(c.getCode());
        }
        return result;
    }

    /**
     * Matching is exact and case-sensitive. Null, empty or blank input returns null, as does an
     * unknown code. For example, "usd" and " USD" both return null, while "USD" returns USD.
     */
    public static Currency find(String currencyName) {
        Currency currency = null;
        if (StringUtils.trimToNull(currencyName) != null) {
            for (Currency pc : Currency.values()) {
                if (pc.getCode().equals(currencyName)) {
                    currency = pc;
                    break;
                }
            }
        }
        return currency;
    }

    /**
     * The blank check matters here. Most constants have an empty symbol, so without it "" would
     * match AUD, the first of them. For example, "$" returns USD.
     */
    public static Currency findSymbol(String symbol) {
        Currency currency = null;
        if (StringUtils.trimToNull(symbol) != null) {
            for (Currency pc : Currency.values()) {
                // Compares string content, because getSymbol returns the String field typed as
                // Object.
                if (pc.getSymbol().equals(symbol)) {
                    currency = pc;
                    break;
                }
            }
        }
        return currency;
    }

    /**
     * Constructor
     */
    Currency(String currency, String name, String symbol) {
        this.currency = currency;
        this.name = name;
        this.symbol = symbol;
    }

    public String getCode() {
        return currency;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the localized name rather than the code, so lists and combo boxes display readable
     * names.
     */
    @Override
    public String toString() {
        return getName();
    }

    public Object getSymbol() {
        return symbol;
    }
}
