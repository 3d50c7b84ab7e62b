/*
 * Scans a QR code from the live picture of a selected webcam and returns the decoded text; it also
 * offers a part for dropped or pasted image files. paint builds the selector, info area, preview
 * and drop part, then starts a QrCodeScannerThread for the selected webcam. The thread reports a
 * decoded code through notifyOfQrCodeFound, which stores it and closes the dialog. Switching
 * webcams cancels the running task, waits for it and starts a new one. cancleTask detaches this
 * dialog before stopping the task, so a late result no longer reaches it.
 */
package de.bravenor.jameica.qrscanner.gui.dialog;

import com.github.sarxos.webcam.Webcam;

import de.bravenor.jameica.qrscanner.gui.dialog.threads.QrCodeFoundListener;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.QrCodeScannerThread;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.WebcamSelectedListener;
import de.bravenor.jameica.qrscanner.gui.parts.FileImageDropPastePart;
import de.bravenor.jameica.qrscanner.gui.parts.ImageLabelPart;
import de.bravenor.jameica.qrscanner.gui.parts.WebcamSelector;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.NullArgumentException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Gui Klasse für das Dialogfenster zur Anzeige des Livebildes der Webcams und der Drag&Drop Felder für Bilder.
 */
public class QrScannerDialog extends AbstractDialog<String> implements QrCodeFoundListener, WebcamSelectedListener {

	/**
	 * Decoded QR text; it stays null until a listener callback delivers one, and getData returns
	 * it as is.
	 */
	private transient String result;
				
	private transient WebcamSelector webcamSelector;
	private transient TextAreaInput webcamInfo;
	private transient ImageLabelPart imgLabel;
	/**
	 * The task started by the latest doScanning call; it stays null until the first scan starts.
	 */
	private transient QrCodeScannerThread scanTask;
			
	
	public QrScannerDialog() {
		super(POSITION_CENTER, false);
		this.setTitle(I18N.tr("QrScannerDialog.dialogTitle"));
		this.setSize(350, 550);
	}
	
	@Override
	public void notifyOfQrCodeFound(String text) {
		// Stored before close() so the dialog's result is available once it closes.
		result=text;
		close();
	}
	
	@Override
	public void notifyOfWebcamsChanged() {
		final String webcamName = webcamSelector.getValue();
		Logger.debug("Neue Webcam ausgewählt: "+webcamName);
		cancleTask();
		// Polls every 500 ms while the old task still reports itself alive, so the new task is
		// started only after that.
		while (scanTask != null && scanTask.isAlive()) {
			try {
				Logger.debug("ScanTask still alive");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				//Task ist vieleicht noch nicht beendet
				Logger.trace("Noch eine Interruptanfrage ?!");
			}
		}
		doScanning();		
	}
	
	@Override
	protected String getData() throws Exception {
		// If the task has not been cancelled yet, it is detached and stopped here before the
		// result is handed out.
		if (scanTask != null && !scanTask.isInterrupted())
			cancleTask();
		return result;
	}

	/* (non-Javadoc)
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#paint(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void paint(Composite parent) throws Exception {
		GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        parent.setLayout(layout);
		Container container = new SimpleContainer(parent, true, 1);
		
		//Combobox Widget zur Auswahl der vorhandenen Webcams anlegen
		webcamSelector = new WebcamSelector();
		webcamSelector.addListener(this);
		container.addPart(webcamSelector);
		
		//Trennstrich zwischen Webcamauswahl und dem Sucherfenster
		container.addSeparator();


		//Auswahl der im Selector eingestellten Webcam
		Webcam webcam = Webcam.getWebcamByName(webcamSelector.getValue());
				    
	    //Feld zur anzeige der Infos der Webcam anlegen
	    webcamInfo = new TextAreaInput("\n\n\n");
		webcamInfo.setHeight(60);
		container.addPart(webcamInfo);
		container.addSeparator();
	
	    //Feld zur anzeige von Fehlermeldungen/Bildern
	    String text ="";
		// No device under the selected name: only the message is shown and the dialog shrinks to
		// 330x250. No preview part is created, and no scan is started below.
		if (webcam == null) {
			text = I18N.tr("QrScannerDialog.webcamNotSupportedTextLine1")
					+I18N.tr("QrScannerDialog.webcamNotSupportedTextLine2");
			setSize(330, 250);
		} else {
			// Preview area of 320x240; the scanner thread later reads the label's size for the
			// frames it shows.
			final Point size = new Point(320, 240);
			imgLabel = new ImageLabelPart(size);
			container.addPart(imgLabel);
			container.addSeparator();
		}
		
		//setzen des Infotextes
		webcamInfo.setValue(text);
		
	    //Label für Drag&Drop von Bildern, sowie den Dateiauswahlbutton
	    final FileImageDropPastePart fileImgDropLbl = new FileImageDropPastePart();
	    fileImgDropLbl.addListener(this);
	    container.addPart(fileImgDropLbl);
	    
	    //Button zum Abbrechen des Dialogs
	    Button cancle = new Button(I18N.tr("_cancel"), new Action() {
			
			@Override
			public void handleAction(Object context) throws ApplicationException {
				cancleTask();
				// Throwing OperationCanceledException reports the abort to the dialog framework
				// instead of a result.
				throw new OperationCanceledException();
			}
		}, null, false, "process-stop.png");
	    
	    ButtonArea buttons = new ButtonArea(); 
	    buttons.addButton(cancle);
		
	    container.addButtonArea(buttons);

		//Webcam Auslesen und darstellen
		if (webcam != null) {
			// Scanning starts only after all parts exist, because the thread needs imgLabel and
			// webcamInfo.
			doScanning();
		}
	}

	/**
	 * Beendet den Auslesethread der Webcam
	 */
	private void cancleTask() {
		// Detach first, then set the stop flag. The 500 ms pause gives the scan loop, which checks
		// the flag every 50 ms, time to leave.
		if (scanTask != null) {
			scanTask.removeListener(this);
			scanTask.interrupt();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				// Ignore
			}
		}
	}
	
	/**
	 * Erzeugt den Threads zum auslesen der Webcam.
	 */
	private void doScanning() {
		try {
			final String webcamName = webcamSelector.getValue();
			// QrCodeScannerThread rejects a null label, info field or name with
			// NullArgumentException, which is handled below.
			scanTask = new QrCodeScannerThread(imgLabel, webcamInfo, webcamName);
			scanTask.addListener(this);
			// invokeLater runs the task's run() on the Swing event dispatch thread rather than
			// starting it as a thread of its own.
			SwingUtilities.invokeLater(scanTask);
		} catch (NullArgumentException e) {
			StringBuilder builder = new StringBuilder(100);
			builder.append(I18N.tr("QrScannerDialog.startScannTextFailedMsg"));
			// imgLabel is null when no preview was created, and then the failure is only logged.
			if (imgLabel != null) {
				imgLabel.setText(builder.toString());
			}
			Logger.error(I18N.tr("QrScannerDialog.startScannTextFailedLog"));
		}
	}
	
}
