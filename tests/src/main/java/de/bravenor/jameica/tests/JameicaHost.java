package de.bravenor.jameica.tests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.system.Application;

/**
 * Startet den echten Jameica-Host (aus dem Debian-Paket, GUI-Modus) einmal je Test-JVM,
 * mit den gebauten Plugin-Ordnern aus der System-Property "jameica.plugin.dirs"
 * (getrennt mit File.pathSeparator) und einem frischen Arbeitsordner "jameica.workdir".
 */
public final class JameicaHost
{
  /** Passwort des Tests-Hosts. */
  public static final String PASSWORD = "test";

  /**
   * Set only once per JVM. It marks the host as started and is the thread whose Display the ui
   * helpers look up.
   */
  private static Thread thread = null;

  private JameicaHost()
  {
  }

  /**
   * Startet den Host, falls noch nicht geschehen, und wartet, bis er bereit ist.
   */
  public static void start() throws Exception
  {
    start(Map.of());
  }

  /**
   * Startet den Host mit weiteren Eintraegen fuer die Jameica-Konfiguration
   * (z.B. Proxy), falls noch nicht geschehen, und wartet, bis er bereit ist.
   */
  public static synchronized void start(Map<String, String> config) throws Exception
  {
    // A later call returns at once, so any config it passes is never applied.
    if (thread != null)
      return;
    File work = new File(System.getProperty("jameica.workdir")).getAbsoluteFile();
    arbeitsordner(work, config);
    thread = new Thread(() -> {
      try
      {
        // Main runs the Jameica event loop on this thread, so this thread owns the Display. If
        // startup fails, the trace is printed and start() only fails when the 180000 ms (3 min)
        // wait runs out.
        de.willuhn.jameica.Main.main(new String[] {"-f", work.getPath(), "-p", PASSWORD});
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }, "jameica");
    // Daemon, so the test JVM can exit while Jameica's loop is still running.
    thread.setDaemon(true);
    thread.start();
    waitFor(JameicaHost::bereit, 180000);
  }

  /**
   * Legt den Arbeitsordner frisch an, mit einer Jameica-Konfiguration fuer die Plugin-Ordner,
   * den Proxy und weitere Eintraege.
   */
  public static void arbeitsordner(File work, Map<String, String> config) throws Exception
  {
    if (work.exists())
      Files.walk(work.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
    File cfg = new File(work, "cfg");
    cfg.mkdirs();
    Properties p = new Properties();
    int i = 0;
    for (String dir : System.getProperty("jameica.plugin.dirs").split(File.pathSeparator))
      p.setProperty("jameica.plugin.dir." + i++, new File(dir).getAbsolutePath());
    // Ohne eigenen Proxy zeigt der Host auf einen geschlossenen Port dieses Rechners: kein Test geht nach aussen
    for (String k : new String[] {"jameica.system.proxy.", "jameica.system.proxy.https."})
    {
      p.setProperty(k + "host", "127.0.0.1");
      p.setProperty(k + "port", "1");
    }
    // Added after the proxy defaults, so caller entries replace them.
    p.putAll(config);
    try (OutputStream os = new FileOutputStream(new File(cfg, "de.willuhn.jameica.system.Config.properties")))
    {
      p.store(os, null);
    }
  }

  /**
   * Prueft, ob der Host hochgefahren ist und seine Startseite zeigt.
   */
  private static boolean bereit()
  {
    try
    {
      return Display.findDisplay(thread) != null && ui(() -> Application.getController() instanceof GUI
          && GUI.getNavigation() != null && GUI.getCurrentView() != null);
    }
    catch (Exception e)
    {
      // Also covers the case where ui() fails before the GUI is complete.
      return false; // noch im Start
    }
  }

  /**
   * Fuehrt den Code im SWT-Thread aus und liefert sein Ergebnis.
   */
  public static <T> T ui(Callable<T> code) throws Exception
  {
    Display d = Display.findDisplay(thread);
    // The list can hold a null result, which a lambda could not assign to a local variable.
    List<Object> result = new ArrayList<>();
    Exception[] error = new Exception[1];
    d.syncExec(() -> {
      try
      {
        result.add(code.call());
      }
      catch (Exception e)
      {
        error[0] = e;
      }
    });
    if (error[0] != null)
      throw error[0];
    return (T) result.get(0);
  }

  /**
   * Stoesst den Code im SWT-Thread an, ohne zu warten (z.B. fuer modale Dialoge).
   */
  public static void uiLater(Runnable code)
  {
    Display.findDisplay(thread).asyncExec(code);
  }

  /**
   * Wartet, bis die Bedingung erfuellt ist.
   */
  public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean())
    {
      // The condition is checked at least once. The wait can overrun by up to 100 ms plus one
      // evaluation.
      if (System.currentTimeMillis() > end)
        throw new IllegalStateException("Zeit abgelaufen");
      Thread.sleep(100);
    }
  }

  /**
   * Wartet auf eine offene Shell, die die Bedingung erfuellt (Aufruf ausserhalb des SWT-Threads).
   */
  public static Shell waitForShell(Predicate<Shell> condition, long millis) throws Exception
  {
    Shell[] found = new Shell[1];
    waitFor(() -> {
      try
      {
        found[0] = ui(() -> {
          for (Shell s : GUI.getDisplay().getShells())
            if (!s.isDisposed() && s.isVisible() && condition.test(s))
              return s;
          return null;
        });
      }
      catch (Exception e)
      {
        // BooleanSupplier cannot throw checked exceptions, so the failure is wrapped and ends the
        // wait.
        throw new IllegalStateException(e);
      }
      return found[0] != null;
    }, millis);
    return found[0];
  }

  /**
   * Liefert alle Controls des Typs unterhalb von root, die die Bedingung erfuellen (im SWT-Thread aufrufen).
   */
  public static <T extends Control> List<T> find(Control root, Class<T> type, Predicate<T> condition)
  {
    List<T> list = new ArrayList<>();
    // The root itself is tested too. Results come in depth-first preorder.
    if (type.isInstance(root) && condition.test(type.cast(root)))
      list.add(type.cast(root));
    if (root instanceof Composite)
      for (Control c : ((Composite) root).getChildren())
        list.addAll(find(c, type, condition));
    return list;
  }
}
