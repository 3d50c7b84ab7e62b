package de.bravenor.jameica.depot.gui.parts.wpsearch;

import de.bravenor.jameica.depot.gui.utils.SWTFontUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Lists stock exchanges by name and reports the selected name together with its mapped value to
 * listeners.
 */
public class BoerseArdSelectExchangePart implements Part {

    /**
     * List of registered listeners for search result selection events
     */
    private final transient Set<ExchangeSelectListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Search result imported from external source
     */
    protected transient Map<String, String> resultList = new ConcurrentHashMap<>();

    /**
     * Number of result row that are displayed
     */
    private transient int resultRows;

    /**
     * UI element to display list or search result
     */
    protected transient List exchangeList;

    /**
     * Notice that resultRows is never set here, so paint reserves no empty rows.
     */
    public BoerseArdSelectExchangePart(final ExchangeSelectListener listner) {
        super();
        addListener(listner);
    }

    /**
     * Registers listener for search result selection events (called if search result item is
     * selected in GUI search results).
     *
     * @param listener Search result listener to notify
     */
    public final void addListener(final ExchangeSelectListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Method to populate this dialog from external knwon exchanges
     *
     * @param exchanges Known exchanges by name
     */
    public void fillList(final Map<String, String> exchanges) {
        this.exchangeList.removeAll();
        if (exchanges != null) {
            // Keeps the caller's map, not a copy, so that selection lookups resolve against it.
            // The list order follows the map's key order. A null map clears the list and keeps the
            // previous mapping.
            this.resultList = exchanges;
            for (final String exchange : exchanges.keySet()) {
                this.exchangeList.add(exchange);
            }
        }
    }

    @Override
    public void paint(final Composite parent) throws RemoteException {
        if (parent == null) {
            // Uses the same error and label keys as the stock search parts.
            Logger.error(I18N.tr("AbstractStockSearchPart.logParentIsNull"));
            return;
        }

        final GridLayout gridLayout = new GridLayout(2, false);
        parent.setLayout(gridLayout);

        final Label searchResultLabel = new Label(parent, SWT.NONE);
        searchResultLabel.setText(I18N.tr("AbstractStockSearchPart.lblExchangeResults"));
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.BEGINNING;
        searchResultLabel.setLayoutData(gridData);

        this.exchangeList =
                new List(parent,
                        SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessVerticalSpace = true;
        this.exchangeList.setLayoutData(gridData);
        Font font = GUI.getDisplay().getSystemFont();
        try {
            font = SWTFontUtils.getMonospacedFont();
        } catch (AssertionError | RuntimeException ex) {
            Logger.warn(I18N.tr("AbstractStockSearchPart.monospacedFontNotFound"));
            Application.getMessagingFactory().sendMessage(new StatusBarMessage(
                    I18N.tr("AbstractStockSearchPart.monospacedFontNotFound"),
                    StatusBarMessage.TYPE_INFO));
        }
        // Derives a height 8 copy of the first font data, as in the stock search part.
        final FontData fontData = font.getFontData()[0];
        fontData.setHeight(8);
        font = new Font(parent.getDisplay(), fontData);
        this.exchangeList.setFont(font);

        // reserve entry to fix size of search result selection list
        for (int i = 0; i < resultRows; i++) {
            this.exchangeList.add(""); //$NON-NLS-1$
        }
        this.exchangeList.addSelectionListener(new ExchangeSelectionListener());
    }

    /**
     * Notifies registered listeners about selected search result.
     *
     * @param selected Selected exchange
     */
    protected void notifyListeners(final AbstractMap.SimpleImmutableEntry<String, String> selected) {
        for (final ExchangeSelectListener listener : this.listeners) {
            listener.exchangeSelected(selected);
        }
    }

    /**
     * Listener to evaluate search result list
     */
    protected class ExchangeSelectionListener implements SelectionListener {

        public ExchangeSelectionListener() {
        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent event) {
        }

        @Override
        public void widgetSelected(final SelectionEvent event) {
            // Reads the selected item text to look up its value; the entry value is null if the
            // name is not in resultList.
            final int index = BoerseArdSelectExchangePart.this.exchangeList.getSelectionIndex();
            final String exhange = BoerseArdSelectExchangePart.this.exchangeList.getItem(index);
            // The selected name is the key and the value it maps to becomes the entry value.
            final AbstractMap.SimpleImmutableEntry<String, String> sel = new AbstractMap.SimpleImmutableEntry<>(exhange,
                    BoerseArdSelectExchangePart.this.resultList.get(exhange));
            BoerseArdSelectExchangePart.this.notifyListeners(sel);
        }
    }

    /**
     * Simple interface to implement for external objects registering at
     * {@link BoerseArdSelectExchangePart#addListener}. If an item in the exchange list is selected
     * it will be handed over by this callback.
     */
    public interface ExchangeSelectListener {

        /**
         * Called if an exchange is selected.
         *
         * @param stockExchange Selected exchange
         */
        void exchangeSelected(AbstractMap.SimpleImmutableEntry<String, String> stockExchange);
    }
}
