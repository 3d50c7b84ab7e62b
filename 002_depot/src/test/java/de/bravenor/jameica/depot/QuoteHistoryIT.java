/*
 * Checks which source fills the price history of the details view, depending on which ids a
 * security carries, and that the DAX comparison history and the chart are built. The helper
 * details opens the view for one security and reads the controller's private history field by
 * reflection. It then compares the source label and the last close with the quote server's series
 * found by a search word.
 */
package de.bravenor.jameica.depot;

import static de.bravenor.jameica.depot.QuoteStandIn.feld;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.gui.controller.WertpapierDetailController;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.GUI;

/** Job 4: Kurshistorie der Details von Quandl, sonst Boerse Frankfurt, sonst Boerse ARD; der DAX daneben. */
public class QuoteHistoryIT
{
  @Test
  public void quelleJeWertpapierUndDax() throws Exception
  {
    QuoteStandIn.start();
    // A Quandl code is set, so Quandl is expected as the source.
    details(QuoteStandIn.neu("318022", "Pacific Orchard Inc.", "USD", "4200103", "Pacific Orchard Inc.", "WIKI/POCH"), "Quandle: WIKI/POCH", "Pacific");
    // The Quandl code is empty but a Frankfurt id is set, so Frankfurt is expected.
    details(QuoteStandIn.neu("318012", "Bergmann Chemie AG", "EUR", "4200102", "Bergmann Chemie AG", ""), "B\u00f6rese Frankfurt", "Bergmann");
    // Neither id is set, so ARD is expected; the controller of this last view is kept for the DAX
    // check.
    WertpapierDetailController c = details(QuoteStandIn.neu("318002", "Nordwind Energie AG", "EUR", "", "", ""), "B\u00f6rese ARD", "Nordwind");
    // daxHistory is a private controller field, read on the SWT thread.
    WertpapierHistoryBean dax = (WertpapierHistoryBean) JameicaHost.ui(() -> feld(c, "daxHistory"));
    assertEquals("B\u00f6rese Frankfurt", dax.getDataSource());
    assertNotNull(JameicaHost.ui(() -> c.getGrafik()));
  }

  /** Oeffnet die Details und prueft Quelle und letzten Schlusskurs der Historie. */
  private static WertpapierDetailController details(Wertpapier w, String quelle, String suche) throws Exception
  {
    JameicaHost.ui(() -> {
      GUI.startView(WertpapierDetailsView.class, w);
      return null;
    });
    WertpapierDetailController c = QuoteStandIn.control(WertpapierDetailsView.class);
    // wpHistoryBean is read by reflection because the controller keeps it in a private field.
    WertpapierHistoryBean h = (WertpapierHistoryBean) JameicaHost.ui(() -> feld(c, "wpHistoryBean"));
    assertEquals(quelle, h.getDataSource());
    List<HistoryValueBean> werte = h.getHistoryValues();
    List<QuoteData.Tag> kurse = QuoteStandIn.kurse(suche);
    // Only the last entries are compared; get throws if either list is empty.
    assertEquals(kurse.get(kurse.size() - 1).getClose(), werte.get(werte.size() - 1).getClose(), 0.001);
    return c;
  }
}
