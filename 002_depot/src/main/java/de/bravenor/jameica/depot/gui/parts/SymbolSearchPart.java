package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.StockInfoBean;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceAPI;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceException;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceExceptionType;
import de.bravenor.jameica.depot.gui.utils.SWTFontUtils;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.util.ArrayList;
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * This part displays a search input field and the search result list. Clients
 * can register an implementation of SearchResultSelectListener to get notified
 * when a search result is selected.
 */
public class SymbolSearchPart implements Part {
	/**
	 * Padding used by formatListEntry to build fixed-width columns: 3 blanks between columns, and
	 * 10 or 20 blanks to pad a field.
	 */
	private static final String SPACE_3 = "   ";

	private static final String SPACE_10 = "          ";

	private static final String SPACE_20 = "                    ";

	/**
	 * Input field for search text.
	 */
	private transient Text searchInput;

	/**
	 * List which displays the search result.
	 */
	private transient List searchResult;

	/**
	 * Holds the result of the last lookup. List indexes line up with the rows shown in
	 * searchResult, which notifyListeners relies on.
	 */
	private transient java.util.List<StockInfoBean> resultList = new ArrayList<StockInfoBean>();

	/**
	 * A copy-on-write set lets listeners be added or removed while notifyListeners is iterating,
	 * and drops duplicate registrations.
	 */
	private final transient Set<SearchResultSelectListener> listeners = new CopyOnWriteArraySet<SearchResultSelectListener>();

