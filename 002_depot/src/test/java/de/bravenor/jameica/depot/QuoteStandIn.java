package de.bravenor.jameica.depot;

import java.io.File;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.bravenor.jameica.stubs.quoteserver.QuoteServer;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.GUI;

/**
 * Fuer die Quote*IT: startet einmal je Test-JVM den Quote-Server-Stand-in (Zertifikat frisch mit
 * keytool, dem die JVM vertraut) und den Host mit dem Stand-in als http- und https-Proxy; dazu
 * kleine Helfer fuer Views, Eingaben und Wertpapiere.
 */
public final class QuoteStandIn
{
  private static QuoteServer server;

  private QuoteStandIn()
  {
  }

  /**
   * Synchronized and guarded by the null check, so the certificate, proxy and host are set up only
   * once per JVM; later calls just return the running server.
   */
  public static synchronized QuoteServer start() throws Exception
  {
    if (server == null)
    {
      File dir = new File(new File(System.getProperty("jameica.workdir")).getParentFile(), "quoteserver");
      dir.mkdirs();
      File ks = new File(dir, "server.p12"), cer = new File(dir, "server.cer"), trust = new File(dir, "trust.jks");
      // keytool fails if the alias already exists in a keystore, so files left by an earlier run
      // are deleted and a new certificate is made each time.
      ks.delete();
      trust.delete();
      String pw = QuoteServer.PASSWORT;
      keytool("-genkeypair", "-alias", "quoteserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=quoteserver",
          "-ext", "SAN=dns:kurse.boerse.ard.de,dns:www.quandl.com,dns:api.fixer.io", "-keystore", ks.getPath(), "-storetype", "PKCS12",
          "-storepass", pw, "-keypass", pw);
      keytool("-exportcert", "-alias", "quoteserver", "-keystore", ks.getPath(), "-storepass", pw, "-file", cer.getPath());
      keytool("-importcert", "-noprompt", "-alias", "quoteserver", "-file", cer.getPath(), "-keystore", trust.getPath(), "-storetype", "JKS",
          "-storepass", "changeit");
      // These must be set before the first TLS connection in this JVM, as the default trust store
      // is read only once.
      System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
      System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
      // Port 0 lets the system pick a free port; the host then uses it as both the http and the
      // https proxy.
      server = QuoteServer.start(0, ks.toPath(), pw.toCharArray(), null);
      String port = Integer.toString(server.getPort());
      JameicaHost.start(Map.of("jameica.system.proxy.host", "127.0.0.1", "jameica.system.proxy.port", port,
          "jameica.system.proxy.https.host", "127.0.0.1", "jameica.system.proxy.https.port", port));
    }
    return server;
  }

  private static void keytool(String... args) throws Exception
  {
    String[] cmd = new String[args.length + 1];
    // The keytool of the running JVM is used, so the key store formats match the JVM that reads
    // them.
    cmd[0] = System.getProperty("java.home") + "/bin/keytool";
    System.arraycopy(args, 0, cmd, 1, args.length);
    // A non-zero exit aborts the setup and reports which keytool subcommand failed.
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0)
      throw new IllegalStateException("keytool " + args[0]);
  }

  /** Die Kurse des Wertpapiers im Stand-in, das auf den Suchtext passt. */
  public static List<QuoteData.Tag> kurse(String suche)
  {
    // start() must have been called first. The first search hit is used, and an empty result
    // throws.
    QuoteData d = server.getDaten();
    return d.kurse(d.suche(suche).get(0));
  }

  /** Wartet, bis die View des Typs offen ist, und liefert ihren Controller (Feld "control"). */
  @SuppressWarnings("unchecked")
  public static <T> T control(Class<?> view) throws Exception
  {
    JameicaHost.waitFor(() -> view.isInstance(GUI.getCurrentView()), 30000);
    // The field is read in the SWT thread; waiting allows up to 30 s for the view to open.
    return (T) JameicaHost.ui(() -> feld(GUI.getCurrentView(), "control"));
  }

  /** Liest ein Feld, auch ein geerbtes (im SWT-Thread fuer Widgets). */
  public static Object feld(Object o, String name) throws Exception
  {
    // Walks up from the most derived class, so a field that hides an inherited one of the same
    // name is found first.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      for (Field f : c.getDeclaredFields())
        if (f.getName().equals(name))
        {
          f.setAccessible(true);
          return f.get(o);
        }
    throw new NoSuchFieldException(name);
  }

  /** Text eingeben wie mit der Tastatur: Text setzen, dann KeyUp (im SWT-Thread). */
  public static void tippen(Text text, String s)
  {
    text.setText(s);
    // setText fires no key events, so KeyUp is sent by hand for listeners that react to typing.
    text.notifyListeners(SWT.KeyUp, new Event());
  }

  /** Eintrag einer Liste waehlen, der mit dem Text beginnt (im SWT-Thread). */
  public static void waehlen(org.eclipse.swt.widgets.List list, String anfang)
  {
    for (int i = 0; i < list.getItemCount(); i++)
      if (list.getItem(i).startsWith(anfang))
      {
        // select() fires no Selection event, so it is sent explicitly. The first entry with the
        // prefix wins.
        list.select(i);
        list.notifyListeners(SWT.Selection, new Event());
        return;
      }
    throw new IllegalStateException("nicht in der Liste: " + anfang);
  }

  /** Knopf mit der Aufschrift (ohne Leerraum drumherum) unterhalb von root druecken (im SWT-Thread); index bei gleichen Aufschriften. */
  public static void klicken(Control root, String aufschrift, int index)
  {
    // Only the Selection event is sent; the button's state is not changed. An index beyond the
    // matches throws.
    JameicaHost.find(root, Button.class, b -> aufschrift.equals(b.getText().trim())).get(index).notifyListeners(SWT.Selection, new Event());
  }

  /** Legt ein Wertpapier an, wie es die Maske speichert (ohne Kurs). */
  public static Wertpapier neu(String ardId, String name, String waehrung, String ffmId, String ffmName, String quandl) throws Exception
  {
    Wertpapier w = (Wertpapier) Settings.getDBService().createObject(Wertpapier.class, null);
    w.setArdId(ardId);
    w.setName(name);
    w.setCurrency(waehrung);
    w.setFfmInstrument(ffmId);
    w.setFfmName(ffmName);
    w.setQuandlCode(quandl);
    w.store();
    return w;
  }

  /** Das gespeicherte Wertpapier mit der ARD-Id. */
  public static Wertpapier mitArdId(String ardId) throws RemoteException
  {
    DBIterator<?> list = Settings.getDBService().createList(Wertpapier.class);
    // The ARD id is stored in the "symbol" column; null means no match, and with several matches
    // the first is returned.
    list.addFilter("symbol = ?", ardId);
    return list.hasNext() ? (Wertpapier) list.next() : null;
  }

  public static LocalDate tag(Date d)
  {
    // Copying into a plain Date keeps toInstant() working when a java.sql.Date is passed, because
    // that class's toInstant() throws.
    return new Date(d.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
  }
}
