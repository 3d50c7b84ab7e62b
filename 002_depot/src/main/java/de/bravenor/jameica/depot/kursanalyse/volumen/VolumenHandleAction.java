/*
 * Adds a volume analysis without asking the user anything: it creates a Volumen shown as a
 * separate graph and hands it straight to the registered listeners.
 */
package de.bravenor.jameica.depot.kursanalyse.volumen;

import de.bravenor.jameica.depot.kursanalyse.AbstractHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseTyp;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import org.jfree.chart.plot.XYPlot;

/**
 * Behandelt das Handling von {@link Volumen}
 */
public class VolumenHandleAction extends AbstractHandleAddAction{

	/** {@inheritDoc} */
	@Override
    public void handleAction(final Object context) throws ApplicationException {
		Logger.info(I18N.tr("VolumenHandleAction.logAdd"));
		handleAddVolumen();
	}
	
	/**
	 * Handle für die analyse hinzufügen.
	 */
	private void handleAddVolumen() {
		// Volumen itself never reads this parameter, so the 0 has no effect on the bars it draws.
		KursAnalyseParameter<Integer> parameter = new KursAnalyseParameter<Integer>(0);
		IKursAnalyse<Integer, XYPlot> volumen = new Volumen();
		volumen.setKursAnalyseParameter(parameter);
		// Volumen returns a whole XYPlot, so it is shown as its own graph rather than as a line
		// over the price chart like the SMA.
		volumen.setType(KursAnalyseTyp.SEPERATE_GRAPH);
		notifyListeners(volumen);
	}

}
