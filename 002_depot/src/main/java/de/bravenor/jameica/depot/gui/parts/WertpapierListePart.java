package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.JaDepotDBService;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.fixer_io.FixerIOCurrencyConverter;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ExchangeRate;
import de.bravenor.jameica.depot.gui.formatter.DecimalFormatter;
import de.bravenor.jameica.depot.gui.menu.WertpapierListeMenu;
import de.bravenor.jameica.depot.gui.parts.column.ExchangeInfo;
import de.bravenor.jameica.depot.gui.parts.column.OrderTotalInStandartWaehrung;
import de.bravenor.jameica.depot.gui.parts.column.WertpapierInStandardWaehrung;
import de.bravenor.jameica.depot.gui.parts.column.ZusatzkostenInStandardWaehrung;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.currency.Currency;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.formatter.DateFormatter;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.jameica.gui.parts.table.Feature;
import de.willuhn.jameica.gui.parts.table.FeatureSummary;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * Displays the table which shows all stocks.
 */
public class WertpapierListePart extends TablePart implements Part {

	/**
	 * Initializes the table part
	 *
	 * @return DBIterator
	 * @throws RemoteException  an error occurs during the lookup
	 */
	private static DBIterator<Wertpapier> init() throws RemoteException {
		JaDepotDBService service = (JaDepotDBService) Settings.getDBService();
		DBIterator<Wertpapier> list = service.createList(Wertpapier.class);
		// Sorting by name here sets the initial row order; remembered user ordering may override
		// it later.
		list.setOrder("ORDER BY name asc");
		return list;
	}

	/**
	 * Initializes the table part, shows all stocks by default
	 */
	public WertpapierListePart(Action action) throws RemoteException {
		// The default constructor lists every stock from the database, sorted by name.
		this(init(),action);
	}

	private transient Boolean showWaehrSpalte;
	private transient WertpapierInStandardWaehrung wpInStdWaehrung;
	private transient BigDecimal gesamtSumme;
	
	/**
	 * Initializes the table part
	 *
	 * @param wertpapiere all stocks, which should be shown
	 * @param action      Actionhandler
	 */
	public WertpapierListePart(DBIterator<Wertpapier> wertpapiere, Action action) throws RemoteException {
		super(wertpapiere, action);
				
		// The sum is computed before the columns exist, from the items handed to the super
		// constructor, so the footer summary text is available from the first paint.
		this.calculateSum();
				
		// ----------------------------------------------------------------------------------------
		// CONFIG TABLE
		this.setRememberColWidths(true);
		// Order and state are remembered per table, so a user's sort can replace the name ordering
		// from init.
		this.setRememberOrder(true);
		this.setRememberState(true);		
		
		// is one of the stocks not in the default currency?
		this.showWaehrSpalte = this.showWaehrungsSpalte(Settings.getDepotWaehrung(), wertpapiere);
		
		// ----------------------------------------------------------------------------------------
		// ADD COLUMNS
		DateFormatter daf = new DateFormatter();
		// Quantities use six decimal places because share counts can be fractional.
		final DecimalFormatter def = new DecimalFormatter(FormatterUtils.DECIMAL_FORMAT_6.get());
		
		addColumn(I18N.tr("WertpapierListePart.colName"), "name");
		addColumn(I18N.tr("WertpapierListePart.colSymbole"), "symbol");
		addColumn(I18N.tr("WertpapierListePart.number"), "anzahl", def);
		addColumn(I18N.tr("WertpapierListePart.tradeDate"), "lastTradeDate", daf);
		addColumn(I18N.tr("WertpapierListePart.tradePrice"), "lastTradePriceOnly", FormatterUtils.CURRENCY_FORMAT.get());
		addColumn(I18N.tr("WertpapierListePart.currency"), "currency");
		addColumn(I18N.tr("WertpapierListePart.value"), "gesamtWert", FormatterUtils.CURRENCY_FORMAT.get());
		
		// is one of the stocks not in the default currency?
		if (showWaehrSpalte){
			// The column object is kept only when shown; getExchangeInfos relies on it and fails
			// with a null reference when every stock is in the depot currency.
			wpInStdWaehrung = new WertpapierInStandardWaehrung();
			addColumn(wpInStdWaehrung);
		}
		
		ZusatzkostenInStandardWaehrung additionalCosts = new ZusatzkostenInStandardWaehrung(true);
		additionalCosts.setName(I18N.tr("WertpapierListePart.additionalCosts"));
		addColumn(additionalCosts);
		
		OrderTotalInStandartWaehrung kaufKosten = new OrderTotalInStandartWaehrung();
		kaufKosten.setName(I18N.tr("WertpapierListePart.TotalCosts"));
		addColumn(kaufKosten);
		
		addColumn(I18N.tr("WertpapierListePart.comment"), "comment");

		this.setContextMenu(new WertpapierListeMenu());
	}

