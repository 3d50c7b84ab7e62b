package de.bravenor.jameica.depot.finanzen;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmStockInfoBean;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmWertpapierHistory;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlWertpapierHistory;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Wrapper bzw. Wertpapier Historie
 */
public class WertpapierHistory
{
    protected transient boolean         dataRequestOK;
    protected transient Date            fromDate;
    protected transient String          symbol;
    protected transient String          quandlCode;
    protected transient FfmStockInfoBean ffmInfoBean;
    protected transient Date            toDate;
    private transient String dataSource;
    protected transient List<HistoryValueBean> wphv;

    /**
	 * Konstruktor mit Wertpapier Übergabe
	 * 
	 * @param wertpapier
	 * @throws FinanceException
	 */
    public WertpapierHistory(final Wertpapier wertpapier) throws FinanceException
    {
        // Start with an empty list so init can test isEmpty() even when no source loads anything.
        wphv = new ArrayList<HistoryValueBean>();
        String sym = null;
    	try {
    	    // A RemoteException leaves the symbol null; construction still goes on.
    	    sym = wertpapier.getSymbol();
    	} catch (RemoteException ex) {
    	    // keine Aktion. lediglich Symbol nicht besetzt
    	}
    	String quandl = null;
    	try {
    	    quandl = wertpapier.getQuandlCode();
    	} catch (RemoteException ex) {
    	    // keine Aktion. lediglich Quandl nicht besetzt
    	}
    	FfmStockInfoBean ffmBean = null;
    	try {
    	    // An FfmStockInfoBean is built here whenever the lookups succeed, even when the
    	    // instrument and name are null.
    	    ffmBean = new FfmStockInfoBean(wertpapier.getFfmInstrument(), wertpapier.getFfmName(), null, null);
    	} catch (RemoteException ex) {
    	    // keine Aktion. lediglich FfmBean nicht besetzt
    	}
        init(sym, quandl, ffmBean);
    }

    /**
	 * Kontstruktor mit Symbol bzw. QuandlCode
	 * 
	 * @param symbol
	 * @param quandlCode
	 * @throws FinanceException
	 */
    public WertpapierHistory(final String symbol, final String quandlCode, final FfmStockInfoBean infoBean) throws FinanceException
    {
        wphv = new ArrayList<HistoryValueBean>();
        init(symbol, quandlCode, infoBean);
    }

    /**
	 * Initialisieren der Daten
	 * 
	 * @param sym
	 * @param quandl
	 * @throws FinanceException
	 */
    private void init(final String sym, final String quandl, final FfmStockInfoBean infoBean) throws FinanceException
    {
    	this.symbol = sym;
    	this.quandlCode = quandl;
    	this.ffmInfoBean = infoBean;
        dataRequestOK = false;
        dataSource = "";
    	// Quandl is tried first; any FinanceException from it is only logged, so the Frankfurt
    	// fallback still gets a chance.
    	if (StringUtils.isNotEmpty(quandlCode)){
    		// QuandlCode ist vorhanden. Versuche Daten zu laden
    		try {
    			QuandlWertpapierHistory qwh = new QuandlWertpapierHistory(quandl, Settings.getQuandlApiKey());
    			this.wphv = qwh.loadData();
    			this.dataSource = "Quandl: " + quandl;
    		} catch (FinanceException ex){
    			Logger.error(ex.getLocalizedMessage());
    		}
    	}
    	// The Frankfurt source is used only when Quandl gave nothing and a bean was passed in; its
    	// failure is rethrown, not swallowed.
    	if (this.wphv.isEmpty() && !(infoBean == null)){
    		// Daten sind nicht gefüllt, verwende FfmBean. Versuche Daten zu laden
    		try {
    			FfmWertpapierHistory fwh = new FfmWertpapierHistory(infoBean);
    			this.wphv = fwh.loadData();
    			this.dataSource = "Börse Frankfurt";
    		} catch (FinanceException ex){
    			Logger.error(ex.getLocalizedMessage());
    			dataSource = "";
    			throw ex;
    		}
    	}
    	// Success means at least one value; an empty result from every source ends in
    	// DATA_NOT_FOUND, so a finished object always holds data.
    	if (this.wphv.isEmpty()){
    		// Daten sind nicht gefüllt, niemand konnte Daten laden
    		dataSource = "";
    		throw new FinanceException("Keine historischen Daten gefunden", FinanceExceptionType.DATA_NOT_FOUND);
    	} else {
        	// Es konnten Daten heruntergeladen werden
        	this.dataRequestOK = true;
            // Sorting fixes the date bounds: after sorting, the first element gives fromDate and
            // the last gives toDate, which relies on HistoryValueBean's ordering.
            Collections.sort(this.wphv);
            this.fromDate = this.wphv.get(0).getDate();
            this.toDate = this.wphv.get(this.wphv.size() - 1).getDate();
    	}
    }

