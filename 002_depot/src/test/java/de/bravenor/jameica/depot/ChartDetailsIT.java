/*
 * Opens the security details view and checks the price chart of its WertpapierDetailController:
 * the one-year close line, the percentage comparison with the DAX series, the candlestick dataset,
 * the one-month period button and the range slider. Checkboxes and buttons are driven by setting
 * their state and then firing SWT.Selection, with every widget access run on the UI thread.
 */
package de.bravenor.jameica.depot;

import static de.bravenor.jameica.tests.JameicaHost.find;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.OHLCDataset;
import org.junit.Test;
import org.mihalis.opal.rangeSlider.RangeSlider;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.controller.WertpapierDetailController;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.willuhn.jameica.gui.GUI;

/** Kursgrafik der Details: Linie, Vergleich mit dem DAX in %, Kerzen; Zeitschiene und Zeitraum-Knoepfe. */
public class ChartDetailsIT
{
  /**
   * Set once the view is open, and read by plot() after each change.
   */
  private WertpapierDetailController c;

  @Test
  public void linieDaxKerzenUndZeitraum() throws Exception
  {
    QuoteStandIn.start();
    Wertpapier w = QuoteStandIn.neu("318012", "Bergmann Chemie AG", "EUR", "4200102", "Bergmann Chemie AG", "");
    ui(() -> {
      GUI.startView(WertpapierDetailsView.class, w);
      return null;
    });
    c = QuoteStandIn.control(WertpapierDetailsView.class);
    List<QuoteData.Tag> kurse = QuoteStandIn.kurse("Bergmann");

    // Linie ueber das letzte Jahr, bis zum letzten Kurs
    TimeSeriesCollection linie = (TimeSeriesCollection) plot().getDataset();
    assertEquals(1, linie.getSeriesCount());
    // The last point of the line is the last close, to within 0.001.
    assertEquals(kurse.get(kurse.size() - 1).getClose(), linie.getYValue(0, linie.getItemCount(0) - 1), 0.001);
    // The default range starts about one year back.
    assertAb(365, erster(linie));

    // DAX-Vergleich: beide Reihen in % ab dem ersten Tag (0 %)
    haken("DAX");
    TimeSeriesCollection dax = (TimeSeriesCollection) plot().getDataset();
    assertEquals(2, dax.getSeriesCount());
    assertEquals("DAX", dax.getSeriesKey(1));
    // Both series start at 0, so each is shown relative to its own first day.
    assertEquals(0, dax.getYValue(0, 0), 1e-9);
    assertEquals(0, dax.getYValue(1, 0), 1e-9);

    // Kerzen schalten den DAX-Vergleich ab
    haken("WertpapierDetailController.candle");
    // With candles on, the dataset becomes OHLC data, and the DAX checkbox is cleared.
    assertTrue(plot().getDataset() instanceof OHLCDataset);
    assertFalse(ui(() -> knopf("DAX").getSelection()));

    // Knopf 1M: nur noch die letzten 30 Tage; Zeitschiene: untere Grenze 100 Tage zurueck
    haken("WertpapierDetailController.candle");
    // The candle box is unticked first. Only the 1M radio is left selected, then Selection is
    // fired on it, because setSelection alone sends no event.
    ui(() -> {
      for (Button b : find(GUI.getShell(), Button.class, b -> (b.getStyle() & SWT.RADIO) != 0))
        b.setSelection(b.getText().equals("PeriodChooserInput.oneMonthName"));
      knopf("PeriodChooserInput.oneMonthName").notifyListeners(SWT.Selection, new Event());
      return null;
    });
    assertAb(30, erster((TimeSeriesCollection) plot().getDataset()));
    ui(() -> {
      RangeSlider s = find(GUI.getShell(), RangeSlider.class, x -> true).get(0);
      // Moves the lower bound 100 slider steps below the upper one, which the next check expects
      // to be 100 days.
      s.setLowerValue(s.getUpperValue() - 100);
      s.notifyListeners(SWT.Selection, new Event());
      return null;
    });
    assertAb(100, erster((TimeSeriesCollection) plot().getDataset()));
  }

  private XYPlot plot() throws Exception
  {
    // Re-read each time, so it reflects the dataset after the last change.
    return ui(() -> c.getGrafik().getChart().getXYPlot());
  }

  private static LocalDate erster(TimeSeriesCollection d)
  {
    // The first item's start in milliseconds is turned into a local date in the system zone.
    return DateUtils.asLocalDate(new java.util.Date(d.getSeries(0).getTimePeriod(0).getFirstMillisecond()));
  }

  /** Der erste Tag liegt hoechstens 'tage' zurueck, aber keine Woche spaeter (Wochenenden, Feiertage). */
  private static void assertAb(int tage, LocalDate erster)
  {
    LocalDate grenze = LocalDate.now().minusDays(tage);
    assertFalse(erster + " vor " + grenze, erster.isBefore(grenze));
    // Example with tage = 30: a first day 2 days after the limit passes, while one 8 days after
    // it, or one before it, fails.
    assertTrue(erster + " lange nach " + grenze, erster.isBefore(grenze.plusDays(7)));
  }

  private static Button knopf(String text)
  {
    // Takes the first button whose text matches exactly.
    return find(GUI.getShell(), Button.class, b -> b.getText().equals(text)).get(0);
  }

  /** Haken umschalten wie mit der Maus. */
  private static void haken(String text) throws Exception
  {
    ui(() -> {
      Button b = knopf(text);
      b.setSelection(!b.getSelection());
      // The event is fired by hand, because setSelection does not notify listeners.
      b.notifyListeners(SWT.Selection, new Event());
      return null;
    });
  }
}