	/**
	 * Only valid when isShowWaehrungsSpalte returns true, since wpInStdWaehrung is otherwise never
	 * assigned.
	 */
	public List<ExchangeInfo> getExchangeInfos(){
		return wpInStdWaehrung.getExchangeInfos();
	}
	
	public BigDecimal getGesamtSumme() {
		// Recomputed on every call so the value follows edits to the table rows, unlike the
		// summary text, which uses whatever was last computed.
		calculateSum();
		return this.gesamtSumme;
	}
	
	public boolean isShowWaehrungsSpalte(){
		return this.showWaehrSpalte;
	}

	/**
	 * Create a customized event-context.
	 *
	 * @param event The event-type.
	 * @param data  The event-data.
	 * @return The created context.
	 */
	@Override
	protected Feature.Context createFeatureEventContext(Feature.Event event, Object data) {
		Feature.Context ctx = super.createFeatureEventContext(event, data);

		// The summary always labels the total as EUR, matching calculateSum, which converts every
		// value to EUR regardless of the depot currency.
		String summery = I18N.tr("WertpapierListePart.totalValue", 
				FormatterUtils.DECIMAL_FORMAT.get().format(this.gesamtSumme),
				"EUR"	);
		
		if (hasEvent(FeatureSummary.class, event)) {
			ctx.addon.put("summary.text", summery);
		}

		return ctx;
	}

	/**
	 * Method which calculates the sum of all stocks. Converts all values to EUR.
	 */
	private void calculateSum() {
		// A RemoteException partway through keeps the partial sum of the stocks read so far rather
		// than discarding it.
		BigDecimal sumUp = new BigDecimal("0.0");
		try {
			Iterator<Wertpapier> list = this.getItems().iterator();
			while (list.hasNext()) {
				Wertpapier wertpapier = list.next();
				BigDecimal stockValue = getStockValue(wertpapier);
				sumUp = sumUp.add(stockValue);
			}
		} catch (RemoteException e) {			
			Logger.error(I18N.tr("WertpapierListePart.calculateTotalSumFailed"), e);
		}

		this.gesamtSumme = sumUp;
	}

	/**
	 * Method which calculates the value of the given stock.
	 * If the stock is in foreign currency, it will be converted and the BigDecimal will be returned.
	 * Otherwise the value will be simply returned as BigDecimal.
	 * 
	 * @param wertpapier the stock	 
	 * @return the BigDecimal value of the given stock
	 * @throws RemoteException
	 */
	private BigDecimal getStockValue(Wertpapier wertpapier) throws RemoteException {
		BigDecimal gesamtWert;
		Logger.debug(I18N.tr("WertpapierListePart.logInfoStockValue", wertpapier.getName(), Double.toString(wertpapier.getGesamtWert())));

		// Index entries have no monetary value, so they add zero to the total.
		if (Currency.IDX.getCode().equals(wertpapier.getCurrency())){
			gesamtWert = BigDecimal.ZERO;
		}else{
			// Going through Double.toString keeps the short decimal form, e.g. 0.1 stays 0.1
			// instead of the binary expansion new BigDecimal(0.1) would give.
			gesamtWert = new BigDecimal(Double.toString(wertpapier.getGesamtWert()));
			// A null currency is treated as EUR and added unconverted.
			if (wertpapier.getCurrency() != null && 
					!Currency.EUR.getCode().equals(wertpapier.getCurrency())) {
				try {
					ExchangeRate changeRateEur = FixerIOCurrencyConverter.getInstance().exchangeRate(wertpapier.getCurrency(), "EUR");
					gesamtWert = gesamtWert.multiply(changeRateEur.getRate());
				} catch (FinanceException e) {
					// A failed rate lookup makes this stock count as zero, so the total is
					// understated rather than the whole sum failing; the status bar tells the user.
					gesamtWert=  BigDecimal.ZERO;
					final String msg = I18N.tr("WertpapierListePart.getExchangeRateError", e.getMessage());
					Logger.error(msg);
					Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg, StatusBarMessage.TYPE_ERROR));
				}
			}
		}

		return gesamtWert;
	}

	/**
	 * Method which checks, if the currency column should be displayed.
	 * 
	 * @param waehrung      the default depot currennzy
	 * @param wertpapiere   the list of stocks
	 * @return  true: display the currency column; otherwise false.
	 * @throws RemoteException
	 */
	private boolean showWaehrungsSpalte(String waehrung, DBIterator<Wertpapier> wertpapiere) throws RemoteException {		
		boolean mustShow = false;
		// Rewinds first because the iterator may already have been read by the super constructor.
		wertpapiere.begin();
		while (wertpapiere.hasNext()){
			Wertpapier wertpapier = wertpapiere.next();
			// A null currency counts as differing, so it also shows the column; waehrung itself
			// must not be null.
			if (!waehrung.equals(wertpapier.getCurrency())){
				mustShow = true;
				break;
			}
		}

		// Zeiger wieder ganz nach vorne schieben
		wertpapiere.begin();

		return mustShow;
	}
}
