package de.bravenor.jameica.qrscanner;

import static org.junit.Assert.*;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.AuslandsUeberweisungNew;
import de.willuhn.jameica.hbci.rmi.Transfer;
import de.willuhn.jameica.system.Application;

/**
 * Start mit einer bank://-Adresse als weiterem Argument, wie sie das Startskript an den Host gibt.
 * Eigene JVM (reuseForks=false): der Host startet hier selbst mit diesem Argument.
 */
public class CliUrlIT
{
  @Test
  public void startMitBankUrlOeffnetUeberweisung() throws Exception
  {
    // The "-cli" suffix gives this host its own work folder, apart from the other tests.
    File work = new File(System.getProperty("jameica.workdir") + "-cli").getAbsoluteFile();
    JameicaHost.arbeitsordner(work, java.util.Map.of());
    // The URL uses %20 for spaces and a comma as the decimal mark; 42,00 must arrive as 42.0.
    String url = "bank://singlepaymentsepa?name=Karl%20Beispiel&iban=DE89370400440532013000&amount=42,00&reason=Beitrag%202026";
    // The host runs on its own thread so this thread can keep polling the GUI.
    Thread host = new Thread(() -> {
      try
      {
        de.willuhn.jameica.Main.main(new String[] {"-f", work.getPath(), "-p", JameicaHost.PASSWORD, url});
      }
      catch (Throwable e)
      {
        // Host errors are only printed; the test then fails by timeout in waitFor.
        e.printStackTrace();
      }
    }, "jameica");
    // A daemon thread keeps a still-running host from holding the JVM open after the test.
    host.setDaemon(true);
    host.start();

    // GUI erst anfassen, wenn der Host sein Display hat
    JameicaHost.waitFor(() -> Display.findDisplay(host) != null, 180000);
    JameicaHost.waitFor(() -> {
      boolean[] offen = {false};
      // GUI state is read on the display thread; the array carries the result out of the lambda.
      Display.findDisplay(host).syncExec(() -> offen[0] = Application.getController() instanceof GUI
          && GUI.getCurrentView() instanceof AuslandsUeberweisungNew);
      return offen[0];
    }, 180000);
    Transfer t = (Transfer) GUI.getCurrentView().getCurrentObject();
    assertEquals("Karl Beispiel", t.getGegenkontoName());
    assertEquals(42.0, t.getBetrag(), 0.001);
    assertEquals("Beitrag 2026", t.getZweck());
  }
}
