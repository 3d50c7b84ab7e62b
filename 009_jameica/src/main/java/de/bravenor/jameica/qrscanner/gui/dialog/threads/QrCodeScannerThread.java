/*
 * Runs a webcam QR scan on its own thread. It looks up the named device in the current global
 * Webcam driver, switches that driver to match the device, and picks a view size. It then keeps
 * grabbing frames through ScanQrImage, showing them in the image label and trying to decode them
 * until a code is found or interrupt() is called. A decoded code is stored in result and pushed to
 * every registered QrCodeFoundListener. The Webcam driver is global state, so when the webcam has
 * been closed or reported missing, run() puts back the driver supplied by WebcamWatchdog.
 */
package de.bravenor.jameica.qrscanner.gui.dialog.threads;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDevice;
import com.github.sarxos.webcam.WebcamException;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDevice;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import de.bravenor.jameica.qrscanner.QrCodeScanner;
import de.bravenor.jameica.qrscanner.WebcamWatchdog;
import de.bravenor.jameica.qrscanner.gui.parts.ImageLabelPart;
import de.bravenor.jameica.qrscanner.ipcam.DroidCamDevice;
import de.bravenor.jameica.qrscanner.ipcam.IphoneIpCameraCamDevice;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.I18N;

import java.awt.Dimension;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.NullArgumentException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Ein Thread der immer wieder die Webcam abfragt, das Bild dem Label übergibt
 * und dieses dort anzeigt.
 */
public class QrCodeScannerThread extends Thread {

	/**
	 * Liste der Listener die benachrichtigt werden, wenn ein QR-Code gefunden
	 * wurde.
	 */
	private final transient Set<QrCodeFoundListener> listeners = new CopyOnWriteArraySet<>();