    /**
	 * @return the from
	 */
    public Date getFromDate()
    {
        return this.fromDate;
    }

    /**
	 * Liefert alle enthaltenen historischen Daten
	 * 
	 * @return Liste
	 */
    public List<HistoryValueBean> getHistoryValues()
    {
        // This returns the internal list itself, so a caller's changes alter this history.
        return this.wphv;
    }

    /**
	 * @return the symbol
	 */
    public String getSymbol()
    {
        return this.symbol;
    }

    /**
	 * Liefert historische Daten für eine Zeitspanne
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return Liste
	 */
    public List<HistoryValueBean> getTimeRangeValues(final Date fromDate, final Date toDate)
    {
        final List<HistoryValueBean> rangeValues = new ArrayList<HistoryValueBean>();
        for (final HistoryValueBean value : this.wphv)
        {
            final long dateInt = value.getDate().getTime();
            // Both bounds are exclusive, so values dated exactly fromDate or toDate are left out.
            if (dateInt > fromDate.getTime() && dateInt < toDate.getTime())
            {
                rangeValues.add(value);
            }
        }
        return rangeValues;
    }

    /**
	 * Liefert historische Werte eines bestimmten Datums. Ist für bestimmtes
	 * Datum kein Wert vorhanden, wird der Wert des letzten verfügbaren Datums
	 * angegeben
	 * 
	 * @param date
	 * @return HistoryValueBean
	 */
    public HistoryValueBean getValuesAtDate(final Date date)
    {
        HistoryValueBean returnValue = null;
        // The scan assumes wphv is sorted ascending, as init leaves it. An exact day match wins;
        // otherwise the last value before the date is returned. A date before all values gives the
        // first value, and a date after all values gives the last.
        if (!this.wphv.isEmpty())
        {
            // Nehme den ersten als Standard-Wert
            returnValue = this.wphv.get(0);
            for (final HistoryValueBean value : this.wphv)
            {
                final Date dateValue = value.getDate();
                // ist der Tag gleich
                if (DateUtils.isSameDay(date, dateValue))
                {
                    returnValue = value;
                    return returnValue;
                }
                // pruefe, ob das uebergebene Datum kleiner dem Datum des
                // aktuellen Wertes statt
                if (date.before(dateValue))
                {
                    // The date falls between the previous value and this one, so the earlier value
                    // is returned.
                    return returnValue;
                }
                // aktuellen Wert als Standard-Wert merken
                returnValue = value;
            }
        }
        return returnValue;
    }

    /**
	 * @return the to
	 */
    public Date getToDate()
    {
        return this.toDate;
    }

    /**
     * Liefert true, wenn Daten heruntergeladen wurden
     * 
     * @return Boolean
     */
    public Boolean isDataRequestOK(){
    	return this.dataRequestOK;
    }

    /**
	 * Liefert Daten Quelle
	 * 
	 * @return String
	 */
	public String getDataSource() {
		return this.dataSource;
	}
}
