/*
 * Asks the user for an SMA window length and, if one was given, builds a SimpleMovingAverage drawn
 * as one full overlay line in a random colour and passes it to the registered listeners. A
 * cancelled or failed dialog leaves the length at 0, and then nothing is created.
 */
package de.bravenor.jameica.depot.kursanalyse.sma;

import de.bravenor.jameica.depot.gui.parts.grafiken.KursDaten;
import de.bravenor.jameica.depot.gui.utils.ColorUtils;
import de.bravenor.jameica.depot.kursanalyse.AbstractHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.IHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseLineStyle;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseTyp;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.graphics.Color;

/**
 * Behandelt eine {@link SimpleMovingAverage}
 *
 */
public class SimpleMovingAverageHandleAddAction extends AbstractHandleAddAction 
	implements IHandleAddAction{

	/**
	 * {@inheritDoc}
	 * @see Action
	 */
	@Override
    public void handleAction(final Object context) throws ApplicationException {
		Logger.info(I18N.tr("SimpleMovingAverageHandleAddAction.logAdd"));
		handleAddSMA();
	}

	/**
	 * Handle für die analyse hinzufügen.
	 */
	private void handleAddSMA() {
		SimpleMovingAverageAddDialog dialog = new SimpleMovingAverageAddDialog();
		// Stays 0 when the dialog throws, so either catch branch leads to the creation below being
		// skipped.
		int order = 0;
		try {
			// Dialog anzeigen ...
			order = (Integer) dialog.open();
		} catch (OperationCanceledException oce) {
			Logger.info(I18N.tr("SimpleMovingAverageHandleAddAction.logAddCancel"));
		} catch (Exception e) {
			Logger.error(I18N.tr("SimpleMovingAverageHandleAddAction.logAddError"), e);
		}
		
		// 0 comes from the dialog's Cancel button or from an exception above; any other value,
		// negative ones included, becomes the window length.
		if (order != 0) {
			KursAnalyseParameter<Integer> parameter = new KursAnalyseParameter<Integer>(order);
			// Built without history data; only its parameter and display settings are set here
			// before it goes to the listeners.
			IKursAnalyse<Integer,KursDaten[]> sma = new SimpleMovingAverage();
			sma.setKursAnalyseParameter(parameter);
			sma.setType(KursAnalyseTyp.OVERLAY_LINE);
			sma.setLineCount(1);
			final Color color = ColorUtils.getRandomColor();
			sma.setColor(color);
			final KursAnalyseLineStyle lineStyle = KursAnalyseLineStyle.FULL;
			sma.setLineStyle(lineStyle);
			notifyListeners(sma);
		}
	}
}
