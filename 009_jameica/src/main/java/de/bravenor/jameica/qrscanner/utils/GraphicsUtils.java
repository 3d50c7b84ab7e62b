/*
 * Converts images between AWT and SWT as 24-bit RGB and scales AWT images; each path drops
 * transparency, since the scaled and converted images all use plain RGB pixels.
 */
package de.bravenor.jameica.qrscanner.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Umwandlung von Bildern zwischen AWT und SWT sowie Skalierung.
 */
public final class GraphicsUtils {

	private GraphicsUtils() {
		// utilsklasse
	}

	/**
	 * Skaliert das Bild auf die angegebene Groesse.
	 */
	public static BufferedImage resize(BufferedImage img, int width, int height) {
		// Always TYPE_INT_RGB with bilinear interpolation, whatever the source type.
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, width, height, null);
		g.dispose();
		return result;
	}

	/**
	 * Wandelt ein AWT-Bild in SWT-Bilddaten (24 Bit RGB).
	 */
	public static ImageData convertToSWT(BufferedImage img) {
		int width = img.getWidth();
		int height = img.getHeight();
		// Uses a direct palette with red, green and blue masks, so pixel ints from getRGB can be
		// stored unchanged apart from alpha.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		int[] zeile = new int[width];
		for (int y = 0; y < height; y++) {
			img.getRGB(0, y, width, 1, zeile, 0, width);
			for (int x = 0; x < width; x++)
				zeile[x] &= 0xFFFFFF;
			data.setPixels(0, y, width, zeile, 0);
		}
		return data;
	}

	/**
	 * Wandelt SWT-Bilddaten in ein AWT-Bild.
	 */
	public static BufferedImage convertToAWT(ImageData data) {
		BufferedImage img = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				// The palette maps the stored pixel value back to RGB, so both indexed and direct
				// ImageData convert.
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				img.setRGB(x, y, (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
			}
		}
		return img;
	}
}
