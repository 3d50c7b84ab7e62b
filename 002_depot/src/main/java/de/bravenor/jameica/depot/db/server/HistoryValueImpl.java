/*
 * Stores a security's price on a trading date as a row of the valueHistory table, using the
 * datasource base class that reads and writes named attributes. The security is held as the
 * foreign key aktie_id and is resolved to a Wertpapier object when read. Inserts and updates both
 * run the same validation before saving.
 */
package de.bravenor.jameica.depot.db.server;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.ValueHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.willuhn.datasource.db.AbstractDBObject;
import de.willuhn.datasource.rmi.ObjectNotFoundException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.Date;

public class HistoryValueImpl extends AbstractDBObject implements ValueHistory {
	private static final long serialVersionUID = 4737675122756337592L;

	public HistoryValueImpl() throws RemoteException {
		super();
	}

	@Override
	protected String getTableName() {
		return "valueHistory";
	}

	@Override
	public String getPrimaryAttribute() throws RemoteException {
		return "id";
	}

	@Override
	protected void insertCheck() throws ApplicationException {
		try {
			// Saving is refused when the date or the security is missing, or when the security has
			// not been stored yet.
			if (getTradingDate() == null)
				throw new ApplicationException(Settings.getI18n().tr(
						"HistoryValueImpl.tradingDateIsNull"));
			if (getAktie() == null)
				throw new ApplicationException(Settings.getI18n().tr(
						"HistoryValueImpl.stockIsNull"));
			if (getAktie().isNewObject())
				throw new ApplicationException(Settings.getI18n().tr(
						"HistoryValueImpl.firstStoreStock"));
		} catch (RemoteException e) {
			Logger.error(Settings.getI18n().tr(
					"HistoryValueImpl.insertCheckFailed"), e);
			// A remote failure during the checks is logged and rethrown as an ApplicationException
			// that keeps the original cause.
			throw (ApplicationException) new ApplicationException(Settings
					.getI18n().tr(
							Settings.getI18n().tr("HistoryValueImpl.saveFailed")))
					.initCause(e);
		}
	}

	@Override
	protected void updateCheck() throws ApplicationException {
		insertCheck();
	}

	@Override
	protected Class<Wertpapier> getForeignObject(String field) throws RemoteException {
		Class<Wertpapier> clas = null;
		// Tells the base class that aktie_id refers to a Wertpapier, so getAttribute returns the
		// loaded object; any other field gets null.
		if ("aktie_id".equals(field)) {
			clas = Wertpapier.class;
		}
		return clas;
	}

	public Wertpapier getAktie() throws RemoteException {
		Wertpapier wertpapier = null;
		try {
			// If the referenced security row cannot be found, this is logged at info level and
			// null is returned instead of an error.
			wertpapier = (Wertpapier) getAttribute("aktie_id");
		} catch (ObjectNotFoundException e) {
			Logger.info(Settings.getI18n().tr("Stock not found. ")
					+ e.getMessage());
		}

		return wertpapier;
	}

	public Date getTradingDate() throws RemoteException {
		return (Date) getAttribute("tradingDate");
	}

	public double getTradingPrice() throws RemoteException {
		Double tradingPrice = (Double) getAttribute("tradingPrice");
		// A missing or NaN price reads as 0.
		return tradingPrice != null && !Double.isNaN(tradingPrice) ? tradingPrice
				: 0;
	}

	public void setAktie(Wertpapier wertpapier) throws RemoteException {
		setAttribute("aktie_id", wertpapier);
	}

	public void setTradingDate(Date tradingDate) throws RemoteException {
		setAttribute("tradingDate", tradingDate);
	}

	public void setTradingPrice(double tradingValue) throws RemoteException {
		setAttribute("tradingPrice", new Double(tradingValue));
	}
}
