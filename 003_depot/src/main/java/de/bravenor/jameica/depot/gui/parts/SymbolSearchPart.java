/*
 * Provides a type-ahead search for securities. Each key release in the text field with more than
 * three characters queries YahooFinanceAPI, keeps the returned StockInfoBean list in resultList
 * and shows one fixed-width line per entry in an SWT list. Selecting a line maps its list index
 * straight back into resultList and passes that bean to every registered
 * SearchResultSelectListener. The displayed lines and resultList must therefore match in order and
 * length; keyReleased keeps them aligned by rebuilding the list from resultList after each query.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
import de.bravenor.jameica.depot.finanzen.StockInfoBean;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceAPI;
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

public class SymbolSearchPart implements Part {
    /**
     * The padding lengths 3, 10 and 20 match the gap and column widths used in formatListEntry.
     */
    private static final String SPACE_3 = "   ";
    private static final String SPACE_10 = "          ";
    private static final String SPACE_20 = "                    ";

    private transient Text searchInput;
    private transient List searchResult;

    /**
     * Holds the beans from the last lookup; the index of a selected list line is used directly as
     * an index into this list.
     */
    private transient java.util.List<StockInfoBean> resultList = new ArrayList<>();

    /** Registered Listeners for SearchResultSelectListener. */
    private final transient Set<SearchResultSelectListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Fügt einen neuen Listener hinzu, der auf die Auswahl eines Suchergebnisses reagiert.
     *
     * @param listener der Listener.
     */
    public final void addListener(SearchResultSelectListener listener) {
	listeners.add(listener);
    }

    /**
     * Entfernt einen Listener, der auf die Auswahl eines Suchergebnisses reagiert.
     *
     * @param listener der Listener.
     */
    public final void removeListener(SearchResultSelectListener listener) {
	listeners.remove(listener);
    }

    /**
     * Benachrichtigt alle Listeners von einer erfolgten Select
     *
     * @param index Index des ausgewählten Suchergebnisses
     */
    private final void notifyListeners(int index) {
	// Platzhalterzeilen oder fehlende Suchergebnisse haben keinen Eintrag
	if (resultList == null || index < 0 || index >= resultList.size()) {
	    return;
	}
	// Every listener receives the bean at the same selected index.
	for (SearchResultSelectListener listener : listeners) {
	    StockInfoBean stockInfoBean = resultList.get(index);
	    listener.searchResultSelected(stockInfoBean);
	}
    }

    /**
     * The constructor's listener is registered like any other, so it can be removed later through
     * removeListener.
     */
    public SymbolSearchPart(SearchResultSelectListener listener) {
	addListener(listener);
    }

    /**
     * @param parent parent SWT-Element for GUI
     */
    @Override
    public void paint(Composite parent) throws RemoteException {
	if (parent == null) {
	    Logger.error(Settings.getI18n().tr("SymbolSearchPart.logParentIsNull"));
	}
	// Two columns: labels on the left, and the input field and result list on the right.
	GridLayout gridLayout = new GridLayout(2, false);
	parent.setLayout(gridLayout);

	Label nameLabel = new Label(parent, SWT.NONE);
	nameLabel.setText(Settings.getI18n().tr("SymbolSearchPart.lblName"));

	this.searchInput = GUI.getStyleFactory().createText(parent);
	GridData gridData = new GridData();
	gridData.horizontalAlignment = SWT.FILL;
	gridData.grabExcessHorizontalSpace = true;
	this.searchInput.setLayoutData(gridData);
	this.searchInput.setText("");
	this.searchInput.addKeyListener(new SearchInputKeyListener());

	Label searchResultLabel = new Label(parent, SWT.NONE);
	searchResultLabel.setText(Settings.getI18n().tr("SymbolSearchPart.lblSearchResults"));
	gridData = new GridData();
	gridData.verticalAlignment = SWT.BEGINNING;
	searchResultLabel.setLayoutData(gridData);

	// Single selection means getSelectionIndex always identifies at most one line.
	this.searchResult = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
	gridData = new GridData(GridData.FILL_BOTH);
	gridData.horizontalAlignment = SWT.FILL;
	gridData.grabExcessHorizontalSpace = true;
	gridData.verticalAlignment = SWT.FILL;
	gridData.grabExcessVerticalSpace = true;
	this.searchResult.setLayoutData(gridData);

	// The system font is the fallback. It is kept if looking up a monospaced font fails; in that
	// case the columns built by formatListEntry no longer line up, and the user sees a note in the
	// status bar.
	Font font = GUI.getDisplay().getSystemFont();
	try {
	    font = SWTFontUtils.getMonospacedFont();
	} catch (AssertionError | RuntimeException ex) {
	    Logger.warn(Settings.getI18n().tr("SymbolSearchPart.monospacedFontNotFound"));
	    Application.getMessagingFactory().sendMessage(new StatusBarMessage(
		    Settings.getI18n().tr("SymbolSearchPart.monospacedFontNotFoundMsg"), 2));
	}
	// Only the first FontData entry is used. Its height is forced to 8 points, and a new Font is
	// built from it for the list.
	FontData fontData = font.getFontData()[0];
	fontData.setHeight(8);
	font = new Font(parent.getDisplay(), fontData);
	this.searchResult.setFont(font);
	// Seven empty lines are shown until the first search replaces the list contents.
	this.searchResult.add("");
	this.searchResult.add("");
	this.searchResult.add("");
	this.searchResult.add("");
	this.searchResult.add("");
	this.searchResult.add("");
	this.searchResult.add("");
	this.searchResult.addSelectionListener(new SeachResultSelectionListener());
    }

    /**
     * <P>Format eine Zeile für eine List Liste.</P>
     *
     * @param stockInfoBean
     *
     * @return fixe Spaltenbreite
     */
    private String formatListEntry(StockInfoBean stockInfoBean) {
	// Each field is padded with spaces and then cut to its width, giving columns of 10, 20, 10 and
	// 10 characters, each followed by three spaces: 62 characters per line. For example, the
	// symbol "SAP" becomes "SAP" plus seven spaces, and a 25-character name keeps only its first
	// 20 characters.
	StringBuffer result = new StringBuffer();
	StringBuffer help = new StringBuffer(stockInfoBean.getSymbol()).append(SymbolSearchPart.SPACE_10);
	result.append(help.substring(0, 10)).append(SymbolSearchPart.SPACE_3);
	help = new StringBuffer(stockInfoBean.getName()).append(SymbolSearchPart.SPACE_20);
	result.append(help.substring(0, 20)).append(SymbolSearchPart.SPACE_3);
	help = new StringBuffer(stockInfoBean.getExchange()).append(SymbolSearchPart.SPACE_10);
	result.append(help.substring(0, 10)).append(SymbolSearchPart.SPACE_3);
	help = new StringBuffer(stockInfoBean.getType()).append(SymbolSearchPart.SPACE_10);
	result.append(help.substring(0, 10)).append(SymbolSearchPart.SPACE_3);
	return result.toString();
    }

    /**
     * Interface für Informierung aller Listener nach Auswahl aus den Filterergebnissen
     *
     */
    public interface SearchResultSelectListener {
	/**
	 * Info über Auswahl aus den Suchergebnissen
	 *
	 * @param stockInfo
	 */
	void searchResultSelected(StockInfoBean stockInfo);
    }

    /**
     * Listener auf List
     */
    private class SeachResultSelectionListener implements SelectionListener {

	public SeachResultSelectionListener() {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent arg0) {
	    Logger.warn(Settings.getI18n().tr("SymbolSearchPart.logSelectedItem",
		    Integer.toString(searchResult.getSelectionIndex())));
	    // getSelectionIndex returns -1 when nothing is selected, and notifyListeners ignores that
	    // value.
	    notifyListeners(searchResult.getSelectionIndex());
	}

    }

    /**
     * Listener auf Eingabe des Suchbegriffs; sucht, sobald mehr als 3 Zeichen getippt sind
     */
    private class SearchInputKeyListener implements KeyListener {

	/**
	 * Because the test below is strictly greater-than, a lookup needs at least four characters.
	 */
	private static final int MIN_WORD_LENGTH = 3;

	public SearchInputKeyListener() {
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent event) {
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent event) {
	    // This runs on every key release, including keys that do not change the text, so each such
	    // release with a long enough term starts a new lookup.
	    String search = searchInput.getText();
	    if (search.length() > SearchInputKeyListener.MIN_WORD_LENGTH) {
		try {
		    resultList = YahooFinanceAPI.getInstance().lookUpQuote(search);
		} catch (FinanceException e) {
		    // DATA_NOT_FOUND is reported in the status bar; other error types are logged. In
		    // both cases the previous results are discarded.
		    resultList = new ArrayList<>();
		    if (e.getType().equals(FinanceExceptionType.DATA_NOT_FOUND)) {
			Logger.error(Settings.getI18n().tr("SymbolSearchPart.dataNotFound", e.getMessage()));
			Application.getMessagingFactory().sendMessage(
				new StatusBarMessage(Settings.getI18n().tr("SymbolSearchPart.quoteLookupFailedMsg"),
					1));
		    } else {
			Logger.error(e.getMessage(), e);
		    }
		}

		// The list is rebuilt only from resultList. After a lookup error it therefore stays empty,
		// and a null result also leaves it empty.
		searchResult.removeAll();
		if (resultList != null) {
		    for (int i = 0; i < resultList.size(); i++) {
			searchResult.add(formatListEntry(resultList.get(i)));
		    }
		}

	    } else {
		// Shortening the term to three characters or fewer clears the displayed lines; resultList
		// itself is left as it was.
		searchResult.removeAll();
	    }
	}

    }

}
