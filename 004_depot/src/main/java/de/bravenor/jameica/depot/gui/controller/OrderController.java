/*
 * Backs the order form of the depot plugin: it fills one in-memory Order from a stored order, from
 * a stock, or leaves it empty for a new stock, and builds each input lazily from that Order's
 * values. Listeners on the price, costs, currency and date inputs re-run the date, price and costs
 * handlers, which fetch historical closes and exchange rates from the Yahoo finance classes. Those
 * handlers show a depot-currency equivalent only when the source currency differs from the depot
 * currency. Storing copies the inputs back into the Order, finds or creates the matching stock,
 * and writes a new or the current OrderHistory record. The two flags set in the constructor decide
 * which inputs are editable, which record is written and where cancel leads.
 */
package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.CurrencyConverterYahoo;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.HistoryValueBean;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.StockInfoBean;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.WertpapierHistory;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.WertpapierInfoBean;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceAPI;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceException;
import de.bravenor.jameica.depot.gui.input.CurrencyInput;
import de.bravenor.jameica.depot.gui.parts.SymbolSearchPart;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.gui.views.DepotView;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.depot.wertpapierorder.Order;
import de.bravenor.jameica.depot.wertpapierorder.OrderImpl;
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

import java.rmi.RemoteException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Serves as the controller for the order view and as the listener for a chosen symbol search
 * result. Every input is created on the first call of its getter and kept afterwards, so a later
 * change to the order buffer does not reach an input that already exists.
 */
public class OrderController extends AbstractControl implements SymbolSearchPart.SearchResultSelectListener {

    private transient SymbolSearchPart symbolSearchPart;

    private transient TextInput symbol;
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

    /**
     * Holds the values between the database record and the inputs: the constructor fills it, the
     * getters take their starting values from it, and handleStore refills it from the inputs
     * before writing.
     */
    private final transient Order order = new OrderImpl();
    private transient Wertpapier wertpapier;
    /**
     * Currency of the stock being ordered; handlePriceChanged converts from it, and getAktie gives
     * it to a newly created stock. It changes when a search result is chosen or when another stock
     * currency is selected.
     */
    private transient String wPapierWaehrung;

    /**
     * True only when the view was opened with neither an OrderHistory nor a Wertpapier. Then
     * symbol, name and stock currency stay editable, a new record is always created, and cancel
     * returns to the depot view.
     */
    private transient boolean neuesWertpapier;
    /**
     * True when storing must create a new OrderHistory; false when it updates the record the view
     * was opened with.
     */
    private transient boolean neueWPapierOrder;

    // Button area

    private transient Button store;
    private transient Button cancle;

    /**
     * Cached price history for one symbol, rebuilt only when the symbol in the form differs from
     * the cached one.
     */
    private transient WertpapierHistory wHistory;

