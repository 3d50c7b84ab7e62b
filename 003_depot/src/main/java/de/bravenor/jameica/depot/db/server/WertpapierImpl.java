/*
 * Persists one security row in the "wertpapier" table through AbstractDBObject's attribute map and
 * derives position figures from the order history rows that point at it. The quote getters map
 * null or NaN to 0.0, so a quote that was never fetched reads as zero. Each derived figure (share
 * count, purchase cost, additional costs, proceeds, profit) runs a fresh query filtered by this
 * row's ID on every call; nothing is cached except the Yahoo availability flag. getAttribute
 * routes "gesamtWert" and "anzahl" to these calculations so list views see current values.
 * parseWertpapier only sets attributes and never calls store itself.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.ValueHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.WertpapierInfoBean;
import de.bravenor.jameica.depot.finanzen.yahoo.finance.YahooFinanceAPI;
import de.willuhn.datasource.db.AbstractDBObject;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.sql.Time;
import java.util.Date;

public class WertpapierImpl extends AbstractDBObject implements Wertpapier {



    private static final long serialVersionUID = -4540084930902107527L;
    
    /**
     * Prefix for the filter on the order and value history tables; the row ID is appended as is,
     * giving for example "aktie_id = 7".
     */
    private static final String AKTIEN_ID_SQL = "aktie_id = ";
    /**
     * Null means the Yahoo lookup has not run yet for this instance; transient, so a deserialized
     * copy starts unchecked and looks up again.
     */
    private transient Boolean inYahoo;

    public WertpapierImpl() throws RemoteException {
        super();
    }
    
    /**
     * Diese Methode ist nur notwendig, um diverse berechnete Properties in der
     * Wertpapierliste in Jameica anzuzeigen. Leider sind diese Properties zur
     * Laufzeit wiederholt veränderbar, und Jameica weiß erst dann, dass sich
     * diese Werte geändert haben, wenn auf das Objekt zugegriffen wurde. Deshalb
     * wird bei Zugriff auf die Methode getAttribute mittels switch-Anweisung
     * die Property gesucht, die abgefragt wird.Wurde diese Property gefunden,
     * kann deren Wert berechnet werden. Ist kein Mapping für den Property-Namen
     * vorhanden, so wird die Elternklasse mit dem Parameter attribute aufgerufen.
     *
     * {@inheritDoc}
     * @see de.willuhn.jameica.gui.GenericObject#getAttribute(java.lang.String)
     */
    @Override
    public Object getAttribute(String attribute) throws RemoteException {
        
        Object attributObject;

        // A switch on a String needs a non-null attribute name, otherwise it throws
        // NullPointerException before the parent lookup is reached.
        switch (attribute) {
            case "gesamtWert":
                // Recomputed on every access and goes through getAnzahl, so each call queries the
                // order history again.
                attributObject = this.getGesamtWert();
                break;
            case "anzahl":
                attributObject = this.getAnzahl();
                break;
            default:
                // All stored columns, including "symbol" and "name", are read from the parent's
                // attribute map.
                attributObject = super.getAttribute(attribute);
                break;
        }
        return attributObject;
    }

    @Override
    public String getPrimaryAttribute() throws RemoteException {
        return "symbol";
    }

    @Override
    protected String getTableName() {
        return "wertpapier";
    }
    
    @Override
    protected void deleteCheck() throws ApplicationException {
        // dummy
    }


    @Override
    protected void insertCheck() throws ApplicationException {
        try {
            // Rejects both null and the empty string; the same check guards updates through
            // updateCheck.
            if (getSymbol() == null || getSymbol().length() == 0) {
                throw new ApplicationException(Settings.getI18n().tr("WertpapierImpl.symbolNullOrEmpty"));
            }
        } catch (RemoteException e) {
            Logger.error(Settings.getI18n().tr("WertpapierImpl.insertCheckFailed"), e);
            // The cast is needed because initCause returns Throwable; it keeps the RemoteException
            // as the cause of the user-facing error.
            throw (ApplicationException) new ApplicationException(Settings.getI18n()
                .tr("WertpapierImpl.insertCheckFailedMsg")).initCause(e);
        }    
    }

    @Override
    protected void updateCheck() throws ApplicationException {
        insertCheck();
    }

    @Override
    public String getName() throws RemoteException {
        return (String) getAttribute("name");
    }

    @Override
    public String getSymbol() throws RemoteException {
        return (String) getAttribute("symbol");
    }

    @Override
    public Date getLastTradeDate() throws RemoteException {
        return (Date) getAttribute("lastTradeDate");
    }
    
    @Override
    public Time getLastTradeTime() throws RemoteException {
        return (Time) getAttribute("lastTradeTime");
    }

    @Override
    public double getLastTradePriceOnly() throws RemoteException {
        Double lastTradePriceOnly = (Double) getAttribute("lastTradePriceOnly");
        // Null or NaN becomes 0.0, so a missing price makes getGesamtWert and getTotalGewinn
        // compute with a price of zero.
        return (lastTradePriceOnly != null
                && !Double.isNaN(lastTradePriceOnly)) ? lastTradePriceOnly : 0.0;
    }

    @Override
    public double getPreviousClose() throws RemoteException {
        Double previousClose = (Double) getAttribute("previousClose");
        return (previousClose != null
                && !Double.isNaN(previousClose)) ? previousClose : 0.0;
    }

    @Override
    public void setName(String name) throws RemoteException {
        // A null name is stored as an empty string, while the other String setters store null
        // unchanged.
        setAttribute("name", name == null ? "" : name);
    }

    @Override
    public void setSymbol(String symbol) throws RemoteException {
        setAttribute("symbol", symbol);
    }

    @Override
    public void setLastTradeDate(Date lastTradeDate) throws RemoteException {
        setAttribute("lastTradeDate", lastTradeDate);
    }
    
    @Override
    public void setLastTradeTime(Time lastTradeTime) throws RemoteException {
        setAttribute("lastTradeTime", lastTradeTime);
    }

    @Override
    public void setLastTradePriceOnly(double lastTradePriceOnly) throws RemoteException {
        setAttribute("lastTradePriceOnly", new Double(lastTradePriceOnly));
    }

    @Override
    public void setPreviousClose(double previousClose) throws RemoteException {
        setAttribute("previousClose", new Double(previousClose));
    }
    
    @Override
    public DBIterator<?> getValueHistory() throws RemoteException {
        DBIterator<?> valueHistory;
        try {

            DBService service = this.getService();
            valueHistory = service.createList(ValueHistory.class);
            // Only value history rows whose aktie_id equals this row's ID are listed; the iterator
            // is returned unread and has no sort order.
            valueHistory.addFilter(AKTIEN_ID_SQL + this.getID());
            return valueHistory;
        } catch (RemoteException e) {
            throw new RemoteException(Settings.getI18n().tr("WertpapierImpl.loadHistoryValuesFailed"), e);
        }
    }

    @Override
    public DBIterator<?> getOrderHistory() throws RemoteException {
        DBIterator<?> orderHistory;
        
        try {
            DBService service = this.getService();
            orderHistory = service.createList(OrderHistory.class);
            orderHistory.addFilter(AKTIEN_ID_SQL + this.getID());
            // Newest orders come first; getTotalGewinn and getVerkauf iterate this list, but their
            // sums do not depend on the order.
            orderHistory.setOrder("ORDER BY orderDate desc");
            return orderHistory;
        } catch (RemoteException e) {
            throw new RemoteException(Settings.getI18n().tr("WertpapierImpl.loadOrderHistoryFailed"), e);
        }        
    }

    @Override
    public String getComment() throws RemoteException {
        return (String) getAttribute("comment");
    }

    @Override
    public void setComment(String comment) throws RemoteException {
        setAttribute("comment", comment);
    }  

    @Override
    public double getYearLow() throws RemoteException {
        Double yearLow = (Double) getAttribute("yearLow");
        return (yearLow != null
                && !Double.isNaN(yearLow)) ? yearLow : 0.0;
    }

    @Override
    public void setYearLow(double yearLow) throws RemoteException {
        // The primitive is autoboxed to Double, the type the getter casts back to.
        setAttribute("yearLow", yearLow);
    }

    @Override
    public double getYearHigh() throws RemoteException {
        Double yearHigh = (Double) getAttribute("yearHigh");
        return (yearHigh != null
                && !Double.isNaN(yearHigh)) ? yearHigh : 0.0;
    }

    @Override
    public void setYearHigh(double yearHigh) throws RemoteException {
        setAttribute("yearHigh", yearHigh);
    }

    
    @Override
    public double getChange() throws RemoteException {
        Double change = (Double) getAttribute("change");
        return (change != null
                && !Double.isNaN(change)) ? change : 0.0;
    }

    @Override
    public void setChange(double change) throws RemoteException {
        setAttribute("change", change);
        
    }

    @Override
    public double getChangeInPercentage() throws RemoteException {
        Double changeInPercentage = (Double) getAttribute("changeInPercentage");
        return (changeInPercentage != null
                && !Double.isNaN(changeInPercentage)) ? changeInPercentage : 0.0;
    }

    @Override
    public void setChangeInPercentage(double changeInPercentage) throws RemoteException {
        setAttribute("changeInPercentage", changeInPercentage);       
    }

    @Override
    public String getType() throws RemoteException {
        return (String) getAttribute("type");
    }

    @Override
    public void setType(String type) throws RemoteException {
        setAttribute("type", type);        
    }

    @Override
    public String getExchange() throws RemoteException {
        return (String) getAttribute("exchange");
    }

    @Override
    public void setExchange(String exchange) throws RemoteException {
        setAttribute("exchange", exchange);        
    }

    @Override
    public String getCurrency() throws RemoteException {
        return (String) getAttribute("currency");
    }

    @Override
    public void setCurrency(String currency) throws RemoteException {
        setAttribute("currency", currency);
    }
    
    
    @Override
    public void parseWertpapier(WertpapierInfoBean wpi) throws RemoteException {
        // Copies eight quote fields from the bean; name, symbol, type, comment, yearLow and
        // yearHigh keep their current values.
        this.setChange(wpi.getChange());
        this.setCurrency(wpi.getCurrency());
        this.setExchange(wpi.getStockExchange());
        this.setLastTradeDate(wpi.getLastTradeDate());
        this.setLastTradeTime(wpi.getLastTradeTime());
        this.setLastTradePriceOnly(wpi.getLastTradePriceOnly());
        this.setPreviousClose(wpi.getPreviousClose());
        this.setChangeInPercentage(wpi.getChangeinPercent());    
    }    
    
    @Override
    public double getAnzahl() throws RemoteException {
        DBIterator<?> orderHistory;
        OrderHistory order;
        double anzahl;
        try {
            DBService service = this.getService();
            orderHistory = service.createList(OrderHistory.class);        
            orderHistory.addFilter(AKTIEN_ID_SQL + this.getID());
            // Purchases carry a positive amount and sales a negative one, so the sum is the
            // current holding: buy 10 and sell -4 gives 6.
            anzahl = 0;
            while (orderHistory.hasNext()) {
                order = (OrderHistory) orderHistory.next();                
                anzahl = anzahl + order.getOrderAmount();
            }
        } catch (RemoteException e) {
            throw new RemoteException(Settings.getI18n().tr("WertpapierImpl.calculatingNumberOfSharesFailed"), e);
        }        
        return anzahl;
    }


    @Override
    public boolean isInYahoo() throws RemoteException {
        // The result is cached either way. A RemoteException or FinanceException also stores
        // false, so a temporary failure reads as "not in Yahoo" for the life of this instance.
        if (inYahoo == null) {
            try {
                WertpapierInfoBean wpInfo = null;                
                wpInfo = YahooFinanceAPI.getInstance().getWertpapierInfo(this.getSymbol(), true);
                // Available means the API returned a non-null info bean for the symbol.
                inYahoo = wpInfo != null;
            } catch (RemoteException e)  {
                inYahoo = false;
            } catch (FinanceException e) {
                inYahoo = false;
            }
        }
        return inYahoo;
    }

    @Override
    public double getKauf() throws RemoteException {
        DBIterator<?> orderHistory;
        OrderHistory order;
        double anzahl;
        
        try {
            DBService service = this.getService();
            orderHistory = service.createList(OrderHistory.class);        
            orderHistory.addFilter(AKTIEN_ID_SQL + this.getID());
            anzahl = 0;
            while (orderHistory.hasNext()) {
                order = (OrderHistory) orderHistory.next();                
                // Kauf hat Anzahl > 0
                if (order.getOrderAmount() > 0) {
                    anzahl = anzahl + (order.getOrderPrice()* order.getOrderAmount());
                }
            }
        } catch (RemoteException e) {
            throw new RemoteException(Settings.getI18n().tr("WertpapierImpl.calculatingExpensesFailed"), e);
        }

        return anzahl;
    }

    @Override
    public double getAdditionalCosts() throws RemoteException {
        DBIterator<?> orderHistory;
        OrderHistory order;
        double additionalCosts;
        try {
            DBService service = this.getService();
            orderHistory = service.createList(OrderHistory.class);
            orderHistory.addFilter(AKTIEN_ID_SQL + this.getID());
            additionalCosts = 0;
            while (orderHistory.hasNext()) {
                order = (OrderHistory) orderHistory.next();                
                // Additional costs are summed over all orders, purchases and sales alike, with no
                // sign filter.
                additionalCosts = additionalCosts + order.getAdditionalCosts();
            }
        } catch (RemoteException e) {
            throw new RemoteException(Settings.getI18n().tr("WertpapierImpl.calculatingAdditionalCostsFailed"), e);
        }

        return additionalCosts;
    }

    @Override
    public double getGesamtWert() throws RemoteException {   
        // Current market value: 6 shares at a last price of 25.0 gives 150.0. It is 0.0 when no
        // price is stored.
        return this.getAnzahl() * this.getLastTradePriceOnly();
    }


    @Override
    public double getTotalGewinn() throws RemoteException {
        OrderHistory order;
        double gewinn;
        DBIterator<?> orderHistory;
        double orderGewinn;

        gewinn = 0;        
        
        // Reuses getOrderHistory, so any RemoteException arrives already wrapped with that
        // method's message.
        orderHistory = this.getOrderHistory();
        while (orderHistory.hasNext()) {
            order = (OrderHistory) orderHistory.next();
            // Per order this is (current price - order price) × amount, which covers unrealized
            // and realized profit together. Buy 10 at 20.0 and sell -4 at 30.0 with a current
            // price of 25.0: 10×5 + (-4)×(-5) = 50 + 20 = 70.
            orderGewinn =  (( this.getLastTradePriceOnly()  - order.getOrderPrice()) * order.getOrderAmount());
            // The guard skips message building unless DEBUG is on; an order with amount zero adds
            // nothing and logs nothing.
            if (Logger.isLogging(Level.DEBUG)) {
                if (order.getOrderAmount() > 0) {
                    Logger.debug(Settings.getI18n().tr("WertpapierImpl.orderProfitPurchase", Double.toString(orderGewinn)));
                    
                } else {
                    if (order.getOrderAmount() < 0) {
                        Logger.debug(Settings.getI18n().tr("WertpapierImpl.orderProfitSale", 
                                     Double.toString(orderGewinn)));                        
                    }
                }
                
            }
            gewinn = gewinn + orderGewinn;
        }

        return gewinn;
    }

    @Override
    public double getVerkauf() throws RemoteException {
        OrderHistory order;
        DBIterator<?> orderHistory; 
        double realisiert;
        
        realisiert = 0;
        orderHistory = this.getOrderHistory();
        // Verkauf
        while (orderHistory.hasNext()) {
            order = (OrderHistory) orderHistory.next();
            // Verkauf hat Anzahl < 0
            if (order.getOrderAmount() < 0) {
                // Sale amounts are negative, so multiplying by -1 turns them into positive
                // proceeds: -4 at 30.0 adds 120.0.
                realisiert = realisiert + (order.getOrderPrice() * order.getOrderAmount() * -1);
            }
        }        
        
        return realisiert;
    }


}
