/*
 * Runs when the user asks for Bollinger bands. It opens BollingBaenderAddDialog, and if a non-zero
 * period comes back it builds a BollingBaender set up as a three-line overlay. That analysis is
 * then passed to every registered listener through notifyListeners. Cancel, an
 * OperationCanceledException or any other exception from the dialog leaves order at 0, so no
 * analysis is created. The new analysis receives no price history here; the receiving side has to
 * supply one through setWertpapierHistory.
 */
package de.bravenor.jameica.depot.kursanalyse.bollingbaender;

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
 * Alle in Analysen verfu gbaren Methoden muessen als Action einen Handler
 * mitliefern. Der Handler ru ft einen Dialog auf, der die Parameter dieser
 * Methode abfragt und ein Objekt der Klasse BollingBaender erzeugt. Dieses
 * wird danach an die Listener weitergereicht.
 */

public class BollingBaenderHandleAddAction extends AbstractHandleAddAction implements IHandleAddAction {

	@Override
	public void handleAction(Object context) throws ApplicationException {
		Logger.info(I18N.tr("BollingBaenderHandleAddAction.logAdd"));

		handleAdd();
	}

	private void handleAdd() {
		BollingBaenderAddDialog dialog = new BollingBaenderAddDialog();

		int order = 0;

		try {
			// open returns the dialog's getData value, which the cast expects to be an Integer.
			order = ((Integer) dialog.open()).intValue();
		} catch (OperationCanceledException oce) {
			Logger.info(I18N.tr("BollingBaenderHandleAddAction.logCancel"));
		} catch (Exception e) {
			Logger.error(I18N.tr("BollingBaenderHandleAddAction.logAddError"), e);
		}

		if (order != 0) {
			KursAnalyseParameter<Integer> parameter = new KursAnalyseParameter<>(Integer.valueOf(order));

			IKursAnalyse<Integer, KursDaten[]> bolling = new BollingBaender();
			bolling.setKursAnalyseParameter(parameter);
			bolling.setType(KursAnalyseTyp.OVERLAY_LINE);
			// Three lines, matching the three KursDaten lists getResult returns.
			bolling.setLineCount(3);
			// One random colour is shared by all three bands. Style indexes follow getResult's
			// order: middle dotted, upper and lower full.
			Color[] color = new Color[3];
			color[0] = ColorUtils.getRandomColor();
			color[1] = color[0];
			color[2] = color[0];
			bolling.setColor(color);
			KursAnalyseLineStyle[] lineStyle = new KursAnalyseLineStyle[3];
			lineStyle[0] = KursAnalyseLineStyle.DOTTED;
			lineStyle[1] = KursAnalyseLineStyle.FULL;
			lineStyle[2] = KursAnalyseLineStyle.FULL;
			bolling.setLineStyle(lineStyle);

			notifyListeners(bolling);

		}
	}

}