    /**
     * Chooses one of three modes from the object passed to the view: editing an existing order, a
     * new order for a known stock, or a new order together with a new stock.
     */
    public OrderController(final AbstractView view) {
        super(view);

        final Object currrentObject = getCurrentObject();
        // Editing mode copies every stored value into the buffer so the inputs open with the saved
        // order.
        if (currrentObject instanceof OrderHistory) {
            Logger.debug(Settings.getI18n().tr("OrderController.readStockOrderFromDbInfo"));
            final OrderHistory orderHistory = (OrderHistory) getCurrentObject();
            try {
                wertpapier = orderHistory.getAktie();
                wPapierWaehrung = wertpapier.getCurrency();
                order.setAdditionalCosts(orderHistory.getAdditionalCosts());
                order.setAdditionalCostsInMainCurrency(orderHistory.getAdditionalCostsInMainCurrency());
                order.setAdditionalCostsCurrency(orderHistory.getAdditionalCostsCurrency());
                order.setName(orderHistory.getAktie().getName());
                order.setOrderDate(orderHistory.getOrderDate());
                order.setOrderPrice(orderHistory.getOrderPrice());
                order.setOrderPriceInMainCurrency(orderHistory.getOrderPriceInMainCurrency());
                order.setOrderVolume(orderHistory.getOrderAmount());
                order.setSymbol(orderHistory.getAktie().getSymbol());
                order.setComment(orderHistory.getComment());
            } catch (final RemoteException e) {
                Logger.warn(Settings.getI18n().tr("OrderController.readStockOrderFromDbWarning",
                        e.getMessage()));
            }
            // The flags are set even after a RemoteException, so the form still opens in edit
            // mode, with whatever values were read before the failure.
            neuesWertpapier = false;
            neueWPapierOrder = false;
        } else if (currrentObject instanceof Wertpapier) {
            Logger.debug(Settings.getI18n().tr("OrderController.readStockFromDbCreateNewOrderInfo"));
            wertpapier = (Wertpapier) currrentObject;
            try {
                wPapierWaehrung = wertpapier.getCurrency();
                order.setAdditionalCosts(0.0);
                order.setAdditionalCostsCurrency(wPapierWaehrung);
                order.setSymbol(wertpapier.getSymbol());
                order.setName(wertpapier.getName());
                order.setOrderVolume(0.0);
                try {
                    // Prefills the date and price from the last trade quote, so that, for example,
                    // a last trade at 42.5 opens the form with price 42.5 and that trade's date.
                    final WertpapierInfoBean wPapierInfoBean = YahooFinanceAPI.getInstance().getWertpapierInfo(
                            wertpapier.getSymbol(), false);

                    if (wPapierInfoBean != null) {
                        order.setOrderDate(wPapierInfoBean.getLastTradeDate());
                        order.setOrderPrice(wPapierInfoBean.getLastTradePriceOnly());
                        // The inputs are not built yet at this point, so this call leaves the
                        // main-currency price untouched; priceInMainCur is still null.
                        handlePriceChanged();
                    }
                } catch (YahooFinanceException ye) {
                    // Without a quote the form opens with today's date and a price of zero.
                    order.setOrderDate(new Date());
                    order.setOrderPrice(Double.valueOf(0));
                }
            } catch (RemoteException e) {
                Logger.error(Settings.getI18n().tr("OrderController.readStockFromDbCreateNewOrderError",
                        e.getMessage()));
            }
            neuesWertpapier = false;
            neueWPapierOrder = true;
        } else {
            Logger.debug(Settings.getI18n().tr("OrderController.newStockOrderInfo"));
            neuesWertpapier = true;
            neueWPapierOrder = true;

            // A brand-new stock starts in the depot currency, so no conversion is shown until
            // another currency is chosen.
            wPapierWaehrung = Settings.getDepotWaehrung();
        }
    }

    /**
     * The search part reports the chosen entry back through searchResultSelected.
     */
    public SymbolSearchPart getSymbolSearchPart() {
        if (symbolSearchPart == null) {
            symbolSearchPart = new SymbolSearchPart(this);
        }
        return symbolSearchPart;
    }

    /**
     * Symbol and name are locked when the stock already exists, because getAktie looks the stock
     * up by this symbol when storing.
     */
    public TextInput getSymbol() {
        if (symbol == null) {
            symbol = new TextInput(order.getSymbol());
            if (!isNeuesWertpapier()) {
                symbol.setEnabled(false);
            }
        }
        return symbol;
    }

    public TextInput getName() {
        if (name == null) {
            name = new TextInput(order.getName());
            if (!isNeuesWertpapier()) {
                name.setEnabled(false);
            }
        }
        return name;
    }

