/*
 * Checks the two refresh buttons: the one on the depot overview for all securities and the one in
 * the details view for a single security. After each click, pruefen compares the stored last price
 * and date with the last day of the quote server's series.
 */
package de.bravenor.jameica.depot;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.views.DepotView;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.GUI;

/** Job 3: Kurse aktualisieren, fuer alle (Uebersicht) und fuer eines (Details). */
public class QuoteRefreshIT
{
  @Test
  public void alleUndEines() throws Exception
  {
    QuoteStandIn.start();
    QuoteStandIn.neu("318031", "Lakeshore Robotics Corp.", "USD", null, null, null);
    JameicaHost.ui(() -> {
      GUI.startView(DepotView.class, null);
      return null;
    });
    QuoteStandIn.control(DepotView.class);
    JameicaHost.ui(() -> {
      // The overview refresh button is found by its text DepotView.btnRefresh.
      QuoteStandIn.klicken(GUI.getShell(), "DepotView.btnRefresh", 0);
      return null;
    });
    pruefen("318031", "Lakeshore");

    Wertpapier w = QuoteStandIn.mitArdId("318031");
    // Resetting the stored price to 1.0 means the second check can only pass if the details
    // refresh writes the price again.
    w.setLastTradePriceOnly(1.0);
    w.store();
    JameicaHost.ui(() -> {
      GUI.startView(WertpapierDetailsView.class, w);
      return null;
    });
    QuoteStandIn.control(WertpapierDetailsView.class);
    JameicaHost.ui(() -> {
      QuoteStandIn.klicken(GUI.getShell(), "WertpapierDetailsView.btnRefresh", 0);
      return null;
    });
    pruefen("318031", "Lakeshore");
  }

  /**
   * mitArdId yields null when no row matches, so a missing security ends here in a
   * NullPointerException rather than a plain assertion failure.
   */
  private static void pruefen(String ardId, String suche) throws Exception
  {
    List<QuoteData.Tag> kurse = QuoteStandIn.kurse(suche);
    Wertpapier w = QuoteStandIn.mitArdId(ardId);
    assertEquals(kurse.get(kurse.size() - 1).getClose(), w.getLastTradePriceOnly(), 0.001);
    assertEquals(kurse.get(kurse.size() - 1).getDatum(), QuoteStandIn.tag(w.getLastTradeDate()));
  }
}
