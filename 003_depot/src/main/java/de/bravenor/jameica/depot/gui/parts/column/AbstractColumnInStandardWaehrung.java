package de.bravenor.jameica.depot.gui.parts.column;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.CurrencyConverterYahoo;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.Column;
import de.willuhn.logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base for table columns that show an amount converted from its own currency into the depot
 * currency, remembering the rate used per currency pair.
 */
public abstract class AbstractColumnInStandardWaehrung extends Column {

  private static final long serialVersionUID = -5340194795194610509L;

  /**
   * Holds at most one entry per currency pair; a later conversion for the same pair overwrites
   * date and rate in place.
   */
  private final transient List<ExchangeInfo> exchangeInfos = new ArrayList<ExchangeInfo>();

  private transient boolean useOrderDate;

  private final transient CurrencyConverterYahoo ccy = CurrencyConverterYahoo
      .getInstance();

  /**
   * Anlegen einer Column Typ Betrag, der in die Standardwaehrung konvertiert
   * wird
   * 
   * @param formatter
   */
  public AbstractColumnInStandardWaehrung(Formatter formatter) {
    this(false, formatter);
  }

  /**
   * Anlegen einer Column Typ Betrag, der in die Standardwaehrung konvertiert
   * wird. Dazu kann die Wechselkursberechnung auf das Datum der Order
   * eingestellt werden.
   * 
   * @param useOrderDate
   *          Wählt Wechelskurs des Ordereinsatzdatums
   * @param formatter
   */
  public AbstractColumnInStandardWaehrung(boolean useOrderDate,
      Formatter formatter) {
    // The header text is fixed at construction, so a later change of the depot currency does not
    // reach an existing column.
    super("id", getStandardWaehrung(), //$NON-NLS-1$
        formatter, false,
        Column.ALIGN_RIGHT);
    this.useOrderDate = useOrderDate;
  }

  /**
   * Store all necessary information for xchange operation. The information can
   * be accessed by getExchangeInfos().
   * 
   * @param betrag
   * @param waehrung
   * @param date
   * @return String with formatted value in standard currency. Empty if the
   *         given currency is null or the standard currency, or if the
   *         conversion failed.
   */
  protected String getFormattedValue(double betrag, String waehrung, Date date) {
    String display = ""; //$NON-NLS-1$
    String depotWaehrung = Settings.getDepotWaehrung();
    // No conversion is needed for a missing currency or one equal to the depot currency, so the
    // cell stays empty.
    if ((waehrung == null) || waehrung.equals(depotWaehrung)) {
      return display;
    }

    try {
      double changeRate;
      // Without a date the current rate is used, otherwise the historic rate for that date.
      if (date == null) {
        // nimm Rate von jetzt
        changeRate = this.ccy.exchangeRate(waehrung, depotWaehrung);
      } else {
        // nimm Rate vom Datum
        changeRate = this.ccy.exchangeRate(waehrung, depotWaehrung, date);
      }

      // Zwischenspeichern der benötigten Werte für z.B. getTimeSeries
      ExchangeInfo exchangeInfo = new ExchangeInfo(waehrung, depotWaehrung,
          date, changeRate);
      storeExchange(exchangeInfo);

      // Example: 100.0 at a rate of 0.9 shows 90.0 in the depot currency.
      final double value = betrag * changeRate;
      if (this.getFormatter() == null) {
        display = FormatterUtils.CURRENCY_FORMAT.get().format(Double.valueOf(value))
            + depotWaehrung;
      } else {
        display = this.getFormatter().format(value);
      }
    } catch (FinanceException e) {
      // A failed rate lookup is only logged; the cell then shows an empty string and no exchange
      // info is stored.
      Logger.error(Settings.getI18n().tr(
          Settings.getI18n().tr("AbstractColumnInStandardWaehrung.calculatingError")), e); //$NON-NLS-1$
    }
    return display;
  }

  /**
   * Replaces date and rate of an existing entry for the same from/to pair instead of adding a
   * duplicate, so the list reflects the last converted row.
   */
  private void storeExchange(ExchangeInfo exchangeInfo) {
    for (ExchangeInfo eis : this.exchangeInfos) {
      if (eis.getWaehrungFrom().equals(exchangeInfo.getWaehrungFrom()) &&
          eis.getWaehrungTo().equals(exchangeInfo.getWaehrungTo())) {
        eis.setDatum(exchangeInfo.getDatum());
        eis.setKurs(exchangeInfo.getKurs());
        return;
      }
    }
    this.exchangeInfos.add(exchangeInfo);
  }

  private static String getStandardWaehrung() {
    return Settings.getI18n().tr("AbstractColumnInStandardWaehrung.in") //$NON-NLS-1$
        + Settings.getDepotWaehrung();
  }

  /**
   * Returns the live internal list, not a copy.
   */
  public List<ExchangeInfo> getExchangeInfos() {
    return this.exchangeInfos;
  }

  protected boolean isUseOrderDate() {
    return this.useOrderDate;
  }

}