    /**
     * Price input with six decimal places. Leaving the field after an edit recomputes the
     * main-currency price.
     */
    public DecimalInput getPrice() {
        if (price == null) {
            price = new DecimalInput(order.getOrderPrice(), FormatterUtils.DECIMAL_FORMAT_6.get());
            price.addListener(new Listener() {
                @Override
                public void handleEvent(final Event event) {
                    if (event.type == SWT.FocusIn) {
                        // Reset the change tracking when the field gets the focus.
                        price.hasChanged();
                    } else if (event.type == SWT.FocusOut) {
                        // hasChanged compares with the value seen at the last check, and focus-in
                        // already reset that, so only an edit made during this focus fires the
                        // update.
                        if (price.hasChanged()) {
                            handlePriceChanged();
                        }
                    }
                }
            });
        }
        return price;
    }

    /**
     * Stock currency selector, starting from wPapierWaehrung.
     */
    public CurrencyInput getStockCurrency() {
        if (stockCur == null) {
            stockCur = new CurrencyInput(wPapierWaehrung);
            stockCur.addListener(new Listener() {

                @Override
                public void handleEvent(Event event) {
                    Logger.warn(event.toString());
                    if (event.type == SWT.Selection) {
                        // Records the chosen currency, so later conversions and a newly created
                        // stock use it.
                        wPapierWaehrung = (String) stockCur.getValue();
                        handleCostsChanged();
                    }
                }
            });

            // The currency is locked for a stock that already exists, and stays editable while a
            // new stock is entered.
            if (!neuesWertpapier) {
                // Only new stocks should be configurable with currency
                stockCur.setEnabled(false);
            }
        }
        return stockCur;
    }

    /**
     * Read-only counterpart of the price; the empty label is replaced by the depot currency once a
     * conversion succeeds.
     */
    public DecimalInput getPriceInMainCurrency() {
        if (priceInMainCur == null) {
            priceInMainCur = new DecimalInput(order.getOrderPriceInMainCurrency(),
                    FormatterUtils.DECIMAL_FORMAT_6.get());
            priceInMainCur.setComment("");
        }
        return priceInMainCur;
    }

    /**
     * Number of units in the order, taken over unchanged when storing.
     */
    public DecimalInput getVolume() {
        if (volume == null) {
            volume = new DecimalInput(order.getOrderVolume(), FormatterUtils.DECIMAL_FORMAT_6.get());
        }
        return volume;
    }

    /**
     * Additional costs, stated in the currency of the costs selector and not in the stock
     * currency.
     */
    public DecimalInput getAdditionalCosts() {
        if (additionalCosts == null) {
            additionalCosts = new DecimalInput(order.getAdditionalCosts(), FormatterUtils.DECIMAL_FORMAT_6.get());
            additionalCosts.addListener(new Listener() {
                @Override
                public void handleEvent(final Event event) {
                    if (event.type == SWT.FocusIn) {
                        // Reset the change tracking when the field gets the focus.
                        additionalCosts.hasChanged();
                    } else if (event.type == SWT.FocusOut) {
                        // Same focus-in reset as the price field, so only a real edit recomputes
                        // the converted costs.
                        if (additionalCosts.hasChanged()) {
                            handleCostsChanged();
                        }
                    }
                }
            });
        }
        return additionalCosts;
    }

    /**
     * Converted additional costs; handleCostsChanged fills it and shows or hides it.
     */
    public DecimalInput getAdditionalCostsInMainCurrency() {
        if (addCostsInMainCur == null) {
            addCostsInMainCur = new DecimalInput(order.getAdditionalCostsInMainCurrency(),
                    FormatterUtils.DECIMAL_FORMAT_6.get());
            addCostsInMainCur.setComment("");
        }
        return addCostsInMainCur;
    }

    /**
     * Currency of the additional costs; a new order for a known stock starts in the stock's
     * currency.
     */
    public CurrencyInput getAdditionalCostsCurrency() {
        if (addCostsMainCur == null) {
            addCostsMainCur = new CurrencyInput(order.getAdditionalCostsCurrency());
            addCostsMainCur.addListener(new Listener() {

                @Override
                public void handleEvent(final Event event) {
                    Logger.warn(event.toString());
                    // Any new selection recomputes the converted costs for the chosen currency.
                    if (event.type == SWT.Selection) {
                        handleCostsChanged();
                    }
                }
            });
        }
        return addCostsMainCur;
    }

