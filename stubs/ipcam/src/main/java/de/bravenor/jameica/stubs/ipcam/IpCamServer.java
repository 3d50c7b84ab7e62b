/*
 * Stand-in for an IP camera as the QR scanner plugin reaches it (the DroidCam app on a phone, also
 * usable as "Standard IP Kamera" or "Iphone IP Camera"): a small local HTTP server speaking the parts of
 * the DroidCam protocol the plugin calls. "/" and "/mjpegfeed" send an MJPEG stream
 * (multipart/x-mixed-replace) of 640x480 frames showing a QR code rendered with zxing from the given
 * text (or a given image file), "/cam/1/af" answers the autofocus request.
 * Start: java -jar ipcam.jar PORT TEXT   (TEXT may also be the path of a PNG/JPEG image to show)
 */
package de.bravenor.jameica.stubs.ipcam;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class IpCamServer {

	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	private static final int CAPTION = 30;
	// so hoch, wie das Bild ueber der Zeitzeile erlaubt (wie eine nah an das Papier gehaltene Kamera)
	private static final int QR_SIZE = HEIGHT - CAPTION;
	private static final String BOUNDARY = "droidcamframe";

	private final HttpServer server;
	private volatile BufferedImage motif;
	private volatile String caption;

	/**
	 * Binds to 127.0.0.1 on the given port (0 = any free port) and shows a QR code of the text.
	 */
	public IpCamServer(int port, String text) throws IOException {
		show(text);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::feed);
		server.createContext("/mjpegfeed", this::feed);
		server.createContext("/cam/1/af", this::focus);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ipcam-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * From now on the frames show a QR code of this text, or the picture if the text names an image file.
	 */
	public void show(String text) throws IOException {
		File file = new File(text);
		if (file.isFile() && text.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)")) {
			motif = ImageIO.read(file);
			caption = file.getName();
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			motif = MatrixToImageWriter.toBufferedImage(matrix);
			caption = text.length() > 40 ? text.substring(0, 40) + "..." : text;
		} catch (WriterException e) {
			throw new IOException("QR code cannot be rendered: " + e.getMessage(), e);
		}
	}

	/**
	 * One frame: the motif centred on a grey background, with the time below so the picture is seen to be live.
	 */
	byte[] frame() throws IOException {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(200, 200, 200));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		BufferedImage m = motif;
		int w = Math.min(m.getWidth(), WIDTH);
		int h = Math.min(m.getHeight(), QR_SIZE);
		g.drawImage(m, (WIDTH - w) / 2, (QR_SIZE - h) / 2, w, h, null);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		String line = caption.replace('\n', ' ').replace('\r', ' ');
		g.drawString("IP-Kamera " + new SimpleDateFormat("HH:mm:ss.S").format(new Date()) + "  " + line, 10, HEIGHT - 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private void feed(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/") && !ex.getRequestURI().getPath().equals("/mjpegfeed")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			// until the client goes away
			while (true) {
				byte[] jpeg = frame();
				out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException gone) {
			// client closed the stream
		} finally {
			ex.close();
		}
	}

	private void focus(HttpExchange ex) throws IOException {
		byte[] body = "OK".getBytes(StandardCharsets.US_ASCII);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: IpCamServer PORT TEXT|IMAGEFILE");
			System.exit(2);
		}
		IpCamServer cam = new IpCamServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("IP camera stand-in on http://127.0.0.1:" + cam.getPort() + "/mjpegfeed");
		// daemon worker threads: keep the JVM alive
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
