package de.bravenor.jameica.depot.db.rmi;

import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * One buy or sell order of a security. Prices and costs are kept both in the order currency and in
 * the main currency.
 */
public interface OrderHistory extends DBObject {

	Wertpapier getAktie() throws RemoteException;

	Date getOrderDate() throws RemoteException;

	/**
	 * Gets the order amount defined by the user.
	 * 
	 * @throws RemoteException
	 */
	double getOrderAmount() throws RemoteException;

	double getOrderPrice() throws RemoteException;

	/**
	 * Price converted to the depot's main currency, so orders in different currencies can be
	 * summed.
	 */
	double getOrderPriceInMainCurrency() throws RemoteException;

	double getAdditionalCosts() throws RemoteException;

	double getAdditionalCostsInMainCurrency() throws RemoteException;

	/**
	 * Currency of the additional costs, which may differ from the security's currency.
	 */
	String getAdditionalCostsCurrency() throws RemoteException;

	void setAktie(Wertpapier aktie) throws RemoteException;

	void setOrderDate(Date orderDate) throws RemoteException;

	void setOrderAmount(double orderAmount) throws RemoteException;

	void setOrderPrice(double orderPrice) throws RemoteException;

	void setOrderPriceInMainCurrency(double orderPriceInMainCurrency)
			throws RemoteException;

	void setAdditionalCosts(double additionalCosts) throws RemoteException;

	void setAdditionalCostsInMainCurrency(double additionalCostsInMainCurrency)
			throws RemoteException;

	void setAdditionalCostsCurrency(String additionalCostsCurrency)
			throws RemoteException;

	/**
	 * Gets the user defined comment for this trade. Additional User comments.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	String getComment() throws RemoteException;

	/**
	 * Saves the user defined trade comment.
	 * 
	 * @param comment
	 * @throws RemoteException
	 */
	void setComment(String comment) throws RemoteException;
}
