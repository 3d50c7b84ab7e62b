/*
 * Declares the values of one order as getter and setter pairs: identifying text, date, volume,
 * price, a total, additional costs with their currency, and a comment, with separate main-currency
 * figures for price and costs.
 */
package de.bravenor.jameica.depot.wertpapierorder;

import java.util.Date;

public interface Order {

	public String getSymbol();

	public void setSymbol(String symbol);

	public String getName();

	public void setName(String name);

	public Date getOrderDate();

	public void setOrderDate(Date orderDate);

	public double getOrderVolume();

	public void setOrderVolume(double orderVolume);

	public double getOrderPrice();

	public void setOrderPrice(double orderPrice);

	public double getOrderPriceInMainCurrency();

	public void setOrderPriceInMainCurrency(double orderPriceInMainCurrency);

	/**
	 * In OrderImpl the total is not stored but computed as volume times price, so
	 * setOrderPriceTotal has no effect there.
	 */
	public double getOrderPriceTotal();

	public void setOrderPriceTotal(double orderPriceTotal);

	public double getAdditionalCosts();

	public void setAdditionalCosts(double additionalCosts);

	public double getAdditionalCostsInMainCurrency();

	public void setAdditionalCostsInMainCurrency(double additionalCostsInMainCurrency);

	public String getAdditionalCostsCurrency();

	public void setAdditionalCostsCurrency(String additionalCostsCurrency);

	public String getComment();

	public void setComment(String comment);

}