    /**
     * Order date in the German date format. Selecting a date can also replace the price with that
     * day's historical close.
     */
    public DateInput getOrderDate() {
        if (orderDate == null) {
            orderDate = new DateInput(order.getOrderDate(), FormatterUtils.GERMAN_DATE_FORMAT.get());
            orderDate.addListener(new Listener() {
                @Override
                public void handleEvent(final Event event) {
                    Logger.debug(event.toString());
                    if (event.type == SWT.Selection) {
                        handleDateChanged();
                    }
                }
            });
        }
        return orderDate;
    }

    /**
     * Free-text comment. Depending on the mode it ends up on the order record or on a newly
     * created stock.
     */
    public TextAreaInput getComment() {
        if (comment == null) {
            comment = new TextAreaInput(order.getComment());
        }
        return comment;
    }

    /**
     * Save button; its action runs handleStore.
     */
    public Button getStore() {
        if (store == null) {
            store = new Button(Settings.getI18n().tr("OrderController.saveBtn"), new Action() {

                @Override
                public void handleAction(final Object context) throws ApplicationException {
                    handleStore();
                }

            }, null, true, "save-icon.png");
            store.setEnabled(true);
        }
        return store;
    }

    /**
     * Cancel discards the input without writing anything.
     */
    public Button getCancel() {
        if (cancle == null) {
            cancle = new Button(Settings.getI18n().tr(Settings.getI18n().tr("OrderController.cancelBtn")),
                    new Action() {

                        @Override
                        public void handleAction(final Object context) throws ApplicationException {
                            // A new stock has no details page yet, so cancel goes back to the
                            // depot overview.
                            if (isNeuesWertpapier()) {
                                GUI.startView(DepotView.class, null);
                            } else {
                                GUI.startView(WertpapierDetailsView.class, wertpapier);
                            }
                        }

                    }, null, false, "cancle-icon.png");
        }
        return cancle;
    }

    /**
     * Tells the view whether symbol, name and currency are being entered for a new stock.
     */
    public boolean isNeuesWertpapier() {
        return neuesWertpapier;
    }

    /**
     * Tells the view whether saving creates an order record rather than updating one.
     */
    public boolean isNeueWertpapierOrder() {
        return neueWPapierOrder;
    }

    /**
     * The date runs first because it may replace both the price and the date that the two later
     * conversions read.
     */
    public void updateView() {
        handleDateChanged();
        handlePriceChanged();
        handleCostsChanged();
    }

