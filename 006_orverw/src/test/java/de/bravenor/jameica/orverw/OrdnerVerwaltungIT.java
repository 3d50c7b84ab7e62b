/*
 * Integration tests that drive the folder plugin inside one running Jameica host. Folders are
 * created either directly through the plugin's DB service or through the UI. Widget actions are
 * simulated by notifying SWT listeners, and the results are checked on the stored objects and on
 * the current view. Widget access runs inside ui(...) on the SWT thread, while waits for views,
 * shells and confirmation dialogs run on the test thread. Clicks that open modal dialogs go
 * through spaeter or klickSpaeter, so the test thread stays free to find the dialog. Tests run in
 * name order and share the host and its database, so folders from earlier tests stay in the list.
 */
package de.bravenor.jameica.orverw;

import static de.bravenor.jameica.orverw.Hilfe.*;
import static de.bravenor.jameica.tests.JameicaHost.find;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static de.bravenor.jameica.tests.JameicaHost.waitFor;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.paperclips.widgets.PrintPreview;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.db.rmi.Version;
import de.bravenor.jameica.orverw.gui.views.LicenseView;
import de.bravenor.jameica.orverw.gui.views.OrdnerBearbeitenView;
import de.bravenor.jameica.orverw.gui.views.OrdnerListView;
import de.bravenor.jameica.orverw.gui.views.SettingsView;
import de.bravenor.jameica.orverw.parts.labelpart.LabelSizeEnum;
import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelPartButtonsEnum;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.system.Application;

