/*
 * Adapts the webcam library's IP camera device for the DroidCam app, reading its MJPEG stream in
 * push mode from /mjpegfeed on the given host and port. Before each frame is fetched, getImage
 * sends an autofocus request if more than two seconds have passed since the last one. isOnline
 * probes the host root with a short HTTP request. Both requests reuse the host and port taken from
 * the URL at construction.
 */
package de.bravenor.jameica.qrscanner.ipcam;

import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import de.willuhn.logging.Logger;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementierung für die Camera-app DroidCam.
 *
 */
public class DroidCamDevice extends IpCamDevice {

	public static final String CAM_NAME = "DroidCam";
	private static final int TIMEOUT_PING = 500;
	private static final int FOCUS_INTERVALL = 2000;
	private static final int TIMEOUT_AUTOFOCUS = 200;
	private transient String host;
	private transient int port;
	/**
	 * Starts at 0, so the first getImage call always sends a focus request.
	 */
	private transient long camLastReadTime;

	public DroidCamDevice(final String host, final int port) throws MalformedURLException {
		this(getCamUrl(host, port));
	}

	public DroidCamDevice(final URL url) {
		super(CAM_NAME, url, IpCamMode.PUSH);
		this.host = url.getHost();
		// URL.getPort gives -1 when the URL names no port; the later requests then use the http
		// default port.
		this.port = url.getPort();
		this.camLastReadTime=0;
	}

	@Override
	public BufferedImage getImage() {
		final long now = System.currentTimeMillis();
		// Example: last focus at 1000 ms and now at 3500 ms gives a difference of 2500, which is
		// more than 2000, so focus is requested.
		if (( now-this.camLastReadTime)>FOCUS_INTERVALL) {
			this.focusCam();
			// The time is read after focusCam returns, so a slow focus request that takes up to
			// its timeouts does not shorten the next interval.
			this.camLastReadTime=System.currentTimeMillis();
		}
		BufferedImage image;
		// Only the frame read holds the lock on this; the focus check above runs outside it.
		synchronized (this) {
			image=super.getImage();
		}
		return image;
	}

	private static URL getCamUrl(final String host, final int port) throws MalformedURLException {
		final URL url = new URL("http", host, port, "/mjpegfeed");
		Logger.debug("DroidCam URL: " + url.toString());
		return url;
	}
	
	/**
	 * Sendet eine Autofokus-Anfrage an die Kamera.
	 */
	private void focusCam() { 
		try {          
			URL url = new URL("http", this.host, this.port, "/cam/1/af"); //$NON-NLS-1$ //$NON-NLS-2$
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_AUTOFOCUS);
			connection.setReadTimeout(TIMEOUT_AUTOFOCUS);
			// Reading the response code sends the request; a failure here is only logged and does
			// not stop the frame read.
			int responseCode = connection.getResponseCode();
			connection.disconnect();
			Logger.debug("Fokusrequest Antwort: "+responseCode);
		} catch (IOException exception) {
			Logger.debug("Auto-Fokus request konnte nicht gesendet werden. Fehler: "+exception.getMessage());
		}
	}

	@Override
	public boolean isOnline() {
		boolean online = false;

		try {

			final URL url = new URL("http", this.host, this.port, "");  //$NON-NLS-1$ //$NON-NLS-2$

			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_PING);
			connection.setReadTimeout(TIMEOUT_PING);

			final int responseCode = connection.getResponseCode();
			connection.disconnect();

			// Any 2xx or 3xx answer counts as online; a timeout, refusal or other IOException
			// leaves it false.
			if (200 <= responseCode && responseCode <= 399) {
				online = true;
			}
		} catch (final IOException exception) {
			// nothing happens
		}
		return online;
	}
}
