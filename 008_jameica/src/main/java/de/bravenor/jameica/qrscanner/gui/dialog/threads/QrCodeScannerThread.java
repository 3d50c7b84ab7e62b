/*
 * Runs one webcam scanning session. It finds the device named by webcamName in the current driver
 * and switches the global Webcam driver to match that device type, reconnecting to IP cameras and
 * waiting for them. It then requests a 1920x1080 view, opens the camera, and repeatedly shows
 * frames in the label while trying to decode a QR code. A decoded code goes to every registered
 * listener, and errors become messages in the label. Cancellation uses its own flag, polled by the
 * wait and scan loops. run ends by restoring the driver from WebcamWatchdog, since the driver is
 * static state shared by all Webcam users.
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

import de.bravenor.jameica.qrscanner.WebcamWatchdog;
import de.bravenor.jameica.qrscanner.gui.parts.ImageLabelPart;
import de.bravenor.jameica.qrscanner.ipcam.DroidCamDevice;
import de.bravenor.jameica.qrscanner.ipcam.IphoneIpCameraCamDevice;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.awt.Dimension;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.NullArgumentException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class QrCodeScannerThread extends Thread {

	/**
	 * Views narrower than this get a low-resolution warning in the info field instead of the plain
	 * resolution text; for example, 320 px is below 640.
	 */
	private static final int MIN_SIZE_WIDTH = 640;
	private static final Dimension MAX_DIMENSION = new Dimension(1920, 1080);

	/**
	 * Copy-on-write lets the dialog add or remove itself while notifyListeners iterates; adding
	 * the same listener twice has no effect.
	 */
	private final transient Set<QrCodeFoundListener> listeners = new CopyOnWriteArraySet<>();
	
	/**
	 * Set by interrupt() and read by the loops. It does not wake a sleeping or blocked thread, so
	 * stopping can take up to one loop pause.
	 */
	private transient boolean interrupted;
	private final transient TextAreaInput webcamInfo;
	private final transient ImageLabelPart imgLabel;
    private final String webcamName;
    private transient String result;
	private transient String webcamInfoText;
	
	public QrCodeScannerThread(final ImageLabelPart imgLabel, final TextAreaInput webcamInfo, final String webcamName)
			throws NullArgumentException {

		// run() needs all three values. A null is rejected here with NullArgumentException, which
		// the dialog catches when starting a scan.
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
		result = "";
	}
	
	public final void addListener(QrCodeFoundListener listener) {
		listeners.add(listener);
	}
	
	// Eigenes Abbruchflag statt des Interrupt-Status des Threads
	@Override
	public void interrupt() {
		// Only the flag is set; the Thread's own interrupt status is not touched, so sleeps are
		// not cut short.
		interrupted = true;
	}

	@Override
	public boolean isInterrupted() {
		return interrupted;
	}

	
	public final void removeListener(QrCodeFoundListener listener) {
		listeners.remove(listener);
	}

	public void run() {
		// This must run before any driver reset, because the device lookup uses the driver
		// currently installed.
		Webcam webcam = getWebcamDevice(webcamName);
		if (webcam == null) {
			imgLabel.setText(I18N.tr("QrCodeScannerThread.webCamNotFound", webcamName));
			if(Logger.isLogging(Level.INFO))Logger.info(I18N.tr("QrCodeScannerThread.webCamNotFound", webcamName));
		} else {
			Dimension dimension = getHighestResolution(webcam);
			if(dimension != null) {
				Logger.debug("Select Size: " + dimension.toString());
				webcam.setViewSize(dimension);
			}

			// A cancel during the IP camera wait skips scanning but still closes the camera.
			if (!isInterrupted()) {
				loop(webcam);
			}
			closeCam(webcam);
		}
		Logger.debug("Lade Composite Treiber");
		// Restores the shared driver that getWebcamDevice replaced, whether the session succeeded,
		// failed or found no device.
		Webcam.resetDriver();
		Webcam.setDriver(WebcamWatchdog.getDriver());
	}

	/**
	 * Schliesst und entsperrt die uebergebene Webcam
	 * 
	 * @param webcam die zu schliessende Webcam
	 */
	private void closeCam(Webcam webcam) {
		if (webcam != null) {
			Logger.debug("Schliesse Webcam...");
			// The lock is released before closing; the isOpen check lets this run again after
			// loop() has already closed the camera.
			if(webcam.getLock().isLocked())
				Logger.debug(webcam.getLock().getLockFile().getAbsolutePath());
			webcam.getLock().unlock();
			
			if (webcam.isOpen())
				webcam.close();
		}
	}
	

	private WebcamDevice getDeviceByName(String name) {
		WebcamDevice result = null;
		// Linear search over the current driver's devices; the first exact name match wins, and
		// the result is null if none matches.
		List<WebcamDevice> webcams = Webcam.getDriver().getDevices();
		Iterator<WebcamDevice> iterator = webcams.iterator();
		while (iterator.hasNext()) {
			WebcamDevice webcamDevice = iterator.next();
			Logger.debug(webcamDevice.toString());
			if (webcamDevice.getName().equals(name)) {
				result = webcamDevice;
				break;
			}
		}
		return result;
	}

	private Dimension getHighestResolution(Webcam webcam) {
		// Registers 1920x1080 as an extra allowed size and returns it whatever the camera
		// supports; run then requests this size.
		webcam.setCustomViewSizes(new Dimension[]{MAX_DIMENSION});
		return MAX_DIMENSION;
	}

	
	private Webcam getWebcamDevice(String webcamName) {
		Webcam webcam = null;

		WebcamDevice webcamDev = getDeviceByName(webcamName);
		if (webcamDev != null) {
			// From here on the global driver is replaced. Devices that are neither built-in nor IP
			// cameras leave webcam null, which run reports as not found.
			Webcam.resetDriver();

			if (webcamDev instanceof WebcamDefaultDevice) {
				Logger.debug("WebcamDefaultDevice");
				Webcam.setDriver(WebcamDefaultDriver.class);
				webcam = Webcam.getWebcamByName(webcamName);
			} else if (webcamDev instanceof IpCamDevice) {
				webcam = handleIpWebcam(webcamDev);
			}
		}
		return webcam;
	}

	/**
	 * Fängt die auftretenden Exceptions ab.
	 * @param e Aufgetretene Exception
	 */
	private void handleExceptions(final Exception e) {
		// Classes are compared exactly, so a subclass of TimeoutException or
		// IllegalArgumentException falls to the generic branch. The IP camera case matches one
		// exact exception message.
		if (e.getClass() == TimeoutException.class) {
			imgLabel.setText(I18N.tr("QrCodeScannerThread.noWebCamFound"));
			Logger.info(I18N.tr("QrCodeScannerThread.noWebCamFound"));
		} else if (e.getClass() == IllegalArgumentException.class) {
			imgLabel.setText(I18N.tr("QrCodeScannerThread.resolutionNotSupported"));
			Logger.warn(I18N.tr("QrCodeScannerThread.resolutionNotSupported"));
		} else if (e instanceof WebcamException && e.getMessage().equals("Cannot get initial image from IP camera device DroidCam")){
			imgLabel.setText(I18N.tr("QrCodeScannerThread.IpCamInitialisationFailed"));
			Logger.warn(I18N.tr("QrCodeScannerThread.IpCamInitialisationFailedLog"));
		} else {
			imgLabel.setText(I18N.tr("QrCodeScannerThread.otherError"));
			Logger.error(I18N.tr("QrCodeScannerThread.otherErrorLog"), e);
			Logger.debug("WebcamError: " + e.toString());
		}
		try {
			// Keeps the message visible for three seconds before run resets the driver and ends.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			// ignorieren
		}
	}

	/**
	 * Versucht Verbindung zu der Ipcam aufzubauen und auf eine Verbindung zu
	 * warten.
	 * 
	 * @param webcamDevice die ausgewaehlte Ipcam
	 * @return die neu registrierte Webcam
	 */
	private Webcam handleIpWebcam(WebcamDevice webcamDevice) {
		Logger.debug("IpCamDevice Type: "+ webcamDevice.getClass().getSimpleName());
		Webcam.setDriver(IpCamDriver.class);
		// Any existing registration under this name is removed first, so the new device below can
		// be registered under the same name.
		if (IpCamDeviceRegistry.isRegistered((IpCamDevice) webcamDevice)) {
			Logger.debug("Unregister "+IpCamDeviceRegistry.unregister(webcamDevice.getName()));
		}
		// URL, mode and name are read before the old device is disposed.
		URL url = ((IpCamDevice) webcamDevice).getURL();
		IpCamMode mode = ((IpCamDevice) webcamDevice).getMode();
		String name = ((IpCamDevice) webcamDevice).getName();
		
		webcamDevice.dispose();
		
		IpCamDevice cam;
		
		StringBuffer notOnlineText = new StringBuffer(140);
		// Recreates the same device type from the URL and picks the matching offline message;
		// other IP cameras also keep their name and mode.
		if(webcamDevice instanceof DroidCamDevice) {
			cam = new DroidCamDevice(url);
			notOnlineText.append(I18N.tr("QrCodeScannerThread.droidCamNotOnline", url));
		} else if (webcamDevice instanceof IphoneIpCameraCamDevice) {
			cam = new IphoneIpCameraCamDevice(url);
			notOnlineText.append(I18N.tr("QrCodeScannerThread.IphoneAppNotOnline", url));
		}else  {
			cam = new IpCamDevice(name, url, mode);
			notOnlineText.append(I18N.tr("QrCodeScannerThread.ipCamNotOnline", url));
		}
		notOnlineText.append(I18N.tr("QrCodeScannerThread.camNotOnlineLine2"));
		
		IpCamDeviceRegistry.register((IpCamDevice) cam);
		// Looked up by the old device's name after the new device is registered.
		Webcam webcam = Webcam.getWebcamByName(name);
				
		boolean online = ((IpCamDevice) webcam.getDevice()).isOnline();
		Logger.debug("Online: "+online);
		if ( !online ) {
			imgLabel.setText(notOnlineText.toString());
		}
		// Polls the online state every 300 ms until the camera answers or the task is cancelled;
		// the webcam is returned either way.
		while (online == false && !isInterrupted()) {
			online = ((IpCamDevice) webcam.getDevice()).isOnline();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// ignorieren
			}
		}
		return webcam;
	}

	/**
	 * Öffnet die Webcam und liest das Bild aus.
	 * 
	 * @param webcam die auszulesende Webcam
	 */
	private void loop(Webcam webcam) {

		try {
			imgLabel.setText(I18N.tr("QrCodeScannerThread.openCam"));

			if (!webcam.isOpen())
				webcam.open();
			Logger.debug("Webcam Auflösung: " + webcam.getViewSize().toString());
			webcamInfoText = "Test";
			if (webcam != null) {

				// Example: a 320x240 view gives the low-resolution warning with 320 and 240, while
				// a 1920x1080 view gives the plain resolution text.
				if (webcam.getViewSize().width < MIN_SIZE_WIDTH) {
					webcamInfoText = I18N.tr("QrCodeScannerThread.lowResolutionWarning",
							webcam.getViewSize().width,
							webcam.getViewSize().height);
				} else {
					webcamInfoText = I18N.tr("QrCodeScannerThread.camResolution",
							webcam.getViewSize().width
							, webcam.getViewSize().height);
				}
			}
			// SWT widgets may only be changed on the display thread, so the info text is set
			// through asyncExec.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					webcamInfo.setValue(webcamInfoText);
				}
			});

			// The label's current size is passed to ScanQrImage for the frames it produces.
			final Point size = new Point(imgLabel.getSize().x,
					imgLabel.getSize().y);
			String qrCode = null;

			ScanQrImage scanQrImage = new ScanQrImage(webcam, size);

			// Each pass shows a frame, tries a decode and pauses 50 ms. The loop ends on the first
			// decoded code or on cancel.
			while (qrCode == null && !isInterrupted()) {
				imgLabel.setImage(scanQrImage.getImage());
				qrCode = scanQrImage.getQrDecode();
				Thread.sleep(50);
			}

			// The camera is released before listeners are told, because the dialog closes itself
			// in its callback.
			closeCam(webcam);

			if (qrCode != null) {
				Logger.debug("QR-Code decoded successfully!");
				// QR Code wurde erkannt
				result = qrCode;
				notifyListeners();
			}
		} catch (Exception e) {
			// Any failure while opening or scanning ends the session with a message in the label.
			handleExceptions(e);
		}

	}
	
	 private void notifyListeners() {
			for (final QrCodeFoundListener listener : this.listeners) {
				// Each listener gets the same decoded text; the dialog stores it and closes.
				listener.notifyOfQrCodeFound(result);
		}
	}
	
}