/** Je Aufgabe des Plugins ein Test, im echten Host mit dem geladenen Plugin. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrdnerVerwaltungIT
{
  /**
   * Starts the host once for the whole class; every test relies on its main shell and database.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    JameicaHost.start();
  }

  /** Liste der Ordner oeffnen, ueber den Navigationseintrag unter "Start". */
  private static void liste() throws Exception
  {
    // Selects the navigation entry in the first tree of the main shell and sends a MouseUp
    // carrying that item, which is the event used here to open the list; the item is set on the
    // event because a bare MouseUp would name no entry.
    ui(() -> {
      Tree tree = eins(GUI.getShell(), Tree.class, t -> true);
      TreeItem item = suche(tree.getItems());
      tree.setSelection(item);
      Event e = new Event();
      e.item = item;
      tree.notifyListeners(SWT.MouseUp, e);
      return null;
    });
    // Waits on the test thread, up to 20 seconds, until the list view is current.
    ansicht(OrdnerListView.class);
  }

  /**
   * Searches depth-first: an item's children are searched before its later siblings. Null comes
   * back when no item at any level has the key text.
   */
  private static TreeItem suche(TreeItem[] items)
  {
    for (TreeItem i : items)
    {
      if ("OrdnerVerwaltungExtension.menuTitle".equals(i.getText()))
        return i;
      TreeItem t = suche(i.getItems());
      if (t != null)
        return t;
    }
    return null;
  }

  /** Neuer Ordner aus der Liste: Groesse waehlen, dann oeffnet der Editor. */
  private static void neu(String groesse) throws Exception
  {
    liste();
    // Clicked later because the button opens a modal dialog, and a direct click inside ui would
    // not return while the dialog is open.
    klickSpaeter(GUI.getShell(), "OrdnerListViewController.newFolderBtn");
    Shell d = shell("NeuerOrdnerDialog.newFolder");
    ui(() -> {
      // Each radio button is selected only when its text equals the requested size; with "5cm",
      // for example, every other size is deselected before Create is clicked.
      for (Button b : find(d, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0))
        b.setSelection(groesse.equals(b.getText()));
      klick(knopf(d, "_create"));
      return null;
    });
    ansicht(OrdnerBearbeitenView.class);
  }

  /**
   * Collects the IDs of every stored folder; tests compare the lists before and after a UI action
   * to find the folder it created.
   */
  private static List<String> ids() throws Exception
  {
    return ui(() -> {
      List<String> l = new ArrayList<>();
      DBIterator<Ordner> it = db().createList(Ordner.class);
      while (it.hasNext())
        l.add(it.next().getID());
      return l;
    });
  }

  private static List<Register> register(Ordner o) throws Exception
  {
    return ui(() -> {
      List<Register> l = new ArrayList<>();
      // Returns the folder's registers in the order the iterator gives them, which the assertions
      // by index rely on.
      DBIterator<Register> it = o.getInhaltsverzeichniss();
      while (it.hasNext())
        l.add(it.next());
      return l;
    });
  }

  /** Zeile der Ordner-Tabelle mit diesem Titel. */
  private static int zeile(Table t, String titel)
  {
    // Matches on column 1 and returns the first row whose text equals the title; a missing title
    // fails the test with an AssertionError.
    for (int i = 0; i < t.getItemCount(); i++)
      if (titel.equals(t.getItem(i).getText(1)))
        return i;
    throw new AssertionError("keine Zeile " + titel);
  }

  @Test
  public void job01PluginStartDatenbankVersionNavigation() throws Exception
  {
    // The plugin's database config must exist in its work path, a version row named db must be
    // stored, and the navigation entry must be in the tree.
    File db = new File(Application.getPluginLoader().getPlugin(OrdnerVerwaltung.class).getResources().getWorkPath(), "db/db.conf");
    assertTrue(db.isFile());
    assertTrue(ui(() -> {
      DBIterator<Version> v = db().createList(Version.class);
      v.addFilter("name = ?", "db");
      return v.hasNext();
    }));
    assertNotNull(ui(() -> suche(eins(GUI.getShell(), Tree.class, t -> true).getItems())));
  }

  @Test
  public void job02OrdnerListeMitKnoepfen() throws Exception
  {
    // Stored before the list opens, so the table already contains it.
    ordner("Listenordner");
    liste();
    // knopf and zeile throw an AssertionError when nothing matches, so reaching return true means
    // both buttons and the row exist.
    assertTrue(ui(() -> {
      knopf(GUI.getShell(), "OrdnerListViewController.newFolderBtn");
      knopf(GUI.getShell(), "OrdnerListViewController.settingsBtn");
      zeile(tabelle(), "Listenordner");
      return true;
    }));
  }

  @Test
  public void job03NeuerOrdnerGroesseDannEditor() throws Exception
  {
    neu("5cm");
    // For a new folder the editor's current object is the chosen size, not a stored folder.
    assertEquals(LabelSizeEnum.SIZE_5CM, ui(() -> GUI.getCurrentView().getCurrentObject()));
  }

  @Test
  public void job04OrdnerBearbeitenSpeichernWiederOeffnen() throws Exception
  {
    // Taken before the editor opens, so the folder saved here can be found by difference
    // afterwards.
    List<String> vorher = ids();
    neu("7cm");
    ui(() -> {
      // The first StyledText is taken as the title field.
      StyledText titel = find(GUI.getShell(), StyledText.class, s -> true).get(0);
      // schon ein einzelnes getipptes Zeichen gibt Speichern frei
      assertFalse(knopf(GUI.getShell(), "_save").isEnabled());
      // A KeyDown, one character and a KeyUp are enough to enable Save, as checked next.
      titel.notifyListeners(SWT.KeyDown, new Event());
      titel.setText("S");
      titel.notifyListeners(SWT.KeyUp, new Event());
      assertTrue(knopf(GUI.getShell(), "_save").isEnabled());
      // The final title is set without a KeyUp; a KeyDown and a FocusOut follow, and the stored
      // title checked below shows that the text was taken over.
      titel.setText("Steuer 2026");
      titel.notifyListeners(SWT.KeyDown, new Event());
      titel.notifyListeners(SWT.FocusOut, new Event());
      // The right-align button is found by its data value and is later stored as SWT.RIGHT. The
      // line toggle makes the stored bar invisible, and "1-12" fills twelve register rows on the
      // second tab.
      klick(eins(GUI.getShell(), Button.class, b -> b.getData() == LabelPartButtonsEnum.ALIGN_RIGHT));
      klick(knopf(GUI.getShell(), "LabelGeneralButtons.lineVisible"));
      klick(knopf(GUI.getShell(), "1-12"));
      eins(GUI.getShell(), org.eclipse.swt.widgets.TabFolder.class, x -> true).setSelection(1);
      Table t = eins(GUI.getShell(), Table.class, x -> true);
      assertEquals(12, t.getItemCount());
      // Beschreibung der ersten Zeile im Tabellen-Editor aendern
      org.eclipse.swt.graphics.Rectangle r = t.getItem(0).getBounds(1);
      Event m = new Event();
      m.button = 1;
      m.x = r.x + 2;
      m.y = r.y + 2;
      t.notifyListeners(SWT.MouseDown, m);
      Text ed = eins(t, Text.class, x -> true);
      ed.setText("Belege");
      ed.setFocus();
      Event enter = new Event();
      enter.detail = SWT.TRAVERSE_RETURN;
      ed.notifyListeners(SWT.Traverse, enter);
      // Zeile unter der zweiten einfuegen (Ordner noch nicht gespeichert), letzte loeschen
      klick(kontext(t, "RegisterTableMenu.addLine", 1));
      // Traced rows: "1", "2", then the new empty row at index 2, then "3" to "12", thirteen in
      // all. Deleting row 12 removes "12", so after saving index 2 is empty and index 11 holds
      // "11".
      assertEquals(13, t.getItemCount());
      klick(kontext(t, "RegisterTableMenu.deleteLine", 12));
      klick(knopf(GUI.getShell(), "_save"));
      return null;
    });
    List<String> neu = ids();
    neu.removeAll(vorher);
    // Exactly one new folder ID may appear; its width is expected to be 50 and it must have twelve
    // registers.
    assertEquals(1, neu.size());
    Ordner o = laden(neu.get(0));
    assertEquals("Steuer 2026", ui(() -> o.getTitel()));
    assertEquals(SWT.RIGHT, (int) ui(() -> o.getTitelAlignment()));
    assertFalse(ui(() -> o.isBarVisible()));
    assertEquals(50, (int) ui(() -> o.getWidth()));
    List<Register> reg = register(o);
    assertEquals(12, reg.size());
    assertEquals("Belege", ui(() -> reg.get(0).getBeschreibung()));
    assertEquals("", ui(() -> reg.get(2).getIndex()));
    assertEquals("11", ui(() -> reg.get(11).getIndex()));

    // wieder oeffnen per Doppelklick in der Liste
    liste();
    // A double-click with button 1 on the selected row opens the editor again, which must show the
    // saved title and twelve rows.
    ui(() -> {
      Table t = tabelle();
      t.setSelection(zeile(t, "Steuer 2026"));
      Event dk = new Event();
      dk.button = 1;
      t.notifyListeners(SWT.MouseDoubleClick, dk);
      return null;
    });
    ansicht(OrdnerBearbeitenView.class);
    assertEquals("Steuer 2026", ui(() -> find(GUI.getShell(), StyledText.class, s -> true).get(0).getText()));
    assertEquals(12, (int) ui(() -> eins(GUI.getShell(), Table.class, x -> true).getItemCount()));
  }

  @Test
  public void job05LoeschenEinzelnUndMehrere() throws Exception
  {
    // Folder A gets one register, so the check at the end can show that deleting a folder also
    // removes its registers.
    Ordner a = ordner("Loesch A", "1");
    Ordner b = ordner("Loesch B");
    Ordner c = ordner("Loesch C");
    String ida = ui(() -> a.getID());
    liste();
    // The delete entry opens a confirmation dialog, so the menu is used later on the SWT thread
    // and ja answers it from the test thread. tabelle0 is used there because it reads the table
    // directly, without ui.
    spaeter(() -> klick(kontext(tabelle0(), "_delete", zeile(tabelle0(), "Loesch A"))));
    ja();
    spaeter(() -> {
      Table t = tabelle0();
      // With two rows selected at once, one confirmation deletes both folders.
      klick(kontext(t, "_delete", zeile(t, "Loesch B"), zeile(t, "Loesch C")));
    });
    ja();
    List<String> ids = ids();
    for (Ordner o : new Ordner[] {a, b, c})
      assertFalse(ids.contains(ui(() -> o.getID())));
    // No register may still point at folder A's ID.
    assertFalse(ui(() -> {
      DBIterator<Register> r = db().createList(Register.class);
      r.addFilter("ordner_id = ?", ida);
      return r.hasNext();
    }));
  }

  private static Table tabelle0()
  {
    // Reads the first visible table directly, so it must be called on the SWT thread.
    return eins(GUI.getShell(), Table.class, t -> t.isVisible());
  }

  /** Bestaetigt die Rueckfrage des Hosts. */
  private static void ja() throws Exception
  {
    // Finds the dialog by its yes button and clicks it. It then waits up to 10 seconds for the
    // dialog to be disposed, and a failing ui call counts as not yet closed.
    Shell s = waitForShellMitKnopf();
    ui(() -> {
      klick(eins(s, Button.class, b -> b.getText().trim().matches("(?i)(&?ja|&?yes)")));
      return null;
    });
    waitFor(() -> {
      try
      {
        return ui(() -> s.isDisposed());
      }
      catch (Exception e)
      {
        return false;
      }
    }, 10000);
    Thread.sleep(500);
  }

  private static Shell waitForShellMitKnopf() throws Exception
  {
    // Button text is trimmed and matched case-insensitively against ja or yes with an optional
    // leading &, so "&Yes" and "Ja" both match.
    return JameicaHost.waitForShell(s -> !find(s, Button.class, b -> b.getText().trim().matches("(?i)(&?ja|&?yes)")).isEmpty(), 20000);
  }

  @Test
  public void job06DruckdialogVorschauEtikettUndRegister() throws Exception
  {
    // Two folders are printed together, and the print dialog must show one label per folder.
    ordner("Druck A", "A", "B");
    ordner("Druck B", "1");
    liste();
    spaeter(() -> {
      Table t = tabelle0();
      klick(kontext(t, "_print", zeile(t, "Druck A"), zeile(t, "Druck B")));
    });
    Shell d = shell("_print");
    assertEquals(2, (int) ui(() -> find(d, Label.class, l -> l.getText().startsWith("Druck ")).size()));
    // Vorschau des Etiketts der ersten und des Registers der zweiten Zeile, Druck aus
    // (der Druck selbst geht ueber den GTK-Druckdialog, den der Test nicht bedienen kann)
    ui(() -> {
      // All check boxes are cleared and only indexes 0 and 6 are set, the choices the comment
      // above names; the indexes depend on the order in which find returns the boxes.
      List<Button> boxen = find(d, Button.class, x -> (x.getStyle() & SWT.CHECK) != 0);
      for (Button x : boxen)
        x.setSelection(false);
      boxen.get(0).setSelection(true);
      boxen.get(6).setSelection(true);
      return null;
    });
    // Each selected output opens its own one-page preview. Closing the first brings up a second
    // shell with the same title, told apart by not being the first.
    klickSpaeter(d, "_print");
    Shell v = shell("PrintPreviewDialog.printPreview");
    assertEquals(1, (int) ui(() -> eins(v, PrintPreview.class, x -> true).getPageCount()));
    klickSpaeter(v, "_close");
    Shell r = JameicaHost.waitForShell(s -> s != v && "PrintPreviewDialog.printPreview".equals(s.getText()), 20000);
    assertEquals(1, (int) ui(() -> eins(r, PrintPreview.class, x -> true).getPageCount()));
    klickSpaeter(r, "_close");
  }

  @Test
  public void job07VorschauBlaetternMitDruckknopf() throws Exception
  {
    // Forty registers numbered "1" to "40" make the output of check box 2 span more than one page.
    String[] idx = new String[40];
    for (int i = 0; i < idx.length; i++)
      idx[i] = String.valueOf(i + 1);
    ordner("Viele Register", idx);
    liste();
    spaeter(() -> {
      Table t = tabelle0();
      klick(kontext(t, "_print", zeile(t, "Viele Register")));
    });
    Shell d = shell("_print");
    ui(() -> {
      List<Button> boxen = find(d, Button.class, x -> (x.getStyle() & SWT.CHECK) != 0);
      for (Button x : boxen)
        x.setSelection(false);
      boxen.get(2).setSelection(true);
      return null;
    });
    klickSpaeter(d, "_print");
    Shell v = shell("PrintPreviewDialog.printPreview");
    PrintPreview p = ui(() -> eins(v, PrintPreview.class, x -> true));
    assertTrue(ui(() -> p.getPageCount()) > 1);
    ui(() -> {
      // Next moves from page 0 to 1, and two Previous clicks end at 0, so Previous on the first
      // page stays there; the print button must also be present in the preview.
      klick(knopf(v, "PrintPreviewDialog.next"));
      assertEquals(1, p.getPageIndex());
      klick(knopf(v, "PrintPreviewDialog.previous"));
      klick(knopf(v, "PrintPreviewDialog.previous"));
      assertEquals(0, p.getPageIndex());
      knopf(v, "_print");
      return null;
    });
    klickSpaeter(v, "_close");
  }

  @Test
  public void job08EinstellungenGeltenFuerNeuenOrdner() throws Exception
  {
    // The default is restored in finally, so later tests and runs start from the same setting.
    boolean vorher = Settings.isDefaultBarVisible();
    try
    {
      liste();
      klickSpaeter(GUI.getShell(), "OrdnerListViewController.settingsBtn");
      ansicht(SettingsView.class);
      ui(() -> {
        // The first check box of the settings view is flipped and then clicked, so its selection
        // listener runs before Save.
        Button balken = eins(GUI.getShell(), Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
        balken.setSelection(!vorher);
        klick(balken);
        klick(knopf(GUI.getShell(), "_save"));
        return null;
      });
      // The new default can be read directly after Save.
      assertEquals(!vorher, Settings.isDefaultBarVisible());
      List<String> alt = ids();
      neu("8cm");
      ui(() -> {
        // A-Z creates 26 registers, as checked below, and the new folder must take the changed
        // default bar visibility.
        klick(knopf(GUI.getShell(), "A-Z"));
        klick(knopf(GUI.getShell(), "_save"));
        return null;
      });
      List<String> ids = ids();
      ids.removeAll(alt);
      Ordner o = laden(ids.get(0));
      assertEquals(!vorher, ui(() -> o.isBarVisible()));
      assertEquals(26, register(o).size());
    }
    finally
    {
      Settings.setDefaultBarVisible(vorher);
    }
  }

  @Test
  public void job09UeberAusDemMenue() throws Exception
  {
    // Menu entries are matched as regular expressions, so "About|Über" finds either language; the
    // dialog is modal, hence the later click.
    spaeter(() -> klick(eintrag(eintrag(GUI.getShell().getMenuBar(), "Ordnerverwaltung").getMenu(), "About|Über")));
    Shell s = shell("AboutDialog.about");
    ui(() -> {
      s.close();
      return null;
    });
  }

  @Test
  public void job10LizenzAusDemMenue() throws Exception
  {
    ui(() -> {
      // The license entry opens a view rather than a modal dialog, so it can be clicked directly
      // inside ui.
      klick(eintrag(eintrag(GUI.getShell().getMenuBar(), "Ordnerverwaltung").getMenu(), "License Information|Lizenzinformationen"));
      return null;
    });
    ansicht(LicenseView.class);
  }
}