    /**
     * Copies every input into the buffer first, because getAktie and the record setters read from
     * the buffer and not from the inputs.
     */
    private void handleStore() {
        order.setAdditionalCosts((Double) getAdditionalCosts().getValue());
        order.setName((String) getName().getValue());
        order.setOrderDate((Date) getOrderDate().getValue());
        order.setOrderPrice((Double) getPrice().getValue());
        order.setOrderVolume((Double) getVolume().getValue());
        order.setSymbol((String) getSymbol().getValue());
        order.setOrderPriceInMainCurrency((Double) getPriceInMainCurrency().getValue());
        order.setAdditionalCostsCurrency((String) getAdditionalCostsCurrency().getValue());
        order.setAdditionalCostsInMainCurrency((Double) getAdditionalCostsInMainCurrency().getValue());

        try {
            final DBService service = Settings.getDBService();
            // Finds the stock by symbol or creates and stores it, before the order record that
            // references it is written.
            final Wertpapier wertpapier = getAktie(service, order.getSymbol());
            if (Logger.isLogging(Level.INFO)) {
                Logger.info(Settings.getI18n().tr("OrderController.storeOrderinfo") + order.toString());
            }
            OrderHistory orderHistory = null;
            // In this branch the comment text is not copied onto the order; getAktie copies it
            // onto a newly created stock instead.
            if (isNeuesWertpapier()) {
                orderHistory = (OrderHistory) service.createObject(OrderHistory.class, null);
            } else if (isNeueWertpapierOrder()) {
                order.setComment((String) getComment().getValue());
                orderHistory = (OrderHistory) service.createObject(OrderHistory.class, null);
            } else {
                order.setComment((String) getComment().getValue());
                orderHistory = (OrderHistory) getCurrentObject();
            }

            // Fields are set one by one from the buffer; the record's stock is the one returned by
            // getAktie, not the field set in the constructor.
            orderHistory.setAktie(wertpapier);
            orderHistory.setOrderAmount(order.getOrderVolume());
            orderHistory.setOrderDate(order.getOrderDate());
            orderHistory.setOrderPrice(order.getOrderPrice());
            orderHistory.setOrderPriceInMainCurrency(order.getOrderPriceInMainCurrency());
            orderHistory.setAdditionalCosts(order.getAdditionalCosts());
            orderHistory.setAdditionalCostsCurrency(order.getAdditionalCostsCurrency());
            orderHistory.setAdditionalCostsInMainCurrency(order.getAdditionalCostsInMainCurrency());
            orderHistory.setComment(order.getComment());
            try {
                // A failed store is reported in the status bar and the form stays open with the
                // entered values.
                orderHistory.store();
                Application
                        .getMessagingFactory()
                        .sendMessage(
                                new StatusBarMessage(Settings.getI18n().tr(
                                        "OrderController.storeOrderSuccess"), StatusBarMessage.TYPE_SUCCESS));
            } catch (final ApplicationException e) {
                Application.getMessagingFactory().sendMessage(
                        new StatusBarMessage(e.getMessage(), StatusBarMessage.TYPE_ERROR));
                return;
            }
            // The details view opens only after a successful store; on an ApplicationException the
            // return above keeps the user on the form.
            GUI.startView(WertpapierDetailsView.class, wertpapier);
        } catch (final RemoteException e) {
            Logger.error(Settings.getI18n().tr("OrderController.storeStockError"), e);
            Application
                    .getMessagingFactory()
                    .sendMessage(
                            new StatusBarMessage(Settings.getI18n().tr("OrderController.storeStockErrorMsg",
                                    e.getMessage()), StatusBarMessage.TYPE_ERROR));
        } catch (final Exception e) {
            Logger.error(Settings.getI18n().tr("OrderController.storeStockError"), e);
            Application
                    .getMessagingFactory()
                    .sendMessage(
                            new StatusBarMessage(Settings.getI18n().tr("OrderController.storeStockErrorMsg",
                                    e.getMessage()), StatusBarMessage.TYPE_ERROR));
        }

    }

    /**
     * Scans every stored stock and compares symbols with exact, case-sensitive equality. If
     * several match, the last one found wins.
     */
    private Wertpapier getAktie(final DBService service, final String symbol) throws Exception {

        Wertpapier wertpapier = null;
        DBIterator<?> aktien = service.createList(Wertpapier.class);
        while (aktien.hasNext()) {
            final Wertpapier wertpapierTest = (Wertpapier) aktien.next();
            Logger.warn(wertpapierTest.getSymbol() + " - " + symbol);
            if (wertpapierTest.getSymbol().equals(symbol)) {
                wertpapier = wertpapierTest;
            }
        }
        // With no match, a new stock is built from the buffer's symbol and name, the current stock
        // currency and the comment text.
        if (wertpapier == null) {
            wertpapier = (Wertpapier) service.createObject(Wertpapier.class, null);
            wertpapier.setSymbol(order.getSymbol());
            wertpapier.setName(order.getName());
            wertpapier.setCurrency(wPapierWaehrung);
            wertpapier.setComment((String) getComment().getValue());
            // A missing quote is only logged; the stock is then stored without a last trade price
            // or date.
            try {
                WertpapierInfoBean wPapierInfoBean = YahooFinanceAPI.getInstance().getWertpapierInfo(
                        wertpapier.getSymbol(), false);
                if (wPapierInfoBean != null) {
                    wertpapier.setLastTradePriceOnly(wPapierInfoBean.getLastTradePriceOnly());
                    wertpapier.setLastTradeDate(wPapierInfoBean.getLastTradeDate());
                }
            } catch (YahooFinanceException ye) {
                Logger.info(Settings.getI18n()
                        .tr("OrderController.noFinancialInfoFound"));
            }
            // Stored here so it exists before the order record that points to it.
            wertpapier.store();
        }
        return wertpapier;
    }

