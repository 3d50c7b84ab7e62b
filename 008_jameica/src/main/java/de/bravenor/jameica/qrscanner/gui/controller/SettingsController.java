/*
 * Backs the settings view with lazily created inputs for the DroidCam switch, host and port, a
 * text area listing discovered cameras, and a refresh button. Each getter builds its widget once
 * from the stored Settings and then returns the cached one. The view must call the getters before
 * speichern or the checkbox listener runs, because both read the fields directly. Saving checks
 * the host only when DroidCam is on, writes all three values to Settings, then re-registers the
 * DroidCam IP camera and rewrites the camera list from the current driver's devices.
 */
package de.bravenor.jameica.qrscanner.gui.controller;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;

import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.WebcamWatchdog;
import de.bravenor.jameica.qrscanner.gui.views.SettingsView;
import de.bravenor.jameica.qrscanner.ipcam.DroidCamDevice;
import de.bravenor.jameica.qrscanner.utils.Validators;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.CheckboxInput;
import de.willuhn.jameica.gui.input.IntegerInput;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This class is a field controller class for SettingsView class.
 *
 */
public class SettingsController extends AbstractControl {

	SettingsView view;
	private CheckboxInput useDroidCam = null;

	private TextInput droidCamHost = null;
	private IntegerInput droidCamPort = null;
	private TextAreaInput discoverdWebcams;
	private Button refreshBtn;

	public SettingsController(SettingsView view) {
		super(view);
		this.view = view;
	}

	public CheckboxInput getUseDroidCam() {
		if (useDroidCam != null) {
			return useDroidCam;
		}
		Logger.debug("UseDroidCam: " + Settings.isUseDroidCam());
		useDroidCam = new CheckboxInput(Settings.isUseDroidCam());
		// The listener enables or disables the host and port fields as soon as the box changes, so
		// it relies on getDroidCamHost and getDroidCamPort having already created those inputs.
		useDroidCam.addListener(new Listener() {

			public void handleEvent(Event event) {
				handleUseDroidCamEvent(event);
			}
		});

		return useDroidCam;
	}

	public TextInput getDroidCamHost() {
		if (droidCamHost != null) {
			return droidCamHost;
		}
		droidCamHost = new TextInput(Settings.getDroidCamHost(), 15, "203.0.113.200");
		return droidCamHost;
	}

	public IntegerInput getDroidCamPort() {
		if (droidCamPort != null) {
			return droidCamPort;
		}
		droidCamPort = new IntegerInput(Settings.getDroidCamPort());
		droidCamPort.setComment("");
		return droidCamPort;
	}

	public TextAreaInput getDiscoverdWebcams() {
		if (discoverdWebcams != null) {
			return discoverdWebcams;
		}
		// The placeholder is overwritten by the setValue below, which joins the names from
		// Webcam.getWebcams one per line; two cameras named A and B give "A\nB\n".
		discoverdWebcams = new TextAreaInput(Settings.i18n().tr("Nothing found"));
		discoverdWebcams.setHeight(130);
		discoverdWebcams.setComment("");
		List<Webcam> webcams = Webcam.getWebcams();

		StringBuffer webcamNames = new StringBuffer();
		for (Webcam webcam : webcams) {
			webcamNames.append(webcam.getName() + "\n");
		}
		discoverdWebcams.setValue(webcamNames.toString());

		return discoverdWebcams;
	}

	public Button getRefeshBtn() {
		if (refreshBtn != null) {
			return refreshBtn;
		}

		refreshBtn = new Button(Settings.i18n().tr("Refresh"), new Action() {

			@Override
			public void handleAction(Object context) throws ApplicationException {
				// Dropping and re-setting the driver from WebcamWatchdog lets getDefault run
				// discovery again. The names then come from the driver's device list rather than
				// from Webcam.getWebcams.
				Webcam.resetDriver();
				Webcam.setDriver(WebcamWatchdog.getDriver());
				Webcam.getDefault();
				StringBuffer webcamNames = new StringBuffer();
				List<WebcamDevice> dev = Webcam.getDriver().getDevices();
				for (WebcamDevice webcamDevice : dev) {
					Logger.debug("Dev: " + webcamDevice.getName());
					webcamNames.append(webcamDevice.getName() + "\n");
				}
				discoverdWebcams.setValue(webcamNames.toString());
				discoverdWebcams.getControl().redraw();
			}
		});
		return refreshBtn;
	}

	public void speichern() {
		String ip = (String) droidCamHost.getValue();
		// The IPv4 check applies only when DroidCam is enabled; with the box unchecked, any host
		// text is saved as it is. On failure nothing is stored and only the status bar shows the
		// error.
		if ((Boolean) useDroidCam.getValue() && !Validators.isValidInet4Address(ip)) {
			GUI.getStatusBar().setErrorText("DroidCam IP Adresse ist nicht korret formatiert.");
		} else {
			Settings.setUseDroidCam((Boolean) useDroidCam.getValue());
			Settings.setDroidCamHost((String) droidCamHost.getValue());
			Settings.setDroidCamPort((Integer) droidCamPort.getValue());
			GUI.getStatusBar().setSuccessText("Einstellungen gespeichert.");

			// Runs after the settings are written, so the registered camera and the list use the
			// new host and port.
			updateCamList();
		}
	}

	private void updateCamList() {
		// The earlier entry under the name "DroidCam" is removed first, so after saving at most
		// one such device exists, built from the current host and port.
		if (IpCamDeviceRegistry.isRegistered("DroidCam")) {
			Logger.debug("Unregister : " + IpCamDeviceRegistry.unregister("DroidCam"));
		}

		if ((Boolean) useDroidCam.getValue()) {
			DroidCamDevice ipCam = new DroidCamDevice((String) droidCamHost.getValue(), (Integer) droidCamPort.getValue());
			if (ipCam != null) {
				IpCamDeviceRegistry.register(ipCam);
			}
		}

		StringBuffer webcamNames = new StringBuffer();
		List<WebcamDevice> dev = Webcam.getDriver().getDevices();
		for (WebcamDevice webcamDevice : dev) {
			Logger.debug("Dev: " + webcamDevice.getName());
			webcamNames.append(webcamDevice.getName() + "\n");
		}
		discoverdWebcams.setValue(webcamNames.toString());
		discoverdWebcams.getControl().update();


	}

	/**
	 * This method will be triggered if the user changes the droidCam Checkbox
	 * 
	 * @param event
	 */
	protected void handleUseDroidCamEvent(Event event) {
		Logger.debug("useDroidCam Event" + event.toString());
		if ((Boolean) useDroidCam.getValue()) {
			Logger.debug("Enable droidCam Fields");
			droidCamHost.enable();
			droidCamPort.enable();
		} else {
			Logger.debug("Disable droidCam Fields");
			droidCamHost.disable();
			droidCamPort.disable();
		}

	}

}
