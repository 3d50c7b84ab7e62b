/*
 * Represents one security stored in the wertpapier table, holding its latest quote fields and
 * deriving holding figures from its orders. Quote fields are plain column reads and writes, and
 * parseWertpapier fills them from a market data bean. Count, additional costs, purchase and sale
 * totals and profit are not stored but recomputed on each call by querying the OrderHistory rows
 * whose aktie_id equals this object's id, so each call costs a query. The getAttribute override
 * exposes two computed values under attribute names as if they were columns. Availability at the
 * quote service is looked up once and cached until setInArd clears it.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.ValueHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.StockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.willuhn.datasource.db.AbstractDBObject;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.rmi.RemoteException;
import java.sql.Time;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class WertpapierImpl extends AbstractDBObject implements Wertpapier {
	/**
	 * Column with the quote service symbol; it is also reported as the primary attribute and must
	 * be non-empty on insert and update.
	 */
	private static final String ARD_ID_ATTRIBUTE = "symbol";
	/**
	 * Prefix of the filter that selects rows of another table belonging to this security; the id
	 * is appended directly, so id 7 gives aktie_id = 7.
	 */
	private static final String AKTIEN_ID_SQL = "aktie_id = ";

	private static final long serialVersionUID = -4540084930902107527L;

	/**
	 * Cached result of the quote service lookup, where null means not yet checked; being
	 * transient, it is not serialized with the object.
	 */
	private transient Boolean inArd;

	public WertpapierImpl() throws RemoteException {
		super();
	}

	@Override
	public double getAdditionalCosts() throws RemoteException {
		try {
			DBService service = getService();
			DBIterator<?> orderHistory = service.createList(OrderHistory.class);
			orderHistory.addFilter(AKTIEN_ID_SQL + getID());

			// Sums the additional costs of every order of this security, purchases and sales
			// alike; a security without orders gives 0.
			double additionalCosts = 0;
			while (orderHistory.hasNext()) {
				OrderHistory order = (OrderHistory) orderHistory.next();
				additionalCosts += order.getAdditionalCosts();
			}
			return additionalCosts;
		} catch (RemoteException e) {
			throw new RemoteException(I18N.tr("WertpapierImpl.calculatingAdditionalCostsFailed"), e);
		}
	}

	@Override
	public double getAnzahl() throws RemoteException {
		try {
			DBService service = getService();
			DBIterator<?> orderHistory = service.createList(OrderHistory.class);
			orderHistory.addFilter(AKTIEN_ID_SQL + getID());

			// Sales carry negative amounts, so summing all amounts gives the number currently
			// held: buying 10 and then -4 gives 6.
			double anzahl = 0;
			while (orderHistory.hasNext()) {
				OrderHistory order = (OrderHistory) orderHistory.next();
				anzahl += order.getOrderAmount();
			}
			return anzahl;
		} catch (RemoteException e) {
			throw new RemoteException(I18N.tr("WertpapierImpl.calculatingNumberOfSharesFailed"), e);
		}
	}

	@Override
	public String getArdId() throws RemoteException {
		return (String) getAttribute(ARD_ID_ATTRIBUTE);
	}

	@Override
	public Object getAttribute(String attribute) throws RemoteException {
		Object attributObject;
		switch (attribute) {
			case "gesamtWert":
				attributObject = getGesamtWert();
				break;
			case "anzahl":
				attributObject = getAnzahl();
				break;
			default:
				attributObject = super.getAttribute(attribute);
				break;
		}
		return attributObject;
	}

	@Override
	public double getChange() throws RemoteException {
		Double change = (Double) getAttribute("change");
		return change != null && !Double.isNaN(change.doubleValue()) ? change.doubleValue() : 0;
	}

	@Override
	public double getChangeInPercentage() throws RemoteException {
		Double changeInPercentage = (Double) getAttribute("changeInPercentage");
		return changeInPercentage != null && !Double.isNaN(changeInPercentage.doubleValue())
				? changeInPercentage.doubleValue() : 0;
	}

	@Override
	public String getComment() throws RemoteException {
		return (String) getAttribute("comment");
	}

	@Override
	public String getCurrency() throws RemoteException {
		return (String) getAttribute("currency");
	}

	@Override
	public String getExchange() throws RemoteException {
		return (String) getAttribute("exchange");
	}

	@Override
	public String getFfmInstrument() throws RemoteException {
		return (String) getAttribute("ffmInstrument");
	}

	@Override
	public String getFfmName() throws RemoteException {
		return (String) getAttribute("ffmName");
	}

	@Override
	public double getGesamtWert() throws RemoteException {
		return getAnzahl() * getLastTradePriceOnly();
	}

	@Override
	public double getKauf() throws RemoteException {
		try {
			DBService service = getService();
			DBIterator<?> orderHistory = service.createList(OrderHistory.class);
			orderHistory.addFilter(AKTIEN_ID_SQL + getID());

			// Adds price times amount for purchases only, using BigDecimal to avoid binary
			// rounding drift, then rounds to cents with HALF_EVEN: price 10.005 and amount 3 give
			// 30.015, which rounds to 30.02.
			BigDecimal costs = BigDecimal.ZERO;
			while (orderHistory.hasNext()) {
				OrderHistory order = (OrderHistory) orderHistory.next();

				if (order.getOrderAmount() > 0) {
					BigDecimal orderPrice = BigDecimal.valueOf(order.getOrderPrice());
					BigDecimal orderAmount = BigDecimal.valueOf(order.getOrderAmount());

					costs = orderPrice.multiply(orderAmount).add(costs);
				}
			}
			return costs.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		} catch (RemoteException e) {
			throw new RemoteException(I18N.tr("WertpapierImpl.calculatingExpensesFailed"), e);
		}
	}

	@Override
	public Date getLastTradeDate() throws RemoteException {
		return (Date) getAttribute("lastTradeDate");
	}

	@Override
	public double getLastTradePriceOnly() throws RemoteException {
		Double lastTradePriceOnly = (Double) getAttribute("lastTradePriceOnly");
		return lastTradePriceOnly != null && !Double.isNaN(lastTradePriceOnly.doubleValue())
				? lastTradePriceOnly.doubleValue() : 0;
	}

	@Override
	public Time getLastTradeTime() throws RemoteException {
		return (Time) getAttribute("lastTradeTime");
	}

	@Override
	public String getName() throws RemoteException {
		return (String) getAttribute("name");
	}

	@Override
	public DBIterator<OrderHistory> getOrderHistory() throws RemoteException {
		try {
			DBService service = getService();
			// Returns the orders of this security newest first; getTotalGewinn and getVerkauf walk
			// this iterator.
			DBIterator<OrderHistory> orderHistory = service.createList(OrderHistory.class);
			orderHistory.addFilter(AKTIEN_ID_SQL + getID());
			orderHistory.setOrder("ORDER BY orderDate desc");
			return orderHistory;
		} catch (RemoteException e) {
			throw new RemoteException(I18N.tr("WertpapierImpl.loadOrderHistoryFailed"), e);
		}
	}

	@Override
	public double getPreviousClose() throws RemoteException {
		Double previousClose = (Double) getAttribute("previousClose");
		return previousClose != null && !Double.isNaN(previousClose.doubleValue()) ? previousClose.doubleValue() : 0;
	}

	@Override
	public String getPrimaryAttribute() throws RemoteException {
		// The symbol, not the numeric id, is reported as primary attribute.
		return ARD_ID_ATTRIBUTE;
	}

	@Override
	public String getQuandlCode() throws RemoteException {
		return (String) getAttribute("quandlCode");
	}

	@Override
	public double getTotalGewinn() throws RemoteException {
		double gewinn = 0;

		DBIterator<?> orderHistory = getOrderHistory();
		while (orderHistory.hasNext()) {
			OrderHistory order = (OrderHistory) orderHistory.next();

			// Each order contributes (last price minus order price) times amount: a purchase of 5
			// at 10 with last price 12 adds 10, and a sale of -2 at 15 adds (12 - 15) * -2 = 6.
			double orderGewinn = (getLastTradePriceOnly() - order.getOrderPrice()) * order.getOrderAmount();

			// The guard avoids building translated messages when debug logging is off; orders with
			// amount 0 are not logged at all.
			if (Logger.isLogging(Level.DEBUG)) {
				if (order.getOrderAmount() > 0) {
					Logger.debug(I18N.tr("WertpapierImpl.orderProfitPurchase", Double.toString(orderGewinn)));
				} else if (order.getOrderAmount() < 0) {
					Logger.debug(I18N.tr("WertpapierImpl.orderProfitSale", Double.toString(orderGewinn)));
				}
			}

			gewinn += orderGewinn;
		}
		return gewinn;
	}

	@Override
	public String getType() throws RemoteException {
		return (String) getAttribute("type");
	}

	@Override
	public DBIterator<ValueHistory> getValueHistory() throws RemoteException {
		try {
			DBService service = getService();
			DBIterator<ValueHistory> valueHistory = service.createList(ValueHistory.class);
			valueHistory.addFilter(AKTIEN_ID_SQL + getID());
			return valueHistory;
		} catch (RemoteException e) {
			throw new RemoteException(I18N.tr("WertpapierImpl.loadHistoryValuesFailed"), e);
		}
	}

	@Override
	public double getVerkauf() throws RemoteException {
		double realisiert = 0;
		DBIterator<?> orderHistory = getOrderHistory();
		while (orderHistory.hasNext()) {
			OrderHistory order = (OrderHistory) orderHistory.next();

			// Only sales count, and the amount is negated to give a positive proceeds figure: 4
			// sold at 20 (amount -4) add 80.
			if (order.getOrderAmount() < 0) {
				realisiert += order.getOrderPrice() * order.getOrderAmount() * -1;
			}
		}
		return realisiert;
	}

	@Override
	public double getYearHigh() throws RemoteException {
		Double yearHigh = (Double) getAttribute("yearHigh");
		return yearHigh != null && !Double.isNaN(yearHigh.doubleValue()) ? yearHigh.doubleValue() : 0;
	}

	@Override
	public double getYearLow() throws RemoteException {
		Double yearLow = (Double) getAttribute("yearLow");
		return yearLow != null && !Double.isNaN(yearLow.doubleValue()) ? yearLow.doubleValue() : 0;
	}

	@Override
	public boolean isInArd() throws RemoteException {
		// The quote service is asked only while no result is cached; a lookup error, like an empty
		// answer, counts as not available and is cached too until setInArd resets it.
		if (inArd == null) {
			try {
				ArdStockInfoBean stockInfo = new ArdStockInfoBean();
				stockInfo.setId(getArdId());
				stockInfo = BoerseArdApi.getInstance().getActualValue(stockInfo);

				inArd = stockInfo != null;
			} catch (RemoteException | FinanceException e) {
				inArd = false;
			}
		}

		return inArd;
	}

	/**
	 * Method um die letzten Daten zu einem Wertpapier in das Objekt zu speichern
	 *
	 */

	@Override
	public void parseWertpapier(StockInfoBean wpi) throws RemoteException {
		setChange(wpi.getChangeRate().doubleValue());
		// An empty currency is replaced with IDX on the passed bean itself as well, so the
		// caller's bean also shows the changed value.
		if (StringUtils.isEmpty(wpi.getCurrency())) {
			wpi.setCurrency("IDX");
		}
		setCurrency(wpi.getCurrency());
		setExchange(wpi.getExchange());
		setLastTradeDate(wpi.getDate());
		// The trade time is taken from the same instant as the trade date.
		setLastTradeTime(new Time(wpi.getDate().getTime()));
		setLastTradePriceOnly(wpi.getActValue().doubleValue());
		// The previous close is set to NaN, which getPreviousClose then reads as 0.
		setPreviousClose(Double.NaN);
		setChangeInPercentage(wpi.getChangeRate().doubleValue());
	}

	@Override
	public void setArdId(String ardId) throws RemoteException {
		setAttribute(ARD_ID_ATTRIBUTE, ardId);

	}

	@Override
	public void setChange(double change) throws RemoteException {
		setAttribute("change", change);

	}

	@Override
	public void setChangeInPercentage(double change) throws RemoteException {
		setAttribute("changeInPercentage", change);

	}

	@Override
	public void setComment(String comment) throws RemoteException {
		setAttribute("comment", comment);

	}

	@Override
	public void setCurrency(String currency) throws RemoteException {
		setAttribute("currency", currency);

	}

	@Override
	public void setExchange(String exchange) throws RemoteException {
		setAttribute("exchange", exchange);

	}

	@Override
	public void setFfmInstrument(String instrument) throws RemoteException {
		setAttribute("ffmInstrument", instrument);

	}

	@Override
	public void setFfmName(String name) throws RemoteException {
		setAttribute("ffmName", name);

	}

	@Override
	public void setInArd() {
		// Clears the cached availability so the next isInArd call asks the quote service again.
		inArd = null;
	}

	@Override
	public void setLastTradeDate(Date lastTradeDate) throws RemoteException {
		setAttribute("lastTradeDate", lastTradeDate);

	}

	@Override
	public void setLastTradePriceOnly(double lastTradePriceOnly) throws RemoteException {
		setAttribute("lastTradePriceOnly", lastTradePriceOnly);

	}

	@Override
	public void setLastTradeTime(Time lastTradeTime) throws RemoteException {
		setAttribute("lastTradeTime", lastTradeTime);

	}

	@Override
	public void setName(String name) throws RemoteException {
		// A null name is stored as an empty string.
		setAttribute("name", name == null ? "" : name);
	}

	@Override
	public void setPreviousClose(double previousClose) throws RemoteException {
		setAttribute("previousClose", previousClose);

	}

	@Override
	public void setQuandlCode(String code) throws RemoteException {
		setAttribute("quandlCode", code);

	}

	@Override
	public void setType(String string) throws RemoteException {
		setAttribute("type", string);

	}

	@Override
	public void setYearHigh(double yearHigh) throws RemoteException {
		setAttribute("yearHigh", yearHigh);

	}

	@Override
	public void setYearLow(double yearLow) throws RemoteException {
		setAttribute("yearLow", yearLow);

	}

	@Override
	protected void deleteCheck() throws ApplicationException {}

	@Override
	protected String getTableName() {
		return "wertpapier";
	}

	@Override
	protected void insertCheck() throws ApplicationException {
		try {
			// Both insert and update require a non-empty symbol; a RemoteException while reading
			// it is logged and rethrown as ApplicationException with the original as cause.
			if (getArdId() == null || getArdId().length() == 0) {
				throw new ApplicationException(I18N.tr("WertpapierImpl.symbolNullOrEmpty"));
			}
		} catch (RemoteException e) {
			Logger.error(I18N.tr("WertpapierImpl.insertCheckFailed"), e);
			throw (ApplicationException) new ApplicationException(I18N.tr("WertpapierImpl.insertCheckFailedMsg"))
					.initCause(e);
		}

	}

	@Override
	protected void updateCheck() throws ApplicationException {
		insertCheck();
	}
}