    /**
     * Fills the form from a chosen search result: the symbol and name come straight from the
     * result, the rest from a quote lookup.
     */
    @Override
    public void searchResultSelected(final StockInfoBean stockInfoBean) {
        Logger.warn(Settings.getI18n()
                .tr("OrderController.searchResultSelectedInfo", stockInfoBean.toString()));

        symbol.setValue(stockInfoBean.getSymbol());
        name.setValue(stockInfoBean.getName());

        try {
            final WertpapierInfoBean wPapierInfoBean = YahooFinanceAPI.getInstance().getWertpapierInfo(
                    stockInfoBean.getSymbol(), false);

            // On a successful lookup the quote's currency becomes the stock currency, its last
            // price and trade date fill the form, and the price conversion is re-run.
            if (wPapierInfoBean != null) {
                wPapierWaehrung = wPapierInfoBean.getCurrency();
                stockCur.setValue(wPapierWaehrung);
                price.setValue(wPapierInfoBean.getLastTradePriceOnly());
                price.setComment(wPapierWaehrung);
                orderDate.setValue(wPapierInfoBean.getLastTradeDate());
                handlePriceChanged();
            }
        } catch (final YahooFinanceException ye) {
            // On a failed lookup the user gets an info message and the price is reset to zero with
            // no currency label.
            final StringBuffer msg = new StringBuffer();
            msg.append(Settings.getI18n().tr("OrderController.stockInfoNotFoundMsg",
                    (String) symbol.getValue()));
            Application.getMessagingFactory().sendMessage(
                    new StatusBarMessage(msg.toString(), StatusBarMessage.TYPE_INFO));
            price.setValue(0.0);
            price.setComment("");
            orderDate.setValue("");
            handlePriceChanged();
        }
    }

    /**
     * Does nothing while the symbol is empty. Otherwise it looks up the close for the chosen date
     * in the symbol's history and writes it into the price field.
     */
    private void handleDateChanged() {
        final String currentSymbol = (String) getSymbol().getValue();

        if (StringUtils.isNotEmpty(currentSymbol)) {
            Logger.debug(String.valueOf(getOrderDate().getValue()));
            try {
                // Reloads the history only when the symbol changed, so switching dates for the
                // same stock reuses the loaded data.
                if (wHistory == null || !wHistory.getSymbol().equals(currentSymbol)) {
                    wHistory = new WertpapierHistory(currentSymbol);
                }

                final Date setDate = (Date) getOrderDate().getValue();
                // The history may answer with a different day than the one chosen; the code adopts
                // that day's close and date.
                final HistoryValueBean value = wHistory.getValuesAtDate(setDate);
                if (value != null) {
                    price.setValue(value.getClose());
                    orderDate.setValue(value.getDate());
                    // Tells the user which day was used when it differs, e.g. a chosen Sunday that
                    // is answered with an earlier trading day.
                    if (!DateUtils.isSameDay(setDate, value.getDate())) {
                        final String valueDateString = FormatterUtils.GERMAN_DATE_FORMAT
                                .get().format(value.getDate());
                        final String msg = Settings.getI18n().tr(
                                "OrderController.valueOnDateNotInHistory", valueDateString);
                        Application.getMessagingFactory().sendMessage(
                                new StatusBarMessage(msg, StatusBarMessage.TYPE_INFO));
                    }
                    // The price and maybe the date changed, so the converted price must follow.
                    handlePriceChanged();
                }
            } catch (final YahooFinanceException ye) {
                final StringBuffer msg = new StringBuffer();
                msg.append(Settings.getI18n().tr("OrderController.stockInfoNotFoundMsg", currentSymbol));
                Application.getMessagingFactory().sendMessage(
                        new StatusBarMessage(msg.toString(), StatusBarMessage.TYPE_INFO));
            }
        }

    }

