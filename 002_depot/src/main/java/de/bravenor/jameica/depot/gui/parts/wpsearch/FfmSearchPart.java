/*
 * Connects the Frankfurt exchange search to the base search part. Input goes to the search of the
 * FfmSearchWertpapier instance, and each result is listed as a fixed-width row of name, type and
 * WKN.
 */
package de.bravenor.jameica.depot.gui.parts.wpsearch;

import de.bravenor.jameica.depot.finanzen.boerseffm.FfmSearchWertpapier;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmStockInfoBean;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.jameica.gui.Part;

import java.util.List;

public class FfmSearchPart extends AbstractStockSearchPart<FfmStockInfoBean> implements Part {

    /*
     * Dialog title.
     */
    private static final String DIALOG_TITLE = "Börese FFM Suche"; //$NON-NLS-1$

    /**
     * Creates the search part with the default number of result rows.
     *
     * @param listener Search result listener to notify
     */
    public FfmSearchPart(final SearchResultSelectListener<FfmStockInfoBean> listener) {
        this(listener, 7);
    }

    /**
     * Create search result queue with user defined number of search entries
     */
    public FfmSearchPart(final SearchResultSelectListener<FfmStockInfoBean> listener, final int resultRows) {
        super(listener, resultRows);
    }

    @Override
    public String getTitle() {
        return DIALOG_TITLE;
    }

    @Override
    protected String formatListEntry(final FfmStockInfoBean bean) {
        // The columns are name (20), type (10) and WKN (10), each followed by 3 spaces, for 49
        // characters; longer values are cut to their column width, shorter ones padded with
        // spaces.
        final StringBuilder result = new StringBuilder(50);

        StringBuilder help = new StringBuilder(bean.getName()).append(SPACE_20);
        result.append(help.substring(0, 20)).append(SPACE_3);
        help = new StringBuilder(bean.getType()).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);
        // A missing WKN becomes an empty string, so its column is ten spaces, since a
        // StringBuilder cannot be built from null.
        final String wkn = (bean.getWkn() == null) ? "" : bean.getWkn();
        help = new StringBuilder(wkn).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);
        return result.toString();
    }

    @Override
    protected List<FfmStockInfoBean> perfromSearch(final String search) throws FinanceException {
        // Any FinanceException is left to the base key listener, which replaces the results with
        // an empty list.
        return FfmSearchWertpapier.getIntance().search(search);
    }
}
