package de.bravenor.jameica.qrscanner;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Properties;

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
    File work = new File(System.getProperty("jameica.workdir") + "-cli").getAbsoluteFile();
    if (work.exists())
      Files.walk(work.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
    new File(work, "cfg").mkdirs();
    Properties p = new Properties();
    p.setProperty("jameica.plugin.dir.0", new File(System.getProperty("jameica.plugin.dirs")).getAbsolutePath());
    // wie in JameicaHost: Proxy auf einen geschlossenen Port dieses Rechners, kein Verkehr nach aussen
    for (String k : new String[] {"jameica.system.proxy.", "jameica.system.proxy.https."})
    {
      p.setProperty(k + "host", "127.0.0.1");
      p.setProperty(k + "port", "1");
    }
    try (OutputStream os = new FileOutputStream(new File(work, "cfg/de.willuhn.jameica.system.Config.properties")))
    {
      p.store(os, null);
    }
    String url = "bank://singlepaymentsepa?name=Karl%20Beispiel&iban=DE89370400440532013000&amount=42,00&reason=Beitrag%202026";
    Thread host = new Thread(() -> {
      try
      {
        de.willuhn.jameica.Main.main(new String[] {"-f", work.getPath(), "-p", "test", url});
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }, "jameica");
    host.setDaemon(true);
    host.start();

    // GUI erst anfassen, wenn der Host sein Display hat
    JameicaHost.waitFor(() -> Display.findDisplay(host) != null, 180000);
    JameicaHost.waitFor(() -> {
      boolean[] offen = {false};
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
