package de.bravenor.jameica.depot.db.rmi;

import de.bravenor.jameica.finanzen.StockInfoBean;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;
import java.sql.Time;
import java.util.Date;

/**
 * Hält alle Objekte eines Wertpapiers fest.
 */
public interface Wertpapier extends DBObject {

  /**
   * Gibt den Namen des Wertpapiers zurück.
   * @return Der Name des Wertpapiers.
   * @throws RemoteException
   */
  public abstract String getName() throws RemoteException;

  /**
   * Gibt die Anzahl der Wertpapiere welche man besitzt zurück.
   * @return Die Anzahl der besessenen Wertpapiere.
   * @throws RemoteException
   */
  public abstract double getAnzahl() throws RemoteException;
  
  /**
   * Gibt den Kaufpreis eines Wertpapiers zurück.
   * @return Der Kaufpreis eines Wertpapiers.
   * @throws RemoteException
   */
  public abstract double getKauf() throws RemoteException;

  /**
   * Gibt den zuletzt gehandelten Preis zurück.
   * 
   * @return Der zuletzt gehandelte Preis.
   * @throws RemoteException
   */
  public abstract double getLastTradePriceOnly() throws RemoteException;

  /**
   * Gibt die Änderung des Wertes in Absolutzahlen zum Vortag an.
   * @return die Änderung des Wertes in Absolutzahlen zum Vortag.
   * @throws RemoteException
   */
  public abstract double getChange() throws RemoteException;

  /**
   * Gibt die Änderung des Wertes in Prozent zum Vortag an.
   * @return die Änderung des Wertes in Prozent zum Vortag.
   * @throws RemoteException
   */
  public abstract double getChangeInPercentage() throws RemoteException;

  /**
   * Gibt den Gesamtgewinn zurück.
   * @return Der Gesamtgewinn.
   * @throws RemoteException
   */
  public abstract double getTotalGewinn() throws RemoteException;

  /**
   * Gibt das Datum der letzten Trade Aktion zurück.
   * @return Das Datum der letzten Trade Aktion.
   * @throws RemoteException
   */
  public abstract Date getLastTradeDate() throws RemoteException;

  /**
   * Gibt die Uhrzeit des letzten Trades zurück.
   * @return Die Uhrzeit des letzten Trade.
   * @throws RemoteException
   */
  public abstract Time getLastTradeTime() throws RemoteException;

  /**
   * Gibt das FFM-Instrument zurück (nur FFM).
   * @return Gibt das FFM-Instrument zurück.
   * @throws RemoteException
   */
  public abstract String getFfmInstrument() throws RemoteException;

  /**
   * Gibt die Wert-Historie zurück.
   * @return Die Wert-Historie.
   * @throws RemoteException
   */
  public abstract DBIterator<?> getValueHistory() throws RemoteException;

  /**
   * Gibt die Order Historie zurück.
   * @return Die Order Historie.
   * @throws RemoteException
   */
  public abstract DBIterator<OrderHistory> getOrderHistory() throws RemoteException;

  /**
   * Gibt den eigenen Kommentar für die betreffende Aktie zurück.
   * @return Der eigene Kommentar für die betreffende Aktie.
   * @throws RemoteException
   */
  public abstract String getComment() throws RemoteException;

  /**
   * Gibt den Wert des Wertpapiers zum Vortag an.
   * @return Der Wert des Wertpaiers zum Vortag.
   * @throws RemoteException
   */
  public abstract double getPreviousClose() throws RemoteException;

  /**
   * Gibt den maximal erreichten Wert in diesem Jahr zurück.
   * @return Der maximal erreichte Wert in diesem Jahr.
   * @throws RemoteException
   */
  public abstract double getYearHigh() throws RemoteException;

  /**
   * Gibt den minimal erreichten Wert in diesem Jahr zurück.
   * @return Der minimal erreichte Wert in diesem Jahr.
   * @throws RemoteException
   */
  public abstract double getYearLow() throws RemoteException;

  /**
   * Gibt den aktuelle Gesamtwert des Wertpapier Bestandes zurück.
   * @return Den aktuelle Gesamtwert des Wertpapier Bestandes.
   * @throws RemoteException
   */
  public abstract double getGesamtWert() throws RemoteException;

  /**
   * Geit den gesamten Verkaufwert des Wertpapiers zurück.
   * @return Der gesamte Verkaufswert des Wertpapiers.
   * @throws RemoteException
   */
  public abstract double getVerkauf() throws RemoteException;
  
  /**
   * Gibt den FFM Namen des Wertpapiers zurück.
   * @return Der FFM Name des Wertpaiers.
   * @throws RemoteException
   */
  public abstract String getFfmName() throws RemoteException;

  /**
   * Gibt den Typ des Wertpapiers zurück.
   * @return Der Typ des Wertpaiers.
   * @throws RemoteException
   */
  public abstract String getType() throws RemoteException;

  /**
   * Gibt den Handelsplatz des Wertpapiers zurück.
   * @return Der Handelsplatz des Wertpaiers.
   * @throws RemoteException
   */
  public abstract String getExchange() throws RemoteException;

  /**
   * Gibt die Währung des Wertpapiers zurück.
   * @return Der Währung des Wertpaiers.
   * @throws RemoteException
   */
  public abstract String getCurrency() throws RemoteException;

