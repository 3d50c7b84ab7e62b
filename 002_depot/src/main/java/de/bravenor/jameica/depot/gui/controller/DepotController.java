/*
 * Builds and refreshes the depot view's summary widgets: the securities table part, three
 * right-aligned read-only totals (bank accounts, securities, both combined) and a text area
 * listing exchange rates. Each public getter creates its widget on first call and recomputes the
 * shown value on every call. When told that securities changed, notifyWertpapiereAktualisiert
 * reloads every security from the database into the table in name order, then refreshTotals
 * rewrites whichever widgets already exist. calculateTotal reads the bank total back from the text
 * already shown in hibiscusTotal, so when Hibiscus is installed getHibiscusTotal must run before
 * getHibiscusJaDepotTotal.
 */
package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.JaDepotDBService;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.WertpapierDetailAction;
import de.bravenor.jameica.depot.gui.action.listener.WertpapierAktualisiertListener;
import de.bravenor.jameica.depot.gui.input.LabelInputExtended;
import de.bravenor.jameica.depot.gui.parts.WertpapierListePart;
import de.bravenor.jameica.depot.gui.parts.column.ExchangeInfo;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.hbci.rmi.Konto;
import de.willuhn.logging.Logger;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;

/**
 * Haupt Controller für die Depotansicht. <br>
 * Kapselt den Controller für die Wertpapierliste.
 */
public class DepotController extends AbstractControl implements WertpapierAktualisiertListener {

    /**
     * Start value of the sum in calculateTotal; as a string it gives a BigDecimal zero with one
     * decimal place.
     */
    private static final String DOUBLE_ZERO = "0.0";

    /**
     * Widgets are created lazily by their getters; refreshTotals only updates the ones that
     * already exist.
     */
    private transient TextAreaInput wechselKursInfo;
    private transient LabelInputExtended hibiscusTotal;
    private transient LabelInputExtended jaDepotTotal;
    private transient LabelInputExtended hibisJaDepotTotal;

    /**
     * Created once by getAktienListe and shared by every total and by the exchange-rate text.
     */
    private transient WertpapierListePart wpListePart;


    /**
     * Standard Konstruktor
     *
     * @param view
     */
    public DepotController(AbstractView view) {
        super(view);
    }

    /**
     * Liste der Aktien/ Produkte für die Tabelle.
     *
     * @return Liste vom TypeWertpapierListePart
     */
    public WertpapierListePart getAktienListe() {
        // If the part's constructor throws RemoteException, the error is only logged and null is
        // returned, so creation is tried again on the next call.
        if (wpListePart == null) {
            try {
                wpListePart = new WertpapierListePart(new WertpapierDetailAction());
            } catch (RemoteException e) {
                Logger.error(e.getMessage());
            }
        }
        return wpListePart;
    }

    /**
     * Gesamtsumme aus Depotinhalt (JaDepot) und Hibiscuskonten.
     *
     * @return LabelInput mit der Summe aus JaDepot und Hibiscus Konten
     */
    public LabelInputExtended getHibiscusJaDepotTotal() {
        if (hibisJaDepotTotal == null) {
            // Empty label, right aligned, with the depot currency as its comment; it is disabled
            // so the user cannot edit the sum.
            hibisJaDepotTotal = new LabelInputExtended("", Boolean.TRUE, SWT.RIGHT);
            hibisJaDepotTotal.setComment(Settings.getDepotWaehrung());
            hibisJaDepotTotal.setEnabled(false);
        }
        // Recomputed on every call, not only when the widget is first built.
        var total = calculateTotal();
        // The leading space is part of the shown text; calculateTotal trims it off again when it
        // parses a value back.
        hibisJaDepotTotal.setValue(" " + FormatterUtils.DECIMAL_FORMAT.get().format(total));
        return hibisJaDepotTotal;
    }

    /**
     * Gesamtsumme der Hibiscuskonten.
     *
     * @return LabelInput mit der Summe aus Hibiscus Konten
     */
    public LabelInputExtended getHibiscusTotal() {
        if (hibiscusTotal == null) {
            hibiscusTotal = new LabelInputExtended("", Boolean.TRUE, SWT.RIGHT);
            hibiscusTotal.setComment(Settings.getDepotWaehrung());
            hibiscusTotal.setEnabled(false);
        }
        var hbTotal = calculateHibiscusTotal();

        hibiscusTotal.setValue(" " + FormatterUtils.DECIMAL_FORMAT.get().format(hbTotal));
        return hibiscusTotal;
    }

