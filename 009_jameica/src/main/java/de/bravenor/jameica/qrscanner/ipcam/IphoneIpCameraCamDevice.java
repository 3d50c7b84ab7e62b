/*
 * Adapts the webcam library's IP camera device for an iPhone IP camera app, reading the stream in
 * push mode from the root path of the given host and port. isOnline sends an HTTP request to that
 * root with 500 ms connect and read timeouts and treats any 2xx or 3xx answer as online.
 */
package de.bravenor.jameica.qrscanner.ipcam;

import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import de.willuhn.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class IphoneIpCameraCamDevice extends IpCamDevice {

	public static final String CAM_NAME = "Iphone IP Camera";
	private static final int TIMEOUT_PING = 500;
	private transient String host;
	private transient int port;

	public IphoneIpCameraCamDevice(final String host, final int port) throws MalformedURLException {
		this(getCamUrl(host, port));
	}

	public IphoneIpCameraCamDevice(final URL url) {
		super(CAM_NAME, url, IpCamMode.PUSH);
		this.host = url.getHost();
		this.port = url.getPort();
	}

	private static URL getCamUrl(final String host, final int port) throws MalformedURLException {
		final URL url = new URL("http", host, port, "");
		Logger.debug("IPCamera URL: " + url.toString());
		return url;
	}

	@Override
	public boolean isOnline() {
		boolean online = false;

		try {

			final URL url = new URL("http", this.host, this.port, "");

			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_PING);
			connection.setReadTimeout(TIMEOUT_PING);

			final int responseCode = connection.getResponseCode();
			connection.disconnect();

			// Any IOException skips this check, so the method returns false instead of throwing.
			if (200 <= responseCode && responseCode <= 399) {
				online = true;
			}
		} catch (final IOException exception) {
			// nothing happens
		}
		return online;
	}
}
