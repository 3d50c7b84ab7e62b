/*
 * Opens the RSI dialog and acts on any non-zero period it returns. It creates a
 * RelativeStrengthIndex whose parameter is the bare Integer period, marks it for a separate graph
 * and hands it to the registered listeners.
 */
package de.bravenor.jameica.depot.kursanalyse.rsi;

import de.bravenor.jameica.depot.kursanalyse.AbstractHandleAddAction;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseParameter;
import de.bravenor.jameica.depot.kursanalyse.KursAnalyseTyp;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import org.jfree.chart.plot.XYPlot;

public class RelativeStrengthIndexHandleAction extends AbstractHandleAddAction {

    @Override
    public void handleAction(Object context) throws ApplicationException {
        Logger.info(I18N.tr("RelativeStrengthIndexHandleAction.logAdd"));
        handleAddRsi();
    }

    private void handleAddRsi() {
        RelativeStrengthIndexAddDialog dialog = new RelativeStrengthIndexAddDialog();
        // Stays 0 if the dialog is cancelled or throws, so no analysis is created in those cases.
        int order = 0;
        try {
            order = (Integer) dialog.open();
        } catch (OperationCanceledException oce) {
        	Logger.info(I18N.tr("RelativeStrengthIndexHandleAction.logAddCancel"));
        } catch (Exception e) {
        	Logger.error(I18N.tr("RelativeStrengthIndexHandleAction.logAddError"), e);
        }
        
        // The dialog returns only 0, 7, 9, 14 or 25, so filtering out 0 leaves a valid period.
        if (order != 0) {
        	KursAnalyseParameter<Integer> parameter = new KursAnalyseParameter<Integer>(order);
        	IKursAnalyse<Integer, XYPlot> rsi = new RelativeStrengthIndex();
        	rsi.setKursAnalyseParameter(parameter);
        	rsi.setType(KursAnalyseTyp.SEPERATE_GRAPH);
        	notifyListeners(rsi);
        }
    }

}
