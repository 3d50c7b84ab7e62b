/*
 * Integration tests of the QR scanner plugin in a running host next to Hibiscus. A local
 * IpCamServer on a free port serves the camera picture, switched with show between a blank image
 * and a code text. The host's settings are pointed at it once before all tests. Scanned or handled
 * codes are checked through the view they open and the Transfer or Address behind it, and the
 * registry's handlers are also called directly. Every test shares the camera and the host, so
 * scannerMitBild resets the picture before each scan.
 */
package de.bravenor.jameica.qrscanner;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.gui.action.AboutAction;
import de.bravenor.jameica.qrscanner.gui.action.LicenseAction;
import de.bravenor.jameica.qrscanner.gui.action.QrScannerAction;
import de.bravenor.jameica.qrscanner.gui.action.ViewSettingsAction;
import de.bravenor.jameica.qrscanner.gui.controller.SettingsController;
import de.bravenor.jameica.qrscanner.gui.views.LicenseView;
import de.bravenor.jameica.stubs.ipcam.IpCamServer;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.AuslandsUeberweisungNew;
import de.willuhn.jameica.hbci.gui.views.EmpfaengerNew;
import de.willuhn.jameica.hbci.gui.views.UeberweisungNew;
import de.willuhn.jameica.hbci.rmi.Address;
import de.willuhn.jameica.hbci.rmi.Terminable;
import de.willuhn.jameica.hbci.rmi.Transfer;
import de.willuhn.jameica.system.Application;

/** Die Aufgaben des QR-Code-Scanners im echten Host neben Hibiscus, Kamera ist der Stand-in. */
public class QrScannerIT
{
  /**
   * Payloads in the EPC QR layout: service tag, version, encoding, SCT, optional BIC, name, IBAN,
   * amount as EUR plus value, two empty fields and the remittance text; version 002 leaves the BIC
   * empty.
   */
  static final String BCD_001 = "BCD\n001\n1\nSCT\nCOBADEFFXXX\nErika Beispiel\nDE89370400440532013000\nEUR5.5\n\n\nMiete";
  static final String BCD_002 = "BCD\n002\n1\nSCT\n\nMax Beispiel\nDE89370400440532013000\nEUR12.34\n\n\nRechnung 4711";

  /**
   * Shared by all tests; leer is the blank picture shown whenever no code should be seen.
   */
  private static IpCamServer kamera;
  private static String leer;

  @BeforeClass
  public static void start() throws Exception
  {
    leer = QrHilfe.leeresBild().getPath();
    // Port 0 lets the server pick a free port, which is read back with getPort for the settings.
    kamera = new IpCamServer(0, leer);
    JameicaHost.start();
    // die Kamera wird wie vom Benutzer in den Einstellungen eingetragen
    einstellungen(c -> {
      c.getIpCam().setValue("DroidCam");
      c.getIpCamHost().setValue("127.0.0.1");
      c.getIpCamPort().setValue(kamera.getPort());
    });
  }

  /**
   * Like a Consumer, but may throw, so the controller's setters can be used in lambdas.
   */
  interface Eingabe
  {
    void setze(SettingsController c) throws Exception;
  }

  /** Oeffnet die Einstellungen, setzt Werte und speichert. */
  static SettingsController einstellungen(Eingabe e) throws Exception
  {
    // On the SWT thread, opens the settings view and reaches its controller through the private
    // field control by reflection. It then applies the values and saves, and returns the
    // controller so tests can read its inputs afterwards.
    return JameicaHost.ui(() -> {
      new ViewSettingsAction().handleAction(null);
      Field f = GUI.getCurrentView().getClass().getDeclaredField("control");
      f.setAccessible(true);
      SettingsController c = (SettingsController) f.get(GUI.getCurrentView());
      e.setze(c);
      c.speichern();
      return c;
    });
  }

  /** Oeffnet den Scanner-Dialog mit leerem Kamerabild und wartet auf das Live-Bild. */
  static Shell scannerMitBild() throws Exception
  {
    // Shows the blank picture first, so a code left from an earlier test is not scanned as soon as
    // the dialog opens.
    kamera.show(leer);
    QrHilfe.starte(new QrScannerAction());
    Shell dialog = JameicaHost.waitForShell(s -> "Scanning qr-code".equals(s.getText()), 30000);
    // The dialog counts as live once a Label in it has an image; a failing ui call is treated as
    // not yet.
    JameicaHost.waitFor(() -> {
      try
      {
        return JameicaHost.ui(() -> !JameicaHost.find(dialog, Label.class, l -> l.getImage() != null).isEmpty());
      }
      catch (Exception e)
      {
        return false;
      }
    }, 30000);
    return dialog;
  }

