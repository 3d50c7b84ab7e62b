/*
 * Keeps the library's camera list in step with the network: resolved multicast DNS services are
 * added to IpCamDeviceRegistry, and removed services are taken out by name. A static initializer
 * installs a composite of the built-in and IP camera drivers as the library-wide webcam driver
 * before any constructor runs. The constructor creates a single JmDNS instance shared by all
 * watchdogs, registers the camera chosen in the settings, and records itself as the instance that
 * getInstance returns.
 */
package de.bravenor.jameica.qrscanner;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamCompositeDriver;
import com.github.sarxos.webcam.WebcamDiscoveryEvent;
import com.github.sarxos.webcam.WebcamDiscoveryListener;
import com.github.sarxos.webcam.WebcamDevice;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import de.bravenor.jameica.qrscanner.ipcam.DroidCamDevice;
import de.bravenor.jameica.qrscanner.ipcam.IphoneIpCameraCamDevice;
import de.willuhn.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Listens for IP webcams announced via multicast DNS and keeps IpCamDeviceRegistry in step with
 * them. It also registers the IP camera named in the settings on construction. The
 * WebcamDiscoveryListener callbacks do nothing.
 */
public class WebcamWatchdog implements WebcamDiscoveryListener, ServiceListener {

	/**
	 * Joins the built-in driver and the IP camera driver, so the webcam library and getWebcamNames
	 * see local and network cameras through one driver.
	 */
	public static class MyCompositeDriver extends WebcamCompositeDriver {

		public MyCompositeDriver() {
			// The composite starts with an empty array, and both drivers are added after the super
			// call.
			super(new WebcamDriver[0]);
			add(new WebcamDefaultDriver());
			add(new IpCamDriver());
		}

	}

	/**
	 * The field is static, so one multicast DNS service serves every watchdog. It stays null if
	 * creation fails, and the next construction then tries again.
	 */
	private static JmDNS jmdns = null;
	private static WebcamWatchdog instance = null;
	private static MyCompositeDriver driver = new MyCompositeDriver();

	static {
		// Runs once when the class is loaded, so the composite driver is in place before the
		// constructor calls Webcam.getDefault.
		Webcam.setDriver(driver);
	}

	public static MyCompositeDriver getDriver() {
	    return driver;
	}

	public WebcamWatchdog() {

		// Asks the library for its default camera through the driver installed above, and the
		// result is discarded.
		Webcam.getDefault();

		if(jmdns == null) // JmDNS initialisieren, wenn noch nicht geschehen
		{
			try {
				// Erzeuge anhand der JmDNS den Multicast-DNS-Service und
				// horche auf die Webcam-Services.
				jmdns = JmDNS.create(InetAddress.getLocalHost());

				// Events for both service types arrive at this object's serviceAdded,
				// serviceResolved and serviceRemoved methods.
				jmdns.addServiceListener("_mini_webcam_101._tcp.local.", this);
				jmdns.addServiceListener("_aircamera._tcp.local.", this);

			} catch (UnknownHostException e) {
				Logger.error("Unbekannter Host angegeben.", e);
			} catch (IOException e) {
				Logger.error("I/O-Fehler.", e);
			}

		}
		// Die in den Einstellungen genannte IP-Kamera wird registriert.
		String camName = Settings.getIpCam();
		// "Keine" is the getter's default, so no camera is registered until another type is chosen
		// in the settings.
		if(!"Keine".equals(camName))
		{
			try {
				IpCamDevice ipCam = null;

				switch(camName) {
					case "DroidCam":
						Logger.debug("Adding DroidCam device: " + Settings.getIpCamHost() + ":" + Settings.getIpCamPort());
						ipCam = new DroidCamDevice(Settings.getIpCamHost(), Settings.getIpCamPort().intValue());
						break;

					case "Iphone IP Camera":
						Logger.debug("Adding Iphone IP Camera device: " + Settings.getIpCamHost() + ":" + Settings.getIpCamPort());
						ipCam = new IphoneIpCameraCamDevice(Settings.getIpCamHost(), Settings.getIpCamPort().intValue());
						break;

					default:
						Logger.debug("Adding standard IP cam: " + Settings.getIpCamHost() + ":" + Settings.getIpCamPort());
						ipCam = new IpCamDevice("Standard IP Kamera", "http://" + Settings.getIpCamHost() + ":" + Settings.getIpCamPort(), IpCamMode.PUSH);
						break;
				}

				if(ipCam != null)
				{
					IpCamDeviceRegistry.register(ipCam);
				}
			} catch (MalformedURLException e) {
				Logger.error("Falsch formatierte URL der IP-Kamera.", e);
			}
		}
		// A later construction replaces this reference, so getInstance returns the most recently
		// built watchdog.
		instance = this;
	}

	/**
	 * Liefert den zuletzt gestarteten Watchdog.
	 */
	public static WebcamWatchdog getInstance() {
		return instance;
	}

	/**
	 * Entfernt alle registrierten IP-Kameras.
	 */
	public static void unregisterIpCams() {
		// Removes every IP camera in the registry, whether it was found by multicast DNS or taken
		// from the settings.
		IpCamDeviceRegistry.unregisterAll();
	}

	/**
	 * Liefert die Namen aller Kameras, die der Treiber kennt (eingebaute und IP-Kameras).
	 */
	public List<String> getWebcamNames() {
		List<String> names = new ArrayList<String>();
		// The composite driver lists the devices of both of its drivers, so built-in and IP
		// cameras are named here.
		for (WebcamDevice device : driver.getDevices()) {
			names.add(device.getName());
		}
		return names;
	}

	@Override
	public void webcamFound(WebcamDiscoveryEvent event) {
	}

	@Override
	public void webcamGone(WebcamDiscoveryEvent event) {
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		// Nothing is registered yet; registration waits for serviceResolved, when the URL is
		// known.
		Logger.debug("Service added: " + event.getInfo());
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {

		ServiceInfo serviceInfo = event.getInfo();

		// Sofern eine IP-Webcam entfernt wird, muss die registrierte Device-Driver
		// wieder entfernt werden, damit Resourcen freigegeben werden.
		Logger.debug("Watchdog - IpWebcam has been disconnected: " + serviceInfo.getName());
		String webcamName = serviceInfo.getName();

		// The lookup uses the service name, the same name serviceResolved gives the device, so a
		// camera that was never registered is skipped.
		if(IpCamDeviceRegistry.isRegistered(webcamName))
		{
			Logger.info("De-registiere Webcam " + webcamName);
			IpCamDeviceRegistry.unregister(webcamName);
		}
	}

	@Override
	public void serviceResolved(ServiceEvent event) {

		Logger.debug("Service resolved: " + event.getInfo());
		Logger.debug("Service application: " + event.getInfo().getApplication());
		Logger.debug("Service url: " + event.getInfo().getURL());

		ServiceInfo serviceInfo = event.getInfo();

		String webcamName = "";

		try {
			webcamName = serviceInfo.getName();
			String url = serviceInfo.getURL();
			// die Kamera wird im PUSH-Modus angebunden
			IpCamDevice ipCamDevice = new IpCamDevice(webcamName, url, IpCamMode.PUSH);

			// The check prevents a second registration when the same service is resolved more than
			// once.
			if(!IpCamDeviceRegistry.isRegistered(ipCamDevice))
			{
				Logger.info("Registiere Webcam " + webcamName);
				IpCamDeviceRegistry.register(ipCamDevice);
			}
		} catch (MalformedURLException e) {
			Logger.error("Falsch formatierte URL.", e);
		}
	}

}
