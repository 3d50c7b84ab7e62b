/*
 * Shows the details of one security: name, symbols, count, date and last price, and total value.
 * The layout depends on whether the security is kept in the ARD. In that case wpInArd adds
 * read-only labels for date and price. Otherwise wpNotInArd places the controller's input fields
 * in a second container on the parent and posts a note to the status bar. update rewrites the
 * labels created by paint, so it may only run after paint has run for a non-null security. A last
 * trade older than OLD_TRADE_DAYS days is marked in red and reported in the status bar.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.controller.WertpapierDetailController;
import de.bravenor.jameica.depot.gui.input.LabelInputExtended;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;

/**
 * Panel, welches die Details eine Wertpapieres anzeigt.
 *
 */
public class WertpapierDetailsPart implements Part {

	/**
	 * Age limit in days. A date counts as old when DateUtils.dateDiff returns more than this
	 * value, so 8 counts as old and 7 does not.
	 */
	private static final long			OLD_TRADE_DAYS	= 7;
	private static final String			OLD_TRADE_TEXT	= I18N.tr("WertpapierDetailsPart.toOldLastTrade");
	/**
	 * Unicode code points 8593 and 8595 are the up and down arrows added after the percent change.
	 */
	private static final char			ARROW_UP		= (char) 8593;
	private static final char 			ARROW_DOWN		= (char) 8595;

	private final transient WertpapierDetailController control;
	private final transient Wertpapier				   wertpapier;
	/**
	 * All labels are created in paint. datumLbl and letzterWertLbl are only created on the ARD
	 * path and stay null otherwise, which is why update checks them.
	 */
	private transient LabelInputExtended nameLbl;
	private transient LabelInputExtended lblArdId;
	private transient LabelInputExtended ffmNameLbl;
	private transient LabelInputExtended quandlCodeLbl;
	private transient LabelInputExtended anzahlLbl;
	private transient LabelInputExtended datumLbl;
	private transient LabelInputExtended letzterWertLbl;
	private transient LabelInputExtended totalLbl;

	/**
	 * Konstruktor
	 * @param wertpapier Wertpapier, das angezeigt werden soll
	 * @param control {@link WertpapierDetailController}
	 */
	public WertpapierDetailsPart(Wertpapier wertpapier, WertpapierDetailController control) {
		this.control = control;
		this.wertpapier = wertpapier;
	}

	/**
	 * zeichne das Panel
	 * @see Part#paint(Composite)
	 */
	@Override
	public void paint(Composite parent) throws RemoteException {
		final SimpleContainer container = new SimpleContainer(parent, false, 8);
		// With no security, only a note is shown and no label is created.
		if (this.wertpapier == null) {
			container.addText(I18N.tr("WertpapierDetailsPart.noStockInfoAvailable"), true);
		} else {
			this.nameLbl = new LabelInputExtended(this.wertpapier.getName());
			this.nameLbl.setToolTip(this.wertpapier.getName());
			container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblName"), this.nameLbl);

			this.lblArdId = new LabelInputExtended(this.wertpapier.getArdId());
			container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblSymbole"), this.lblArdId);

			this.ffmNameLbl = new LabelInputExtended(this.wertpapier.getFfmName());
			this.ffmNameLbl.setToolTip(this.wertpapier.getFfmInstrument());
			container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblFfmName"), this.ffmNameLbl);

			this.quandlCodeLbl = new LabelInputExtended(this.wertpapier.getQuandlCode());
			container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblQuandle"), this.quandlCodeLbl);

			double anzahl = this.wertpapier.getAnzahl();
			// The count label is created here but placed by wpInArd or wpNotInArd, so it appears
			// after the date and price rows in both layouts.
			this.anzahlLbl = new LabelInputExtended(FormatterUtils.DECIMAL_FORMAT_6.get().format(anzahl), I18N.tr("WertpapierDetailsPart.lblNumberStocks"));

			if (this.wertpapier.isInArd()) {
				wpInArd(container);
			} else {
				// Gets the parent and not the container, so the input fields land in a second
				// container below the first.
				wpNotInArd(parent);
			}
		}
	}

