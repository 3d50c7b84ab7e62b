package de.bravenor.jameica.qrscanner;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamCompositeDriver;
import com.github.sarxos.webcam.WebcamDiscoveryEvent;
import com.github.sarxos.webcam.WebcamDiscoveryListener;
import com.github.sarxos.webcam.WebcamDriver;
import com.github.sarxos.webcam.ds.buildin.WebcamDefaultDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamDriver;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import de.bravenor.jameica.qrscanner.ipcam.DroidCamDevice;
import de.willuhn.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Listens for IP webcams announced via multicast DNS and keeps IpCamDeviceRegistry in step with
 * them. It also registers a configured DroidCam on construction. The WebcamDiscoveryListener
 * callbacks do nothing.
 */
public class WebcamWatchdog implements WebcamDiscoveryListener, ServiceListener {

	public static class MyCompositeDriver extends WebcamCompositeDriver {

		/**
		 * Starts from an empty driver array, so only these two drivers are used. Built-in cameras
		 * come before IP cameras because of the add order.
		 */
		public MyCompositeDriver() {
			super(new WebcamDriver[0]);
			add(new WebcamDefaultDriver());
			add(new IpCamDriver());
		}

	}

	private static JmDNS jmdns = null;
	private static MyCompositeDriver driver = new MyCompositeDriver();

	static {
		// Runs when the class loads, before any constructor calls Webcam.getDefault(), so
		// discovery goes through the composite driver.
		Webcam.setDriver(driver);
	}

	public static MyCompositeDriver getDriver() {
	    return driver;
	}

	public WebcamWatchdog() {

		Webcam.getDefault();

		// jmdns is static, so only the first instance creates the listener. If JmDNS.create fails,
		// jmdns stays null and a later instance tries again.
		if(jmdns == null) // JmDNS initialisieren, wenn noch nicht geschehen
		{
			try {
				// Erzeuge anhand der JmDNS den Multicast-DNS-Service und
				// horche auf die Webcam-Services.
				jmdns = JmDNS.create(InetAddress.getLocalHost());

				// Both service types reach serviceResolved and are registered there as PUSH IP
				// cameras.
				jmdns.addServiceListener("_mini_webcam_101._tcp.local.", this);
				jmdns.addServiceListener("_aircamera._tcp.local.", this);

			} catch (UnknownHostException e) {
				Logger.error("Unbekannter Host angegeben.", e);
			} catch (IOException e) {
				Logger.error("I/O-Fehler.", e);
			}

		}
		// The DroidCam device is registered again on every construction while the setting is on.
		if(Settings.isUseDroidCam())
		{
			Logger.debug("Adding DroidCam device: " + Settings.getDroidCamHost() + ":" + Settings.getDroidCamPort());
			IpCamDevice ipCam = new DroidCamDevice(Settings.getDroidCamHost(), Settings.getDroidCamPort().intValue());

			if(ipCam != null)
		    {
				 IpCamDeviceRegistry.register(ipCam);
		    }
		}
	}

	@Override
	public void webcamFound(WebcamDiscoveryEvent event) {
	}

	@Override
	public void webcamGone(WebcamDiscoveryEvent event) {
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		Logger.debug("Service added: " + event.getInfo());
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {

		ServiceInfo serviceInfo = event.getInfo();

		// Sofern eine IP-Webcam entfernt wird, muss die registrierte Device-Driver
		// wieder entfernt werden, damit Resourcen freigegeben werden.
		Logger.debug("Watchdog - IpWebcam has been disconnected: " + serviceInfo.getName());
		String webcamName = serviceInfo.getName();

		// Lookup is by service name, the same name serviceResolved uses when registering.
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

			// Already registered devices are skipped, so a repeated resolve adds no duplicate.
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
