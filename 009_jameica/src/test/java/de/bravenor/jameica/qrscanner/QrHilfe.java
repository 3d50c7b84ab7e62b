/*
 * Test helpers for the QR scanner. They start plugin actions without blocking, wait for views and
 * windows, read the texts of a window's widgets and click buttons by text. They also write image
 * files for the camera or the clipboard: a blank picture and a PDF page with a QR code. Widget
 * reads and clicks run through JameicaHost.ui on the SWT thread.
 */
package de.bravenor.jameica.qrscanner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;

/** Hilfen fuer die Tests des QR-Code-Scanners im echten Host. */
final class QrHilfe
{
  private QrHilfe()
  {
  }

  /** Startet die Aktion im SWT-Thread, ohne zu warten (sie oeffnet modale Dialoge). */
  static void starte(Action action)
  {
    // Queued with uiLater so a modal dialog the action opens does not block the test thread; a
    // checked exception is rethrown unchecked on the SWT thread.
    JameicaHost.uiLater(() -> {
      try
      {
        action.handleAction(null);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
  }

  /** Wartet, bis der Host eine neue View der Klasse zeigt, und liefert ihr aktuelles Objekt. */
  static Object warteAufView(Class<?> view, Object vorher) throws Exception
  {
    // Waits up to 30 seconds for a view of the class that is not vorher; with null, any such view
    // counts.
    JameicaHost.waitFor(() -> GUI.getCurrentView() != vorher && view.isInstance(GUI.getCurrentView()), 30000);
    return JameicaHost.ui(() -> GUI.getCurrentView().getCurrentObject());
  }

  /** Wartet auf ein Fenster (nicht das Hauptfenster), das den Text zeigt. */
  static Shell warteAufText(String text) throws Exception
  {
    // The main shell is excluded, and a window matches when any collected text contains the given
    // part.
    return JameicaHost.waitForShell(s -> s != GUI.getShell() && texte(s).stream().anyMatch(t -> t.contains(text)), 30000);
  }

  static List<String> texte(Control root)
  {
    List<String> l = new java.util.ArrayList<>();
    // Only Label, Text, StyledText and Button texts are collected; other controls add nothing.
    for (Control c : JameicaHost.find(root, Control.class, c -> true))
    {
      if (c instanceof Label) l.add(((Label) c).getText());
      if (c instanceof Text) l.add(((Text) c).getText());
      if (c instanceof StyledText) l.add(((StyledText) c).getText());
      if (c instanceof Button) l.add(((Button) c).getText());
    }
    return l;
  }

  /** Klickt im Fenster den Knopf mit dem Text. */
  static void klicke(Shell shell, String text) throws Exception
  {
    JameicaHost.ui(() -> {
      // Mnemonic & signs are removed and the text is trimmed, so "&Paste" matches "Paste"; with no
      // match, get(0) throws.
      Button b = JameicaHost.find(shell, Button.class, x -> text.equals(x.getText().replace("&", "").trim())).get(0);
      b.notifyListeners(SWT.Selection, new Event());
      return null;
    });
  }

  /** Ein Bild ohne QR-Code fuer die Kamera. */
  static File leeresBild() throws Exception
  {
    File f = File.createTempFile("leer", ".png");
    // A 640 by 480 light-gray picture without any code.
    BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.LIGHT_GRAY);
    g.fillRect(0, 0, 640, 480);
    g.dispose();
    ImageIO.write(img, "png", f);
    return f;
  }

  /** Eine PDF-Seite mit dem QR-Code des Textes. */
  static File pdfMitQrCode(String text) throws Exception
  {
    File f = File.createTempFile("rechnung", ".pdf");
    // The 200 by 200 QR image is drawn at (100, 450), 150 points square, on one default page; both
    // the stream and the document are closed by try-with-resources.
    BufferedImage qr = MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200));
    try (PDDocument doc = new PDDocument())
    {
      PDPage page = new PDPage();
      doc.addPage(page);
      try (PDPageContentStream c = new PDPageContentStream(doc, page))
      {
        c.drawImage(LosslessFactory.createFromImage(doc, qr), 100, 450, 150, 150);
      }
      doc.save(f);
    }
    return f;
  }
}
