/*
 * Backs the form for creating or editing one security. The constructor picks the mode from the
 * view's current object: a Wertpapier means editing it, anything else means creating a new one.
 * Choosing a stock in the ARD search part reaches searchResultSelected, which keeps the chosen
 * bean, loads its exchanges into the exchange list and clears symbol and name; choosing an
 * exchange then reaches exchangeSelected, which fills symbol, name and currency from that bean.
 * Separate dialog buttons pick an FFM instrument and a Quandl code. Saving copies every input into
 * the Wertpapier, creating it first when new, tries to fetch the latest price, stores it and opens
 * the details view.
 */
package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmStockInfoBean;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlStockInfoBean;
import de.bravenor.jameica.depot.gui.dialog.SearchDialog;
import de.bravenor.jameica.depot.gui.input.CurrencyInput;
import de.bravenor.jameica.depot.gui.parts.wpsearch.AbstractStockSearchPart;
import de.bravenor.jameica.depot.gui.parts.wpsearch.BoerseArdSelectExchangePart;
import de.bravenor.jameica.depot.gui.parts.wpsearch.BoerseArdStockSearchPart;
import de.bravenor.jameica.depot.gui.parts.wpsearch.FfmSearchPart;
import de.bravenor.jameica.depot.gui.parts.wpsearch.QuandlSearchPart;
import de.bravenor.jameica.depot.gui.views.DepotView;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.AbstractMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Controller für Details/Eigenschaften von Produkten / Wertpapieren.
 */