  /**
   * Gibt die zusätzlichen Kosten zurück.
   * @return Die zusätzlichen Kosten.
   * @throws RemoteException
   */
  public abstract double getAdditionalCosts() throws RemoteException;

  /**
   * Setzt die Änderung des Wertpapiers zum Vortag.
   * @param change Die Änderung des Wertpapiers in Absolitzahlen.
   * @throws RemoteException
   */
  public abstract void setChange(double change) throws RemoteException;

  /**
   * Gibt an ob das Wertpapier als ARD markiert ist oder nicht.
   * @return TRUE wenn das Wertpapier als ARD markiert ist, ansonsten FALSE.
   * @throws RemoteException
   */
  public abstract boolean isInArd() throws RemoteException;
  
  /**
   * Markiert das Wertpapier als ARD.
   * @throws RemoteException
   */
  public abstract void setInArd() throws RemoteException;
  
  /**
   * Setzt die Veränderung des Wertes des Wertpapieres zum Vortag in Prozent.
   * @param changeInPercentage Die Veränderung des Wertes des Wertpapiers zum Vortag in Prozent.
   * @throws RemoteException
   */
  public abstract void setChangeInPercentage(double changeInPercentage) throws RemoteException;

  /**
   * Setzt den Namen des Wertpapiers.
   * @param name Der Name des Wertpapiers.
   * @throws RemoteException
   */
  public abstract void setName(String name) throws RemoteException;

  /**
   * Setzt den zuletzt gehandelten Preis.
   * @param lastTradePriceOnly Der zuletzt gehandelte Preis.
   * @throws RemoteException
   */
  public abstract void setLastTradePriceOnly(double lastTradePriceOnly) throws RemoteException;

  /**
   * Setzt das Datum der zuletzt durchgeführten Trade Aktion.
   * @param lastTradeDate Das Datum der zuletzt durchgeführten Trade Aktion.
   * @throws RemoteException
   */
  public abstract void setLastTradeDate(Date lastTradeDate) throws RemoteException;

  /**
   * Setzt die Uhrzeit der zuletzt durchgeführten Trade Aktion.
   * @param lastTradeTime Die Uhrzeit der zuletzt durchgeführten Trade Aktion.
   * @throws RemoteException
   */
  public abstract void setLastTradeTime(Time lastTradeTime) throws RemoteException;

  /**
   * Setzt das FFM Instrument.
   * @param ffmInstrument Das FFM Instrument.
   * @throws RemoteException
   */
  public abstract void setFfmInstrument(String ffmInstrument) throws RemoteException;

  /**
   * Setzt einen eigenen Kommentar zum Wertpapier.
   * @param comment Der eigene Kommentar zum Wertpapier.
   * @throws RemoteException
   */
  public abstract void setComment(String comment) throws RemoteException;
  
  /**
   * Setzt den Wert des Wertpapiers zum Vortag.
   * @param previousClose Der Wert des Wertpapiers zum Vortag.
   * @throws RemoteException
   */
  public abstract void setPreviousClose(double previousClose) throws RemoteException;

  /**
   * Setzt den maximalen Wert des Wertpapiers im laufenden Jahr.
   * @param yearHigh Der maximale Wert im laufenden Jahr.
   * @throws RemoteException
   */
  public abstract void setYearHigh(double yearHigh) throws RemoteException;

  /**
   * Setzt den minimalen Wert des Wertpapiers im laufenden Jahr.
   * @param yearLow Der minimale Wert im laufenden Jahr.
   * @throws RemoteException
   */
  public abstract void setYearLow(double yearLow) throws RemoteException;

  /**
   * Setzt den FFM Namen des Papieres.
   * @param ffmName Der FFM Name des Papieres.
   * @throws RemoteException
   */
  public abstract void setFfmName(String ffmName) throws RemoteException;

  /**
   * Setzt den Wertpapiertyp.
   * @param type Der Wertpapiertyp.
   * @throws RemoteException
   */
  public abstract void setType(String type) throws RemoteException;

  /**
   * Setzt den Handelsplatz.
   * @param exchange Der Handelsplatz.
   * @throws RemoteException
   */
  public abstract void setExchange(String exchange) throws RemoteException;

  /**
   * Settzt die Währung.
   * @param currency Die Währung.
   * @throws RemoteException
   */
  public abstract void setCurrency(String currency) throws RemoteException;
  
  
  /**
   * Setzt alle Wertpapierattribute in die Instanz.
   * @param stockInfo Ein Objekt, welches alle Wertpapierattribute enthält.
   * @throws RemoteException
   */
  public abstract void parseWertpapier(StockInfoBean stockInfo) throws RemoteException;
  
  /**
   * Gibt den Quandl Code als String zurück.
   * @return Der Quandl Code als String.
   * @throws RemoteException
   */
  public abstract String getQuandlCode() throws RemoteException;
  
  /**
   * Setzt den Quandl Code als String.
   * @param quandlCode Der Quandl Code.
   * @throws RemoteException
   */
  public abstract void setQuandlCode(String quandlCode) throws RemoteException;
  
  /**
   * Gibt die ARD ID zurück.
   * @return Die ARD ID.
   * @throws RemoteException
   */
  public abstract String getArdId() throws RemoteException;
  
  /**
   * Setzt die ARD ID.
   * @param ardId Die ARD ID.
   * @throws RemoteException
   */
  public abstract void setArdId(String ardId) throws RemoteException;

}
