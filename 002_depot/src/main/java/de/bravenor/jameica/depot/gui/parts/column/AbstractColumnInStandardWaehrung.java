/*
 * Converts amounts from a security's currency into the depot currency from Settings and formats
 * them for table columns, with subclasses supplying the amount, currency and optional date. Rates
 * come from a shared converter instance. Each conversion records its currency pair and rate in
 * exchangeInfos, which keeps one entry per from/to pair. getFormattedValue wraps
 * getValueInSdtCurrency and turns a FinanceException into a log entry and an empty cell.
 */
package de.bravenor.jameica.depot.gui.parts.column;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.fixer_io.FixerIOCurrencyConverter;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.CurrencyConverter;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ExchangeRate;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.jameica.gui.parts.Column;
import de.willuhn.logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Base column for values converted into the depot's default currency. */
public abstract class AbstractColumnInStandardWaehrung extends Column {
    private static final long serialVersionUID = -5340194795194610509L;
    /**
     * Holds one entry per currency pair; storeExchange overwrites the date and rate of an existing
     * pair, so the list holds the latest conversion seen for each pair.
     */
    private final transient List<ExchangeInfo> exchangeInfos = new ArrayList<>();
    /**
     * Set once in the constructor; subclasses read it through isUseOrderDate to choose between the
     * order date and a null date for conversions.
     */
    private transient boolean useOrderDate;

    private final transient CurrencyConverter ccf = FixerIOCurrencyConverter.getInstance();

    private static String getStandardWaehrung(){
        // The header text is the translated prefix joined directly to the depot currency, computed
        // once when the column is constructed.
        return de.bravenor.jameica.depot.utils.I18N.tr("_in") + Settings.getDepotWaehrung();
    }
    /** Used by the subclasses. */
    public AbstractColumnInStandardWaehrung( final boolean useOrderDate,final Formatter formatter ) {
        super( "id", getStandardWaehrung(), formatter,false, Column.ALIGN_RIGHT );
        this.useOrderDate = useOrderDate;
    }

    /** Used by the subclasses. */
    public AbstractColumnInStandardWaehrung(final Formatter formatter ) {
        this( false,formatter );
    }

    public List<ExchangeInfo> getExchangeInfos() {
        return exchangeInfos;
    }

    /** Used by the subclasses. */
    protected String getFormattedValue( final double betrag, final String waehrung,final Date date ) {
        // Stays empty when the currency is null, equals the depot currency, or the conversion
        // fails.
        String display = "";

        final String defaultWaehrung = Settings.getDepotWaehrung();

        if (waehrung != null && !waehrung.equals( defaultWaehrung )) {
            try {
                // Double.toString keeps the short decimal form, so 0.1 becomes BigDecimal 0.1
                // rather than the full binary expansion of the double.
                final BigDecimal value = getValueInSdtCurrency( new BigDecimal( Double.toString( betrag )), waehrung,date );

                if (getFormatter() == null) {
                    // Without a formatter the depot currency code is appended with no separator.
                    display = FormatterUtils.CURRENCY_FORMAT.get().format( value.doubleValue() ) + defaultWaehrung;
                } else {
                    display = getFormatter().format( value );
                }
            } catch (final FinanceException e) {
                Logger.error( de.bravenor.jameica.depot.utils.I18N.tr("AbstractColumnInStandardWaehrung.calculatingError"), e );
            }
        }
        return display;
    }

    /** Used by the subclasses. */
    protected BigDecimal getValueInSdtCurrency( final BigDecimal betrag,final String waehrung,final Date date ) throws FinanceException {
        BigDecimal value = betrag;
        final String defaultWaehrung = Settings.getDepotWaehrung();

        // Null, the depot currency itself and IDX in any letter case pass through unchanged, with
        // no rate lookup or record. Example: betrag 100.0 and rate 0.9 give 90.00, since multiply
        // adds the scales of both operands.
        if (waehrung != null && !waehrung.equals( defaultWaehrung ) && !"IDX".equalsIgnoreCase(waehrung)) {
            // A FinanceException from the lookup propagates to the caller before anything is
            // recorded.
            final ExchangeRate changeRate = ccf.exchangeRate(waehrung, defaultWaehrung, date);
            final ExchangeInfo exchangeInfo = new ExchangeInfo( waehrung, defaultWaehrung, date, changeRate.getRate() );
            storeExchange( exchangeInfo );
            value = betrag.multiply( changeRate.getRate() );
        }
        return value;
    }

    protected boolean isUseOrderDate() {
        return useOrderDate;
    }

    /**
     * Pairs match on their from and to codes using equals; stored objects are mutated in place, so
     * anyone holding the returned list sees the updated values.
     */
    private void storeExchange( final ExchangeInfo exchangeInfo ) {
        for (final ExchangeInfo eis : exchangeInfos) {
            if (eis.getWaehrungFrom().equals( exchangeInfo.getWaehrungFrom() ) && eis.getWaehrungTo().equals( exchangeInfo.getWaehrungTo() )) {
                eis.setDatum( exchangeInfo.getDatum() );
                eis.setKurs( exchangeInfo.getKurs() );
                return;
            }
        }
        exchangeInfos.add( exchangeInfo );
    }
}
