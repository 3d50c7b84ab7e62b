package de.bravenor.jameica.depot.gui.parts.wpsearch;

import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceAPI;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooStockInfoBean;
import de.willuhn.jameica.gui.Part;

import java.util.List;

/**
 * Part that provides an input field and a list for the elements of the
 * search. The part is integrated into the view that allows the user
 * to edit the asset data.
 */
public class YahooSymbolSearchPart extends AbstractStockSearchPart<YahooStockInfoBean> implements Part {

    /**
     * Constructor with the listener for the selection event. Number of rows
     * is initialized with 7.
     * @param listener - listener to be notified when a search result is selected
     */
    public YahooSymbolSearchPart(final SearchResultSelectListener listener) {
        // Uses the parent's default of 7 result rows; this class has no row-count constructor. The
        // listener parameter is a raw type, so it is not checked against YahooStockInfoBean at
        // compile time.
        super(listener);
    }

    /**
     * Constructs a string for the result list from the specified <code>YahooStockInfoBean</code>.
     * @param bean - stock info bean to be formatted into a single <code>String</code>
     * @return <code>String</code> to be used in the result list.
     */
    @Override
    protected String formatListEntry(final YahooStockInfoBean bean) {
        final StringBuffer result = new StringBuffer();

        // Symbol 10, name 20, exchange 10 and type 10 characters, each followed by 3 spaces: 62
        // characters per row.
        StringBuffer help = new StringBuffer(bean.getSymbol()).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);

        help = new StringBuffer(bean.getName()).append(SPACE_20);
        result.append(help.substring(0, 20)).append(SPACE_3);

        help = new StringBuffer(bean.getExchange()).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);

        help = new StringBuffer(bean.getType()).append(SPACE_10);
        result.append(help.substring(0, 10)).append(SPACE_3);

        return result.toString();
    }

    /**
     * Invokes the search.
     * @param search - <code>String</code> provided by the user that will be searched for
     * @return <code>List</code> of search results, might be empty
     */
    @Override
    protected List<YahooStockInfoBean> perfromSearch(final String search) throws FinanceException {
        return YahooFinanceAPI.getInstance().lookUpQuote(search);
    }

}
