/*
 * Checks four behaviours of the folder program: shortening of long texts, printing the label's bar
 * only when it is visible, setting the date on store, and alignment toggle buttons that reflect
 * the stored title style. The host is started once for the whole class. Widget and database work
 * runs on the SWT thread through ui, with the helpers ordner, laden and ansicht imported from
 * Hilfe.
 */
package de.bravenor.jameica.orverw;

import static de.bravenor.jameica.orverw.Hilfe.*;
import static de.bravenor.jameica.tests.JameicaHost.find;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.gui.input.TextStyle;
import de.bravenor.jameica.orverw.gui.views.SettingsView;
import de.bravenor.jameica.orverw.print.PrintLabel;
import de.bravenor.jameica.orverw.util.TextUtils;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.GUI;
import net.sf.paperclips.PagePrint;

/** Die behobenen Fehler: Kuerzen, Balken im Druck, Datum der letzten Speicherung,
 * Ausrichtungsknoepfe der Einstellungen. */
public class FehlerIT
{
  @BeforeClass
  public static void start() throws Exception
  {
    JameicaHost.start();
  }

  @Test
  public void kuerztNurZuLangenText()
  {
    // A 10-character text stays whole at limit 10, while 11 characters are cut to 7 plus "...",
    // which is 10 again.
    assertEquals("Rechnungen", TextUtils.format("Rechnungen", 10));
    assertEquals("Rechnun...", TextUtils.format("Rechnungen!", 10));
  }

  /** Hoehe des gedruckten Etiketts (ohne Seite), im SWT-Thread. */
  private static int hoehe(Ordner o) throws Exception
  {
    // The GC needs the current display, so hoehe must run on the SWT thread; finally disposes the
    // GC even when the layout throws.
    GC gc = new GC(Display.getCurrent());
    try
    {
      // Builds the label's print, iterates its body and lays out the first piece within 1000 ×
      // 10000; its height y is returned.
      return ((PagePrint) new PrintLabel(o).createPrint()).getBody().iterator(Display.getCurrent(), gc).next(1000, 10000).getSize().y;
    }
    finally
    {
      gc.dispose();
    }
  }

  @Test
  public void etikettDrucktBalkenNurWennSichtbar() throws Exception
  {
    Ordner o = ordner("Balken");
    ui(() -> {
      o.setBarVisible(true);
      int mitBalken = hoehe(o);
      o.setBarVisible(false);
      // With the bar hidden, the same label must come out lower than with the bar shown.
      assertTrue(hoehe(o) < mitBalken);
      return null;
    });
  }

  @Test
  public void speichernSetztDatumDerLetztenSpeicherung() throws Exception
  {
    Ordner o = ordner("Datum");
    ui(() -> {
      // The 2020 date set before store must be replaced by today's date, which the reload below
      // checks.
      o.setDate(new SimpleDateFormat("dd.MM.yyyy").parse("01.01.2020"));
      o.store();
      return null;
    });
    Ordner neu = laden(ui(() -> o.getID()));
    SimpleDateFormat tag = new SimpleDateFormat("yyyyMMdd");
    // Only the calendar day is compared, so the time of day of the save does not matter.
    assertEquals(tag.format(new Date()), tag.format(ui(() -> neu.getDate())));
  }

  @Test
  public void ausrichtungsknoepfeZeigenGespeicherteAusrichtung() throws Exception
  {
    ui(() -> {
      TextStyle titel = Settings.getDefaultTitleStyle();
      // Right alignment is stored in the default title style before the view opens, so the view is
      // built from the stored value.
      titel.setAlignment(SWT.RIGHT);
      Settings.setDefaultTitleStyle(titel);
      GUI.startView(SettingsView.class, null);
      return null;
    });
    ansicht(SettingsView.class);
    // je Textstil drei Knoepfe: links, mitte, rechts
    List<Button> knoepfe = ui(() -> find(GUI.getShell(), Button.class, b -> (b.getStyle() & SWT.TOGGLE) != 0));
    // Index i % 3 == 2 is the right-hand button of each group; the check passes if any such button
    // is selected.
    assertTrue(ui(() -> IntStream.range(0, knoepfe.size()).anyMatch(i -> i % 3 == 2 && knoepfe.get(i).getSelection())));
  }
}
