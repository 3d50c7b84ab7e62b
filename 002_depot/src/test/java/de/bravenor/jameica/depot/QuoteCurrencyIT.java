/*
 * Checks that a USD security is valued in euros on the depot overview, and that a USD order opened
 * in the order mask converts its price and extra costs at the rate of the order's own day. The
 * test deletes all stored securities and stores one with price 80, plus one order of 10 units on a
 * fixed day. It then drives the depot view and the order view on the SWT thread through
 * JameicaHost.ui. Expected values come from the quote server's own data: the factor is 1 /
 * euroIn("USD", day), and the close is that day's entry in the price series.
 */
package de.bravenor.jameica.depot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.OrderDetailAction;
import de.bravenor.jameica.depot.gui.controller.DepotController;
import de.bravenor.jameica.depot.gui.controller.OrderController;
import de.bravenor.jameica.depot.gui.views.DepotView;
import de.bravenor.jameica.depot.gui.views.OrderView;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.bravenor.jameica.stubs.quoteserver.QuoteServer;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.GUI;

/** Job 5: ein Wertpapier in USD in EUR mit Wechselkurs-Box; eine USD-Order zum Kurs ihres Tages in EUR. */
public class QuoteCurrencyIT
{
  @Test
  public void usdInEuroUndOrderZumTag() throws Exception
  {
    QuoteServer s = QuoteStandIn.start();
    // Deleting every stored security first leaves this one position as the only one, so the total
    // sum below can be predicted exactly.
    DBIterator<?> alle = Settings.getDBService().createList(Wertpapier.class);
    while (alle.hasNext())
      ((Wertpapier) alle.next()).delete();
    Wertpapier w = QuoteStandIn.neu("318021", "Pacific Orchard Inc.", "USD", "", "", "WIKI/POCH");
    w.setLastTradePriceOnly(80.0);
    w.store();
    LocalDate tag = LocalDate.of(2024, 6, 14);
    Date datum = Date.from(tag.atStartOfDay(ZoneId.systemDefault()).toInstant());
    OrderHistory o = (OrderHistory) Settings.getDBService().createObject(OrderHistory.class, null);
    o.setAktie(w);
    o.setOrderAmount(10.0);
    o.setOrderDate(datum);
    o.setOrderPrice(50.0);
    o.store();

    JameicaHost.ui(() -> {
      GUI.startView(DepotView.class, null);
      return null;
    });
    DepotController d = QuoteStandIn.control(DepotView.class);
    // The expected factor for today is 1 / euroIn; with 10 units at 80 the overview total must be
    // 800 times this factor.
    double heute = 1 / s.getDaten().euroIn("USD", LocalDate.now());
    assertTrue(JameicaHost.ui(() -> d.getAktienListe().isShowWaehrungsSpalte()));
    // The info box text is also passed as the assertion message, so a failure shows what the box
    // contained.
    String info = JameicaHost.ui(() -> (String) d.getWechselKursInfos().getValue());
    assertTrue(info, info.startsWith("USD"));
    assertEquals(800 * heute, JameicaHost.ui(() -> d.getAktienListe().getGesamtSumme()).doubleValue(), 0.01);

    JameicaHost.ui(() -> {
      // Opens the order mask for the stored security w.
      new OrderDetailAction().handleAction(w);
      return null;
    });
    OrderController c = QuoteStandIn.control(OrderView.class);
    JameicaHost.ui(() -> {
      // Setting the value alone fires no listeners; the Selection event that follows makes the
      // controller react to the date as if the user had picked it.
      c.getOrderDate().setValue(datum);
      c.getOrderDate().getControl().notifyListeners(SWT.Selection, new Event());
      Control kosten = c.getAdditionalCosts().getControl();
      // FocusIn before and FocusOut after setting the value mimic a user editing the field; the
      // cost conversion checked below is expected after the FocusOut.
      kosten.notifyListeners(SWT.FocusIn, new Event());
      c.getAdditionalCosts().setValue(10.0);
      kosten.notifyListeners(SWT.FocusOut, new Event());
      return null;
    });
    double amTag = 1 / s.getDaten().euroIn("USD", tag);
    double schluss = 0;
    // Finds the close of the order day in the series; if that day were missing, schluss would stay
    // 0.
    for (QuoteData.Tag t : QuoteStandIn.kurse("Pacific"))
      if (t.getDatum().equals(tag))
        schluss = t.getClose();
    assertEquals(schluss, (Double) JameicaHost.ui(() -> c.getPrice().getValue()), 0.001);
    // The price in main currency is the day's close times that day's factor, not today's factor.
    assertEquals(schluss * amTag, (Double) JameicaHost.ui(() -> c.getPriceInMainCurrency().getValue()), 0.01);
    // The additional costs of 10 are converted with the same day factor.
    assertEquals(10 * amTag, (Double) JameicaHost.ui(() -> c.getAdditionalCostsInMainCurrency().getValue()), 0.001);
  }
}