    /**
     * Converts the price into the depot currency at the rate for the order date. It acts only once
     * the converted input has a widget, because it shows or hides that widget.
     */
    private void handlePriceChanged() {
        if (priceInMainCur != null && priceInMainCur.getControl() != null) {
            // No conversion is needed in the depot currency itself, so the converted field is
            // hidden.
            if (wPapierWaehrung.equals(Settings.getDepotWaehrung())) {
                priceInMainCur.setComment("");
                priceInMainCur.getControl().setVisible(false);
            } else if (StringUtils.isNotEmpty(wPapierWaehrung) && getOrderDate().getValue() != null) {
                final Date orderDate = (Date) getOrderDate().getValue();
                try {
                    final float exRate = CurrencyConverterYahoo.getInstance().exchangeRate(wPapierWaehrung,
                            Settings.getDepotWaehrung(), orderDate);
                    final Double price = (Double) getPrice().getValue();
                    // The float rate times the price gives the converted value, e.g. price 100 at
                    // rate 0.9 shows 90.0.
                    final Double exchangedPrice = (double) (price * exRate);
                    getPriceInMainCurrency().setValue(exchangedPrice);
                    priceInMainCur.setComment(Settings.getI18n().tr("OrderController.in")
                            + Settings.getDepotWaehrung());
                    priceInMainCur.getControl().setVisible(true);
                } catch (YahooFinanceException e) {
                    if (Logger.isLogging(Level.INFO)) {
                        Logger.info(Settings.getI18n()
                                .tr("OrderController.exchangeRateNotFound", e.getMessage()));
                    }
                }
            } else {
                priceInMainCur.setComment("");
                priceInMainCur.getControl().setVisible(false);
            }
        }
    }

    /**
     * Same logic as handlePriceChanged, but driven by the costs currency selector instead of
     * wPapierWaehrung.
     */
    private void handleCostsChanged() {
        // Costs already in the depot currency need no converted value, so that field is hidden.
        if (((String) getAdditionalCostsCurrency().getValue()).equals(Settings.getDepotWaehrung())) {
            addCostsInMainCur.setComment("");
            addCostsInMainCur.getControl().setVisible(false);
        } else if (getAdditionalCostsCurrency().getValue() != null
                && getOrderDate().getValue() != null) {
            final Date orderDate = (Date) getOrderDate().getValue();
            try {
                final float exRate = CurrencyConverterYahoo.getInstance().exchangeRate(
                        (String) getAdditionalCostsCurrency().getValue(), Settings.getDepotWaehrung(), orderDate);
                final Double costs = (Double) getAdditionalCosts().getValue();
                // For example, costs of 10 at rate 1.05 are shown as 10.5 in the depot currency.
                addCostsInMainCur.setValue(costs * exRate);
                addCostsInMainCur.setComment(Settings.getI18n().tr("OrderController.in")
                        + Settings.getDepotWaehrung());
                addCostsInMainCur.getControl().setVisible(true);
            } catch (YahooFinanceException e) {
                Logger.error(Settings.getI18n().tr("OrderController.exchangerateCalculationFailed",
                        e.getMessage()));
            }
        } else {
            addCostsInMainCur.setComment("");
            addCostsInMainCur.getControl().setVisible(false);
        }
    }
}
