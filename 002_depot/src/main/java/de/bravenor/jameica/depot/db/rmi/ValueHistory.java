/*
 * Remote interface for one recorded trading price of a security on a given date; the getters and
 * setters map to fields of a persisted database object.
 */
package de.bravenor.jameica.depot.db.rmi;

import de.willuhn.datasource.rmi.DBObject;

import java.rmi.RemoteException;
import java.util.Date;

public interface ValueHistory extends DBObject {

	Wertpapier getAktie() throws RemoteException;

	Date getTradingDate() throws RemoteException;

	double getTradingPrice() throws RemoteException;

	void setAktie(Wertpapier aktie) throws RemoteException;

	void setTradingDate(Date tradingDate) throws RemoteException;

	void setTradingPrice(double tradingValue) throws RemoteException;
}
