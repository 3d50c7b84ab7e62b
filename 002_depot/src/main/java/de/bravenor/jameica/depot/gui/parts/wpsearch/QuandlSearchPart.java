/*
 * Connects a Quandl search to the base search part, using an API key taken from the settings. Each
 * result is shown as a fixed-width row of code, exchange and name.
 */
package de.bravenor.jameica.depot.gui.parts.wpsearch;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlSearch;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlStockInfoBean;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.jameica.gui.Part;

import java.util.List;

public class QuandlSearchPart extends AbstractStockSearchPart<QuandlStockInfoBean> implements Part {

    /*
     * Dialog title.
     */
    private static final String DIALOG_TITLE = "Quandl Suche"; //$NON-NLS-1$

    /**
     * Quandl API key.
     */
    private final transient String authToken;

    /**
     * Creates the search part with the default number of result rows.
     *
     * @param listener Search result listener to notify
     */
    public QuandlSearchPart(final SearchResultSelectListener<QuandlStockInfoBean> listener) {
        this(listener, 7);
    }

    /**
     * Create search result queue with user defined number of search entries
     */
    public QuandlSearchPart(final SearchResultSelectListener<QuandlStockInfoBean> listener, final int resultRows) {
        super(listener, resultRows);
        // The key is read once here, so a key changed in the settings only takes effect for parts
        // created afterwards.
        this.authToken = Settings.getQuandlApiKey();
    }

    @Override
    public String getTitle() {
        return DIALOG_TITLE;
    }

    @Override
    protected String formatListEntry(final QuandlStockInfoBean bean) {
        // The columns are code (10), exchange (6) and name (30), each followed by 3 spaces, for 55
        // characters; a code "ABC" becomes "ABC" plus 7 spaces, and names longer than 30
        // characters are cut.
        final StringBuilder result = new StringBuilder(56);

        StringBuilder help = new StringBuilder(bean.getCode()).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);
        help = new StringBuilder(bean.getExchange()).append(SPACE_6);
        result.append(help.substring(0, 6)).append(SPACE_3);
        help = new StringBuilder(bean.getName()).append(SPACE_30);
        result.append(help.substring(0, 30)).append(SPACE_3);
        return result.toString();
    }

    @Override
    protected List<QuandlStockInfoBean> perfromSearch(final String search) throws FinanceException {
        // The stored key is passed on every search; a FinanceException is handled by the base key
        // listener, which clears the results.
        return QuandlSearch.getIntance(this.authToken).search(search);
    }
}