    /**
     * Gesamtsumme der JaDepot Produkte.
     *
     * @return LabelInput mit der Summe aus JaDepot
     */
    public LabelInputExtended getJaDepotTotal() {
        if (jaDepotTotal == null) {
            jaDepotTotal = new LabelInputExtended("", Boolean.TRUE, SWT.RIGHT);
            jaDepotTotal.setComment(Settings.getDepotWaehrung());
            jaDepotTotal.setEnabled(false);
        }
        // The securities sum comes from the table part, so it reflects whatever rows the table
        // currently holds.
        jaDepotTotal.setValue(" " + FormatterUtils.DECIMAL_FORMAT.get().format(getAktienListe().getGesamtSumme()));
        return jaDepotTotal;
    }


    /**
     * Liste der Wechselkurse aus der Wertpapierliste.
     *
     * @return TextAreaInput
     */
    public TextAreaInput getWechselKursInfos() {
        if (wechselKursInfo == null) {
            wechselKursInfo = new TextAreaInput("");
            wechselKursInfo.setComment("");
            wechselKursInfo.setEnabled(false);
            // A fixed height of 50 keeps the rate list to a small area.
            wechselKursInfo.setHeight(50);
        }
        // The text is rebuilt from the table's current exchange data on each call.
        wechselKursInfo.setValue(getWechselKursInfo());
        return wechselKursInfo;
    }

    /**
     * Empfängt die Nachricht (Listener) wenn neue Produkte in der Liste angelegt/aktualisiert wurden.
     */
    @Override
    public void notifyWertpapiereAktualisiert() {
        var wpListe = getAktienListe();
        try {
            // The table is emptied first so reloading does not append duplicates of existing rows.
            wpListe.removeAll();
            var service = (JaDepotDBService) Settings.getDBService();
            // Loads every Wertpapier from the plugin's own database service, sorted by name
            // ascending.
            @SuppressWarnings("unchecked") DBIterator<?> list = service.createList(Wertpapier.class);
            list.setOrder("ORDER BY name asc");
            while (list.hasNext()) {
                Wertpapier wertpapier = (Wertpapier) list.next();
                wpListe.addItem(wertpapier);
            }
            // Totals depend on the rows just loaded, so they are refreshed only after the loop.
            refreshTotals();
        } catch (RemoteException e) {
            // On a database error the table may stay partly filled and the totals are not
            // refreshed.
            Logger.error(e.getMessage());
        }
    }

    /**
     * Berechnet die Summe der Hibiscuskonten.
     *
     * @return Hibiscus Kontengesamtsumme
     */
    private BigDecimal calculateHibiscusTotal() {
        var hibTotal = BigDecimal.ZERO;
        // Without Hibiscus the bank total stays zero.
        if (Settings.isHibiscusInstalled()) { //nur wenn Hibiscus vorhanden
            try {
                // Accounts come from Hibiscus's own database service, not from the depot database.
                DBIterator<?> hibiscusKontos = de.willuhn.jameica.hbci.Settings.getDBService().createList(Konto.class);
                while (hibiscusKontos.hasNext()) {
                    Konto konto = (Konto) hibiscusKontos.next();
                    Logger.debug(I18N.tr("DepotController.logAccountBalance", konto.getName(), Double.toString(konto.getSaldo())));
                    // Each account balance, a double, is converted to BigDecimal and added to the
                    // running sum.
                    hibTotal = hibTotal.add(new BigDecimal(konto.getSaldo()));
                }
            } catch (RemoteException e) {
                Logger.error(I18N.tr("DepotController.getBalanceError") + e.getMessage());
                // A failure part-way drops the partial sum, so the result is zero rather than an
                // incomplete total.
                hibTotal = BigDecimal.ZERO;
            }
        }
        return hibTotal;
    }

