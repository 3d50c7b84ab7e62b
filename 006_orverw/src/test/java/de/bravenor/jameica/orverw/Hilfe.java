package de.bravenor.jameica.orverw;

import static de.bravenor.jameica.tests.JameicaHost.find;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static de.bravenor.jameica.tests.JameicaHost.uiLater;
import static de.bravenor.jameica.tests.JameicaHost.waitFor;
import static de.bravenor.jameica.tests.JameicaHost.waitForShell;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.GUI;

/** Kleine Helfer fuer die Tests im laufenden Host (im SWT-Thread aufzurufen, wo nicht anders gesagt). */
final class Hilfe
{
  static DBService db() throws Exception
  {
    return Settings.getDBService();
  }

  /** Legt einen Ordner mit Registern ueber den DB-Service des Plugins an. */
  static Ordner ordner(String titel, String... index) throws Exception
  {
    return ui(() -> {
      Ordner o = (Ordner) db().createObject(Ordner.class, null);
      // Defaults are loaded first so the explicit title and width override them.
      o.loadDefaults();
      o.setTitel(titel);
      o.setWidth(50);
      // The folder is stored before its registers are created, so each register is attached to a
      // saved folder.
      o.store();
      for (int i = 0; i < index.length; i++)
      {
        Register r = (Register) db().createObject(Register.class, null);
        r.setOrdner(o);
        r.setIndex(index[i]);
        r.setBeschreibung("Inhalt " + index[i]);
        // Positions follow the argument order and start at 0.
        r.setPosition(i);
        r.store();
      }
      return o;
    });
  }

  static Ordner laden(String id) throws Exception
  {
    // Passing an ID loads the existing folder; passing null, as in ordner, creates a new one.
    return ui(() -> (Ordner) db().createObject(Ordner.class, id));
  }

  static <T extends Control> T eins(Control root, Class<T> type, java.util.function.Predicate<T> p)
  {
    List<T> l = find(root, type, p);
    // A missing control fails the test at once with the type name, instead of a later
    // NullPointerException.
    if (l.isEmpty())
      throw new AssertionError("nicht gefunden: " + type.getSimpleName());
    return l.get(0);
  }

  static Button knopf(Control root, String text)
  {
    return eins(root, Button.class, b -> text.equals(b.getText()));
  }

  static void klick(Control c)
  {
    // Only a Selection event with empty fields is sent. The widget state, such as a check box
    // selection, is not changed by this.
    c.notifyListeners(SWT.Selection, new Event());
  }

  static void klick(MenuItem m)
  {
    m.notifyListeners(SWT.Selection, new Event());
  }

  /** Klickt im SWT-Thread spaeter (fuer Knoepfe, die modale Dialoge oeffnen); Aufruf ausserhalb des SWT-Threads. */
  static void klickSpaeter(Control root, String text)
  {
    // Buttons that open modal dialogs would block a synchronous ui call until the dialog closes,
    // so the click is queued instead.
    spaeter(() -> klick(knopf(root, text)));
  }

  /** Fuehrt den Code spaeter im SWT-Thread aus; ein Fehler darin wird ausgegeben. */
  static void spaeter(Runnable r)
  {
    uiLater(() -> {
      try
      {
        r.run();
      }
      catch (Throwable t)
      {
        // An error in the queued code has no caller to reach and would otherwise be lost, so it is
        // printed.
        t.printStackTrace();
      }
    });
  }

  static Shell shell(String titel) throws Exception
  {
    return waitForShell(s -> titel.equals(s.getText()), 20000);
  }

  static MenuItem eintrag(Menu menu, String text)
  {
    // text is a regular expression and must match the whole item text, so alternatives such as
    // "A|B" cover different languages.
    for (MenuItem m : menu.getItems())
      if (m.getText().matches(text))
        return m;
    List<String> da = new java.util.ArrayList<>();
    for (MenuItem m : menu.getItems())
      da.add(m.getText());
    throw new AssertionError("kein Menueeintrag " + text + " in " + da);
  }

  /** Waehlt Zeilen einer Jameica-Tabelle und liefert das Menue-Element ihres Kontextmenues. */
  static MenuItem kontext(Table t, String text, int... zeilen)
  {
    // zeilen must hold at least one row, because its first entry becomes the event item.
    t.setSelection(zeilen);
    Event e = new Event();
    e.item = t.getItem(zeilen[0]);
    t.notifyListeners(SWT.Selection, e);
    // The Show event lets the menu build its items for the current selection before one is looked
    // up.
    t.getMenu().notifyListeners(SWT.Show, new Event());
    return eintrag(t.getMenu(), text);
  }

  /** Die Tabelle der aktuellen Ansicht (Aufruf ausserhalb des SWT-Threads). */
  static Table tabelle() throws Exception
  {
    return ui(() -> eins(GUI.getShell(), Table.class, t -> t.isVisible()));
  }

  /** Wartet, bis die Ansicht dieser Klasse angezeigt wird (Aufruf ausserhalb des SWT-Threads). */
  static void ansicht(Class<?> view) throws Exception
  {
    // Errors while reading the current view count as "not yet". The wait gives up after 20000 ms.
    waitFor(() -> {
      try
      {
        return ui(() -> view.isInstance(GUI.getCurrentView()));
      }
      catch (Exception e)
      {
        return false;
      }
    }, 20000);
  }
}
