package de.bravenor.jameica.qrscanner.gui.action;

import de.bravenor.jameica.qrcodehandler.QrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.gui.dialog.QrScannerDialog;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.system.Application;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

/**
 * Button Action to create new QrScannerDialog
 */
public class QrScannerAction implements Action {

    /**
     * Run action.
     * Create a new {@link QrScannerDialog} and display it. This will block the View till
     * a Qr code is read or the view is closed by user.
     *
     * If a Qr code is read one of the registered {@link QrCodeHandler} with match the code will be used.
     * If no matching handler is found the user is notified.
     *
     *
     * @param context is always null
     * @throws ApplicationException
     */
    public void handleAction(Object context) throws ApplicationException {
        // Stays null when the dialog is cancelled or fails, which the null check below treats as
        // no result.
        String qrText = null;
        try {
            QrScannerDialog dialog = new QrScannerDialog();
            try {
                // OperationCanceledException is caught right here, so the outer catch for it is
                // not reached from this call.
                qrText = (String) dialog.open(); // This will lock till user cancel or qr code is scanned
            }catch (OperationCanceledException e){
                Logger.info(I18N.tr("QrScannerAction.scanCancelled"));
            } catch (Exception e) {
                // Any other dialog error is only logged; flow goes on with qrText null.
                Logger.error(I18N.tr("QrScannerAction.errorOpenDialog"), e);
            }

            if (qrText == null) { // Qr code was not found or the dialog was canceled
                Logger.debug(I18N.tr("QrScannerAction.noQrCodeFound"));
            } else { // pass the scanned text to the matching handler
                Logger.debug("Scann Result:\n" + qrText);

                // Picks the handler that matches the scanned text; null means no handler matched.
                QrCodeHandler handler = QrCodeHandlerRegsistry.getQrCodeHandler(qrText);
                if(handler == null){
                    Logger.info(I18N.tr("QrScannerAction.noMatchingQrCodeHandler"));

                    String niceText = I18N.tr("QrScannerAction.noMatchingQrCodeHandlerMsg");

                    try{
                        // A failing notification is only logged so the action still ends normally.
                        Application.getCallback().notifyUser(niceText);
                    } catch(Exception e){
                        Logger.error(I18N.tr("QrScannerAction.errorInfoDialog"), e);
                    }
                } else {
                    try {
                        handler.handleQrCode(qrText);
                    } catch(QrCodeHandlerException qre){ // if handler could not finish job
                        // Only QrCodeHandlerException is caught; other runtime exceptions from the
                        // handler leave this method.
                        Logger.error(I18N.tr("QrScannerAction.qrCodeError", qre.getMessage()), qre);

                        String niceText = I18N.tr("QrScannerAction.qrCodeReadError");
                        try{
                            Application.getCallback().notifyUser(niceText);
                        } catch(Exception e){
                            Logger.error(I18N.tr("QrScannerAction.errorInfoDialog"), e);
                        }
                    }
                }

            }

        } catch (OperationCanceledException oce){
            // Waits one second after a cancel; an interrupt only ends the wait early.
            Logger.info(I18N.tr("QrScannerAction.scanCancelled"));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ok
            }
        }
    }
}