    /**
     * Berechnet die Gesamtsumme der Hibiscuskonten und JaDepotinhalte
     *
     * @return Summe der Hibiscuskonten und JaDepotinhalte
     */
    private BigDecimal calculateTotal() {
        var total = new BigDecimal(DOUBLE_ZERO);
        if (Settings.isHibiscusInstalled()) {
            // Parses the text shown by getHibiscusTotal instead of querying accounts again.
            // Example with German-style symbols: " 1.234,56" loses "." to give " 1234,56", then
            // "," becomes "." giving " 1234.56", and trimming yields 1234.56. The grouping
            // separator must be removed first; replacing the decimal separator first would turn it
            // into a dot that the grouping removal would then delete.
            var totalString = (String) hibiscusTotal.getValue();
            var dfs = FormatterUtils.DECIMAL_FORMAT.get().getDecimalFormatSymbols();
            var grpSeparator = String.valueOf(dfs.getGroupingSeparator());
            var deciSeparator = String.valueOf(dfs.getDecimalSeparator());
            //Tausender Trennzeichen entfernen
            totalString = totalString.replace(grpSeparator, "");
            //Dezimaltrenner anpassen
            if (!".".equals(deciSeparator)) {
                totalString = totalString.replace(deciSeparator, ".");
            }
            var hbTotal = new BigDecimal(totalString.trim());
            total = total.add(hbTotal);
        }
        // The securities sum is always added, whether or not Hibiscus is installed.
        total = total.add(getAktienListe().getGesamtSumme());
        return total;
    }

    /**
     * Liest die Wechselkursinfo aus der WertpapierListe (falls die Währungsspalte aktiviert ist).
     *
     * @return Wechselkursinformation
     */
    private String getWechselKursInfo() {
        var waehrungInfo = new StringBuilder();
        // With the currency column hidden the result is an empty string.
        if (getAktienListe().isShowWaehrungsSpalte()) {
            var sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
            // Rates are shown with exactly four decimals and grouping, using the default locale's
            // symbols.
            var rateFormat = new DecimalFormat("###,###,##0.0000");
            var exchangeInfos = getAktienListe().getExchangeInfos();
            for (ExchangeInfo exchangeInfo : exchangeInfos) {
                // Each line lists source currency, a translated connector word, target currency
                // and the rate.
                waehrungInfo
                        .append(exchangeInfo.getWaehrungFrom())
                        .append(' ').append(I18N.tr("DepotController.to")).append(' ')
                        .append(exchangeInfo.getWaehrungTo())
                        .append(":   ")
                        .append(rateFormat.format(exchangeInfo.getKurs()));
                // The date part is appended only when the exchange entry carries a date, formatted
                // as day.month.year.
                if (exchangeInfo.getDatum() != null) {
                    waehrungInfo.append(", ")
                            .append(I18N.tr("DepotController.date"))
                            .append(": ")
                            .append(sdf.format(exchangeInfo.getDatum()));
                }
                // Every entry, including the last, ends with a line break.
                waehrungInfo.append('\n');
            }
        }
        return waehrungInfo.toString();
    }

    /**
     * Recomputes all three totals and writes them only into widgets that exist; unlike
     * calculateTotal, the combined total is summed from the fresh numbers instead of parsed from
     * displayed text. getWechselKursInfos, however, creates the rate area if it is missing.
     */
    private void refreshTotals() {
        //neue wechselkurse
        getWechselKursInfos();
        //total JaDepot
        var jaTotal = getAktienListe().getGesamtSumme();
        if (jaDepotTotal != null) {
            jaDepotTotal.setValue(" " + FormatterUtils.DECIMAL_FORMAT.get().format(jaTotal));
        }

        //total Hibiscus
        var hbTotal = calculateHibiscusTotal();
        if (hibiscusTotal != null) {
            hibiscusTotal.setValue(" " + FormatterUtils.DECIMAL_FORMAT.get().format(hbTotal));
        }

        //total: hibState + aktienListe
        var total = jaTotal.add(hbTotal);
        if (hibisJaDepotTotal != null) {
            hibisJaDepotTotal.setValue(" " + FormatterUtils.DECIMAL_FORMAT.get().format(total));
        }
    }

}
