package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmStockInfoBean;
import de.bravenor.jameica.depot.gui.action.OrderDetailAction;
import de.bravenor.jameica.depot.gui.action.listener.OrderDeleteListener;
import de.bravenor.jameica.depot.gui.action.listener.WertpapierAktualisiertListener;
import de.bravenor.jameica.depot.gui.input.CurrencyInput;
import de.bravenor.jameica.depot.gui.input.PeriodChooserInput;
import de.bravenor.jameica.depot.gui.input.ZeitauswahlSchieberInput;
import de.bravenor.jameica.depot.gui.input.ZeitauswahlSchieberInputListener;
import de.bravenor.jameica.depot.gui.menu.OrderListeMenu;
import de.bravenor.jameica.depot.gui.parts.DiagrammAnzeigeAuswahlPart;
import de.bravenor.jameica.depot.gui.parts.OrderListePart;
import de.bravenor.jameica.depot.gui.parts.WertpapierDetailsPart;
import de.bravenor.jameica.depot.gui.parts.WertpapierPerformanzPart;
import de.bravenor.jameica.depot.gui.parts.grafiken.AbstractGrafik;
import de.bravenor.jameica.depot.gui.parts.grafiken.kursgrafik.KursGrafik;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.input.CheckboxInput;
import de.willuhn.jameica.gui.input.DateInput;
import de.willuhn.jameica.gui.input.DecimalInput;
import de.willuhn.jameica.gui.input.Input;
import de.willuhn.jameica.gui.input.RadioInput;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.ContextMenu;
import de.willuhn.jameica.gui.parts.TablePart;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Kontrolliert die verschiedenen Parts für die Detaildarstellung eines einzelnen Wertpapiers
 */
