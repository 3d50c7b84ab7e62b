package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.finanzen.fixer_io.FixerIOCurrencyConverter;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ExchangeRate;
import de.bravenor.jameica.depot.gui.input.CurrencyInput;
import de.bravenor.jameica.depot.gui.parts.wpsearch.AbstractStockSearchPart;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.depot.wertpapierorder.Order;
import de.bravenor.jameica.depot.wertpapierorder.OrderImpl;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.bravenor.jameica.finanzen.StockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.DateInput;
import de.willuhn.jameica.gui.input.DecimalInput;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.time.LocalDate;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Controller für den Erfassungsdialog von Wertpapier-Orders
 *
 */
public class OrderController extends AbstractControl
		implements AbstractStockSearchPart.SearchResultSelectListener<StockInfoBean> {

	// anzuzeigende Elemente
	private transient TextInput wpId;
	private transient TextInput name;
	private transient DecimalInput price;
	private transient CurrencyInput stockCur;
	private transient DecimalInput priceInMainCur;
	private transient DecimalInput volume;
	private transient DecimalInput additionalCosts;
	private transient DecimalInput addCostsInMainCur;
	private transient CurrencyInput addCostsMainCur;
	private transient DateInput orderDate;
	private transient TextAreaInput comment;

	// Variablen

	// Wertpapier-Order
	private final transient Order order = new OrderImpl();
	// Wertpapier
	private transient Wertpapier wertpapier;
	// Währung, in der das zugeordnete Wertpapier gehandelt wird
	private transient String wPapierWaehrung;

	private transient boolean neueOrder;

	private transient Button store;
	private transient Button cancle;

	private transient WertpapierHistoryBean wHistory;

	/**
	 * Initialisiert den Controller und belegt ihn mit der Order des übergebenen Wertpapiers bzw. belegt ihn mit Werten
	 * des neuen Wertpapiers wenn es sich um ein Neues handelt.
	 *
	 * @param view
	 *            Objekt, für welches der Controller angelegt wird
	 */
	public OrderController(final AbstractView view) {
		super(view);

		// The view's current object decides the mode: an OrderHistory opens an existing order for
		// editing, a Wertpapier starts a new order for it; any other object leaves the order empty
		// and neueOrder false.
		final Object currrentObject = getCurrentObject();
		if (currrentObject instanceof OrderHistory) {
			Logger.debug(I18N.tr("OrderController.readStockOrderFromDbInfo"));
			final OrderHistory orderHistory = (OrderHistory) getCurrentObject();

			// das der Order zugergdnete Wertpapier + Währung dessen und Order-Daten speichern
			try {
				// Wertpapier ermitteln und Übernehmen
				wertpapier = orderHistory.getAktie();
				// A RemoteException here leaves the order only partly filled; it is logged and the
				// dialog still opens with whatever was copied so far.
				wPapierWaehrung = wertpapier.getCurrency();

				// Daten auf der Orderinformation anlegen
				order.setAdditionalCosts(orderHistory.getAdditionalCosts());
				order.setAdditionalCostsInMainCurrency(orderHistory.getAdditionalCostsInMainCurrency());
				order.setAdditionalCostsCurrency(orderHistory.getAdditionalCostsCurrency());
				order.setName(orderHistory.getAktie().getName());
				order.setOrderDate(orderHistory.getOrderDate());
				order.setOrderPrice(orderHistory.getOrderPrice());
				order.setOrderPriceInMainCurrency(orderHistory.getOrderPriceInMainCurrency());
				order.setOrderVolume(orderHistory.getOrderAmount());
				order.setSymbol(orderHistory.getAktie().getArdId());
				order.setComment(orderHistory.getComment());
			} catch (final RemoteException e) {
				Logger.warn(I18N.tr("OrderController.readStockOrderFromDbWarning", e.getMessage()));
			}

			// Set after the try, so the dialog stays in edit mode even if reading the stored order
			// failed.
			neueOrder = false;
		} else if (currrentObject instanceof Wertpapier) {
			Logger.debug(I18N.tr("OrderController.readStockFromDbCreateNewOrderInfo"));

			// Wertpapier ermitteln und Übernehmen
			wertpapier = (Wertpapier) currrentObject;

			try {
				wPapierWaehrung = wertpapier.getCurrency();
				// Daten auf der Orderinformation anlegen
				order.setAdditionalCosts(0.0);
				order.setAdditionalCostsCurrency(wPapierWaehrung);
				order.setSymbol(wertpapier.getArdId());
				order.setName(wertpapier.getName());
				order.setOrderVolume(0.0);
				// Must come after the currency is known; it fetches the current quote as the
				// default price and date, and falls back to today with price 0.0 if the quote
				// service fails.
				getCurrencyAndValue();
			} catch (final RemoteException e) {
				Logger.error(I18N.tr("OrderController.readStockFromDbCreateNewOrderError", e.getMessage()));
			}
			// Marks the dialog as a new order, so handleStore creates a new OrderHistory instead
			// of updating the current object.
			neueOrder = true;
		}
	}

	/**
	 * Erzeugt bzw. liefert die Eingabefelder für die Eingabe der zusätzlichen Kosten zurück
	 *
	 * @return die Eingabefelder für die Eingabe der zusätzlichen Kosten
	 */
	public DecimalInput getAdditionalCosts() {
		if (additionalCosts == null) {
			additionalCosts = new DecimalInput(order.getAdditionalCosts(), FormatterUtils.DECIMAL_FORMAT_6.get());
			additionalCosts.addListener(new Listener() {
				public void handleEvent(final Event event) {
					if (event.type == SWT.FocusIn) {
						// Ausgangswert beim Fokuserhalt festhalten
						additionalCosts.hasChanged();
					} else if (event.type == SWT.FocusOut) {
						if (additionalCosts.hasChanged()) {
							// Recalculation runs only on focus loss with a real change, not on
							// every keystroke.
							handleCostsChanged();
						}
					}
				}
			});
		}

		return additionalCosts;
	}

	/**
	 * Erzeigt bzw. liefert die Eingabekomponente für die Währungsauswahl von zusätzlichen Kosten zurück.
	 *
	 * @return Währungseingabe für die zusätzlichen Kosten
	 */
	public CurrencyInput getAdditionalCostsCurrency() {
		if (addCostsMainCur == null) {
			addCostsMainCur = new CurrencyInput(order.getAdditionalCostsCurrency());
			addCostsMainCur.addListener(new Listener() {
				public void handleEvent(final Event event) {
					Logger.warn(event.toString());
					if (event.type == SWT.Selection) {
						// Changing the cost currency needs a new exchange rate, so the converted
						// costs are recalculated at once.
						handleCostsChanged();
					}
				}
			});
		}
		return addCostsMainCur;
	}

	/**
	 * Liefert die zusätzlichen Kosten bezogen auf die Hauptwährung der Settings zurück (nur Anzeige)
	 *
	 * @return zusätzlichen Kosten in Anzeigewährung (ohne Eingabemöglichkeit)
	 */
	public DecimalInput getAdditionalCostsInMainCurrency() {
		if (addCostsInMainCur == null) {
			addCostsInMainCur = new DecimalInput(order.getAdditionalCostsInMainCurrency(), FormatterUtils.DECIMAL_FORMAT_6.get());
			// The comment is set to empty here so the currency suffix can be set later by
			// handleCostsChanged.
			addCostsInMainCur.setComment("");
		}

		return addCostsInMainCur;
	}

	/**
	 * Steuerelement für Abbruch der Eingabe
	 *
	 * @return Schaltfläche zum Abbruch der Eingabe und Wechsel zur letztbekannten View
	 */
	public Button getCancel() {
		if (cancle == null) {
			cancle = new Button(I18N.tr("_cancelBtn"), new Action() {
				public void handleAction(final Object context) throws ApplicationException {
					// Returns to the details view of the stock without saving; for a new order
					// nothing has been written to the database.
					GUI.startView(WertpapierDetailsView.class, wertpapier);
				}
			}, null, false, "cancle-icon.png"); // "false" defines this button as - not the default button
		}
		return cancle;
	}

	/**
	 * Controller für Erfassung bzw. Bearbeitung von Bemerkungen zur Order
	 *
	 * @return Eingabekomponente für Bemerkungstext
	 */
	public TextAreaInput getComment() {
		if (comment == null) {
			comment = new TextAreaInput(order.getComment());
		}

		return comment;
	}

	/**
	 * Controller für die Erfassung und Bearbeitung des Wertpapiernamens
	 *
	 * @return Eingabekomponente zur Verwaltung des Wertpapiernamens
	 */
	public TextInput getName() {
		if (name == null) {
			name = new TextInput(order.getName());
			// The name comes from the stock or from a search result and cannot be typed in.
			name.setEnabled(false);
		}
		return name;
	}

	/**
	 * Controller für die Verwaltung von Orderdatum.
	 *
	 * @return Eingabekomponente für Orderdatum
	 */
	public DateInput getOrderDate() {
		if (orderDate == null) {
			orderDate = new DateInput(order.getOrderDate(), FormatterUtils.GERMAN_DATE_FORMAT.get());
			orderDate.addListener(new Listener() {
				public void handleEvent(final Event event) {
					Logger.debug(event.toString());
					if (event.type == SWT.Selection) {
						// A new date loads the historical price for that day, which then updates
						// the converted price.
						handleDateChanged();
					}
				}
			});
		}
		return orderDate;
	}

	/**
	 * Controller für die Verwaltung von Orderpreis + Details.
	 *
	 * @return Eingabekomponente für Order-Preis
	 */
	public DecimalInput getPrice() {
		if (price == null) {
			price = new DecimalInput(order.getOrderPrice(), FormatterUtils.DECIMAL_FORMAT_6.get());
			price.addListener(new Listener() {
				public void handleEvent(final Event event) {
					if (event.type == SWT.FocusIn) {
						// Ausgangswert beim Fokuserhalt festhalten
						price.hasChanged();
					} else if (event.type == SWT.FocusOut) {
						if (price.hasChanged()) {
							// As with the costs, the converted price is updated only when focus
							// leaves the field after a change.
							handlePriceChanged();
						}
					}
				}
			});
		}
		return price;
	}

	/**
	 * Controller für die Anzeige des in Hauptwährung angegebenen Orderpreises.
	 *
	 * @return Komponente zur Anzeige des Orderpreises in Hauptwährung
	 */
	public DecimalInput getPriceInMainCurrency() {
		if (priceInMainCur == null) {
			priceInMainCur = new DecimalInput(order.getOrderPriceInMainCurrency(), FormatterUtils.DECIMAL_FORMAT_6.get());
			// handlePriceChanged keeps this field hidden until a conversion is needed and sets the
			// currency suffix then.
			priceInMainCur.setComment("");
		}
		return priceInMainCur;
	}

	/**
	 * Controller für die Verwaltung der Wertpapierwährung.
	 *
	 * @return Wertpapierwährungsverwaltung
	 */
	public CurrencyInput getStockCurrency() {
		if (stockCur == null) {
			stockCur = new CurrencyInput(wPapierWaehrung);
			stockCur.addListener(new Listener() {
				public void handleEvent(final Event event) {
					Logger.warn(event.toString());
					if (event.type == SWT.Selection) {
						// The stock currency field is read back before recalculating, because the
						// conversion uses the wPapierWaehrung field.
						wPapierWaehrung = (String) stockCur.getValue();
						handleCostsChanged();
					}
				}
			});
			// Disabled, so the selection listener above only runs if the field is enabled
			// elsewhere.
			stockCur.setEnabled(false);
		}

		return stockCur;
	}

	/**
	 * Erzeugt bzw. liefert einen neuen Speichernbutton zurück
	 *
	 * @return Speicherbutton
	 */
	public Button getStore() {
		if (store == null) {
			store = new Button(I18N.tr("_saveBtn"), new Action() {
				public void handleAction(final Object context) throws ApplicationException {
					handleStore();
				}
			}, null, true, "save-icon.png"); // "true" defines this button as the default button
			store.setEnabled(true);
		}
		return store;
	}

	/**
	 * Erzeugt bzw. liefert das Orderdaten-Eingabefeld zurück.
	 *
	 * @return Order Aktien-Symbol (Matching-Code)
	 */
	public TextInput getSymbol() {
		if (wpId == null) {
			wpId = new TextInput(order.getSymbol());
			// The symbol is the key used by getAktie to find the stock, so it is set only from the
			// stock or a search result.
			wpId.setEnabled(false);
		}
		return wpId;
	}

	/**
	 * Controller für Verwaltung der Ordermenge
	 *
	 * @return Komponente zur Festlegung von Ordermenge
	 */
	public DecimalInput getVolume() {
		if (volume == null) {
			volume = new DecimalInput(order.getOrderVolume(), FormatterUtils.DECIMAL_FORMAT_6.get());
		}
		return volume;
	}

	/**
	 * Liefert zurück, ob der Dialog eine neue Order erfasst oder eine bestehende Order bearbeitet.
	 *
	 * @return true, wenn es sich um eine neue Order für das Wertpapier handelt
	 */
	public boolean isNeueWertpapierOrder() {
		return neueOrder;
	}

	/**
	 * Gibt das zu Wertpapier ermittelte Ergebnis auf den Dialog aus.
	 *
	 * @param stockInfo
	 *            zu übernehmende Wertpapierinformationen
	 */
	@Override
	public void searchResultSelected(final StockInfoBean stockInfo) {
		Logger.warn(I18N.tr("OrderController.searchResultSelectedInfo", stockInfo.toString()));
		// Assumes the search only returns ArdStockInfoBean results; any other StockInfoBean type
		// throws a ClassCastException here.
		wpId.setValue(((ArdStockInfoBean) stockInfo).getId());
		name.setValue(stockInfo.getName());

		// Daten aktualisieren
		try {
			ArdStockInfoBean wpInfoBean = new ArdStockInfoBean(((ArdStockInfoBean) stockInfo).getId());
			wpInfoBean = BoerseArdApi.getInstance().getActualValue(wpInfoBean);
			if (wpInfoBean != null) {
				wPapierWaehrung = wpInfoBean.getCurrency();
				// These fields must have been created by their getters before a result is
				// selected, or this throws a NullPointerException.
				stockCur.setValue(wPapierWaehrung);
				price.setValue(wpInfoBean.getActValue().doubleValue());
				price.setComment(wPapierWaehrung);
				orderDate.setValue(wpInfoBean.getDate());
				handlePriceChanged(); // + abhängige Elemente setzen
			}

		} catch (final FinanceException ye) {
			final StringBuilder msg = new StringBuilder();
			msg.append(I18N.tr("OrderController.stockInfoNotFoundMsg", (String) wpId.getValue()));
			Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg.toString(), StatusBarMessage.TYPE_INFO));

			// When no quote is found, price and date are cleared and the currency falls back to
			// the depot currency, which hides the converted price.
			price.setValue(0.0);
			price.setComment("");
			orderDate.setValue(null);
			wPapierWaehrung = Settings.getDepotWaehrung();
			handlePriceChanged(); // + abhängige Elemente setzen
		}
	}

	/**
	 * Initialwerte des Dialogs anpassen. Es werden die Werte aller wertabhängigen Controls angepasst, so dass diese den
	 * bei den Kalkulationen gespeicherten Wert reflektieren.
	 */
	public void updateView() {
		// The date comes first because it may replace the price with the historical close; the
		// price and cost conversions then use the final date.
		handleDateChanged();
		handlePriceChanged();
		handleCostsChanged();
	}

	// Hilfsmethoden

	/**
	 * Sucht in der Datenbank nach einem Wertpapier mit dem übergebenen Symbol. Wenn ein Wertpapier gefunden wurde, wird
	 * es zurückgeliefert, andernfalls wird erfolgt eine Anlage des Wertpapiers
	 *
	 * @param service
	 *            Service zur Kommunikation mit der Datenbank
	 * @param symbol
	 *            Symbol des benötigten Wertpapiers
	 * @return Wertpapier
	 * @throws RemoteException
	 *             Fehler bei der Integration des neuen Wertpapiers
	 * @throws ApplicationException
	 *             Fehler bei der Integration des neuen Wertpapiers
	 */
	private Wertpapier getAktie(final DBService service, final String symbol) throws RemoteException, ApplicationException {
		Wertpapier stock = null;

		// suche in der Datenbank nach angelegten Wertpapieren
		final DBIterator<Wertpapier> aktien = service.createList(Wertpapier.class);
		// Reads every stored stock and compares ArdIds; with duplicates the last match wins, and a
		// null ArdId on a stored stock throws here.
		while (aktien.hasNext()) {
			// für den Vergleich ein neues Wertpapierobjekt holen
			final Wertpapier wertpapierTest = aktien.next();
			Logger.warn(wertpapierTest.getArdId() + " - " + symbol);
			if (wertpapierTest.getArdId().equals(symbol)) {
				stock = wertpapierTest;
			}
		}

		// Wertpapier nicht gefunden, dann neu anlegen
		if (stock == null) {
			// neues Wertpapier erzeugen
			stock = service.createObject(Wertpapier.class, null);
			// A new stock takes its symbol, name and currency from the dialog, and its comment
			// from the order comment field.
			stock.setArdId(order.getSymbol());
			stock.setName(order.getName());
			stock.setCurrency(wPapierWaehrung);
			stock.setComment((String) getComment().getValue());

			// versuche einen aktuellen Melderpreis zu erhalten
			try {
				ArdStockInfoBean wpInfoBean = new ArdStockInfoBean(stock.getArdId());
				// A failed quote lookup does not stop creating the stock; it is stored without a
				// last trade price.
				wpInfoBean = BoerseArdApi.getInstance().getActualValue(wpInfoBean);
				if (wpInfoBean != null) {
					stock.setLastTradeDate(wpInfoBean.getDate());
					stock.setLastTradePriceOnly(wpInfoBean.getActValue().doubleValue());
				}
			} catch (final FinanceException ye) {
				Logger.info(I18N.tr("OrderController.noFinancialInfoFound"));
			}

			// in der DB speichern
			stock.store();
		}

		return stock;
	}

	/**
	 * Ermittelt den aktuellen Kurs und dessen Datum zum Ardnetsymbol des Wertpapiers und übernimmt beide in die Order.
	 *
	 * @throws RemoteException
	 *             Fehler beim Lesen des Wertpapiers
	 */
	private void getCurrencyAndValue() throws RemoteException {
		try {
			ArdStockInfoBean wpInfoBean = new ArdStockInfoBean();
			wpInfoBean.setId(wertpapier.getArdId());
			wpInfoBean = BoerseArdApi.getInstance().getActualValue(wpInfoBean);
			if (wpInfoBean != null) {
				order.setOrderDate(wpInfoBean.getDate());
				order.setOrderPrice(wpInfoBean.getActValue().doubleValue());
				// Called from the constructor before any input exists; handlePriceChanged returns
				// early then because priceInMainCur is still null.
				handlePriceChanged();
			}
		} catch (final FinanceException ye) {
			order.setOrderDate(new Date());
			order.setOrderPrice(0.0);
		}
	}

	/**
	 * Änderung von zusätzlichen Kosten Berechnet die zusätzlichen Kosten in Hauptwährung neu und stellt das zugehörige
	 * Steuerelement entsprechend dar.
	 */
	private void handleCostsChanged() {
		// falls die Währung bereits der Hauptwährung entspricht, wird kein weiterer Kurs benötigt
		if (Settings.getDepotWaehrung().equals(getAdditionalCostsCurrency().getValue())) {
			// The converted-cost field is hidden when no conversion applies;
			// getAdditionalCostsInMainCurrency must have been called first, or addCostsInMainCur
			// is null here.
			addCostsInMainCur.setComment("");
			addCostsInMainCur.getControl().setVisible(false);
			return;
		}

		// Ermittlung der Umrechnung von Zusatz-Kosten-Währung in Hauptwährung

		if (getAdditionalCostsCurrency().getValue() == null || getOrderDate().getValue() == null) {
			addCostsInMainCur.setComment("");
			addCostsInMainCur.getControl().setVisible(false);
		} else {
			final Date orDate = (Date) getOrderDate().getValue();

			try {
				final ExchangeRate exRate;
				// The check uses the stock currency, not the cost currency: for an IDX stock the
				// costs use a rate of 1 whatever currency they are in.
				if ("IDX".equalsIgnoreCase(wPapierWaehrung)) { // Hack da der Currencyconverter keine IDX Preise kennt.
					exRate = new ExchangeRate(orDate, BigDecimal.ONE);
				} else {
					exRate = FixerIOCurrencyConverter.getInstance().exchangeRate((String) getAdditionalCostsCurrency().getValue(),
							Settings.getDepotWaehrung(), orDate);
				}

				final StringBuilder msg = new StringBuilder();
				// This message is sent on every successful conversion, not only when the rate date
				// differs from the order date.
				msg.append(I18N.tr("OrderController.exchangeRateNotFromRequestedDate"));
				Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg.toString(), StatusBarMessage.TYPE_INFO));

				final BigDecimal costs = new BigDecimal(getAdditionalCosts().getValue().toString());
				// Worked example: costs 10 at rate 0.9 give 9.0 in the depot currency; BigDecimal
				// from the string keeps the entered decimals exact before multiplying.
				final BigDecimal exchangedCosts = costs.multiply(exRate.getRate());

				addCostsInMainCur.setValue(exchangedCosts.doubleValue());
				addCostsInMainCur.setComment(I18N.tr("OrderController.in") + Settings.getDepotWaehrung());
				addCostsInMainCur.getControl().setVisible(true);
			} catch (final FinanceException e) {
				// On a rate failure the field keeps its last value and visibility; the error is
				// only logged.
				Logger.error(I18N.tr("OrderController.exchangerateCalculationFailed", e.getMessage()));
			}
		}
	}

	/**
	 * Änderung des Datums. Passt den Preis an den historischen Wert zum neuen Datum an und leitet die Änderung des
	 * Preises weiter, wenn ein Wert gefunden wurde.
	 */
	private void handleDateChanged() {
		final String symbol = (String) getSymbol().getValue();
		final LocalDate setDate = DateUtils.asLocalDate((Date) getOrderDate().getValue());
		// No lookup without a symbol and a date, so an empty symbol or a cleared date leaves the
		// price unchanged.
		if (StringUtils.isNotEmpty(symbol) && setDate != null) {
			Logger.debug(((Date) getOrderDate().getValue()).toString());
			try {
				// über den im Dialog eingegebenen Index die aktuellen Werte erhalten
				if (wHistory == null || !wHistory.getwpId().equals(symbol)) {
					// A stock chosen by search is not the dialog's Wertpapier, so its history is
					// loaded by its symbol.
					wHistory = symbol.equals(wertpapier.getArdId()) ? new WertpapierHistoryBean(wertpapier)
							: new WertpapierHistoryBean(symbol, null, null);
				}

				final HistoryValueBean value = wHistory.getValuesAtDate(setDate);
				if (value != null) {
					price.setValue(value.getClose());
					// If the history has no value for the chosen day, the date is moved to the day
					// of the value found, and the user is told below.
					orderDate.setValue(DateUtils.asDate(value.getLocalDate()));

					// Melderdatum nicht im Bereich der anfragewerte
					if (!setDate.isEqual(value.getLocalDate())) {
						final String valueDateString = FormatterUtils.GERMAN_DATE_TIME_FORMATER.get().format(value.getLocalDate());

						final String msg = I18N.tr("OrderController.valueOnDateNotInHistory", valueDateString);
						Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg, StatusBarMessage.TYPE_INFO));
					}
					handlePriceChanged();
				}
			} catch (final FinanceException | RemoteException ye) {
				Application.getMessagingFactory().sendMessage(
						new StatusBarMessage(I18N.tr("OrderController.stockInfoNotFoundMsg", symbol), StatusBarMessage.TYPE_INFO));
			}
		}
	}

	/**
	 * Preisänderung. Wenn das Steuerelement für die Anzeige des in Hauptwährung angegebenen Orderpreis bereits
	 * initialisiert wurde, wird der Orderpreis in Hauptwährung neu berechnet und angezeigt.
	 */
	private void handlePriceChanged() {
		// Does nothing until the converted-price field exists, so it is safe to call from the
		// constructor.
		if (priceInMainCur != null && priceInMainCur.getControl() != null) {

			// falls die Währung bereits der Hauptwährung entspricht, wird kein weiterer Kurs benötigt
			if (!StringUtils.isNotEmpty(wPapierWaehrung) || Settings.getDepotWaehrung().equals(wPapierWaehrung)
					|| getOrderDate().getValue() == null) {
				priceInMainCur.setComment("");
				priceInMainCur.getControl().setVisible(false);
			} else {

				// Ermittlung der Umrechnung von Order-Währung in Hauptwährung

				final Date orDate = (Date) getOrderDate().getValue();

				try {
					final ExchangeRate exRate;
					if ("IDX".equalsIgnoreCase(wPapierWaehrung)) { // Hack da der Currencyconverter keine IDX Preise kennt
						exRate = new ExchangeRate(orDate, BigDecimal.ONE);
					} else {
						exRate = FixerIOCurrencyConverter.getInstance().exchangeRate(wPapierWaehrung, Settings.getDepotWaehrung(), orDate);
					}

					final StringBuilder msg = new StringBuilder();
					msg.append(I18N.tr("OrderController.exchangeRateNotFromRequestedDate"));
					Application.getMessagingFactory().sendMessage(new StatusBarMessage(msg.toString(), StatusBarMessage.TYPE_INFO));

					final BigDecimal orPrice = new BigDecimal(getPrice().getValue().toString());
					// Worked example: price 100 at rate 1.1 gives 110.0 in the depot currency.
					final BigDecimal exchangedPrice = orPrice.multiply(exRate.getRate());
					getPriceInMainCurrency().setValue(exchangedPrice.doubleValue());
					priceInMainCur.setComment(I18N.tr("OrderController.in") + Settings.getDepotWaehrung());
					priceInMainCur.getControl().setVisible(true);
				} catch (final FinanceException e) {
					if (Logger.isLogging(Level.INFO)) {
						Logger.info(I18N.tr("OrderController.exchangeRateNotFound", e.getMessage()));
					}
				}
			}
		}
	}

	/**
	 * Speichert die Order. Vor dem Speichern muss sichergestellt werden, dass die Order validiert wurde. Das gem.
	 * Wertpapier wird ermittelt bzw. bei Bedarf neu erzeugt. Gleichzeitig wird die Order angelegt/ aktualisiert.
	 */
	private void handleStore() {
		// transferiere die Standard-Orderdaten vom Dialog auf das Order-Objekt
		order.setAdditionalCosts((Double) getAdditionalCosts().getValue());
		order.setName((String) getName().getValue());
		order.setOrderDate((Date) getOrderDate().getValue());
		order.setOrderPrice((Double) getPrice().getValue());
		order.setOrderVolume((Double) getVolume().getValue());
		order.setSymbol((String) getSymbol().getValue());

		// Umgerechnete Kosten in und Betrag
		order.setOrderPriceInMainCurrency((Double) getPriceInMainCurrency().getValue());
		order.setAdditionalCostsCurrency((String) getAdditionalCostsCurrency().getValue());
		order.setAdditionalCostsInMainCurrency((Double) getAdditionalCostsInMainCurrency().getValue());

		try {
			// DB öffnen und Suche des Wertpapiers
			final DBService service = Settings.getDBService();
			// Finds the stock by symbol or creates it before the order is written, so a changed
			// symbol can point an edited order to another stock.
			final Wertpapier wertpap = getAktie(service, order.getSymbol());

			// Wertpapier gefunden/ neu angelegt
			if (Logger.isLogging(Level.INFO)) {
				Logger.info(I18N.tr("OrderController.storeOrderinfo") + order.toString());
			}

			// Dialog für Neue Order ?
			OrderHistory orderHistory;
			if (isNeueWertpapierOrder()) {
				// Order bei Wertpapier anfügen
				order.setComment((String) getComment().getValue());
				orderHistory = service.createObject(OrderHistory.class, null);
			} else {
				order.setComment((String) getComment().getValue());
				// In edit mode the OrderHistory that opened the dialog is updated in place rather
				// than copied.
				orderHistory = (OrderHistory) getCurrentObject();
			}

			orderHistory.setAktie(wertpap);
			orderHistory.setOrderAmount(order.getOrderVolume());
			orderHistory.setOrderDate(order.getOrderDate());
			orderHistory.setOrderPrice(order.getOrderPrice());
			orderHistory.setOrderPriceInMainCurrency(order.getOrderPriceInMainCurrency());
			orderHistory.setAdditionalCosts(order.getAdditionalCosts());
			orderHistory.setAdditionalCostsCurrency(order.getAdditionalCostsCurrency());
			orderHistory.setAdditionalCostsInMainCurrency(order.getAdditionalCostsInMainCurrency());
			orderHistory.setComment(order.getComment());
			orderHistory.store();

			// Rückmeldung an den Nutzer
			Application.getMessagingFactory()
					.sendMessage(new StatusBarMessage(I18N.tr("OrderController.storeOrderSuccess"), StatusBarMessage.TYPE_SUCCESS));

			// Ansicht wechseln und dabei die aktualisierten Orderinformationen bereitstellen
			GUI.startView(WertpapierDetailsView.class, wertpap);
		} catch (final ApplicationException e) {
			// Wenn es einen Fehler gab, dem Users melden
			Application.getMessagingFactory().sendMessage(new StatusBarMessage(e.getMessage(), StatusBarMessage.TYPE_ERROR));
		} catch (final Exception e) {
			// Wenn es einen Fehler gab, dem Users melden
			Logger.error(I18N.tr("OrderController.storeStockError"), e);
			Application.getMessagingFactory().sendMessage(
					new StatusBarMessage(I18N.tr("OrderController.storeStockErrorMsg", e.getMessage()), StatusBarMessage.TYPE_ERROR));
		}
	}

}
