package de.bravenor.jameica.depot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.finanzen.currencyexchangerate.ExchangeRate;
import de.bravenor.jameica.depot.finanzen.fixer_io.FixerIOCurrencyConverter;
import de.bravenor.jameica.depot.gui.action.WertpapierAktualisiernAction;
import de.bravenor.jameica.tests.JameicaHost;

/** Fehlerwege, auf denen die Kurs-Jobs ruhen: unbekannte Ids, Rueckfall der Historie, Kurs vom Vortag. */
public class QuoteFehlerfaelleIT
{
  @Test
  public void unbekannteArdIdBleibtUnveraendert() throws Exception
  {
    QuoteStandIn.start();
    QuoteStandIn.neu("999999", "Unbekannt AG", "EUR", null, null, null);
    QuoteStandIn.neu("318012", "Bergmann Chemie AG", "EUR", null, null, null);
    JameicaHost.ui(() -> {
      new WertpapierAktualisiernAction().handleAction(null);
      return null;
    });
    assertEquals(0.0, QuoteStandIn.mitArdId("999999").getLastTradePriceOnly(), 0.0);
    assertEquals(QuoteStandIn.kurse("Bergmann").get(QuoteStandIn.kurse("Bergmann").size() - 1).getClose(),
        QuoteStandIn.mitArdId("318012").getLastTradePriceOnly(), 0.001);
  }

  @Test
  public void unbekanntesFfmInstrumentFaelltAufArdZurueck() throws Exception
  {
    QuoteStandIn.start();
    Wertpapier w = QuoteStandIn.neu("318031", "Lakeshore Robotics Corp.", "USD", "4299999", "Lakeshore Robotics Corp.", "WIKI/NONE");
    assertEquals("B\u00f6rese ARD", new WertpapierHistoryBean(w).getDataSource());
  }

  @Test
  public void wochenendeGibtKursVomFreitag() throws Exception
  {
    QuoteStandIn.start();
    Date sonntag = Date.from(LocalDate.of(2024, 6, 16).atStartOfDay(ZoneId.systemDefault()).toInstant());
    ExchangeRate r = FixerIOCurrencyConverter.getInstance().exchangeRate("GBP", "EUR", sonntag);
    assertEquals(LocalDate.of(2024, 6, 14), QuoteStandIn.tag(r.getDate()));
    assertFalse(r.isExcatDate());
  }
}
