/*
 * Shows a camera preview and returns the text of the first QR code reported to it. paint builds
 * the camera selector, an info area, a 320×240 preview (only when a camera is found), a file drop
 * and paste area and a cancel button, then starts the first scan. The scan task reports back
 * through notifyOfQrCodeFound, which stores the text in result and closes the dialog. getData
 * stops any running task and returns result. notifyOfWebcamsChanged stops the current task, waits
 * until it ends and starts a new one for the newly selected camera. The dialog shares scanTask and
 * result between these paths.
 */
package de.bravenor.jameica.qrscanner.gui.dialog;

import com.github.sarxos.webcam.Webcam;

import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.QrCodeFoundListener;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.QrCodeScannerThread;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.WebcamSelectedListener;
import de.bravenor.jameica.qrscanner.gui.parts.FileImageDropPastePart;
import de.bravenor.jameica.qrscanner.gui.parts.ImageLabelPart;
import de.bravenor.jameica.qrscanner.gui.parts.WebcamSelector;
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
import de.willuhn.util.I18N;

import javax.swing.SwingUtilities;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Dieser Dialog zeigt das Kamerabild in einem Image Label an und erkennt
 * QR-Codes die in dem Bild erkannt werden. Der zurückgegebene String entspricht
 * dem Text, der in dem QR-Code enthalten war.
 * 
 */
public class QrScannerDialog extends AbstractDialog<String> implements QrCodeFoundListener, WebcamSelectedListener {

	private static final I18N I18N = Settings.i18n();

	/**
	 * Stays null until a code is reported, so open returns null when the dialog closes without a
	 * scan.
	 */
	private String result = null;
	private WebcamSelector webcamSelector;
	private transient TextAreaInput webcamInfo;
	private ImageLabelPart imgLabel;
	/**
	 * The current scan task. It is replaced on each doScanning call.
	 */
	private QrCodeScannerThread scanTask = null;
	private FileImageDropPastePart fileImageDropLabel = null;

	/**
	 * ct.
	 */
	public QrScannerDialog() {
		super(AbstractDialog.POSITION_CENTER, false);
		setTitle(I18N.tr("Scanning qr-code")); // Titel des Fensters setzen
		// The 330 pixel width fits the 320 pixel wide preview.
		setSize(330, 550);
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

		// Webcam selector field
		webcamSelector = new WebcamSelector();
		// A change of camera is reported back to this dialog through notifyOfWebcamsChanged.
		webcamSelector.addListener(this);
		container.addPart(webcamSelector);
		container.addSeparator();

		// Null when no camera matches the selected name. In that case no preview is built and no
		// scan starts.
		Webcam webcam = Webcam.getWebcamByName(webcamSelector.getValue());

		// Webcam info / error info field
		webcamInfo = new TextAreaInput("\n\n\n");
		webcamInfo.setHeight(60);;
		container.addPart(webcamInfo);
		container.addSeparator();

		String text = "";
		if (webcam == null) {
			text = "Keine Webcam verbunden oder die Webcam wird leider nicht unterstützt!\n " +
					"Die Funktionen zum Einlesen von PDF-Dateien stehen natürlich zur Verfügung.";
		} else {
			// The preview is 320 by 240 pixels.
			Point size = new Point(320, 240);
			imgLabel = new ImageLabelPart(size);
			container.addPart(imgLabel);
			container.addSeparator();
		}
		webcamInfo.setValue(text);

		fileImageDropLabel = new FileImageDropPastePart();
		// The drop and paste area reports to this dialog as well, so codes from files reach the
		// same result.
		fileImageDropLabel.addListener(this);
		container.addPart(fileImageDropLabel);

		Button cancle = new Button(I18N.tr("Cancel"), new Action() {

			@Override
			public void handleAction(Object context) throws ApplicationException {
				// The task is stopped first. The exception then leaves the dialog, and
				// QrScannerAction catches it and logs the cancel.
				cancleTask();
				throw new OperationCanceledException();
			}
		}, null, false,"process-stop.png");

		ButtonArea buttons = new ButtonArea();
		buttons.addButton(cancle);
		container.addButtonArea(buttons);

		if (webcam != null) {
			// Erster Scann lauf
			try {
				// Runs only when a camera exists, since imgLabel is null otherwise.
				doScanning();
			} catch (Exception e) {
				text = I18N.tr("Could not start scanning task.");
				text = text + " " + I18N.tr("Please close the dialog and try again.");
				imgLabel.setText(text);
				Logger.error(I18N.tr("Could not start scanning task."));
			}
		}
	}

	/**
	 * This method will be invoke by the <code>open()</code> method of the
	 * interface <code>Dialog</code>
	 * 
	 * @return the extracted QR-Code string
	 */
	@Override
	protected String getData() throws Exception {
		// open calls this method, so a task still running is stopped before the result is handed
		// back.
		if (scanTask != null && scanTask.isInterrupted() == false) {
			cancleTask();
		}

		// Gibt das gescannte QR-Code zurueck
		return result;
	}

	/**
	 * Stops the current scanning task.
	 */
	private void cancleTask() {
		if (scanTask != null) {
			// The listener is removed first, so a code found after cancelling no longer reaches
			// this dialog.
			scanTask.removeListener(this);
			scanTask.interrupt();
			try {
				// A fixed 500 ms pause; unlike notifyOfWebcamsChanged, this does not check whether
				// the thread has ended.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				/* ignore */
			}
		}
	}

	private void doScanning() throws Exception {
		String webcamName = webcamSelector.getValue();
		// Starte Scannerthread
		scanTask = new QrCodeScannerThread(imgLabel, webcamInfo, webcamName);
		scanTask.addListener(this);
		// SwingUtilities.invokeLater runs the task's run method on the Swing event dispatch
		// thread.
		SwingUtilities.invokeLater(scanTask);
	}

	@Override
	public void notifyOfQrCodeFound(String result)  {
		// The result is stored before close, because closing leads open to call getData, which
		// returns it.
		this.result = result;
		close();	
	}

	/* (non-Javadoc)
	 * @see de.bravenor.jameica.qrscanner.gui.dialog.threads.WebcamSelectedListener#notifyOfWebcamsChanged()
	 */
	@Override
	public void notifyOfWebcamsChanged() {
		String webcamName = webcamSelector.getValue();
		Logger.debug("Neue Webcam ausgewählt: " + webcamName);
		cancleTask();
		// Checks every 500 ms until the old task has ended, so the old and the new scan never run
		// at the same time.
		while (scanTask != null && scanTask.isAlive()) {
			try {
				Logger.debug("ScanTask still alive");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			// If starting the new task fails, the error is only printed.
			doScanning();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
