package de.bravenor.jameica.qrscanner.gui.dialog.threads;

import com.github.sarxos.webcam.Webcam;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import de.bravenor.jameica.qrscanner.utils.GraphicsUtils;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.logging.Logger;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * An object which handles the image scan and draws the square in which the code is searched
 */
public class ScanQrImage {
	/**
	 * The webcam instance to access
	 */
	private final transient Webcam webcam;
	
	/**
	 * The size of the SWT image
	 */
	private final transient Point size;
	
	/**
	 * WHITE color for drawing
	 */
	private transient Color white;
	
	/**
	 * DARK_GRAY color for drawing
	 */
	private transient Color darkGray;
	
	/**
	 * GREEN color for drawing
	 */
	private transient Color green;
	
	/**
	 * DARK_GREEN color for drawing
	 */
	private transient Color darkGreen;
	
	/**
	 * The actual position in y-achses for the green line
	 */
	private transient int linePosition;
	
	/**
	 * The rectangle which displays the square for scanning the code
	 */
	private transient Rectangle scanRect;
	
	/**
	 * BufferedImage for the webcam, scaled
	 */
	private transient BufferedImage bImg;
	
	/**
	 * Standard costructor
	 */
	public ScanQrImage(final Webcam webcam, final Point size) {
		// Computes the scan rectangle here; colors are fetched from the display thread.
		this.webcam = webcam;
        this.size = size;
        init();
	}
	
	/**
	 * Gets the actual image from the webcam
	 * @return The image with drawings on it
	 */
	public Image getImage() {
		// Hole Bild von der Webcam
		bImg = getImageFromWebcam(webcam);	
        return getImageForDisplay(bImg);
	}
	
	/**
	 * Retrieve the QR Code answer
	 * @return The decoded information as String
	 */
	public String getQrDecode() {
		// Returns null when no code is found or decoding fails, which makes the scanner loop
		// continue.
		String finalResult = null;
		
		// Nur wenn die Image Methode abgerufen wurde, kann das bImg genutzt werden
		if (bImg == null) {
			getImage();
		}
		
		// The whole scaled frame is decoded, not just the area inside the scan rectangle.
		LuminanceSource source =  new BufferedImageLuminanceSource(bImg);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		
		QRCodeReader qrReader = new QRCodeReader();
		
		Map<DecodeHintType, Object> tmpHintsMap = new EnumMap<>(DecodeHintType.class);
		// TRY_HARDER trades speed for better detection on each frame.
		tmpHintsMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

		try {
		    Result result = qrReader.decode(bitmap, tmpHintsMap);
		    // NotFoundException is the normal case for frames without a code and is ignored;
		    // format and checksum errors are only traced.
		    finalResult = String.valueOf(result.getText());
		} catch (NotFoundException e) {
		    // is okay
		} catch (FormatException | ChecksumException e) {
		    Logger.trace("Decoder Exeption: " + e.getMessage());
		}
		
		return finalResult;
	}
	
