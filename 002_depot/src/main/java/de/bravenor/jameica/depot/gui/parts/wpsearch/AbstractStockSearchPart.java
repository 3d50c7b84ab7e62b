package de.bravenor.jameica.depot.gui.parts.wpsearch;

import de.bravenor.jameica.depot.gui.utils.SWTFontUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.bravenor.jameica.finanzen.StockInfoBean;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base for stock search parts: a text field that triggers a search once more than three characters
 * are typed, and a single-selection list of formatted results whose selection is reported to
 * listeners as a bean or null.
 */
public abstract class AbstractStockSearchPart<I extends StockInfoBean> implements Part {

    /**
     * Padding constants used by subclasses to cut list columns to a fixed width; each holds
     * exactly as many spaces as its name says, so padding then taking a substring never runs
     * short.
     */
    protected static final String SPACE_20 = "                    ";
    protected static final String SPACE_10 = "          ";
    protected static final String SPACE_30 = "                              ";
    protected static final String SPACE_3 = "   ";
    protected static final String SPACE_6 = "      ";

    /**
     * List of registered listeners for search result selection events
     */
    private final transient Set<SearchResultSelectListener<I>> listeners = new CopyOnWriteArraySet<>();

    /**
     * Number of result row that are displayed
     */
    private transient int resultRows;

    /**
     * Search result imported from external source
     */
    protected transient List<I> resultList = new ArrayList<>();

    /**
     * Entry field for search string
     */
    protected transient Text searchInput;

    /**
     * UI element to display list or search result
     */
    protected transient org.eclipse.swt.widgets.List searchResult;

    /**
     * Uses seven result rows by default.
     */
    public AbstractStockSearchPart(SearchResultSelectListener<I> listener) {
        this(listener, 7);
    }

    /**
     * Create search result queue with user defined number of search entries.
     *
     * @param listener Search result listener to notify
     * @param resultRows Number of result rows that are displayed
     */
    public AbstractStockSearchPart(SearchResultSelectListener<I> listener, int resultRows) {
        // Stores the row count before paint uses it to reserve empty list entries.
        super();
        this.resultRows = resultRows;
        addListener(listener);
    }

    /**
     * Registers listener for search result selection events (called if search result item is
     * selected in GUI search results).
     *
     * @param listener Search result listener to notify
     */
    public final void addListener(SearchResultSelectListener<I> listener) {
        // The listener set ignores duplicates, so adding the same listener twice notifies it only
        // once.
        this.listeners.add(listener);
    }

    public abstract String getTitle();

