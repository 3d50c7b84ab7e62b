package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.JaDepotDBService;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.Currency;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.CurrencyConverterYahoo;
import de.bravenor.jameica.depot.gui.menu.WertpapierListeMenu;
import de.bravenor.jameica.depot.gui.parts.column.ExchangeInfo;
import de.bravenor.jameica.depot.gui.parts.column.WertpapierInStandardWaehrung;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.willuhn.datasource.GenericIterator;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.formatter.DateFormatter;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Table of all securities that also shows the depot total in EUR; an extra column with values in
 * the standard currency appears only if some security is held in a currency other than the depot
 * currency.
 */
public class WertpapierListePart extends TablePart implements Part {
    private transient Boolean showWaehrSpalte;
    private transient WertpapierInStandardWaehrung wpInStdWaehrung;
    private transient BigDecimal gesamtSumme;

    /**
     * <P>Standard-Konstruktor, initialisiert {@link WertpapierListePart} mit der Datenbank Liste.</P>
     *
     * @param action default Aktion, wenn Element doppelt Klick
     * @throws RemoteException
     */
    public WertpapierListePart(Action action) throws RemoteException {
	this(init(), action);

    }

    /**
     * Initialisiert die Liste mit der übergebenen Wertpapierliste.
     *
     * @param list   Liste der anzuzeigenden Wertpapiere
     * @param action Aktion welche ausgeführt werden soll, wenn mit der linken Maustaste auf eine Tabellenzeile
     *               doppelgeklickt wird. Wird als Kontext das aktuelle Wertpapierobjekt mitgegeben.
     * @throws RemoteException
     */
    public WertpapierListePart(DBIterator<?> list, Action action) throws RemoteException {
	super((GenericIterator) list, action);

	calculateSum();

	setRememberColWidths(true);
	setRememberOrder(true);
	setRememberState(true);

	// Decided once when the table is built, so the column set does not change later even if
	// currencies do.
	showWaehrSpalte = showWaehrungsSpalte(Settings.getDepotWaehrung(), list);

	DateFormatter daf = new DateFormatter();
	addColumn(Settings.getI18n().tr("WertpapierListePart.colName"), "name");
	addColumn(Settings.getI18n().tr("WertpapierListePart.colSymbole"), "symbol");
	addColumn(Settings.getI18n().tr("WertpapierListePart.number"), "anzahl");
	addColumn(Settings.getI18n().tr("WertpapierListePart.rateDate"), "lastTradeDate", daf);
	addColumn(Settings.getI18n().tr("WertpapierListePart.rate"), "lastTradePriceOnly",
		FormatterUtils.CURRENCY_FORMAT.get());
	addColumn(Settings.getI18n().tr("WertpapierListePart.currency"), "currency");
	addColumn(Settings.getI18n().tr("WertpapierListePart.value"), "gesamtWert",
		FormatterUtils.CURRENCY_FORMAT.get());
	if (showWaehrSpalte) {
	    wpInStdWaehrung = new WertpapierInStandardWaehrung();
	    addColumn(wpInStdWaehrung);
	}
	addColumn(Settings.getI18n().tr("WertpapierListePart.comment"), "comment");

	setContextMenu(new WertpapierListeMenu());
	setSummary(true);
    }

    /**
     * @return true, wenn es Wertpapiere mit anderen Währungen, als dem Depot, enthält
     */
    public boolean isShowWaehrungsSpalte() {
	return showWaehrSpalte;
    }

    /**
     * @return true, wenn es Wertpapiere mit anderen Währungen, als dem Depot, enthält
     */
    private boolean showWaehrungsSpalte(String waehrung, DBIterator<?> list) throws RemoteException {
	boolean mustShow = false;
	// Rewinds the iterator first, because the superclass may already have read through it.
	list.begin();
	while (list.hasNext()) {
	    Wertpapier wertpapier = (Wertpapier) list.next();
	    if (!waehrung.equals(wertpapier.getCurrency())) {
		mustShow = true;
		break;
	    }
	}
	return mustShow;
    }

    /**
     * @return Liste der Währungsumrechnungen
     */
    public List<ExchangeInfo> getExchangeInfos() {
	// wpInStdWaehrung exists only when isShowWaehrungsSpalte() is true; otherwise this throws a
	// NullPointerException.
	return wpInStdWaehrung.getExchangeInfos();
    }

    /**
     * Liefert die Gesamtsumme aller Wertpapiere in EUR
     * 
     * @return Gesamtssumme des Depots
     */
    public BigDecimal getGesamtSumme() {
	// Recalculated on every call, so each call can look up the exchange rates again.
	calculateSum();
	return gesamtSumme;
    }

    /**
     * Initialisiert die Wertpapiere aus der Datenbank.
     *
     * @return WertpapierListe
     *
     * @throws RemoteException
     */
    private static DBIterator<?> init() throws RemoteException {
	// Alle Wertpapiere laden
	JaDepotDBService service = (JaDepotDBService) Settings.getDBService();
	DBIterator<?> list = service.createList(Wertpapier.class);
	list.setOrder("ORDER BY name asc");
	return list;
    }

    /**
     * @see de.willuhn.jameica.gui.parts.TablePart#getSummary()
     */
    @Override
    protected String getSummary() {
	calculateSum();
	// The summary text from the superclass is replaced entirely by the EUR total.
	String summery = super.getSummary();
	summery = Settings.getI18n().tr("WertpapierListePart.totalValue",
		new String[] { FormatterUtils.DECIMAL_FORMAT.get().format(gesamtSumme), "EUR" });
	return summery;
    }

    /**
     * Berechnet die Summe aller Wertpapiere
     */
    private void calculateSum() {
	// jedes Wertpapier einzeln berechnen, da die Währungsumrechnung ggf. nötig
	// ist
	BigDecimal sumUp = new BigDecimal("0.0");
	try {
	    @SuppressWarnings("unchecked")
	    Iterator<Wertpapier> list = getItems().iterator();
	    CurrencyConverterYahoo ccy = CurrencyConverterYahoo.getInstance();
	    while (list.hasNext()) {
		Wertpapier wertpapier = list.next();
		Logger.debug(Settings.getI18n().tr("WertpapierListePart.logInfoStockValue",
			new String[] { wertpapier.getName(), Double.toString(wertpapier.getGesamtWert()) }));
		double gesamtWert = wertpapier.getGesamtWert();
		// Values are converted to EUR, not to the depot currency, and values already in EUR are
		// added unchanged.
		if (!Currency.EUR.toString().equals(wertpapier.getCurrency())) {
		    try {
			double wpWertInEur = ccy.exchangeRate(wertpapier.getCurrency(), "EUR");
			gesamtWert *= wpWertInEur;
		    } catch (FinanceException e) {
			// A security whose exchange rate cannot be fetched counts as 0, so the total is too
			// low; the status bar tells the user.
			gesamtWert = 0.0;
			final String msg = Settings.getI18n().tr("WertpapierListePart.getExchangeRateError", e.getMessage());
			Logger.error(msg);
			Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg, StatusBarMessage.TYPE_ERROR));
		    }
		}
		// new BigDecimal(double) keeps the exact binary value, for example 0.1 turns into
		// 0.1000000000000000055..., so formatting the total is what rounds it.
		sumUp = sumUp.add(new BigDecimal(gesamtWert));
	    }
	} catch (RemoteException e) {
	    // If a remote call fails partway through, the partial sum built so far is still stored
	    // below.
	    Logger.error(Settings.getI18n().tr("WertpapierListePart.calculateTotalSumFailed"), e);
	}

	gesamtSumme = sumUp;
    }
}
