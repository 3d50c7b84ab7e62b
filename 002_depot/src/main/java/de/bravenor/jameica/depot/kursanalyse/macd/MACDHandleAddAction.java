package de.bravenor.jameica.depot.kursanalyse.macd;

import de.bravenor.jameica.depot.kursanalyse.AbstractHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseTyp;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

/**
 * Erzeugt nun wirklich eine MACD Auswertungsgrafik.
 *
 *
 */
public class MACDHandleAddAction extends AbstractHandleAddAction {

	@Override
	public void handleAction(final Object context) throws ApplicationException {
		Logger.info(I18N.tr("MACDHandleAddAction.logAdd"));
		handleAdd();
	}

	private void handleAdd() {
		// 1. Neues Objekt für die Kursanalyse erstellen

		// Wir machen gleich mal Defaultwerte
		final MACDParameter para = new MACDParameter();
		final KursAnalyseParameter<MACDParameter> parameter = new KursAnalyseParameter<>(para);
		final IKursAnalyse<MACDParameter, ?> mcad = new MACD();
		mcad.setKursAnalyseParameter(parameter);

		// 2. Darstellungstyp
		mcad.setType(KursAnalyseTyp.SEPERATE_GRAPH);

		// 3. Listener über die neue Analyse benachrichtigen
		notifyListeners(mcad);

	}

}
