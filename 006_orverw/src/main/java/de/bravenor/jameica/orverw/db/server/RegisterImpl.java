package de.bravenor.jameica.orverw.db.server;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.db.AbstractDBObject;
import de.willuhn.datasource.rmi.ObjectNotFoundException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

/**
 * Implementierung des Registers auf der Datenbank-Ebene.
 * 
 */
public class RegisterImpl extends AbstractDBObject implements Register {
	private static final long serialVersionUID = 6650563945934599214L;

	private static final String ORDNER_ID = "ordner_id";

	/**
	 * Konstruktor.
	 * 
	 * @throws RemoteException
	 */
	public RegisterImpl() throws RemoteException {
		super();
	}

	/**
	 * Liefert den Beschreibungstext des Registers.
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#getBeschreibung()
	 */
	public String getBeschreibung() throws RemoteException {
		return (String) getAttribute("content");
	}

	/**
	 * Getter für den Index des Registers.
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#getIndex()
	 */
	public String getIndex() throws RemoteException {
		return (String) getAttribute("idx");
	}

	/**
	 * Liefert das Ordner-Objekt in welchem das Register liegt.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#getOrdner()
	 */
	public Ordner getOrdner() throws RemoteException {
		try {
			// ordner_id is mapped to Ordner by getForeignObject, so the attribute comes back as
			// the folder object; a missing folder gives null instead of an exception.
			return (Ordner) getAttribute(ORDNER_ID);
		} catch (ObjectNotFoundException e) {
			return null;
		}
	}

	/**
	 * Liefert die Ordner-Id zu welchem das Register zugeordnet ist.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#getOrdnerId()
	 */
	public int getOrdnerId() throws RemoteException {
		// Gives 0 when no folder is assigned.
		Ordner ordner = getOrdner();
		if (ordner != null && ordner.getID() != null) {
			return Integer.parseInt(ordner.getID());
		}
		return 0;
	}

	/**
	 * Liefert die Position des Registers im Ordner.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#getPosition()
	 */
	public int getPosition() throws RemoteException {
		Integer position = (Integer) getAttribute("position");
		// A missing position reads as 0.
		return position == null ? 0 : position.intValue();
	}

	/**
	 * Setzt die Hauptspalte primary column zur Id.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#getPrimaryAttribute()
	 */
	public String getPrimaryAttribute() throws RemoteException {
		return "id";
	}

	/**
	 * Setzt Registerbeschreibung.
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#setBeschreibung(java.lang.String)
	 */
	public void setBeschreibung(String beschreibung) throws RemoteException {
		setAttribute("content", beschreibung);
	}

	/**
	 * Setzt den Index des Registers.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#setIndex(java.lang.String)
	 */
	public void setIndex(String indx) throws RemoteException {
		setAttribute("idx", indx);
	}

	/**
	 * Setzt den Ordner in welchem das Register liegt.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#setOrdner(de.bravenor.jameica.orverw.db.rmi.Ordner)
	 */
	public void setOrdner(Ordner ordner) throws RemoteException {
		setAttribute(ORDNER_ID, ordner);
	}

	/**
	 * Setzt die Ordnerid des Ordners, welchem das Register zugeordnet wird.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#setOrdnerId(int)
	 */
	public void setOrdnerId(int ordner_id) throws RemoteException {
		setAttribute(ORDNER_ID, ordner_id);
	}

	/**
	 * Setzt die Position des Registers im Ordner.
	 * @see de.bravenor.jameica.orverw.db.rmi.Register#setPosition(int)
	 */
	public void setPosition(int pos) throws RemoteException {
		setAttribute("position", pos);
	}

	/**
	 * Prüft ob ein Register gelöscht werden darf.
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#deleteCheck()
	 */
	protected void deleteCheck() throws ApplicationException {
	}

	/**
	 * Erstellt die DBobjekte Verbindung.
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#getForeignObject(java.lang.String)
	 */
	protected Class<Ordner> getForeignObject(String field) throws RemoteException {
		// Only ordner_id resolves to a foreign object; every other field is read as a plain value.
		if (ORDNER_ID.equals(field))
			return Ordner.class;

		return null;
	}

	/**
	 * Getter für den Tabellennamen.
	 * @see de.willuhn.datasource.db.AbstractDBobject#getTableName()
	 */
	protected String getTableName() {
		return "register";
	}

	/**
	 * Prüft, ob ein Register eingefügt werden darf.
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#insertCheck()
	 */
	protected void insertCheck() throws ApplicationException {
		try {
			// Null index and description are stored as empty strings.
			if (getIndex() == null) {
				setIndex("");
			}
			if (getBeschreibung() == null) {
				setBeschreibung("");
			}
			// A register needs an already stored folder; one without a folder, or with a folder
			// not yet saved, is refused with a translated message.
			if (getOrdner() == null) {
				throw new ApplicationException(I18N.tr("RegisterImpl.chooseFolder"));
			}
			if (getOrdner().isNewObject()) {
				throw new ApplicationException(I18N.tr("RegisterImpl.saveFolder"));
			}
		} catch (RemoteException e) {
			Logger.error(I18N.tr("RegisterImpl.insertCheckFailed"), e);
			throw new ApplicationException(I18N.tr("RegisterImpl.insertCheckFailedMsg"), e);
		}
	}

	protected void updateCheck() throws ApplicationException {
		// Updates are checked exactly like inserts, so a register cannot lose its folder on
		// update.
		insertCheck();
	}

}
