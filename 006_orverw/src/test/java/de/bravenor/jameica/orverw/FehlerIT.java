package de.bravenor.jameica.orverw;

import static de.bravenor.jameica.orverw.Hilfe.*;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.gui.input.TextStyleInput;
import de.bravenor.jameica.orverw.print.PrintLabel;
import de.bravenor.jameica.orverw.util.TextUtils;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.util.ApplicationException;
import net.sf.paperclips.BorderPrint;
import net.sf.paperclips.GridCell;
import net.sf.paperclips.LayerEntry;
import net.sf.paperclips.LayerPrint;
import net.sf.paperclips.LinePrint;
import net.sf.paperclips.PagePrint;
import net.sf.paperclips.Print;

/** Die behobenen Fehler: Kuerzen, Balken im Druck, Datum der letzten Speicherung, fehlender Stil. */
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
    assertEquals("Rechnungen", TextUtils.format("Rechnungen", 10));
    assertEquals("Ordner 1", TextUtils.format("Ordner 1", 10));
    assertEquals("Rechnun...", TextUtils.format("Rechnungen!", 10));
  }

  /** Zaehlt die Linien (Balken) im Druckinhalt. */
  private static int linien(Print p) throws Exception
  {
    if (p instanceof LinePrint)
      return 1;
    if (p instanceof PagePrint)
      return linien(((PagePrint) p).getBody());
    if (p instanceof BorderPrint)
      return linien(((BorderPrint) p).getTarget());
    int n = 0;
    if (p instanceof LayerPrint)
      for (LayerEntry e : ((LayerPrint) p).getEntries())
        n += linien(e.getTarget());
    if (p instanceof org.eclipse.nebula.paperclips.core.grid.GridPrint)
    {
      Field f = p.getClass().getDeclaredField("grid");
      f.setAccessible(true);
      for (GridCell[] zeile : ((net.sf.paperclips.GridPrint) f.get(p)).getBodyCells())
        for (GridCell c : zeile)
          n += linien(c.getContent());
    }
    return n;
  }

  @Test
  public void etikettDrucktBalkenNurWennSichtbar() throws Exception
  {
    Ordner o = ordner("Balken");
    ui(() -> {
      o.setBarVisible(true);
      assertEquals(2, linien(new PrintLabel(o).createPrint()));
      o.setBarVisible(false);
      assertEquals(0, linien(new PrintLabel(o).createPrint()));
      return null;
    });
  }

  @Test
  public void speichernSetztDatumDerLetztenSpeicherung() throws Exception
  {
    Ordner o = ordner("Datum");
    ui(() -> {
      o.setDate(new SimpleDateFormat("dd.MM.yyyy").parse("01.01.2020"));
      o.store();
      return null;
    });
    Ordner neu = laden(ui(() -> o.getID()));
    SimpleDateFormat tag = new SimpleDateFormat("yyyyMMdd");
    assertEquals(tag.format(new Date()), tag.format(ui(() -> neu.getDate())));
  }

  @Test(expected = ApplicationException.class)
  public void textStilOhneStilWirftFehler() throws Exception
  {
    ui(() -> new TextStyleInput(null, 5));
  }
}