	/**
	 * This method is calling on first run, set standard values for e.g.
	 * {@link #scanRect}, {@link #green}, {@link #darkGreen}, {@link #white} and {@link #darkGray}.
	 */
	private void init() {
		//Zeichne den Rahmen ein, in dem nach den QR Code gesucht wird
        scanRect = new Rectangle();
        
        // Large enough views get a fixed 180x180 square centred, e.g. 640x480 gives x 230, y 150.
        if (size.x >= 260 && size.y >= 240) {
            scanRect.width = 180;
            scanRect.height = 180;
            scanRect.x = (size.x / 2) - (scanRect.width / 2);
            scanRect.y = (size.y / 2) - (scanRect.height / 2);
        } else if (size.x < size.y) { // Breite ist kleiner als Höhe
            scanRect.x = (int)(size.x * 0.1);
            scanRect.width = (int)(size.x * 0.8);
            scanRect.y = scanRect.x;
            scanRect.height = scanRect.width;
        } else { //Hoehe ist kleiner als Breite
            scanRect.x = (int)(size.y * 0.1);
            scanRect.width = (int)(size.y * 0.8);
            scanRect.y = scanRect.x;
            scanRect.height = scanRect.width;
        }

        // System colors must be fetched on the display thread; waits for them, so the first frame
        // is not drawn with null colors.
        GUI.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
                Display display = GUI.getDisplay();
                green = display.getSystemColor(SWT.COLOR_GREEN);
                darkGreen = display.getSystemColor(SWT.COLOR_DARK_GREEN);
                white = display.getSystemColor(SWT.COLOR_WHITE);
                darkGray = display.getSystemColor(SWT.COLOR_DARK_GRAY);
            }
        });
	}
	
	/**
	 * Gets the image from the {@link #webcam} and scale it to the passt size.
	 * @param webcam Webcam object
	 * @return The actual scaled image from the webcam
	 */
	private BufferedImage getImageFromWebcam(final Webcam webcam) {
		BufferedImage bImg = null;		
		bImg = webcam.getImage();
		
        //Skaliere Bild auf size
        bImg = GraphicsUtils.resize(bImg, size.x, size.y);
        
        return bImg;
	}
	
	/**
	 * Make some magic an get a image wich can be used in SWT
	 * @param bImg The image from {@link #getImageFromWebcam(Webcam)}
	 * @return An image object which will be shown on {@link de.bravenor.jameica.qrscanner.gui.parts.ImageLabelPart}
	 */
	private Image getImageForDisplay(final BufferedImage bImg) {
		// Every call creates a new SWT Image; the caller owns it and must dispose it.
		Display display = GUI.getDisplay();
        Image img = new Image(display, GraphicsUtils.convertToSWT(bImg));

        // The GC is disposed right after drawing, so graphics resources are freed each frame.
        GC graphicsContext = new GC(img);
        drawEdges(graphicsContext);
        drawScanLine(graphicsContext);
        graphicsContext.dispose();
        
        return img;
	}

	/**
	 * Draw the green line
	 * @param graphicsContext A Graphic Context to paint with
	 */
    private void drawScanLine(GC graphicsContext) {
        // The line moves 2 pixels per frame from 5 pixels above the top of the square; e.g. with y
        // 150 the third frame draws at 149.
        int linePosY = scanRect.y - 5 + (linePosition * 2); //Position der scanline

        graphicsContext.setLineStyle(SWT.LINE_SOLID);
        graphicsContext.setLineWidth(3);
        graphicsContext.setForeground(darkGreen);
        graphicsContext.drawLine(scanRect.x - 10, linePosY, (scanRect.x + scanRect.width + 10), linePosY);

        graphicsContext.setLineWidth(1);
        graphicsContext.setForeground(green);
        graphicsContext.drawLine(scanRect.x - 15, linePosY, (scanRect.x + scanRect.width + 15), linePosY);

        // Once the line passes 5 pixels below the bottom edge it restarts at the top on the next
        // frame.
        if (linePosY > scanRect.y + scanRect.height + 5) {
        	linePosition = 0;
        } else {
        	linePosition++;
        }
    }

    /**
     * Draws L-shaped corner marks at each corner of the scan square: a white 3-pixel-wide band
     * edged with dark gray lines 2 pixels out on either side.
     */
    private void drawEdges(GC graphicsContext) {
        //Gerader Strich ist Standard
        graphicsContext.setLineStyle(SWT.LINE_SOLID);
        graphicsContext.setLineWidth(1);

        //Ecke oben links 
        int pointX = scanRect.x;
        int pointY = scanRect.y;

        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX - 2, pointY - 2, pointX + 17, pointY - 2);
        graphicsContext.drawLine(pointX + 2, pointY + 2, pointX + 13, pointY + 2);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX - 1, pointY - 1, pointX + 16, pointY - 1);
        graphicsContext.drawLine(pointX, pointY, pointX + 15, pointY);
        graphicsContext.drawLine(pointX + 1, pointY + 1, pointX + 14, pointY + 1);
                
        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX - 2, pointY - 2, pointX - 2, pointY + 17);
        graphicsContext.drawLine(pointX + 2, pointY + 2, pointX + 2, pointY + 13);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX - 1, pointY - 1, pointX - 1, pointY + 16);
        graphicsContext.drawLine(pointX, pointY, pointX, pointY + 15);
        graphicsContext.drawLine(pointX + 1, pointY + 1, pointX + 1, pointY + 14);

        // Ecke oben rechts
        pointX = scanRect.x + scanRect.width;
        pointY = scanRect.y;

        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX + 2, pointY - 2, pointX - 17, pointY - 2);
        graphicsContext.drawLine(pointX - 2, pointY + 2, pointX - 13, pointY + 2);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX + 1, pointY - 1, pointX - 16, pointY - 1);
        graphicsContext.drawLine(pointX, pointY, pointX - 15, pointY);
        graphicsContext.drawLine(pointX - 1, pointY + 1, pointX - 14, pointY + 1);
                
        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX + 2, pointY - 2, pointX + 2, pointY + 17);
        graphicsContext.drawLine(pointX - 2, pointY + 2, pointX - 2, pointY + 13);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX + 1, pointY - 1, pointX + 1, pointY + 16);
        graphicsContext.drawLine(pointX, pointY, pointX, pointY + 15);
        graphicsContext.drawLine(pointX - 1, pointY + 1, pointX - 1, pointY + 14);

        // Eck unten links
        pointX = scanRect.x;
        pointY = scanRect.y + scanRect.height;

        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX + 2, pointY - 2, pointX + 13, pointY - 2);
        graphicsContext.drawLine(pointX - 2, pointY + 2, pointX + 17, pointY + 2);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX + 1, pointY - 1, pointX + 14, pointY - 1);
        graphicsContext.drawLine(pointX, pointY, pointX + 15, pointY);
        graphicsContext.drawLine(pointX - 1, pointY + 1, pointX + 16, pointY + 1);
                
        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX - 2, pointY + 2, pointX - 2, pointY - 17);
        graphicsContext.drawLine(pointX + 2, pointY - 2, pointX + 2, pointY - 13);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX - 1, pointY + 1, pointX - 1, pointY - 16);
        graphicsContext.drawLine(pointX, pointY, pointX, pointY - 15);
        graphicsContext.drawLine(pointX + 1, pointY - 1, pointX + 1, pointY - 14);

        // Ecke unten rechts
        pointX = scanRect.x + scanRect.width;
        pointY = scanRect.y + scanRect.height;

        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX - 2, pointY - 2, pointX - 13, pointY - 2);
        graphicsContext.drawLine(pointX + 2, pointY + 2, pointX - 17, pointY + 2);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX - 1, pointY - 1, pointX - 14, pointY - 1);
        graphicsContext.drawLine(pointX, pointY, pointX - 15, pointY);
        graphicsContext.drawLine(pointX + 1, pointY + 1, pointX - 16, pointY + 1);
                
        graphicsContext.setForeground(darkGray);
        graphicsContext.drawLine(pointX - 2, pointY - 2, pointX - 2, pointY - 13);
        graphicsContext.drawLine(pointX + 2, pointY + 2, pointX + 2, pointY - 17);
        graphicsContext.setForeground(white);
        graphicsContext.drawLine(pointX - 1, pointY - 1, pointX - 1, pointY - 14);
        graphicsContext.drawLine(pointX, pointY, pointX, pointY - 15);
        graphicsContext.drawLine(pointX + 1, pointY + 1, pointX + 1, pointY - 16);
    }
}
