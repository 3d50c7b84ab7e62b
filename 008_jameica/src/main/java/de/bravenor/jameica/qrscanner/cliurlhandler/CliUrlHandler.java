package de.bravenor.jameica.qrscanner.cliurlhandler;

import de.bravenor.jameica.qrcodehandler.QrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.messaging.Message;
import de.willuhn.jameica.messaging.MessageConsumer;
import de.willuhn.jameica.messaging.SystemMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

/**
 * Consumer handler for start Param. The Parameter could be an QrCode string which
 * will handled at app start.
 */
public class CliUrlHandler implements MessageConsumer {

    /**
     * Fixed at construction; the same text is passed to the handler lookup and to the handler once
     * the GUI is up.
     */
    private transient final String url;

    /**
     * Without a start parameter the url is empty, so the lookup runs on an empty string.
     */
    public CliUrlHandler() {
        this.url = "";
    }

    public CliUrlHandler(String id) {
        this.url = id;
    }

    @Override
    public Class[] getExpectedMessageTypes() {
        return new Class[]{SystemMessage.class};
    }

    @Override
    public void handleMessage(Message message) throws Exception {
        SystemMessage sysMsg = (SystemMessage) message;
        // Status code 1 is the only status that starts the handler; every other system message is
        // ignored.
        if (sysMsg.getStatusCode() == 1) {
            // start handler thread if app is started
            Logger.debug("System gestartet. Nun kan SEPA-Überweisung angelegt werden.");
            // Work runs on its own thread so the messaging callback returns at once while the
            // thread polls for a view.
            HandlerThread handlerThread = new HandlerThread();
            handlerThread.start();
        }
    }

    /**
     * Returns false, so this consumer only receives messages if it is registered by hand.
     */
    public boolean autoRegister() {
        return false;
    }

    /**
     * Unregister this class from message consumer.
     */
    private void unregister(){
        // Called once the handler has run, so a later status message does not handle the same url
        // again.
        Application.getMessagingFactory().unRegisterMessageConsumer(this);
    }

    /**
     * Thread to wait for start and send QrCode text to mathing handler.
     */
    private class HandlerThread extends Thread {

        /**
         * Standard Constructor.
         */
        public HandlerThread(){}

        /**
         * Run is executed if the app is fully started.
         * First this thread wait for the maximum of 20sec for widget enable then send string to handler.
         */
        @Override
        public void run() {
            // Polls once per second for at most 20 tries, about 20 seconds, until a view exists.
            int waitLoopCount = 0;
            while(waitLoopCount < 20) {
                AbstractView currentView = GUI.getCurrentView();
                if(currentView != null) {
                    break;
                }
                waitLoopCount++;
                try {
                    // An interrupt only shortens this wait; the loop goes on counting, and the
                    // handler runs even if no view ever appeared.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // ok beenden
                }
            }

            // selek the handler by QrCod test string
            QrCodeHandler handler = QrCodeHandlerRegsistry.getQrCodeHandler(url);
            // Without a matching handler the user is told instead of getting an exception.
            if (handler == null) { // if no matching handler is found
                Logger.info(I18N.tr("CliUrlHandler.noMatchingQrCodeHandler"));

                String niceText = I18N.tr("CliUrlHandler.noMatchingQrCodeHandlerMsg");

                try {
                    // A failing notification is only logged, so unregister below still runs.
                    Application.getCallback().notifyUser(niceText);
                } catch (Exception e) {
                    Logger.error(I18N.tr("CliUrlHandler.errorOpenInfoDialog"), e);
                }
            } else { // run handler with the Cli param url
                try {
                    handler.handleQrCode(url);
                } catch (QrCodeHandlerException qre){ // if handler could not finish job
                    // Only QrCodeHandlerException is caught here; any other exception ends the
                    // thread before unregister runs.
                    Logger.error(I18N.tr("CliUrlHandler.QrCodeError", qre.getMessage()), qre);

                    String niceText = I18N.tr("CliUrlHandler.errorReadQrCode");
                    try{
                        Application.getCallback().notifyUser(niceText);
                    } catch(Exception e){
                        Logger.error(I18N.tr("CliUrlHandler.errorOpenInfoDialog"), e);
                    }
                }
            }
            // unregister class from message consumer.
            unregister();
        }
    }
}
