/*
 * Supplies the ARD exchange-info search to the base search part. Typed text goes to the
 * BoerseArdApi instance, and each returned bean is shown as a fixed-width row of name and type.
 */
package de.bravenor.jameica.depot.gui.parts.wpsearch;

import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.willuhn.jameica.gui.Part;

import java.util.List;

public class BoerseArdStockSearchPart extends AbstractStockSearchPart<ArdStockInfoBean> implements Part {

    /*
     * Dialog title.
     */
    private static final String DIALOG_TITLE = "ARD Börseninfo Suche"; //$NON-NLS-1$

    /**
     * Creates the search part with the default number of result rows.
     *
     * @param listener Search result listener to notify
     */
    public BoerseArdStockSearchPart(final SearchResultSelectListener<ArdStockInfoBean> listener) {
        // When no count is given, seven empty rows are reserved in the result list.
        this(listener, 7);
    }

    /**
     * Create search result queue with user defined number of search entries
     */
    public BoerseArdStockSearchPart(final SearchResultSelectListener<ArdStockInfoBean> listener, final int resultRows) {
        super(listener, resultRows);
    }

    @Override
    public String getTitle() {
        return DIALOG_TITLE;
    }

    @Override
    protected String formatListEntry(final ArdStockInfoBean bean) {
        // Each field is padded by appending spaces and then cut to its width, so names longer than
        // 20 characters are truncated; a name "BASF" with type "Fund" gives "BASF" plus 16 spaces,
        // 3 spaces, "Fund" plus 6 spaces and 3 spaces, 36 characters in all.
        final StringBuilder result = new StringBuilder(37);

        StringBuilder help = new StringBuilder(bean.getName()).append(SPACE_20);
        result.append(help.substring(0, 20)).append(SPACE_3);
        help = new StringBuilder(bean.getType()).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);
        return result.toString();
    }

    @Override
    protected List<ArdStockInfoBean> perfromSearch(final String search) throws FinanceException {
        // A FinanceException from the API is caught by the base key listener, which then clears
        // the shown results.
        return BoerseArdApi.getInstance().getSearchResults(search);
    }
}