	/**
	 * Aktualisiert die angezeigten Werte des Wertpapieres.
	 */
	public void update() {
		try {
			this.nameLbl.setValue(this.wertpapier.getName());
			this.nameLbl.setToolTip(this.wertpapier.getName());

			this.lblArdId.setValue(this.wertpapier.getArdId());
			this.anzahlLbl.setValue(FormatterUtils.DECIMAL_FORMAT_6.get().format(this.wertpapier.getAnzahl()));
			this.ffmNameLbl.setValue(this.wertpapier.getFfmName());
			this.quandlCodeLbl.setValue(this.wertpapier.getQuandlCode());
			// Skipped when the security is not in the ARD, since the label does not exist then,
			// and also when there is no trade date yet.
			if (datumLbl != null && this.wertpapier.getLastTradeDate() != null) {
				this.datumLbl.setValue(FormatterUtils.GERMAN_DATE_FORMAT.get().format(this.wertpapier.getLastTradeDate()));
				LocalDate date = DateUtils.asLocalDate(this.wertpapier.getLastTradeDate());
				Time time = this.wertpapier.getLastTradeTime();
				// For example, a last trade ten days old turns the label red, sets the age text as
				// tooltip and posts it to the status bar. A recent trade restores the normal
				// colour and shows the trade time, if any, as tooltip.
				if (DateUtils.dateDiff(date) > OLD_TRADE_DAYS) {
					this.datumLbl.setColor(Color.ERROR);
					this.datumLbl.setToolTip(OLD_TRADE_TEXT);
					Application.getMessagingFactory().sendMessage(new StatusBarMessage(OLD_TRADE_TEXT, StatusBarMessage.TYPE_INFO));
				} else {
					this.datumLbl.setColor(Color.FOREGROUND);
					if (time != null) {
						this.datumLbl.setToolTip(FormatterUtils.SIMPLE_TIME_FORMAT.get().format(time));
					}
				}
			}
			if (this.letzterWertLbl != null) {
				this.letzterWertLbl.setValue(FormatterUtils.DECIMAL_FORMAT_3.get().format(this.wertpapier.getLastTradePriceOnly()) + " " + this.wertpapier.getCurrency());
				StringBuilder change = new StringBuilder(FormatterUtils.DECIMAL_FORMAT.get().format(this.wertpapier.getChangeInPercentage()));
				// A negative change gets the down arrow and red text. Zero and positive changes
				// get the up arrow in the normal colour. The comment then reads as the formatted
				// number, the arrow and a percent sign.
				if (this.wertpapier.getChangeInPercentage() < 0) {
					change.append(ARROW_DOWN);
					this.letzterWertLbl.setColor(Color.ERROR);
				} else {
					change.append(ARROW_UP);
					this.letzterWertLbl.setColor(Color.FOREGROUND);
				}
				this.letzterWertLbl.setComment(change + "%");
				this.letzterWertLbl.setToolTip(I18N.tr("WertpapierDetailsPart.lblValueTooltip"));
			}
			// The total is count times last price. For example, 10 × 12.5 gives 125 plus the
			// currency code. It runs on both paths, because both create totalLbl.
			this.totalLbl.setValue(FormatterUtils.CURRENCY_FORMAT.get().format(this.wertpapier.getAnzahl() * this.wertpapier.getLastTradePriceOnly()) + " " + this.wertpapier.getCurrency());
		} catch (RemoteException e) {
			// A remote failure stops the update part way, so labels after the failing call keep
			// their old values. The failure is logged and shown as an error in the status bar.
			Logger.error(I18N.tr("WertpapierDetailsPart.refreshStockDeatilPartError") + e.getMessage());
			Application.getMessagingFactory().sendMessage(new StatusBarMessage(I18N.tr("WertpapierDetailsPart.refreshStockDeatilPartErrorMsg"), StatusBarMessage.TYPE_ERROR));
		}
	}

