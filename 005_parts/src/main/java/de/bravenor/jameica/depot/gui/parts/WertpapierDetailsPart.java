/*
 * Shows the details of one security in a Jameica GUI part: name, identifiers, quantity, last trade
 * date and price, and total value. paint builds the labels once and picks one of two layouts by
 * isInArd: fixed labels in wpInArd, or editable date, price and currency inputs from the
 * controller in wpNotInArd. update later rewrites the label values from the same Wertpapier object
 * and expects paint to have run with a non-null wertpapier, since it uses nameLbl and totalLbl
 * without checks. A trade date for which DateUtils.dateDiff exceeds OLD_TRADE_DAYS is shown in the
 * error color and reported in the status bar.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.controller.WertpapierDetailController;
import de.bravenor.jameica.depot.gui.input.LabelInputExtended;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import static de.bravenor.jameica.depot.utils.I18N.tr;

import java.rmi.RemoteException;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;

public class WertpapierDetailsPart implements Part
{

  /**
   * Supplies the editable date, price and currency inputs; only wpNotInArd uses it.
   */
  private final transient WertpapierDetailController control;
  /**
   * May be null, in which case paint shows only a notice and creates none of the labels below.
   */
  private final transient Wertpapier                wertpapier;
  private transient LabelInputExtended              nameLbl;
  private transient LabelInputExtended              lblArdId;
  private transient LabelInputExtended              ffmNameLbl;
  private transient LabelInputExtended              quandlCodeLbl;
  private transient LabelInputExtended              anzahlLbl;
  /**
   * datumLbl and letzterWertLbl are created only by wpInArd, so update checks both for null before
   * touching them.
   */
  private transient LabelInputExtended              datumLbl;
  private transient LabelInputExtended              letzterWertLbl;
  private transient LabelInputExtended              totalLbl;

  /**
   * Compared with DateUtils.dateDiff using a strict greater-than, so a result of 8 marks the trade
   * as old while 7 does not.
   */
  private static final long                         OLD_TRADE_DAYS = 7;
  /**
   * Resolved once through tr when the class is loaded, then reused for tooltips and status bar
   * messages.
   */
  private static final String                       OLD_TRADE_TEXT =
      tr("WertpapierDetailsPart.toOldLastTrade");

  public WertpapierDetailsPart(
      final Wertpapier wertpapier,
      final WertpapierDetailController control)
  {
    this.control = control;
    this.wertpapier = wertpapier;
  }

  @Override
  public void paint(final Composite parent) throws RemoteException
  {
    final SimpleContainer container = new SimpleContainer(parent,
        false,
        8);

    // Without a security there is nothing to show, so only a translated notice is added and both
    // layout methods are skipped.
    if (this.wertpapier == null)
    {
      container.addText(tr(
          "WertpapierDetailsPart.noStockInfoAvailable"),
          true);
    }
    else
    {
      this.nameLbl = new LabelInputExtended(this.wertpapier.getName());
      this.nameLbl.setToolTip(this.wertpapier.getName());
      container.addLabelPair(tr("WertpapierDetailsPart.lblName"), this.nameLbl);

      this.lblArdId = new LabelInputExtended(this.wertpapier.getArdId());
      container.addLabelPair(tr("WertpapierDetailsPart.lblSymbole"),
          this.lblArdId);

      this.ffmNameLbl = new LabelInputExtended(this.wertpapier.getFfmName());
      this.ffmNameLbl.setToolTip(this.wertpapier.getFfmInstrument());
      container.addLabelPair(tr("WertpapierDetailsPart.lblFfmName"),
          this.ffmNameLbl);

      this.quandlCodeLbl =
          new LabelInputExtended(this.wertpapier.getQuandlCode());
      container.addLabelPair(tr("WertpapierDetailsPart.lblQuandle"),
          this.quandlCodeLbl);

      // The quantity is formatted with six decimals; the label is created here but added to a
      // container only by the layout methods, after their price row.
      final double anzahl = this.wertpapier.getAnzahl();

      this.anzahlLbl = new LabelInputExtended(
        FormatterUtils.DECIMAL_FORMAT_6.get().format(anzahl),
        tr("WertpapierDetailsPart.lblNumberStocks"));

      if (this.wertpapier.isInArd())
      {
        this.wpInArd(container);
      }
      else
      {
        // Receives parent rather than container, so the not-in-ARD layout builds its own second
        // SimpleContainer under the first one.
        this.wpNotInArd(parent);
      }
    }
  }

  /**
   * Refreshesh the details part information
   */
  public void update()
  {
    try
    {
      // Needs the labels made by paint; if paint ran with a null wertpapier these fields are still
      // null.
      this.nameLbl.setValue(this.wertpapier.getName());
      this.nameLbl.setToolTip(this.wertpapier.getName());

      this.lblArdId.setValue(this.wertpapier.getArdId());

      this.anzahlLbl
          .setValue(FormatterUtils.DECIMAL_FORMAT_6.get().format(
            this.wertpapier.getAnzahl()));

      this.ffmNameLbl.setValue(this.wertpapier.getFfmName());

      this.quandlCodeLbl.setValue(this.wertpapier.getQuandlCode());

      // If the last trade date is now null, the date label keeps its previous text; here only the
      // date part is formatted, whereas paint used the date-time formatter.
      if (this.datumLbl != null && this.wertpapier.getLastTradeDate() != null)
      {
        this.datumLbl
            .setValue(FormatterUtils.GERMAN_DATE_FORMAT.get()
                .format(
                  this.wertpapier.getLastTradeDate()));

        final LocalDate date = DateUtils
            .asLocalDate(this.wertpapier.getLastTradeDate());

        final Time time = this.wertpapier.getLastTradeTime();
        // The status bar message is sent again on every update while the trade stays old.
        if (DateUtils.dateDiff(date) > WertpapierDetailsPart.OLD_TRADE_DAYS)
        {
          this.datumLbl.setColor(Color.ERROR);
          this.datumLbl.setToolTip(WertpapierDetailsPart.OLD_TRADE_TEXT);
          Application.getMessagingFactory().sendMessage(
            new StatusBarMessage(WertpapierDetailsPart.OLD_TRADE_TEXT,
                StatusBarMessage.TYPE_INFO));
        }
        else
        {
          this.datumLbl.setColor(Color.FOREGROUND);
          if (time != null)
          {
            this.datumLbl.setToolTip(FormatterUtils.SIMPLE_TIME_FORMAT.get()
                .format(time));
          }
        }
      }

      if (this.letzterWertLbl != null)
      {
        this.letzterWertLbl
            .setValue(FormatterUtils.DECIMAL_FORMAT_3.get()
                .format(this.wertpapier.getLastTradePriceOnly())
                + " "
                + this.wertpapier.getCurrency());

        // For a change of -1.5 the down arrow is placed before the formatted number and the label
        // turns to the error color; a change of exactly 0 counts as up and uses the normal
        // foreground color.
        final StringBuilder change = new StringBuilder(
            FormatterUtils.DECIMAL_FORMAT.get()
                .format(this.wertpapier.getChangeInPercentage()));

        if (this.wertpapier.getChangeInPercentage() < 0)
        {
          change.insert(0, WertpapierDetailsPart.ARROW_DOWN);
          this.letzterWertLbl.setColor(Color.ERROR);
        }
        else
        {
          change.insert(0, WertpapierDetailsPart.ARROW_UP);
          this.letzterWertLbl.setColor(Color.FOREGROUND);
        }

        // The arrow and percentage go into the label's comment, which wpInArd starts out as an
        // empty string.
        this.letzterWertLbl.setComment(change + "%");
        this.letzterWertLbl.setToolTip(
          tr("WertpapierDetailsPart.lblValueTooltip"));
      }

      // Total value is quantity times last price, e.g. 10 shares at 12.5 give 125, formatted as
      // currency and followed by the currency code.
      this.totalLbl.setValue(FormatterUtils.CURRENCY_FORMAT.get()
          .format(
            this.wertpapier.getAnzahl()
                *
                this.wertpapier.getLastTradePriceOnly())
          + " "
          + this.wertpapier.getCurrency());
    }
    catch (final RemoteException e)
    {
      // A RemoteException stops the remaining steps; labels set before it keep their new values
      // and the user gets an error in the status bar.
      Logger.error(tr("WertpapierDetailsPart.refreshStockDeatilPartError")
          + e.getMessage());
      Application.getMessagingFactory().sendMessage(
        new StatusBarMessage(
          tr("WertpapierDetailsPart.refreshStockDeatilPartErrorMsg"),
          StatusBarMessage.TYPE_ERROR));
    }
  }

  /**
   * Lays out the details for a wertpapier that is in ard.
   * 
   * @param container
   *          the SimpleContaier to use for the controls.
   * @throws RemoteException
   */
  private void wpInArd(final Container container) throws RemoteException
  {

    // With no trade date yet, the label stays empty and carries a hint asking the user to refresh.
    if (this.wertpapier.getLastTradeDate() == null)
    {
      this.datumLbl = new LabelInputExtended("",
          tr("WertpapierDetailsPart.lblDatePleaseRefesh"));
    }
    else
    {
      final LocalDateTime date =
          DateUtils.asLocalDateTime(this.wertpapier.getLastTradeDate());

      this.datumLbl =
          new LabelInputExtended(FormatterUtils.GERMAN_DATE_TIME_FORMATER
              .get().format(date));

      // Same age check as in update, but on the LocalDateTime form of the date.
      if (DateUtils.dateDiff(date) > WertpapierDetailsPart.OLD_TRADE_DAYS)
      {
        this.datumLbl.setColor(Color.ERROR);
        this.datumLbl.setToolTip(WertpapierDetailsPart.OLD_TRADE_TEXT);
        Application.getMessagingFactory().sendMessage(
          new StatusBarMessage(WertpapierDetailsPart.OLD_TRADE_TEXT,
              StatusBarMessage.TYPE_INFO));
      }
      else
      {
        // The time tooltip is set only for recent trades; old trades keep the warning text as
        // tooltip instead.
        final Time time = this.wertpapier.getLastTradeTime();
        if (time != null)
        {
          this.datumLbl.setToolTip(FormatterUtils.SIMPLE_TIME_FORMAT.get()
              .format(time));
        }
      }
    }
    container.addLabelPair(tr("WertpapierDetailsPart.lblDate"),
        this.datumLbl);

    final double lastTradePrice =
        this.wertpapier.getLastTradePriceOnly();

    this.letzterWertLbl =
        new LabelInputExtended(
            FormatterUtils.DECIMAL_FORMAT_3.get().format(
              lastTradePrice)
                + " "
                + this.wertpapier.getCurrency());
    // Starts with an empty comment; update later writes the arrow and percentage change there.
    this.letzterWertLbl.setComment("");

    container.addLabelPair(tr("WertpapierDetailsPart.lblValue"),
        this.letzterWertLbl);

    container.addLabelPair(tr("WertpapierDetailsPart.lblCount"),
        this.anzahlLbl);

    // Despite its name, this holds the total value (quantity times last price), not the quantity.
    final double anzahl =
        this.wertpapier.getAnzahl() * this.wertpapier.getLastTradePriceOnly();
    this.totalLbl =
        new LabelInputExtended(FormatterUtils.CURRENCY_FORMAT
            .get().format(anzahl) + " " + this.wertpapier.getCurrency(),
            tr("WertpapierDetailsPart.lblTotalTooltip"));
    container.addLabelPair(tr("WertpapierDetailsPart.lblTotal"),
        this.totalLbl);
  }

  /**
   * Lays out the details for a wertpapier that is not in ard.
   * 
   * @param parent
   *          the Composite of the Part.
   * @throws RemoteException
   */
  private void wpNotInArd(final Composite parent)
      throws RemoteException
  {
    // A separate container with its own setting of 10, placed in the part's parent next to the one
    // made by paint.
    final SimpleContainer notArd = new SimpleContainer(parent,
        false,
        10);

    notArd.addLabelPair(tr("WertpapierDetailsPart.lblDate"),
     this.control.getDatum());
    notArd.addLabelPair(tr("WertpapierDetailsPart.lblValue"),
     this.control.getLetzterKursWert());
    // The currency input is added as a whole part right after the price row, not as a label pair.
    notArd.addPart(this.control.getWaehrung());
    notArd.addLabelPair(tr("WertpapierDetailsPart.lblCount"),
        this.anzahlLbl);
    // Computed from the stored price, so it does not follow later edits in the controller's price
    // input until update runs.
    final double totalValue = this.wertpapier.getAnzahl()
        * this.wertpapier.getLastTradePriceOnly();
    this.totalLbl =
        new LabelInputExtended(FormatterUtils.CURRENCY_FORMAT
            .get().format(totalValue) + " "+ this.wertpapier.getCurrency(),
            tr("WertpapierDetailsPart.lblTotalTooltip"));
    notArd.addLabelPair(tr("WertpapierDetailsPart.lblTotal"),
        this.totalLbl);

    final StringBuilder message = new StringBuilder(
        tr("WertpapierDetailsPart.quoteNotinArd"));

    final LocalDate datum = DateUtils
        .asLocalDate((Date) this.control.getDatum().getValue());
    // The age warning is appended after " | " only when the controller's date input holds a value
    // older than the threshold; in every case one info message is sent to the status bar on each
    // paint.
    if (this.control.getDatum().getValue() != null
        && DateUtils.dateDiff(datum) > WertpapierDetailsPart.OLD_TRADE_DAYS)
    {
      message.append(" | ").append(WertpapierDetailsPart.OLD_TRADE_TEXT);
    }
    Application.getMessagingFactory()
        .sendMessage(new StatusBarMessage(message.toString(),
            StatusBarMessage.TYPE_INFO));
  }

  /**
   * Placed before the percentage change in update: up for zero or positive changes, down for
   * negative ones.
   */
  private static final char ARROW_UP   = '\u2191';
  private static final char ARROW_DOWN = '\u2193';
}