  @Test
  public void pluginStartetNebenHibiscus() throws Exception
  {
    assertTrue(JameicaHost.ui(() -> Application.getPluginLoader().getPlugin(QrCodeScanner.class) != null && Settings.isHibiscusInstalled()));
    // Looks among the second-level items of every tree for the ScannQR entry and returns its
    // parent's text, which must be Start.
    String eltern = JameicaHost.ui(() -> JameicaHost.find(GUI.getShell(), org.eclipse.swt.widgets.Tree.class, t -> true).stream()
        .flatMap(t -> java.util.Arrays.stream(t.getItems())).flatMap(i -> java.util.Arrays.stream(i.getItems()))
        .filter(i -> "ScannQR".equals(i.getText())).map(TreeItem::getParentItem).map(TreeItem::getText).findFirst().orElse(null));
    assertEquals("Start", eltern);
  }

  @Test
  public void scannerDialogZeigtKamerabildUndUebergibtCode() throws Exception
  {
    scannerMitBild();
    // Taken before the code is shown, so the wait below needs a new view; the amount EUR12.34 must
    // then arrive as 12.34.
    Object vorher = GUI.getCurrentView();
    kamera.show(BCD_002);
    Transfer t = (Transfer) QrHilfe.warteAufView(AuslandsUeberweisungNew.class, vorher);
    assertEquals("Max Beispiel", t.getGegenkontoName());
    assertEquals("DE89370400440532013000", t.getGegenkontoNummer());
    assertEquals(12.34, t.getBetrag(), 0.001);
    assertEquals("Rechnung 4711", t.getZweck());
  }

  @Test
  public void pdfAusDerZwischenablage() throws Exception
  {
    File pdf = QrHilfe.pdfMitQrCode(BCD_001);
    Shell dialog = scannerMitBild();
    JameicaHost.ui(() -> {
      // Puts the PDF's path on the clipboard as a file transfer. Paste in the dialog reads it, and
      // the QR code on the page carries the version 001 payload with amount 5.5.
      new Clipboard(GUI.getDisplay()).setContents(new Object[] {new String[] {pdf.getPath()}}, new org.eclipse.swt.dnd.Transfer[] {FileTransfer.getInstance()});
      return null;
    });
    Object vorher = GUI.getCurrentView();
    QrHilfe.klicke(dialog, "Paste");
    Transfer t = (Transfer) QrHilfe.warteAufView(AuslandsUeberweisungNew.class, vorher);
    assertEquals("Erika Beispiel", t.getGegenkontoName());
    assertEquals(5.5, t.getBetrag(), 0.001);
  }

  /** Laesst den Code vom Handler bearbeiten, den die Registry waehlt, und liefert die neue View. */
  static AbstractView handle(String code) throws Exception
  {
    // Runs the handler the registry picks for the code on the SWT thread and asserts that it
    // replaced the current view.
    return JameicaHost.ui(() -> {
      AbstractView vorher = GUI.getCurrentView();
      QrCodeHandlerRegsistry.getQrCodeHandler(code).handleQrCode(code);
      assertNotSame(vorher, GUI.getCurrentView());
      return GUI.getCurrentView();
    });
  }

  @Test
  public void handlerOeffnenHibiscusFormulare() throws Exception
  {
    // kodierte "&" und "=" bleiben im Wert
    AbstractView v = handle("bank://singlepaymentsepa?name=M%FCller%20%26%20S%F6hne&iban=DE89370400440532013000&amount=9,95&reason=Rg%3D4711");
    // A comma amount such as 9,95 arrives as 9.95, and %26 and %3D decode to & and = inside name
    // and reason.
    assertTrue(v instanceof AuslandsUeberweisungNew);
    Transfer sepa = (Transfer) v.getCurrentObject();
    assertEquals("Müller & Söhne", sepa.getGegenkontoName());
    assertEquals("Rg=4711", sepa.getZweck());
    assertEquals(9.95, sepa.getBetrag(), 0.001);

    // With account and bnc, the domestic transfer form opens, and executiondate sets its term.
    v = handle("bank://singlepayment?name=Hans%20Beispiel&account=12345678&bnc=37040044&amount=10,50&reason=Test&executiondate=24122026");
    assertTrue(v instanceof UeberweisungNew);
    Transfer inland = (Transfer) v.getCurrentObject();
    assertEquals("12345678", inland.getGegenkontoNummer());
    // Ausfuehrungsdatum als TTMMJJJJ
    assertEquals(new java.text.SimpleDateFormat("ddMMyyyy").parse("24122026"), ((Terminable) inland).getTermin());

    // The contact link opens a new recipient whose comment is the reason.
    v = handle("bank://contact?name=Eva%20Beispiel&iban=DE89370400440532013000&reason=Notiz");
    assertTrue(v instanceof EmpfaengerNew);
    Address a = (Address) v.getCurrentObject();
    assertEquals("Eva Beispiel", a.getName());
    assertEquals("Notiz", a.getKommentar());
  }

