/*
 * Persists one order of a security as a row of the orderHistory table through the datasource
 * framework's attribute map, where each getter reads and each setter writes one named column. The
 * aktie_id column is declared a foreign key to Wertpapier, so reading it yields the referenced
 * security object rather than a raw id. Numeric getters turn a missing or NaN value into 0, so
 * callers that sum orders never see null. Before an insert or update, insertCheck rejects orders
 * without a date or a stock, or whose stock is not yet stored, and fills defaults for optional
 * fields.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.datasource.db.AbstractDBObject;
import de.willuhn.datasource.rmi.ObjectNotFoundException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.Date;

public class OrderHistoryImpl extends AbstractDBObject implements OrderHistory {

	private static final long serialVersionUID = 8548057261191049423L;

	/**
	 * Column holding the referenced security; getForeignObject maps it to Wertpapier, which is
	 * what lets getAktie cast the attribute to that type.
	 */
	private static final String STOCK_ID = "aktie_id";

	public OrderHistoryImpl() throws RemoteException {
		super();
	}

	@Override
	public double getAdditionalCosts() throws RemoteException {
		// A null or NaN column reads as 0, so an order saved without additional costs adds nothing
		// when WertpapierImpl sums these values.
		Double additionalCosts = (Double) getAttribute("additionalCosts");
		return additionalCosts != null && !Double.isNaN(additionalCosts.doubleValue())
				? additionalCosts.doubleValue() : 0;
	}

	@Override
	public String getAdditionalCostsCurrency() throws RemoteException {
		return (String) getAttribute("additionalCostsCurrency");
	}

	@Override
	public double getAdditionalCostsInMainCurrency() throws RemoteException {
		Double acInMainCurrency = (Double) getAttribute("additionalCostsInMainCurrency");
		return acInMainCurrency != null && !Double.isNaN(acInMainCurrency.doubleValue())
				? acInMainCurrency.doubleValue() : 0;
	}

	@Override
	public Wertpapier getAktie() throws RemoteException {
		// If the stored id points to a security that can no longer be loaded, the lookup throws
		// ObjectNotFoundException and the order reports no stock instead of failing.
		try {
			return (Wertpapier) getAttribute(STOCK_ID);
		} catch (ObjectNotFoundException e) {
			return null;
		}
	}

	@Override
	public String getComment() throws RemoteException {
		return (String) getAttribute("comment");
	}

	@Override
	public double getOrderAmount() throws RemoteException {
		Double orderAmount = (Double) getAttribute("orderAmount");
		return orderAmount != null && !Double.isNaN(orderAmount.doubleValue()) ? orderAmount.doubleValue() : 0;
	}

	@Override
	public Date getOrderDate() throws RemoteException {
		return (Date) getAttribute("orderDate");
	}

	@Override
	public double getOrderPrice() throws RemoteException {
		Double ordnerprice = (Double) getAttribute("orderPrice");
		return ordnerprice != null && !Double.isNaN(ordnerprice.doubleValue()) ? ordnerprice.doubleValue() : 0;
	}

	@Override
	public double getOrderPriceInMainCurrency() throws RemoteException {
		Double opInMainCurrency = (Double) getAttribute("orderPriceInMainCurrency");
		return opInMainCurrency != null && !Double.isNaN(opInMainCurrency.doubleValue())
				? opInMainCurrency.doubleValue() : 0;
	}

	@Override
	public String getPrimaryAttribute() throws RemoteException {
		return "id";
	}

	@Override
	public void setAdditionalCosts(double additionalCosts) throws RemoteException {
		setAttribute("additionalCosts", additionalCosts);

	}

	@Override
	public void setAdditionalCostsCurrency(String currency) throws RemoteException {
		setAttribute("additionalCostsCurrency", currency);

	}

	@Override
	public void setAdditionalCostsInMainCurrency(double additionalCosts) throws RemoteException {
		setAttribute("additionalCostsInMainCurrency", additionalCosts);

	}

	@Override
	public void setAktie(Wertpapier wertpapier) throws RemoteException {
		setAttribute(STOCK_ID, wertpapier);
	}

	@Override
	public void setComment(String comment) throws RemoteException {
		setAttribute("comment", comment);

	}

	@Override
	public void setOrderAmount(double orderAmount) throws RemoteException {
		setAttribute("orderAmount", orderAmount);

	}

	@Override
	public void setOrderDate(Date orderDate) throws RemoteException {
		setAttribute("orderDate", orderDate);

	}

	@Override
	public void setOrderPrice(double orderPrice) throws RemoteException {
		setAttribute("orderPrice", orderPrice);

	}

	@Override
	public void setOrderPriceInMainCurrency(double orderPrice) throws RemoteException {
		setAttribute("orderPriceInMainCurrency", orderPrice);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Class<Wertpapier> getForeignObject(String field) throws RemoteException {
		if (STOCK_ID.equals(field)) {
			return Wertpapier.class;
		}
		// Nichts passendes gefunden
		return null;
	}

	@Override
	protected String getTableName() {
		return "orderHistory";
	}

	@Override
	protected void insertCheck() throws ApplicationException {
		try {
			// Date and stock are mandatory; each failed check stops the store with a translated
			// message that the caller can show.
			if (getOrderDate() == null) {
				throw new ApplicationException(I18N.tr("OrderHistoryImpl.enterDate"));
			}
			if (Double.isNaN(getOrderAmount())) {
				throw new ApplicationException(I18N.tr("OrderHistoryImpl.enterAmount"));
			}
			if (Double.isNaN(getOrderPrice())) {
				throw new ApplicationException(I18N.tr("OrderHistoryImpl.enterPrice"));
			}
			if (getAktie() == null) {
				throw new ApplicationException(I18N.tr("OrderHistoryImpl.chosseStock"));
			}
			// The referenced stock must already exist in the database, so a stock that was created
			// but not yet stored is rejected.
			if (getAktie().isNewObject()) {
				throw new ApplicationException(I18N.tr("OrderHistoryImpl.storeFirst"));
			}
			if (Double.isNaN(getOrderPriceInMainCurrency())) {
				setOrderPriceInMainCurrency(0);
			}
			if (Double.isNaN(getAdditionalCosts())) {
				setAdditionalCosts(0);
			}
			if (Double.isNaN(getAdditionalCostsInMainCurrency())) {
				setAdditionalCostsInMainCurrency(0);
			}
			// Optional fields get defaults before storing; a missing costs currency is stored as
			// an empty string rather than null.
			if (getAdditionalCostsCurrency() == null) {
				setAdditionalCostsCurrency("");
			}
		} catch (RemoteException e) {
			// Any RemoteException raised while reading the attributes is logged and rethrown as an
			// ApplicationException that keeps it as cause, since this method may only throw
			// ApplicationException.
			Logger.error(I18N.tr("OrderHistoryImpl.insertCheckFaild"), e);
			throw (ApplicationException) new ApplicationException(I18N.tr("OrderHistoryImpl.unableToStrore"))
					.initCause(e);
		}
	}

	@Override
	protected void updateCheck() throws ApplicationException {
		// Updates run the same validation and defaulting as inserts.
		insertCheck();
	}
}