	/**
	 * Adds a interested client to the list.
	 *
	 * @param listener
	 *            new Client to register.
	 */
	public final void addListener(final SearchResultSelectListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Removes a registered client from the list.
	 *
	 * @param listener
	 *            the client to remove
	 */
	public final void removeListener(final SearchResultSelectListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Notifies all clients to inform them about a new selected search result.
	 *
	 */
	private final void notifyListeners(final int index) {
		// ignore selections without a matching search result (e.g. empty placeholder rows)
		if (index < 0 || this.resultList == null || index >= this.resultList.size()) {
			// The seven blank rows added in paint have no entry in resultList, so selecting one is
			// ignored here.
			return;
		}
		for (SearchResultSelectListener listener : this.listeners) {
			StockInfoBean stockInfoBean = this.resultList.get(index);
			listener.searchResultSelected(stockInfoBean);
		}
	}

	/**
	 *
	 * @param listener
	 *            the initial listener to register
	 */
	public SymbolSearchPart(final SearchResultSelectListener listener) {
		this.addListener(listener);
	}

	/**
	 * Adds Controls for search input and results to the parent.
	 *
	 * @throws RemoteException
	 */
	@SuppressWarnings("restriction")
	@Override
	public void paint(final Composite parent) throws RemoteException {
		// A null parent is only logged; the setLayout call below still throws on it.
		if (parent == null) {
			Logger.error(Settings.getI18n().tr("SymbolSearchPart.logParentIsNull"));
		}

		GridLayout gridLayout = new GridLayout(2, false);

		parent.setLayout(gridLayout);

		// creates label for symbolInputText
		Label nameLabel = new Label(parent, SWT.NONE);
		nameLabel.setText(Settings.getI18n().tr("SymbolSearchPart.lblName"));

		this.searchInput = GUI.getStyleFactory().createText(parent);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		this.searchInput.setLayoutData(gridData);
		this.searchInput.setText("");

		// add listener to trigger quote list after a minimal quantity of chars
		// are typed in
		this.searchInput.addKeyListener(new SearchInputKeyListener());

		// creates label for searchResult
		Label searchResultLabel = new Label(parent, SWT.NONE);
		searchResultLabel.setText(Settings.getI18n().tr(
				"SymbolSearchPart.lblSearchResults"));
		gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		searchResultLabel.setLayoutData(gridData);

		this.searchResult = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		this.searchResult.setLayoutData(gridData);

		// The system font is the fallback when no monospaced font can be found.
		Font font = GUI.getDisplay().getSystemFont();
		// use a monospaced font so the result columns line up; keep the system font otherwise
		try {
			font = SWTFontUtils.getMonospacedFont();
		} catch (AssertionError | RuntimeException ex) {
			Logger.warn(Settings.getI18n().tr("SymbolSearchPart.monospacedFontNotFound"));
			Application.getMessagingFactory().sendMessage(new StatusBarMessage(Settings.getI18n().tr("SymbolSearchPart.monospacedFontNotFoundMsg"),StatusBarMessage.TYPE_INFO));
		}
		// Only the first FontData entry is used. Its height is forced to 8 points so the
		// 86-character rows fit the list.
		FontData fontData = font.getFontData()[0];
		fontData.setHeight(8);
		// A new Font is created on every paint, and this code never disposes it.
		font = new Font(parent.getDisplay(), fontData);
		this.searchResult.setFont(font);

		// init list to see layout of search result
		this.searchResult.add("");
		// Seven blank rows give the empty list a visible height before any search has run.
		this.searchResult.add("");
		this.searchResult.add("");
		this.searchResult.add("");
		this.searchResult.add("");
		this.searchResult.add("");
		this.searchResult.add("");

		this.searchResult.addSelectionListener(new SeachResultSelectionListener());
	}

	/**
	 * Formats a search result as a line of fixed-width columns.
	 *
	 * @param stockInfoBean
	 *            the search result to format
	 * @return the formatted list entry
	 */
	private String formatListEntry(final StockInfoBean stockInfoBean) {
		// Each field is padded and then cut to a fixed width, for example symbol "SAP" becomes
		// "SAP" plus 7 blanks. Widths are 10, 20, 10 and 10, each followed by 3 blanks, so every
		// line is 86 characters long.
		StringBuffer result = new StringBuffer();
		StringBuffer help = new StringBuffer(stockInfoBean.getSymbol());
		help.append(SPACE_10);
		result.append(help.substring(0, 10)).append(SPACE_3);

		help = new StringBuffer(stockInfoBean.getName());
		help.append(SPACE_20);
		result.append(help.substring(0, 20)).append(SPACE_3);

		help = new StringBuffer(stockInfoBean.getExchange());
		help.append(SPACE_10);
		result.append(help.substring(0, 10)).append(SPACE_3);

		help = new StringBuffer(stockInfoBean.getType());
		help.append(SPACE_10);
		result.append(help.substring(0, 10)).append(SPACE_3);

		return result.toString();
	}

	/**
	 * Collect the selected row from search result and notifies all clients.
	 *
	 *
	 */
	private class SeachResultSelectionListener implements SelectionListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void widgetDefaultSelected(final SelectionEvent event) {
		}

		/**
		 * collects the selected row from search result.
		 */
		public void widgetSelected(final SelectionEvent event) {
			Logger.warn(Settings.getI18n().tr("SymbolSearchPart.logSelectedItem",
					Integer.toString(SymbolSearchPart.this.searchResult.getSelectionIndex())));
			// getSelectionIndex returns -1 when nothing is selected; notifyListeners ignores that.
			notifyListeners(SymbolSearchPart.this.searchResult.getSelectionIndex());
		}
	}

	/**
	 * Collects the typed text in searchInputText and triggers a search action
	 * after this text has the minimal length.
	 */
	private class SearchInputKeyListener implements KeyListener {
		private static final int MIN_WORD_LENGTH = 3;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void keyPressed(final KeyEvent event) {
			// do nothing
		}

		/**
		 * collects the text from searchInputText and triggers a search on the remote server.
		 */
		public void keyReleased(final KeyEvent event) {
			String search = SymbolSearchPart.this.searchInput.getText();

			// A search only starts once the text is longer than MIN_WORD_LENGTH, so at least 4
			// characters. The lookup runs synchronously on the UI thread at every key release.
			if (search.length() > MIN_WORD_LENGTH) {
				try {
					SymbolSearchPart.this.resultList = YahooFinanceAPI.getInstance().lookUpQuote(search);
				} catch (YahooFinanceException e) {
					SymbolSearchPart.this.resultList = new ArrayList<StockInfoBean>();
					if (e.getType().equals(YahooFinanceExceptionType.DATA_NOT_FOUND)) {
						Logger.error(Settings.getI18n().tr("SymbolSearchPart.dataNotFound", e.getMessage()));
						Application.getMessagingFactory().sendMessage(new StatusBarMessage(Settings.getI18n().tr("SymbolSearchPart.quoteLookupFailedMsg"), StatusBarMessage.TYPE_ERROR));
					} else {
						Logger.error("quote lookup failed", e);
						Application.getMessagingFactory().sendMessage(new StatusBarMessage(Settings.getI18n().tr("SymbolSearchPart.quoteLookupFailedMsg"), StatusBarMessage.TYPE_ERROR));
					}
				}
				SymbolSearchPart.this.searchResult.removeAll();
				if (SymbolSearchPart.this.resultList != null) {
					for (int i = 0; i < SymbolSearchPart.this.resultList.size(); i++) {
						SymbolSearchPart.this.searchResult.add(formatListEntry(SymbolSearchPart.this.resultList.get(i)));
					}
				}
			} else {
				// With 3 or fewer characters the list is cleared, but resultList is kept.
				// Selection is still guarded by the list being empty.
				SymbolSearchPart.this.searchResult.removeAll();
			}
		}
	}

	/**
	 * Callback for clients interested in the selected search result.
	 */
	public interface SearchResultSelectListener {
		void searchResultSelected(StockInfoBean stockInfoBean);
	}
}
