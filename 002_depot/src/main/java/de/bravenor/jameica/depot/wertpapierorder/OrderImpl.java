/*
 * Holds one order's values in plain fields with direct getters and setters, except the order
 * total, which is computed from volume and price on every read. No validation or conversion links
 * the main-currency fields to the others, so callers must set each of them themselves.
 */
package de.bravenor.jameica.depot.wertpapierorder;

import java.util.Date;

public class OrderImpl implements Order {

	private String symbol;
	private String name;
	/**
	 * The Date reference is stored and returned as given, so changing that object later also
	 * changes this order's date.
	 */
	private Date orderDate;
	private double orderVolume;
	private double orderPrice;
	private double orderPriceInMainCurrency;
	/**
	 * The cost fields start at 0.0 and null until set.
	 */
	private double additionalCosts;
	private String additionalCostsCurrency;
	private double additionalCostsInMainCurrency;
	private String comment;

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Date getOrderDate() {
		return orderDate;
	}

	@Override
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	@Override
	public double getOrderVolume() {
		return orderVolume;
	}

	@Override
	public void setOrderVolume(double orderVolume) {
		this.orderVolume = orderVolume;
	}

	@Override
	public double getOrderPrice() {
		return orderPrice;
	}

	@Override
	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	@Override
	public double getOrderPriceInMainCurrency() {
		return orderPriceInMainCurrency;
	}

	@Override
	public void setOrderPriceInMainCurrency(double orderPriceInMainCurrency) {
		this.orderPriceInMainCurrency = orderPriceInMainCurrency;
	}

	@Override
	public double getAdditionalCosts() {
		return additionalCosts;
	}

	@Override
	public void setAdditionalCosts(double additionalCosts) {
		this.additionalCosts = additionalCosts;
	}

	@Override
	public double getAdditionalCostsInMainCurrency() {
		return additionalCostsInMainCurrency;
	}

	@Override
	public void setAdditionalCostsInMainCurrency(double additionalCostsInMainCurrency) {
		this.additionalCostsInMainCurrency = additionalCostsInMainCurrency;
	}

	@Override
	public String getAdditionalCostsCurrency() {
		return additionalCostsCurrency;
	}

	@Override
	public void setAdditionalCostsCurrency(String additionalCostsCurrency) {
		this.additionalCostsCurrency = additionalCostsCurrency;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public double getOrderPriceTotal() {
		// For example, volume 10 and price 25.5 give 255.0. Additional costs and the main-currency
		// price are not part of this product.
		return getOrderVolume() * getOrderPrice();
	}


	/**
	 * After this call, reading the total still returns the current volume times price, not the
	 * value passed here.
	 */
	@Override
	public void setOrderPriceTotal(double orderPriceTotal) {
		// the total is derived from volume and price, so nothing is stored
	}

}
