/*
 * Covers two error paths of the quote lookups: an ARD id that the quote server does not know, and
 * a Frankfurt instrument it does not know. Both tests work on securities that are stored without a
 * price.
 */
package de.bravenor.jameica.depot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.action.WertpapierAktualisiernAction;
import de.bravenor.jameica.stubs.quoteserver.QuoteServer;
import de.bravenor.jameica.tests.JameicaHost;

/** Fehlerwege, auf denen die Kurs-Jobs ruhen: unbekannte Ids, Rueckfall der Historie. */
public class QuoteFehlerfaelleIT
{
  @Test
  public void unbekannteArdIdBleibtUnveraendert() throws Exception
  {
    QuoteServer s = QuoteStandIn.start();
    QuoteStandIn.neu("999999", "Unbekannt AG", "EUR", null, null, null);
    JameicaHost.ui(() -> {
      // Refreshes all securities with a null context; the quote server must log the request for id
      // 999999 while the stored price stays at 0.0.
      new WertpapierAktualisiernAction().handleAction(null);
      return null;
    });
    assertTrue(s.getAnfragen().contains("kurse.boerse.ard.de/ard/kurse_einzelkurs_uebersicht.htn?i=999999"));
    assertEquals(0.0, QuoteStandIn.mitArdId("999999").getLastTradePriceOnly(), 0.0);
  }

  @Test
  public void unbekanntesFfmInstrumentFaelltAufArdZurueck() throws Exception
  {
    QuoteStandIn.start();
    Wertpapier w = QuoteStandIn.neu("318031", "Lakeshore Robotics Corp.", "USD", "4299999", "Lakeshore Robotics Corp.", "WIKI/NONE");
    // With Frankfurt id 4299999 and Quandl code WIKI/NONE both unknown, the history source must
    // fall back to the ARD label, compared verbatim.
    assertEquals("B\u00f6rese ARD", new WertpapierHistoryBean(w).getDataSource());
  }
}