	/**
	 * Adding the same listener twice has no effect because the set ignores duplicates. The
	 * copy-on-write set lets listeners be added or removed while notifyListeners is iterating over
	 * a snapshot.
	 */
	public final void addListener(final QrCodeFoundListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(final QrCodeFoundListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs on the scanning thread, not the SWT display thread, and passes whatever result holds at
	 * that moment.
	 */
	private final void notifyListeners() {
		for (QrCodeFoundListener listener : listeners) {
			listener.notifyOfQrCodeFound(result);
		}
	}

	/**
     * Translations of the plugin
     */
    private static final I18N I18N = Application.getPluginLoader().getPlugin(QrCodeScanner.class).getResources().getI18N();
    
    /**
     * Used both to choose the view size in run() and to decide whether loop() shows a
     * low-resolution warning.
     */
    private static final int MIN_SIZE_WIDTH = 640;

	/**
     * Set when the thread should stop.
     */
    private transient boolean interrupted;
    
    /**
     * Output for Information output
     */
    private transient TextAreaInput webcamInfo;
    
    /**
     * Label which is filled
     */
    private transient ImageLabelPart imgLabel;
    
    /**
     * The Webcam name to access
     */
    private transient String webcamName;
    
    /**
     * The result for the decoded peace of image
     */
    private transient String result;
    
    /**
     * Text for display in {@link TextAreaInput}
     */
    private transient String webcamInfoText;

    /**
     * Standard constructor which sets {@link #imgLabel}, {@link #webcamInfo} and {@link #webcamName}
     * @param imgLabel The image will be placed inside
     * @param webcamInfo The information about what is going to happen
     * @param webcamName The Webcam name to access
     * @throws NullArgumentException If any parameter is <code>null</code>
     */
    public QrCodeScannerThread(final ImageLabelPart imgLabel, final TextAreaInput webcamInfo, final String webcamName) throws NullArgumentException {
        if (imgLabel == null) {
            throw new NullArgumentException("imgLabel");
        }
        if (webcamInfo == null) {
            throw new NullArgumentException("webcamInfo");
        }
        if (webcamName == null) {
            throw new NullArgumentException("webcamName");
        }
        this.webcamInfo = webcamInfo;
        this.imgLabel = imgLabel;
        this.webcamName = webcamName;
        
        this.result = "";
    }
    
    /**
     * Only sets the flag polled by this class's loops; the thread's Java interrupt status is not
     * touched. Pending Thread.sleep calls are not cut short, so the stop is noticed after the
     * current 50 ms or 300 ms pause or the 3 s error pause.
     */
    @Override
    public void interrupt() {
    	interrupted = true;
    }
    
    /**
     * Reports the custom flag set by interrupt(), not the thread's Java interrupt status.
     */
    @Override
    public boolean isInterrupted() {
    	return interrupted;
    }

    @Override
    public void run() {
        // Besides finding the webcam, this call also resets and switches the global driver to fit
        // the device type.
        Webcam webcam = getWebcamDevice(webcamName);

        if (webcam != null) {
            //Erste View Size mit ausreichender Breite setzen
            Dimension dim[] = webcam.getViewSizes();
            // Picks the first view size at least 640 pixels wide. For example, with sizes 320x240,
            // 640x480 and 1280x720, the loop stops at index 1.
            int selectDim = 0;
            for (Dimension dimension : dim) {
                Logger.trace("Size: " + dimension.toString());
                if (dimension.getWidth() >= MIN_SIZE_WIDTH) {
                    break;
                }
                selectDim++;
            }
            // If no size is wide enough, the index ends equal to the array length and is clamped
            // to the last entry.
            if (selectDim >= dim.length) { //keine Size breit genug, die letzte nehmen
                selectDim = dim.length - 1;
            }
            Logger.debug("Select Size: " + dim[selectDim].toString());
            webcam.setViewSize(dim[selectDim]);

            // Skips scanning if interrupt() was called while handleIpWebcam was still waiting for
            // the camera to come online.
            if (!isInterrupted()) {
                loop(webcam);
            }

            if (webcam != null) {
                // loop() normally closes and unlocks the webcam itself. These checks release it
                // when loop() left early through an exception or was never entered.
                if (webcam.getLock().isLocked()) {
                    webcam.getLock().unlock();
                }
                if (webcam.isOpen()) {
                    webcam.close();
                }
            }
        } else {
            // Reached when the current driver does not list a device with that name, or the device
            // is neither a default nor an IP camera.
            imgLabel.setText(I18N.tr("Webcam (" + webcamName + ") nicht gefunden!"));
            if (Logger.isLogging(Level.INFO)) {
                Logger.info("Webcam (" + webcamName + ") nicht gefunden!");
            }
        }
        Logger.debug("Lade Composite Treiber");
        // Runs on both branches, so later device listing uses the watchdog's driver again instead
        // of the one chosen in getWebcamDevice.
        Webcam.resetDriver();
        Webcam.setDriver(WebcamWatchdog.getDriver());
    }

    private void loop(Webcam webcam) {
        String qrcode = null;
        try {
            imgLabel.setText(I18N.tr("Öffne Webcam..."));

            if (!webcam.isOpen()) {
                webcam.open();
            }

            Logger.debug("Webcam Auflösung: " + webcam.getViewSize().toString());
            
            webcamInfoText = "Test";            
            if (webcam != null) {
            	if (webcam.getViewSize().width < MIN_SIZE_WIDTH) {
            		webcamInfoText = "Achtung: Die Webcam hat eine geringe (" +
            				webcam.getViewSize().width + "x" + webcam.getViewSize().height + ") Auflösung. " +
            				"Kleine QR-Codes werden eventuell nicht erkannt!";
            	} else {
            		webcamInfoText = "Webcam Auflösung: " + webcam.getViewSize().width + "x" +
            				webcam.getViewSize().height;
            	}
            }
            
            // The info text is handed to the display thread asynchronously, so this thread does
            // not wait for the widget update. The field webcamInfoText carries the value into the
            // runnable.
            Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					webcamInfo.setValue(webcamInfoText);
				}
			});
            
            // The label size is read only once. Every frame is scaled to this size for the whole
            // scan, and resizing the label later has no effect.
            Point size = new Point(imgLabel.getSize().x, imgLabel.getSize().y);
            ScanQrImage scanQrImage = new ScanQrImage(webcam, size);

            //ab hier QR Decoder, decode wird bei Stream gelesene überprüft
            while ((qrcode == null) && (!isInterrupted())) {
                //Bild anzeigen
                imgLabel.setImage(scanQrImage.getImage());
                // Schaust ob in dem aktuellen Bild ein QR Code ist
                qrcode = scanQrImage.getQrDecode();

                //Sleep for 50ms
                Thread.sleep(50);
            }

            // Reached once a code is decoded or interrupt() was called. The camera is closed and
            // unlocked before any listener is notified.
            Logger.debug("Schliesse Webcam...");
            webcam.close();
            Logger.debug(webcam.getLock().getLockFile().getAbsolutePath());
            webcam.getLock().unlock();

            // qrcode is still null when the scan was stopped through interrupt(), so no
            // notification is sent in that case.
            if (qrcode != null) {
                Logger.debug("QR-Code decoded successfully!");
                result = qrcode;
                notifyListeners();
            }
        } catch (Exception e) {
            // Any exception ends the scan, including one from Thread.sleep. run() then releases a
            // webcam that is still open or locked.
            handleExceptions(e);
        }
    }

    /**
     * Compares exact classes, so subclasses of TimeoutException or IllegalArgumentException fall
     * through to the generic branch. The DroidCam case is recognised only by its exact exception
     * message.
     */
    private void handleExceptions(Exception exception) {
        if (exception.getClass() == TimeoutException.class) {
            imgLabel.setText(I18N.tr("Es konnte keine Webcam gefunden werden..."));
            Logger.info("Keine unterstütze Webcam gefunden");
        } else if (exception.getClass() == IllegalArgumentException.class) {
            imgLabel.setText(I18N.tr("Auflösung wird nicht unterstützt!"));
            Logger.warn("Auflösung wird von Webcam nicht unterstützt");
        }
        else if (exception instanceof WebcamException && exception.getMessage().equals("Cannot get initial image from IP camera device DroidCam")) {
            imgLabel.setText(I18N.tr("Kann DroidCam nicht starten!\n\nGreift schon eine andere Applikation/Webseite darauf zu?"));
            Logger.warn("Kann DroidCam nicht starten! Evtl. greift schon eine andere Applikation/Webseite darauf zu.");
        }
        else { //Fehler dem Nutzer anzeigen, genauere Infos im Debug-Log
            imgLabel.setText(I18N.tr("Schwerwiegender Fehler"));
            Logger.error("Ein Fehler ist wärend der Webcamabfragen aufgetreten. Details im debug-log");
            Logger.debug("WebcamError: " + exception.toString());
        }

        // Holds the scanning thread for three seconds after the message is shown, before run()
        // closes the camera and restores the driver.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException f) {
        }
    }

    /**
     * The device is looked up before resetDriver, using whichever driver is current at that point.
     * After the reset, the driver is set to fit the device's type. The result is null if no device
     * matches or the type is neither WebcamDefaultDevice nor IpCamDevice.
     */
    private Webcam getWebcamDevice(String name) {
        Webcam webcam = null;

        WebcamDevice webcamDevice = getDeviceByName(name);
        if (webcamDevice != null) {
            Webcam.resetDriver();
            if (webcamDevice instanceof WebcamDefaultDevice) {
                Logger.debug("WebcamDefaultDevice");
                Webcam.setDriver(WebcamDefaultDriver.class);
                webcam = Webcam.getWebcamByName(name);
            } else if (webcamDevice instanceof IpCamDevice) {
                webcam = handleIpWebcam(webcamDevice);
            }
        }
        return webcam;
    }

    /**
     * Replaces the listed IP device with a freshly built one of the same kind. It removes any old
     * registration, disposes the old device, registers the new one and fetches it by name. It then
     * waits until the device is online or interrupt() is called, and returns the webcam even if it
     * is still offline.
     */
    private Webcam handleIpWebcam(WebcamDevice webcamDevice) {
        Logger.debug("IpCamDevice Type: " + webcamDevice.getClass().getSimpleName());
        Webcam.setDriver(IpCamDriver.class);

        if (IpCamDeviceRegistry.isRegistered((IpCamDevice) webcamDevice)) {
            Logger.debug("Unregister " + IpCamDeviceRegistry.unregister(webcamDevice.getName()));
        }

        IpCamDevice cam;
        // URL, mode and name are read from the old device before it is disposed two steps later.
        URL url = ((IpCamDevice)webcamDevice).getURL();
        IpCamMode mode = ((IpCamDevice)webcamDevice).getMode();
        String name = ((IpCamDevice)webcamDevice).getName();
        String notOnlineText;

        webcamDevice.dispose();

        if (webcamDevice instanceof DroidCamDevice) {
            cam = new DroidCamDevice(url);
            notOnlineText = "\nDie DroidCam App unter " + url + " ist nicht online.\n" +
                    "Bitte URL überprüfen, bzw DroidCam auf Android Handy starten.\n\n Warte...";
        } else if (webcamDevice instanceof IphoneIpCameraCamDevice) {
            cam = new IphoneIpCameraCamDevice(url);
            notOnlineText = "\nDie Iphone IP Camera App unter " + url + " ist nicht online.\n" +
                    "Bitte URL überprüfen, bzw. die App auf dem Handy starten.\n\n Warte...";
        } else { //Mini WebCam
            cam = new IpCamDevice(name, url, mode);
            notOnlineText = "\nDie Mini WebCam App ist nicht online.\nBitte APP auf dem I-Handy neu starten.\n\n Warte...";
        }
        // Registering the new device makes IpCamDriver offer it, so getWebcamByName can find it
        // under the old device's name.
        IpCamDeviceRegistry.register(cam);
        Webcam webcam = Webcam.getWebcamByName(name);

        boolean isOnline = ((IpCamDevice) webcam.getDevice()).isOnline();
        Logger.debug("Online: " + isOnline);

        if (!isOnline) {
            imgLabel.setText(I18N.tr(notOnlineText));
        }

        // Checks the online state about every 300 ms. The offline text stays on the label until
        // scanning starts or an error replaces it.
        while (!isOnline && !isInterrupted()) {
            isOnline = ((IpCamDevice) webcam.getDevice()).isOnline();

            try {
                Thread.sleep(300);
            } catch (InterruptedException f) {
            } // ignore
        }

        return webcam;
    }

    /**
     * Gibt das ausgewählte Device zurück
     * @param name Name des Devices
     * @return Ausgewählte Device wenn es existiert, sonst <code>null</code>
     */
    private WebcamDevice getDeviceByName(String name) {
        // Walks the current driver's device list in order and returns the first device whose name
        // equals the given one exactly, or null if none does.
        WebcamDevice webcamDevice = null;

        List<WebcamDevice> webcams;
        webcams = Webcam.getDriver().getDevices();
        for (WebcamDevice webcamDev : webcams) {
            Logger.debug(webcamDev.toString());

            if (webcamDev.getName().equals(name)) { //aktuelle Webcam ist die gesuchte
                webcamDevice = webcamDev;
                break;
            }
        }
        return webcamDevice;
    }
}