public class WertpapierDetailController extends AbstractControl implements WertpapierAktualisiertListener,
		OrderDeleteListener {
	private transient Wertpapier wertpapier; // Wertpapier für das Details angezeigt werden

	/////////////////////////////////////////////////////////////////////////
	// Infos zum Wertpapier

	private transient WertpapierDetailsPart wpDetailsPart; // Darstellung von Details zu diesem Wertpapier
	private transient TextInput symbol; // Feld mit Wertpapier-Bezeichner
	private transient CurrencyInput waehrung; // Auswahlliste mit Währung
	private transient TextInput name; // Feld mit Wertpapier-Namen
	private transient DecimalInput kurs; // Feld mit letztem Kurswert
	private transient DateInput datum; // Feld mit letztem Handelsdatum
	private transient TextAreaInput comment; // Feld mit wählbarem Kommentar
	private transient Button saveWertpapier; // Button zum Speichern von Comment, Datum, Kurswert und Währung

	/////////////////////////////////////////////////////////////////////////
	// Performanz des Wertpapiers

	private transient WertpapierPerformanzPart performanzPart; // Darstellung der Entwicklung vom Wertpapier anhand Kursdaten

	/////////////////////////////////////////////////////////////////////////
	// Liste der Erwerbsordergeschäfte

	private transient TablePart orderHistoryList; // Liste der Orders mit denen das Wertpapier erworben wurde

	/////////////////////////////////////////////////////////////////////////
	// Kursdiagramm mit Zeitauswahl

	private transient KursGrafik grafik; // Grafik mit den Kursdaten des Wertpapiers
	private transient WertpapierHistoryBean wpHistoryBean; // Bean, die alle Daten für die Grafik hält
	private transient WertpapierHistoryBean daxHistory; // Dax Bean, die alle Daten für die Grafik hält
	private transient PeriodChooserInput zeitAuswahlBttns; // Buttons für die Auswahl des Anzeigezeitraums
	private transient ZeitauswahlSchieberInput zeitAuswahl; // Zeitschiene mit der man den Anzeigezeitraum auswählen kann
	private transient CheckboxInput showCandle; // Checkbox, ob High-Low-Werte angezeigt werden sollen
	private transient CheckboxInput showDax; // Checkbox, ob Dax-Werte angezeigt werden sollen
	private transient boolean histDataAvailable; // History-Daten vorhanden
	private transient DiagrammAnzeigeAuswahlPart grafikWerkzeuge;

	/**
	 * @param view		View für die das Detailelement angezeigt wird
	 * @throws RemoteException	Fehler beim Zugriff auf die Wertpapier-Daten
	 */
	public WertpapierDetailController(final AbstractView view) throws RemoteException {
		super(view);

		// History is loaded eagerly here, so the view knows whether a chart can be shown before
		// any part is built.
		loadData(getWertPapier().getArdId());
		loadDaxData();
		// Only the security's own history decides availability; missing DAX data does not.
		if (wpHistoryBean != null) {
			histDataAvailable = true;
		}
	}

	/**
	 * Liefert die Eingabe für den Kommentar.
	 * 
	 * @return Eingabe mit dem Kommentar
	 */
	public Input getComment() throws RemoteException {
		if (comment == null) {
			comment = new TextAreaInput(getWertPapier().getComment());
		}
		return comment;
	}

	/**
	 * Liefert das Datum des letzten Kurses.
	 * 
	 * @return	Eingabefeld mit dem Datum des letzten Kurses
	 */
	public DateInput getDatum() throws RemoteException {
		if (datum == null) {
			final DateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
			final Date lastTradeDate = getWertPapier().getLastTradeDate();
			datum = new DateInput(lastTradeDate, format);
			datum.setTitle(I18N.tr("WertpapierDetailController.lastTradeDate"));
			datum.setText(I18N.tr("WertpapierDetailController.choseDate"));
		}
		return datum;
	}

	/**
	 * Liefert die Grafik mit den Kursdaten.
	 * wenn keine historischen Kursdaten abgefragt werden konnten erfolgt keine Darstellung
	 * 
	 * @return	Part der Grafik mit den Kursdaten
	 */
	public AbstractGrafik getGrafik() {
		// Without the security's history bean no chart is built and null is returned; once built,
		// the same chart is reused.
		if (grafik != null || wpHistoryBean == null) {
			return grafik;
		}

		grafik = new KursGrafik();
		grafik.setKursDaxDaten(wpHistoryBean, daxHistory);

		// Without a slider the chart shows the whole history period, otherwise the slider's
		// current range.
		if (zeitAuswahl == null) {
			grafik.setRange(wpHistoryBean.getPeriod());
		} else {
			final DateRange period = new DateRange(zeitAuswahl.getLower(), zeitAuswahl.getUpper());
			grafik.setRange(period);
		}

		// Both overlays start off to match the checkboxes, which are created unchecked.
		grafik.setShowAsCandleStick(false);
		grafik.setShowDax(false);

		return grafik;
	}

	/**
	 * Erzeugt und liefert einen Part mit den Schaltknöpfen für die Auswahl der Anzeigeoptionen eines Graphen
	 * 
	 * @return	Part mit den Schaltknöpfen zur Diagramm-Auswahl, bzw. null wenn keine historischen Kursdaten geladen werden konnten
	 */
	public DiagrammAnzeigeAuswahlPart getGrafikWerkzeuge() {
		// Without history data no tools are built and null is returned.
		if (grafikWerkzeuge == null && wpHistoryBean != null) {
			grafikWerkzeuge = new DiagrammAnzeigeAuswahlPart();
			if (daxHistory == null) {
				// A null DAX checkbox tells the tools part to leave out the DAX option.
				grafikWerkzeuge.setDax(null);
			} else {
				grafikWerkzeuge.setDax(getShowDax());
			}
			grafikWerkzeuge.setPeriod((PeriodChooserInput) getZeitauswahlButtons());
			grafikWerkzeuge.setHighLow(getShowCandle());
		}

		return grafikWerkzeuge;
	}

	/**
	 * Liefert die Eingabe für den letzten Kurswert.
	 * 
	 * @return	Eingabefeld mit dem letzten Kurswert
	 */
	public DecimalInput getLetzterKursWert() throws RemoteException {
		if (kurs == null) {
			// Pattern with grouping and two decimals, e.g. 1234567.5 shows as 1,234,567.50
			// (separators depend on the locale).
			final DecimalFormat format = new DecimalFormat("###,###,##0.00");
			kurs = new DecimalInput(getWertPapier().getLastTradePriceOnly(), format);
		}
		return kurs;
	}

	/**
	 * Liefert die Eingabe für den Namen.
	 * 
	 * @return	Eingabefeld mit dem Namen
	 */
	public Input getName() throws RemoteException {
		if (name == null) {
			name = new TextInput(getWertPapier().getName(), 255);
			name.setMandatory(true);
			name.setName(I18N.tr("WertpapierDetailController.name"));
		}
		return name;
	}

	/**
	 * Liefert der Part mit der Liste der Ordergeschäfte, mit denen die Wertpapiere erworben wurden
	 * 
	 * @return	Part mit der Liste der Ordergeschäfte
	 */
	public Part getOrderHistoryList() throws RemoteException {
		if (orderHistoryList == null) {
			final DBIterator<?> orderHistory = getWertPapier().getOrderHistory();
			orderHistoryList = new OrderListePart(orderHistory, new OrderDetailAction());

			// Passing this controller lets the order menu report deletions back through
			// notifyOrderDeleted.
			final ContextMenu menu = new OrderListeMenu(wertpapier, this);
			orderHistoryList.setContextMenu(menu);
		}
		return orderHistoryList;
	}

	/**
	 * Liefert den Part zur Anzeige der Entwicklung des Wertpapiers
	 * 
	 * @return	Part mit der Entwicklung des Wertpapiers
	 */
	public WertpapierPerformanzPart getPerformanzPart() {
		if (performanzPart == null) {
			performanzPart = new WertpapierPerformanzPart(wertpapier);
		}

		return performanzPart;
	}

	/**
	 * Liefert den Button zum Speichern der dialogspezifischen Daten
	 * 
	 * @return	Speichern-Button
	 */
	public Button getSave() {
		if (saveWertpapier == null) {
			saveWertpapier = new Button(I18N.tr("WertpapierDetailController.save"), new Action() {
				@Override
				public void handleAction(final Object context) throws ApplicationException {
					handleSaveWertpapier();
				}
			});
		}
		return saveWertpapier;
	}

	/**
	 * Liefert die Eingabe für das Symbol.
	 * 
	 * @return	Eingabefeld mit dem Symbol
	 */
	public Input getSymbol() throws RemoteException {
		if (symbol == null) {
			symbol = new TextInput(getWertPapier().getArdId(), 255);
			symbol.setMandatory(true);
			symbol.setName(I18N.tr("WertpapierDetailController.symbol"));
		}
		return symbol;
	}

	/**
	 * Liefert die Auswahlinput für die Währung.
	 * 
	 * @return Eingabefeld mit der möglichen Auswahl
	 * 			und vorbelegt, wenn ein Wert existiert
	 */
	public CurrencyInput getWaehrung() throws RemoteException {
		if (waehrung == null) {
			waehrung = new CurrencyInput(getWertPapier().getCurrency());
		}
		return waehrung;
	}

	/**
	 * Liefert den Part mit den Details des ausgewählten Wertpapiers
	 * 
	 * @return	Part mit Details des Wertpapiers
	 */
	public WertpapierDetailsPart getWertpapierDetails() throws RemoteException {
		if (wpDetailsPart == null) {
			wpDetailsPart = new WertpapierDetailsPart(wertpapier, this);
		}
		return wpDetailsPart;
	}

	/**
	 * Liefert den Part mit der Zeitschiene zur Änderung des angezeigten Zeitraums des Grafen.
	 * 
	 * @return	Part mit Zeitschiene vom Graphen
	 */
	public Part getZeitauswahl() {
		if (zeitAuswahl == null) {
			zeitAuswahl = new ZeitauswahlSchieberInput();
			// The slider spans the whole history period; requires wpHistoryBean to be non-null.
			zeitAuswahl.setScaling(wpHistoryBean.getPeriod().getStartDate(), wpHistoryBean.getPeriod().getEndDate(), 1,
					10);

			// The initial selection covers the last year of the period.
			zeitAuswahl.selectLastYear();

			zeitAuswahl.setComment("");
			zeitAuswahl.addListener(new ZeitAuswahlListener());
		}
		return zeitAuswahl;
	}

	/**
	 * Fragt ab, ob historische Kursdaten vorhanden sind oder nicht
	 * 
	 * @return	true, wenn Kursdaten für den Part vorhanden sind
	 */
	public boolean isHistoDataAvailable() {
		return histDataAvailable;
	}

	/**
	 * Notify-Methode für OrderDeleteListener.
	 * Frischt diesen Part entsprechend auf
	 */
	@Override
	public void notifyOrderDeleted() {
		updateFelder();
	}

	/**
	 * Notify-Methode für WertpapierAktualisiertListener.
	 * Frischt diesen Part entsprechend auf
	 */
	@Override
	public void notifyWertpapiereAktualisiert() {
		updateFelder();
	}

	/**
	 * Liefert die CheckBox zur Auswahl ob zum Kurs auch High und Low angezeigt werden soll
	 * 
	 * @return	Auswahlfeld Kursauswahl
	 */
	@SuppressWarnings("deprecation")
	private CheckboxInput getShowCandle() {
		if (showCandle == null) {
			showCandle = new CheckboxInput(false);
			showCandle.setName(I18N.tr("WertpapierDetailController.candle"));
			showCandle.addListener(new Listener() {
				@Override
				public void handleEvent(final Event event) {
					Logger.warn("LowHigh:" + showCandle.getValue());
					// The value is logged for every event, but the chart only reacts to selection
					// events.
					if (event.type != SWT.Selection) {
						return;
					}
					grafik.setShowAsCandleStick((Boolean) showCandle.getValue());
					// Candles and DAX are mutually exclusive: turning one on unchecks the other.
					if ((Boolean) showCandle.getValue() && showDax != null) {
						showDax.setValue(false);
					}
					grafik.reload();
				}
			});

			// High/low display is disabled for history from this data source.
			if ("Börese ARD".equals(wpHistoryBean.getDataSource())) {
				showCandle.setEnabled(false);
			}
		}

		return showCandle;
	}

	/**
	 * Liefert die CheckBox mit Daten zum DAX Index
	 * 
	 * @return	Auswahlfeld DAX
	 */
	@SuppressWarnings("deprecation")
	private CheckboxInput getShowDax() {
		if (showDax == null) {
			showDax = new CheckboxInput(false);
			showDax.setName("DAX");
			showDax.setEnabled(true);
			showDax.addListener(new Listener() {
				@Override
				public void handleEvent(final Event event) {
					Logger.warn("DAX:" + showDax.getValue());
					if (event.type != SWT.Selection) {
						return;
					}
					grafik.setShowDax((Boolean) showDax.getValue());
					if ((Boolean) showDax.getValue()) {
						showCandle.setValue(false);
					}
					grafik.reload();
				}
			});
		}

		// Checked on every call, so the box stays disabled whenever no DAX history was loaded.
		if (daxHistory == null) {
			showDax.setEnabled(false);
		}

		return showDax;
	}

	/**
	 * Liefert das aktuelle Wertpapier
	 * 
	 * @return	Aktuelles Wertpapier
	 */
	private Wertpapier getWertPapier() {
		if (wertpapier == null) {
			// Cached on first use; the fields and parts all refer to this one object.
			wertpapier = (Wertpapier) getCurrentObject();
		}
		return wertpapier;
	}

	/**
	 * Liefert die Zeitauswahl-Radiobuttons für das Diagramm
	 * 
	 * @return	Part mit Zeitauswahlbuttons
	 */
	private Part getZeitauswahlButtons() {
		if (zeitAuswahlBttns == null) {
			zeitAuswahlBttns = new PeriodChooserInput();
			zeitAuswahlBttns.addListener(new ZeitAuswahlButtonListener());
		}
		return zeitAuswahlBttns;
	}

	/**
	 * Verarbeitet das Speichern des Wertpapiers
	 */
	private void handleSaveWertpapier() {
		try {
			// Date, price and currency are only written for securities where isInArd is false; the
			// comment is always saved.
			if (!wertpapier.isInArd()) {
				wertpapier.setLastTradeDate((Date) getDatum().getValue());
				wertpapier.setLastTradePriceOnly((Double) getLetzterKursWert().getValue());
				wertpapier.setCurrency((String) getWaehrung().getValue());
			}

			wertpapier.setComment((String) getComment().getValue());
			wertpapier.store();

			Application.getMessagingFactory().sendMessage(
					new StatusBarMessage(I18N.tr("WertpapierDetailController.commentSaveSuccess"),
							StatusBarMessage.TYPE_SUCCESS));

		} catch (RemoteException | ApplicationException e) {
			final String message = I18N.tr("WertpapierDetailController.commentSaveError");
			Application.getMessagingFactory().sendMessage(
					new StatusBarMessage(message, StatusBarMessage.TYPE_ERROR));

			Logger.error(e.getMessage());
		}

		// The details part is refreshed even if storing failed, so it shows the stored state
		// again.
		try {
			getWertpapierDetails().update();
		} catch (final RemoteException e) {
			final String message = I18N.tr("WertpapierDetailController.updateViewFailed");
			Application.getMessagingFactory().sendMessage(
					new StatusBarMessage(message, StatusBarMessage.TYPE_ERROR));
		}
	}

	/**
	 * Lädt die Daten zu diesem Wertpapier
	 * 
	 * @param symbol	Symbol dieses Wertpapiers
	 */
	@SuppressWarnings("boxing")
	private void loadData(final String symbol) {
		// An empty or null ARD ID means no history is loaded and the chart stays off.
		if (StringUtils.isEmpty(symbol)) {
			wpHistoryBean = null;
		} else {
			try {
				final FfmStockInfoBean ffmInfoBean = new FfmStockInfoBean(getWertPapier().getFfmInstrument(),
						getWertPapier().getFfmName(), null, null);
				wpHistoryBean = new WertpapierHistoryBean(getWertPapier().getArdId(), getWertPapier().getQuandlCode(),
						ffmInfoBean);
			} catch (FinanceException | RemoteException e) {
				wpHistoryBean = null;
			}
		}
	}

	/**
	 * Lädt die Daten des Dax Indexes
	 */
	private void loadDaxData() {
		try {
			final FfmStockInfoBean ffmInfoBean = FfmStockInfoBean.getDaxBean();
			// ARD-ID des DAX
			daxHistory = new WertpapierHistoryBean(WertpapierHistoryBean.DAX_ID, null, ffmInfoBean);
		} catch (final FinanceException e) {
			daxHistory = null;
		}
	}

	/**
	 * Aktualisiert alle in diesem View vorhandenen Felder
	 */
	private void updateFelder() {
		if (wpDetailsPart != null) {
			wpDetailsPart.update();
		}
		if (performanzPart != null) {
			performanzPart.update();
		}
	}

	/**
	 * Listener für die Radio-Buttons zur Änderung der angezeigten Zeitabschnitte.
	 * Setzt die Grenzwerte des Schiebers entsprechend und löst das Neuladen der Grafik aus
	 */
	private class ZeitAuswahlButtonListener implements Listener {
		/**
		 * Standardkonstruktor.
		 */
		public ZeitAuswahlButtonListener() {
		}

		@Override
		public void handleEvent(final Event event) {
			// Focus changes and events from other widgets are ignored so only button clicks move
			// the range.
			if (event.type == SWT.FocusIn || event.type == SWT.FocusOut
					|| !(event.widget instanceof org.eclipse.swt.widgets.Button)) {
				return;
			}
			final int tage = (Integer) RadioInput.getValue("periodChooser");
			// The range ends at the slider maximum and reaches back the selected number of days,
			// e.g. maximum 500 and 365 days gives 135 to 500.
			final int toDate = zeitAuswahl.getMaximun();
			zeitAuswahl.setUpper(toDate);
			zeitAuswahl.setLower(toDate - tage);
			grafik.setRange(new DateRange(zeitAuswahl.getLower(), zeitAuswahl.getUpper()));
			grafik.reload();
		}
	}

	/**
	 * Listener für den Zeitschieber der vom Grafen angezeigten Daten
	 */
	private class ZeitAuswahlListener implements ZeitauswahlSchieberInputListener {
		/**
		 * Standardkonstruktor.
		 */
		public ZeitAuswahlListener() {
		}

		@Override
		public void rangeChanged() {
			Logger.debug(I18N.tr("WertpapierDetailController.timeRangeChnaged"));
			// Every slider move rebuilds the chart range from the slider's bounds and redraws.
			grafik.setRange(new DateRange(zeitAuswahl.getLower(), zeitAuswahl.getUpper()));
			grafik.reload();
		}
	}
}