  @Test
  public void unbekannterCodeMeldetFehlendenHandler() throws Exception
  {
    // Plain text has no handler, so scanning it shows a message window, which is closed with OK.
    assertNull(QrCodeHandlerRegsistry.getQrCodeHandler("hallo welt"));
    scannerMitBild();
    kamera.show("hallo welt");
    Shell meldung = QrHilfe.warteAufText("kein passender Handler");
    QrHilfe.klicke(meldung, "OK");
  }

  /** Fehlerhafte BCD-Codes oeffnen kein Formular, der Handler meldet den Grund. */
  @Test
  public void fehlerhafteBcdCodesWerdenAbgewiesen() throws Exception
  {
    // Three broken variants of the second payload: check digits 00 fail the IBAN checksum,
    // encoding 9 is rejected, and a letter spoils the amount. Each must throw a
    // QrCodeHandlerException whose message names the keyword; a normal return reaches fail.
    String[][] faelle = {
        {BCD_002.replace("DE89370400440532013000", "DE00370400440532013000"), "Checksumme"},
        {BCD_002.replace("\n1\nSCT", "\n9\nSCT"), "Kodierung"},
        {BCD_002.replace("EUR12.34", "EUR12.5X"), "Betrag"}};
    for (String[] fall : faelle)
    {
      try
      {
        handle(fall[0]);
        fail(fall[1]);
      }
      catch (QrCodeHandlerException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains(fall[1]));
      }
    }
  }

  @Test
  public void einstellungenSpeichernUndKameraVerwenden() throws Exception
  {
    // eine falsche Adresse wird nicht gespeichert
    einstellungen(c -> c.getIpCamHost().setValue("127.0.0.300"));
    assertEquals("127.0.0.1", Settings.getIpCamHost());

    // Picks the second purpose code and checks that it was stored and that the camera port set at
    // start is unchanged.
    SettingsController c = einstellungen(x -> {
      x.getPurposeCode().setValue(x.getPurposeCode().getList().get(1));
    });
    assertEquals(JameicaHost.ui(() -> c.getPurposeCode().getList().get(1)), Settings.getPursposeCode());
    assertEquals(Integer.valueOf(kamera.getPort()), Settings.getIpCamPort());

    // Aktualisieren zeigt die Kamera in der Liste
    JameicaHost.ui(() -> {
      // The list field is emptied first, so the check after Refresh proves that Refresh filled it
      // with the configured camera type.
      c.getDiscoverdWebcams().setValue("");
      return null;
    });
    QrHilfe.klicke(GUI.getShell(), "SettingsController.Refresh");
    assertTrue(JameicaHost.ui(() -> (String) c.getDiscoverdWebcams().getValue()).contains("DroidCam"));
  }

  @Test
  public void ueberDialog() throws Exception
  {
    // The about dialog is modal, so it is started without waiting and found by its Close button
    // text; it must show an image.
    QrHilfe.starte(new AboutAction());
    Shell about = QrHilfe.warteAufText("Close");
    assertFalse(JameicaHost.ui(() -> JameicaHost.find(about, Label.class, l -> l.getImage() != null).isEmpty()));
    QrHilfe.klicke(about, "Close");
  }

  @Test
  public void lizenzansicht() throws Exception
  {
    // The license action opens a view directly, so it runs inside ui; null accepts any license
    // view.
    JameicaHost.ui(() -> {
      new LicenseAction().handleAction(null);
      return null;
    });
    QrHilfe.warteAufView(LicenseView.class, null);
  }
}
