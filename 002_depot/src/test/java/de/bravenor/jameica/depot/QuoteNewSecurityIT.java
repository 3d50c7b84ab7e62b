/*
 * Walks the new-security mask: it types a name into the ARD search, picks the hit, picks an
 * exchange and saves. Afterwards the stored security must carry the last close and date from the
 * quote server's series. All widget work runs on the SWT thread through JameicaHost.ui. The search
 * and exchange parts are reached through their private fields by reflection.
 */
package de.bravenor.jameica.depot;

import static de.bravenor.jameica.depot.QuoteStandIn.feld;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.EditWertpapierAction;
import de.bravenor.jameica.depot.gui.controller.EditWertpapierController;
import de.bravenor.jameica.depot.gui.views.EditWertpapierView;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.GUI;

/** Job 1: neues Wertpapier ueber die ARD-Suche, Boersenplatz waehlen, Speichern holt den Kurs. */
public class QuoteNewSecurityIT
{
  @Test
  public void ardSucheBoersenplatzUndKurs() throws Exception
  {
    QuoteStandIn.start();
    JameicaHost.ui(() -> {
      new EditWertpapierAction().handleAction(null);
      return null;
    });
    EditWertpapierController c = QuoteStandIn.control(EditWertpapierView.class);
    String[] boersen = JameicaHost.ui(() -> {
      Object suche = c.getBoerseArdSearchPart();
      // tippen fires KeyUp after setting the text, so the search part's key listener sends the
      // query.
      QuoteStandIn.tippen((Text) feld(suche, "searchInput"), "nordwind");
      QuoteStandIn.waehlen((org.eclipse.swt.widgets.List) feld(suche, "searchResult"), "Nordwind Energie AG");
      // The exchange list is read only after the hit was selected, since that selection is what
      // fills it.
      org.eclipse.swt.widgets.List liste = (org.eclipse.swt.widgets.List) feld(c.getBoerseArdSelectExchangePart(), "exchangeList");
      String[] items = liste.getItems();
      // Sorting the array makes the check independent of the order in which the exchanges arrive.
      java.util.Arrays.sort(items);
      QuoteStandIn.waehlen(liste, "Stuttgart");
      return items;
    });
    assertArrayEquals(new String[] {"Frankfurt", "Stuttgart", "Xetra"}, boersen);
    // Selecting the hit must fill the symbol with ARD id 318003, along with the name and currency.
    assertEquals("318003", JameicaHost.ui(() -> c.getSymbol().getValue()));
    assertEquals("Nordwind Energie AG", JameicaHost.ui(() -> c.getName().getValue()));
    assertEquals("EUR", JameicaHost.ui(() -> c.getStockCurrency().getValue()));

    JameicaHost.ui(() -> {
      // Presses the first button whose trimmed text is _saveBtn.
      QuoteStandIn.klicken(GUI.getShell(), "_saveBtn", 0);
      return null;
    });
    // Waits for the details view before reading the database, so the stored price is read after
    // saving.
    QuoteStandIn.control(WertpapierDetailsView.class);
    List<QuoteData.Tag> kurse = QuoteStandIn.kurse("Nordwind");
    Wertpapier w = QuoteStandIn.mitArdId("318003");
    assertEquals(kurse.get(kurse.size() - 1).getClose(), w.getLastTradePriceOnly(), 0.001);
    // tag turns the stored Date into a LocalDate in the system zone, so it can be compared with
    // the series day.
    assertEquals(kurse.get(kurse.size() - 1).getDatum(), QuoteStandIn.tag(w.getLastTradeDate()));
  }
}