public class EditWertpapierController extends AbstractControl
        implements AbstractStockSearchPart.SearchResultSelectListener<ArdStockInfoBean>, BoerseArdSelectExchangePart.ExchangeSelectListener {

    /**
     * Data key under which the FFM instrument id is kept on the ffmInstrument input, while the
     * visible value holds the instrument's name.
     */
    private static final String FFM_INSTRUMENT = "ffmInstrument";

    private transient BoerseArdStockSearchPart ardSearchPart;
    private transient BoerseArdSelectExchangePart exchangesPart;
    private transient TextAreaInput comment;
    private transient TextInput ardId;
    private transient TextInput quandlCode;
    private transient TextInput ffmInstrument;
    private transient CurrencyInput stockCur;
    private transient TextInput name;
    private transient Button store;
    private transient Button cancle;
    private transient Button quandlSearchBtn;
    private transient Button ffmSearchBtn;
    /**
     * Decides where the cancel button returns: the depot view for a new security, the details view
     * otherwise.
     */
    private transient boolean isNeuesWertpapier;
    /**
     * Currency shown first by the currency combo; the combo's selection listener keeps it updated.
     */
    private transient String wPapierWaehrung;
    /**
     * Last stock chosen in the ARD search; exchangeSelected and updateExchangeList read it, so
     * exchangeSelected relies on a stock having been selected first.
     */
    private transient ArdStockInfoBean bean;
    /**
     * Null while creating a new security until handleStore creates the database object.
     */
    private transient Wertpapier wertpapier;


    /**
     * Standard Konstruktor.
     *
     * @param view aktuelles View / Fenster
     */
    public EditWertpapierController(AbstractView view) {
        super(view);
        var currentObject = getCurrentObject();
        if (currentObject instanceof Wertpapier) {
            Logger.debug("Bearbeite Wertpapier...");
            wertpapier = (Wertpapier) currentObject;
            try {
                // If the currency cannot be read, only a warning is logged and the currency combo
                // starts with no preset value.
                wPapierWaehrung = ((Wertpapier) currentObject).getCurrency();
            } catch (RemoteException e) {
                Logger.warn("Währung konnte nicht gelesen werden..." + e.getMessage());
            }
            isNeuesWertpapier = false;
        } else {
            isNeuesWertpapier = true;
        }
    }

    /**
     * Klasse implementiert Interface {@link
     * de.bravenor.jameica.depot.gui.parts.wpsearch.BoerseArdSelectExchangePart.ExchangeSelectListener#exchangeSelected(AbstractMap.SimpleImmutableEntry)}
     *
     * @param exchange Ausgewählter Börsenplatz
     */
    @Override
    public void exchangeSelected(AbstractMap.SimpleImmutableEntry<String, String> exchange) {
        // The entry's key is the exchange name and its value is the ARD id of the stock on that
        // exchange.
        Logger.debug("Börsenplatz ausgewählt: " + exchange.getKey() + ", ID: " + exchange.getValue());
        bean.setExchange(exchange.getKey());
        bean.setId(exchange.getValue());
        // The bean is updated in any case, but the inputs are filled only if both the symbol and
        // name inputs have already been built.
        if (ardId != null && name != null) {
            ardId.setValue(bean.getId());
            name.setValue(bean.getName());
            if (StringUtils.isEmpty(bean.getCurrency())) {
                // An empty currency is replaced by "IDX", and the bean keeps that replacement.
                bean.setCurrency("IDX"); //Ersatzwert, wenn keine Währung geliefert wird
            }
            stockCur.setValue(bean.getCurrency());
        }
    }

    public BoerseArdStockSearchPart getBoerseArdSearchPart() {
        if (ardSearchPart == null) {
            // Passes this controller as listener, so a selected search result arrives in
            // searchResultSelected.
            ardSearchPart = new BoerseArdStockSearchPart(this, 5);
        }
        return ardSearchPart;
    }

    /**
     * Listbox für das WP
     *
     * @return BoerseArdSelectExchangePart
     */
    public BoerseArdSelectExchangePart getBoerseArdSelectExchangePart() {
        if (exchangesPart == null) {
            // Passes this controller as listener, so a chosen exchange arrives in
            // exchangeSelected.
            exchangesPart = new BoerseArdSelectExchangePart(this);
        }
        return exchangesPart;
    }

    /**
     * Button, wenn ausgrufen, abgebrochen wird
     * [ zurück ]
     *
     * @return Button
     */
    public Button getCancel() {
        if (cancle == null) {
            cancle = new Button(I18N.tr("_cancelBtn"), new Action() {
                public void handleAction(Object context) throws ApplicationException {
                    // Cancel discards the inputs: a new security returns to the depot view, an
                    // existing one to its unchanged details view.
                    if (isNeuesWertpapier) {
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
     * TextArea für Beschreibung/Kommentar
     * [Sampletext ]
     *
     * @return TextAreaInput
     * @throws RemoteException
     */
    public TextAreaInput getComment() throws RemoteException {
        if (comment == null) {
            // The initial text is taken once when the input is built; later changes to the
            // Wertpapier are not reflected.
            comment = new TextAreaInput((null == wertpapier) ? "" : wertpapier.getComment());
        }
        return comment;
    }

    /**
     * TextInput für FFM Instrumente (die ID)
     * [ ]
     *
     * @return TextInput
     * @throws RemoteException
     */
    public TextInput getFfmInstrument() throws RemoteException {
        if (ffmInstrument == null) {
            ffmInstrument = new TextInput("");
            if (null == wertpapier) {
                // A new security starts with an empty id stored as data, matching what handleStore
                // later reads with the same key.
                ffmInstrument.setData(FFM_INSTRUMENT, "");
            } else {
                // The visible text is the FFM name, while the instrument id travels separately as
                // data.
                ffmInstrument.setValue(wertpapier.getFfmName());
                ffmInstrument.setData(FFM_INSTRUMENT, wertpapier.getFfmInstrument());
            }
        }
        return ffmInstrument;
    }

    /**
     * Suchen Button für das FFM Instrument.
     * [...]<br>
     * Es wird ein Suchdialog geöffnet; das dort ausgewählte Instrument wird mit Name und ID übernommen.
     *
     * @return Button
     */
    public Button getFfmSearchBtn() {
        if (ffmSearchBtn == null) {

            ffmSearchBtn = new Button("...", new Action() {
                public void handleAction(Object context) throws ApplicationException {
                    var ffmName = "";
                    try {
                        // The search starts prefilled with the security's name, not its FFM name;
                        // a read error just leaves it empty.
                        ffmName = (wertpapier == null) ? "" : wertpapier.getName();
                    } catch (RemoteException e) {
                        Logger.debug("Fehler beim Lesen des FFM Wertpapiers. " + e.getLocalizedMessage());
                    }
                    var searchDialog = new SearchDialog<FfmStockInfoBean, FfmSearchPart>(SearchDialog.POSITION_CENTER, ffmName, FfmSearchPart.class);
                    try {
                        var result = searchDialog.open();
                        // Only an FfmStockInfoBean result is adopted, setting both the shown name
                        // and the id data; any other result leaves the input unchanged.
                        if (result instanceof FfmStockInfoBean) {
                            getFfmInstrument().setValue(((FfmStockInfoBean) result).getName());
                            getFfmInstrument().setData(FFM_INSTRUMENT, ((FfmStockInfoBean) result).getInstrumentId());
                        }
                    } catch (Exception e) {
                        // Any failure while opening the dialog or setting the input is logged and
                        // rethrown as ApplicationException for the GUI.
                        Logger.error(I18N.tr("EditWertpapierController.dialogError"), e);
                        throw new ApplicationException(
                                I18N.tr("EditWertpapierController.dialogError"), e);
                    }

                }
            });
        }
        return ffmSearchBtn;
    }

    /**
     * TextInput für den Namen der Aktie.
     * [ ]
     *
     * @return TextInput
     * @throws RemoteException
     */
    public TextInput getName() throws RemoteException {
        if (name == null) {
            name = new TextInput((wertpapier == null) ? "" : wertpapier.getName());
        }
        return name;
    }

    /**
     * TextInput für den Quandl Code.
     *
     * @return TextInput
     * @throws RemoteException
     */
    public TextInput getQuandlCode() throws RemoteException {
        if (quandlCode == null) {
            var code = (wertpapier == null) ? "" : wertpapier.getQuandlCode();
            quandlCode = new TextInput(code);
        }
        return quandlCode;
    }

    /**
     * Suchen Button für die Quandl Nummer.
     * <p>
     * Nur vorhanden, wenn ein Quandl API Key konfiguriert ist. Es wird ein Suchdialog geöffnet; der Code des dort
     * ausgewählten Produkts wird übernommen.
     *
     * @return Button oder null
     */
    public Button getQuandlSearchBtn() {
        // The button is only built when a Quandl API key is configured; otherwise null is returned
        // on every call.
        if (quandlSearchBtn == null && StringUtils.isNotEmpty(Settings.getQuandlApiKey())) {

            quandlSearchBtn = new Button("...", new Action() {
                public void handleAction(Object context) throws ApplicationException {
                    var code = "";
                    try {
                        // The dialog is prefilled with the stored Quandl code, not with what is
                        // currently typed into the input.
                        code = (wertpapier == null) ? "" : wertpapier.getQuandlCode();
                    } catch (RemoteException e) {
                        Logger.debug(I18N.tr("EditWertpapierController.errorReadingQuandlCode") + e.getLocalizedMessage());
                    }
                    var searchDialog = new SearchDialog<QuandlStockInfoBean, QuandlSearchPart>(SearchDialog.POSITION_CENTER, code, QuandlSearchPart.class);
                    try {
                        var result = searchDialog.open();
                        if (result instanceof QuandlStockInfoBean) {
                            // Only the code of the chosen product is copied into the input.
                            getQuandlCode().setValue(((QuandlStockInfoBean) result).getCode());
                        }
                    } catch (Exception e) {
                        Logger.error(e.getLocalizedMessage(), e);
                        throw new ApplicationException(
                                I18N.tr("EditWertpapierController.errorSearchingQuandlCode"), e);
                    }
                }
            });
        }
        return quandlSearchBtn;
    }

    /**
     * ComboBox für die Währungsspalte/Auswahl für Aktienwährung.
     * [v]
     *
     * @return ComboBox
     */
    public CurrencyInput getStockCurrency() {
        if (stockCur == null) {
            stockCur = new CurrencyInput(wPapierWaehrung);
            // Every event is logged, but only Selection events update the remembered currency.
            stockCur.addListener(new Listener() {
                @Override
                public void handleEvent(Event event) {
                    Logger.warn(event.toString());
                    if (event.type == SWT.Selection) {
                        wPapierWaehrung = (String) stockCur.getValue();
                    }
                }
            });
        }
        return stockCur;
    }

    /**
     * Button zum Speichern des Wertpapiers mit aktuellen Einstellungen.
     * [ Speichern ]
     *
     * @return Button
     */
    public Button getStore() {
        if (store == null) {
            store = new Button(I18N.tr("_saveBtn"), new Action() {
                public void handleAction(Object context) throws ApplicationException {
                    try {
                        // The details view opens only after a successful store; on RemoteException
                        // the form stays open and the error is rethrown.
                        handleStore();
                        GUI.startView(WertpapierDetailsView.class.getName(), wertpapier);
                    } catch (RemoteException e) {
                        Logger.error(I18N.tr("EditWertpapierController.saveStockError") + e.getLocalizedMessage());
                        throw new ApplicationException(
                                I18N.tr("EditWertpapierController.saveStockError"), e);
                    }
                }
            }, null, true, "save-icon.png");
            store.setEnabled(true);
        }
        return store;
    }

    /**
     * TextInput für Wertpapiersymbol.
     * [ ]
     *
     * @return TextInput
     * @throws RemoteException
     */
    public TextInput getSymbol() throws RemoteException {
        if (ardId == null) {
            // The symbol input holds the ARD id of the security.
            ardId = new TextInput((null == wertpapier) ? "" : wertpapier.getArdId());
        }
        return ardId;
    }

    /**
     * Wenn das Interface gemeldet hat, dass ein Produkt ausgewählt wurde, wird diese Methode von diesem aufgerufen.
     *
     * @param stockInfoBean Ausgewählte Stock Info Bean
     */
    @Override
    public void searchResultSelected(ArdStockInfoBean stockInfoBean) {
        // Delegates to handleArdSelected, which runs the selection steps.
        handleArdSelected(stockInfoBean);
    }

    /**
     * Übernimmt das ausgewählte Wertpapier, lädt dessen Börsenplätze und leert Symbol und Name.
     *
     * @param stockInfo Aktien {@link ArdStockInfoBean}
     */
    private void handleArdSelected(ArdStockInfoBean stockInfo) {
        bean = stockInfo;
        // The exchange list is refilled first; symbol and name are then cleared so they only get
        // values once an exchange is chosen in exchangeSelected.
        updateExchangeList();
        if (ardId != null) {
            ardId.setValue("");
        }
        if (name != null) {
            name.setValue("");
        }
    }

    /**
     * Speichert das Wertpapier in der DB (wenn auf Speichern geklickt wurde).
     *
     * @throws RemoteException
     * @throws ApplicationException
     */
    private void handleStore() throws RemoteException, ApplicationException {
        DBService service = Settings.getDBService();
        if (wertpapier == null) {
            // The database object is created only on the first store; a later store in the same
            // form updates that same object.
            wertpapier = (Wertpapier) service.createObject(Wertpapier.class, null);
        }
        // Each getter builds its input if the view has not done so yet, in which case the stored
        // or empty initial value is saved.
        wertpapier.setArdId((String) getSymbol().getValue());
        wertpapier.setName((String) getName().getValue());
        wertpapier.setFfmName((String) getFfmInstrument().getValue());
        wertpapier.setFfmInstrument((String) getFfmInstrument().getData(FFM_INSTRUMENT));
        wertpapier.setQuandlCode((String) getQuandlCode().getValue());
        wertpapier.setCurrency((String) getStockCurrency().getValue());
        wertpapier.setComment((String) getComment().getValue());
        // The latest price is looked up by the ARD id just set; if the lookup throws
        // FinanceException it is only logged and the security is stored without price data.
        try {
            ArdStockInfoBean infoBean = new ArdStockInfoBean();
            infoBean.setId(wertpapier.getArdId());
            var api = BoerseArdApi.getInstance();
            infoBean = api.getActualValue(infoBean);
            if (infoBean != null) {
                // The BigDecimal price is stored as a double together with its trade date.
                wertpapier.setLastTradePriceOnly(infoBean.getActValue().doubleValue());
                wertpapier.setLastTradeDate(infoBean.getDate());
            }
        } catch (FinanceException ye) {
            Logger.info(I18N.tr("EditWertpapierController.noFinancialInfoFound"));
        }
        wertpapier.setInArd();
        wertpapier.store();
    }

    /**
     * Löscht alte Liste und füllt die Combobox mit neuen Daten.
     */
    private void updateExchangeList() {
        // With no selected stock the exchange list is cleared.
        if (bean == null) {
            if (exchangesPart != null) {
                exchangesPart.fillList(null);
            }
        } else {
            try {
                var api = BoerseArdApi.getInstance();
                // The return value is ignored; the exchanges are read from the same bean object
                // afterwards.
                api.getActualValue(bean);
                // The list is filled only if the exchange part has already been built.
                if (exchangesPart != null) {
                    exchangesPart.fillList(bean.getExchanges());
                }
            } catch (FinanceException e) {
                // On failure the error is logged and the exchange list keeps its previous content.
                Logger.error(I18N.tr("EditWertpapierController.errorGettingStockExchanges") + e.getLocalizedMessage(), e);
            }
        }
    }


}