	/**
	 * Zeigt Datum, letzten Kurs, Anzahl und Gesamtwert eines in der ARD gefuehrten Wertpapieres an.
	 * @param container
	 * @throws RemoteException
	 */
	private void wpInArd(Container container) throws RemoteException {
		// With no trade date yet, the label stays empty and only carries a prompt to refresh.
		if (this.wertpapier.getLastTradeDate() == null) {
			this.datumLbl = new LabelInputExtended("", I18N.tr("WertpapierDetailsPart.lblDatePleaseRefesh"));
		} else {
			LocalDateTime date = DateUtils.asLocalDateTime(this.wertpapier.getLastTradeDate());
			this.datumLbl = new LabelInputExtended(FormatterUtils.GERMAN_DATE_TIME_FORMATER.get().format(date));
			// Same age rule as in update. An old date is shown in red with the age text as tooltip
			// and is reported in the status bar. A recent date shows the trade time as tooltip if
			// one exists.
			if (DateUtils.dateDiff(date) > OLD_TRADE_DAYS) {
				this.datumLbl.setColor(Color.ERROR);
				this.datumLbl.setToolTip(OLD_TRADE_TEXT);
				Application.getMessagingFactory().sendMessage(new StatusBarMessage(OLD_TRADE_TEXT, StatusBarMessage.TYPE_INFO));
			} else {
				Time time = this.wertpapier.getLastTradeTime();
				if (time != null) {
					this.datumLbl.setToolTip(FormatterUtils.SIMPLE_TIME_FORMAT.get().format(time));
				}
			}
		}
		container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblDate"), this.datumLbl);
		double lastTradePrice = this.wertpapier.getLastTradePriceOnly();
		this.letzterWertLbl = new LabelInputExtended(FormatterUtils.DECIMAL_FORMAT_3.get().format(lastTradePrice) + " " + this.wertpapier.getCurrency());
		// Starts empty, and update later fills it with the percent change and arrow.
		this.letzterWertLbl.setComment("");
		container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblValue"), this.letzterWertLbl);
		container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblCount"), this.anzahlLbl);

		// Despite the variable name, this is the total value, count times last price.
		double anzahl = this.wertpapier.getAnzahl() * this.wertpapier.getLastTradePriceOnly();
		this.totalLbl = new LabelInputExtended(FormatterUtils.CURRENCY_FORMAT.get().format(anzahl) + " " + this.wertpapier.getCurrency(), I18N.tr("WertpapierDetailsPart.lblTotalTooltip"));
		container.addLabelPair(I18N.tr("WertpapierDetailsPart.lblTotal"), this.totalLbl);
	}

	/**
	 * Zeigt die Eingabefelder des Controllers fuer ein nicht in der ARD gefuehrtes Wertpapier an
	 * und meldet dies in der Statusleiste.
	 * @param parent Composite
	 * @throws RemoteException RemoteException
	 */
	private void wpNotInArd(Composite parent) throws RemoteException {
		final SimpleContainer notArd = new SimpleContainer(parent, false, 10);
		// Date and price come from the controller's inputs here, so the user can enter them by
		// hand.
		notArd.addLabelPair(I18N.tr("WertpapierDetailsPart.lblDate"), control.getDatum());
		notArd.addLabelPair(I18N.tr("WertpapierDetailsPart.lblValue"), control.getLetzterKursWert());
		notArd.addPart(control.getWaehrung());
		notArd.addLabelPair(I18N.tr("WertpapierDetailsPart.lblCount"), this.anzahlLbl);
		double totalValue = this.wertpapier.getAnzahl() * this.wertpapier.getLastTradePriceOnly();
		this.totalLbl = new LabelInputExtended(FormatterUtils.CURRENCY_FORMAT.get().format(totalValue) + " " + this.wertpapier.getCurrency(), I18N.tr("WertpapierDetailsPart.lblTotalTooltip"));
		notArd.addLabelPair(I18N.tr("WertpapierDetailsPart.lblTotal"), this.totalLbl);

		// The status message always says the quote is not in the ARD. The age note is added only
		// if the date field has a value more than OLD_TRADE_DAYS days old.
		StringBuilder message = new StringBuilder(I18N.tr("WertpapierDetailsPart.quoteNotinArd"));
		LocalDate datum = DateUtils.asLocalDate((Date) control.getDatum().getValue());
		if (control.getDatum().getValue() != null && DateUtils.dateDiff(datum) > OLD_TRADE_DAYS) {
			message.append(" | ").append(OLD_TRADE_TEXT);
		}
		Application.getMessagingFactory().sendMessage(new StatusBarMessage(message.toString(), StatusBarMessage.TYPE_INFO));
	}

}
