/*
 * Runs when the user adds an EMA line. It logs, asks for the period through EmaAddDialog and, for
 * a positive period, builds an ExponentialMovingAverage drawn as one solid overlay line in a
 * random colour. The finished analysis is handed to the listeners managed by the base class.
 */
package de.bravenor.jameica.depot.kursanalyse.ema;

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
 * Behandelt den Hinzufügen - Button für EMA Anlysen.
 *
 *
 *
 */
public class EmaHandleAddAction extends AbstractHandleAddAction implements IHandleAddAction {

	@Override
	public void handleAction(final Object context) throws ApplicationException {
		Logger.info(I18N.tr("EmaHandleAddAction.logAdd"));
		handleAddEMA();
	}

	/**
	 * Anlegen einer neuen Exponetial MovingAverage Linie.
	 *
	 */
	private void handleAddEMA() {
		// 1. Dialog zur Eingabe der Parameter (Periode, ...) öffnen
		final EmaAddDialog dialog = new EmaAddDialog();
		// Stays 0 when the dialog is cancelled through OperationCanceledException or fails with
		// any other exception, so both cases only log and create nothing.
		int order = 0;
		try {
			order = (Integer) dialog.open();
		} catch (final OperationCanceledException oce) {
			Logger.info(I18N.tr("EmaHandleAddAction.logAddCanceled"));
		} catch (final Exception e) {
			Logger.error(I18N.tr("EmaHandleAddAction.logAddError"), e);
		}

		// Cancel yields 0, and a typed zero or negative period also fails this test, so only a
		// positive period proceeds. For example, entering 20 gives parameter 20 and the legend
		// title EMA20.
		if (order > 0) {
			// 2. Neues Objekt für die Kursanalyse erstellen
			final KursAnalyseParameter<Integer> parameter = new KursAnalyseParameter<>(order);
			final IKursAnalyse<Integer, KursDaten[]> ema = new ExponentialMovingAverage();
			ema.setKursAnalyseParameter(parameter);

			// 3. Darstellungstyp und Linienanzahl
			ema.setType(KursAnalyseTyp.OVERLAY_LINE);
			ema.setLineCount(1); // für diese EMA nur 1 Linie

			// 4. Darstellungseigenschaften
			final Color color = ColorUtils.getRandomColor();
			ema.setColor(color);
			final KursAnalyseLineStyle style = KursAnalyseLineStyle.FULL;
			ema.setLineStyle(style);

			// 5. Objekt den Listenern hinzufügen
			notifyListeners(ema);
		}
	}

}
