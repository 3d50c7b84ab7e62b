/*
 * Runs the momentum dialog and, when it yields a positive period, wraps it in a MomentumParameter.
 * It then builds a Momentum analysis with it, marks it for a separate graph and passes it to the
 * registered listeners.
 */
package de.bravenor.jameica.depot.kursanalyse.mom;

import de.bravenor.jameica.depot.kursanalyse.AbstractHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseTyp;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import org.jfree.chart.plot.XYPlot;

public class MomentumHandleAddAction extends AbstractHandleAddAction {
	@Override
	public void handleAction(Object context) throws ApplicationException {
		Logger.info(I18N.tr("MomentumHandleAddAction.logAdd"));
		handleAdd();
	}
	
	private void handleAdd() {
		MomentumAddDialog dialog = new MomentumAddDialog();
		// Stays 0 when the dialog is cancelled or throws, so the check below adds nothing in those
		// cases.
		int period = 0;
		try {
			period = (Integer) dialog.open(); // On OK, returns MOM-Period otherwise 0
		} catch (OperationCanceledException oce) {
			Logger.info(I18N.tr("MomentumHandleAddAction.logAddCanceled"));
		} catch (Exception e) {
			Logger.error(I18N.tr("MomentumHandleAddAction.logAddError"), e);
		}
		
		// Drops the 0 from Cancel as well as any negative number typed into the field.
		if (period > 0) {
			MomentumParameter momPara = new MomentumParameter();
			momPara.setPeriod(period);
			// Momentum later reads the period back through parameter.getValue().getPeriod().
			KursAnalyseParameter<MomentumParameter> para = new KursAnalyseParameter<MomentumParameter>(momPara);
			IKursAnalyse<MomentumParameter, XYPlot> mom = new Momentum();
			mom.setKursAnalyseParameter(para);
			mom.setType(KursAnalyseTyp.SEPERATE_GRAPH);
			notifyListeners(mom);
		}
	}
}