    @Override
    public void paint(Composite parent) throws RemoteException {
        // With no parent nothing is drawn and the widget fields stay null, so a later key event
        // would fail on them.
        if (parent == null) {
            Logger.error(I18N.tr("AbstractStockSearchPart.logParentIsNull"));
            return;
        }

        GridLayout gridLayout = new GridLayout(2, false);
        parent.setLayout(gridLayout);

        Label nameLabel = new Label(parent, SWT.NONE);
        nameLabel.setText(I18N.tr("AbstractStockSearchPart.lblName"));

        searchInput = GUI.getStyleFactory().createText(parent);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        searchInput.setLayoutData(gridData);
        searchInput.setText("");
        searchInput.addKeyListener(new SearchInputKeyListener());

        Label searchResultLabel = new Label(parent, SWT.NONE);
        searchResultLabel.setText(I18N.tr("AbstractStockSearchPart.lblSearchResults"));
        gridData = new GridData();
        gridData.verticalAlignment = GridData.BEGINNING;
        searchResultLabel.setLayoutData(gridData);

        this.searchResult =
                new org.eclipse.swt.widgets.List(parent,
                        SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessVerticalSpace = true;
        this.searchResult.setLayoutData(gridData);
        // The system font is the fallback if no monospaced font can be found; an info message on
        // the status bar reports that case.
        Font font = GUI.getDisplay().getSystemFont();
        try {
            font = SWTFontUtils.getMonospacedFont();
        } catch (AssertionError | RuntimeException ex) {
            Logger.warn(I18N.tr("AbstractStockSearchPart.monospacedFontNotFound"));
            Application.getMessagingFactory().sendMessage(
                    new StatusBarMessage(I18N
                            .tr("AbstractStockSearchPart.monospacedFontNotFound"),
                            StatusBarMessage.TYPE_INFO));
        }
        // A copy of the first font data is shrunk to height 8 and turned into a new Font, so the
        // shared system or monospaced font is not changed.
        final FontData fontData = font.getFontData()[0];
        fontData.setHeight(8);
        font = new Font(parent.getDisplay(), fontData);
        this.searchResult.setFont(font);

        // reserve entry to fix size of search result selection list
        for (int i = 0; i < resultRows; i++) {
            this.searchResult.add(""); //$NON-NLS-1$
        }
        this.searchResult.addSelectionListener(new SeachResultSelectionListener());
    }

    /**
     * Removes listener from notification queue for search result events
     *
     * @param listener Selection result listener to remove
     */
    public final void removeListener(SearchResultSelectListener<I> listener) {
        this.listeners.remove(listener);
    }

    /**
     * Format list entry
     *
     * @param bean Search result to format
     * @return Text shown in the search result list
     */
    protected abstract String formatListEntry(final I bean);

    /**
     * Notifies registered listeners about selected search result.
     *
     * @param result Index of the selected result, or an invalid index for no selection
     */
    protected void notifyListeners(final int result) {
        // Each listener is given null unless the index is inside the current result list, so -1 or
        // a stale index means no selection.
        for (final SearchResultSelectListener<I> listener : this.listeners) {
            I bean = null;
            if ((result >= 0) && (result < this.resultList.size())) {
                bean = this.resultList.get(result);
            }
            listener.searchResultSelected(bean);
        }
    }

    /**
     * Abstract search method which performs a search with a derived class. The search request is called by keyListener
     *
     * @param search Name wizard input text
     * @see AbstractStockSearchPart.SearchInputKeyListener
     */
    protected abstract List<I> perfromSearch(final String search) throws FinanceException;

    /**
     * Listener to evaluate search result list
     */
    protected class SeachResultSelectionListener implements SelectionListener {

        public SeachResultSelectionListener() {
        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent event) {
        }

        @Override
        public void widgetSelected(final SelectionEvent event) {
            // Returns -1 when nothing is selected, which notifyListeners turns into null.
            int result = AbstractStockSearchPart.this.searchResult.getSelectionIndex();
            Logger.debug("Ausgewähltes Item: " + Integer.toString(result)); //$NON-NLS-1$
            AbstractStockSearchPart.this.notifyListeners(result);
        }
    }

    /**
     * Listener to evaluate search name input to display search results
     */
    protected class SearchInputKeyListener implements KeyListener {

        /**
         * Searches start only for inputs longer than this, i.e. at least four characters.
         */
        private static final int MIN_WORD_LENGTH = 3;

        public SearchInputKeyListener() {
        }

        @Override
        public void keyPressed(final KeyEvent event) {
        }

        @Override
        public void keyReleased(final KeyEvent event) {

            // Runs after every key release, so each keystroke past the limit starts a new search.
            final String search = AbstractStockSearchPart.this.searchInput.getText();
            if (search.length() > MIN_WORD_LENGTH) {

                try {
                    // If the search throws, resultList is cleared so no earlier results are
                    // shown; only DATA_NOT_FOUND is reported as an error on the status bar, other
                    // errors are logged.
                    AbstractStockSearchPart.this.resultList = AbstractStockSearchPart.this.perfromSearch(search);
                } catch (final FinanceException e) {
                    AbstractStockSearchPart.this.resultList = new ArrayList<>();
                    if (e.getType().equals(FinanceExceptionType.DATA_NOT_FOUND)) {
                        Logger.error(I18N.tr("AbstractStockSearchPart.dataNotFound", e.getMessage()));
                        Application.getMessagingFactory().sendMessage(
                                new StatusBarMessage(I18N.tr("AbstractStockSearchPart.dataNotFound"),
                                        StatusBarMessage.TYPE_ERROR));
                    } else {
                        Logger.error("Wertpapiersuche fehlgeschlagen", e); //$NON-NLS-1$
                    }
                }

                AbstractStockSearchPart.this.searchResult.removeAll();
                // A search may return null, in which case the list stays empty.
                if (AbstractStockSearchPart.this.resultList != null) {
                    for (int i = 0; i < AbstractStockSearchPart.this.resultList.size(); i++) {
                        AbstractStockSearchPart.this.searchResult
                                .add(AbstractStockSearchPart.this.formatListEntry(
                                        AbstractStockSearchPart.this.resultList.get(i)));
                    }

                }
            } else {
                AbstractStockSearchPart.this.searchResult.removeAll();
            }
            // Every keystroke clears the selection for listeners, because the old index may no
            // longer match the refreshed list.
            AbstractStockSearchPart.this.notifyListeners(-1);
        }
    }

    /**
     * Simple interface to implement for external objects registering at
     * {@link AbstractStockSearchPart#addListener}. If an item in search result list is selected
     * it will be handed over by this callback.
     */
    public interface SearchResultSelectListener<I extends StockInfoBean> {

        /**
         * Called if search result item is selected.
         *
         * @param result Selected item or null if no valid item selected.
         */
        void searchResultSelected(final I result);
    }
}
