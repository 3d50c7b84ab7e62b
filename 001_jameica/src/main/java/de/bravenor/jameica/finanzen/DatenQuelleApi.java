/*
 * Defines a generic contract for a securities data source: text search, filling a bean with the
 * current quote, and attaching price history, each reporting failures as FinanceException. It also
 * provides HTML tag and entity strings for implementations that scan page text.
 */
package de.bravenor.jameica.finanzen;

import java.util.List;

public interface DatenQuelleApi<E extends StockInfoBean> {

    public static final String TAG_TBODY_END = "</tbody>";
    public static final String TAG_TBODY_BEGIN = "<tbody>";
    public static final String TAG_TD_BEGIN = "<td";
    public static final String TAG_A_END = "</a>";
    public static final String TAG_A_BEGIN = "<a";
    public static final String TAG_TR_BEGIN = "<tr";
    public static final String TAG_TD_END = "</td>";
    public static final String TAG_CLOSE = ">";
    public static final String NBSP = "&nbsp;";
    public static final String SPACE = " ";
    /**
     * The HTML entity for the plus-minus sign, which implementations strip from change values
     * before parsing numbers.
     */
    public final static CharSequence PLUSMINUS = plusMinusSymbol();

    static CharSequence plusMinusSymbol() {
        return "&plusmn;";
    }

    public List<E> getSearchResults(String searchText) throws FinanceException;

    public E getActualValue(E stock) throws FinanceException;

    public E loadHistoryValues(E stock) throws FinanceException;
}
