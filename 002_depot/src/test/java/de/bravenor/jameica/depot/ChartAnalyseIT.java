/*
 * Opens the analysis view for a security created through QuoteStandIn, then adds seven analyses
 * through their buttons, either directly or through each one's dialog. It checks the titles held
 * in the Analysen singleton, the plots of the combined chart, the quote table and the crosshair
 * label. It then removes analyses with simulated mouse presses on the chart and with the
 * remove-all button. The helpers run SWT work through JameicaHost.ui or uiLater and poll with
 * waitFor, because the chart is built and redrawn asynchronously.
 */
package de.bravenor.jameica.depot;

import static de.bravenor.jameica.tests.JameicaHost.find;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static de.bravenor.jameica.tests.JameicaHost.uiLater;
import static de.bravenor.jameica.tests.JameicaHost.waitFor;
import static de.bravenor.jameica.tests.JameicaHost.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.ShowAnalysen;
import de.bravenor.jameica.depot.gui.views.AnalysenView;
import de.bravenor.jameica.depot.kursanalyse.Analysen;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.stubs.quoteserver.QuoteData;
import de.willuhn.jameica.gui.GUI;

/**
 * Analyse-Ansicht: jede Analyse ueber ihren Knopf (und Dialog) hinzufuegen, Kurven in der Grafik,
 * Kurse in der Tabelle; entfernen ueber Legende, Schliessen-Kaestchen und "alle entfernen".
 */
public class ChartAnalyseIT
{
  @Test
  public void analysenHinzufuegenUndEntfernen() throws Exception
  {
    QuoteStandIn.start();
    Wertpapier w = QuoteStandIn.neu("318012", "Bergmann Chemie AG", "EUR", "4200102", "Bergmann Chemie AG", "");
    ui(() -> {
      new ShowAnalysen().handleAction(w);
      return null;
    });
    QuoteStandIn.control(AnalysenView.class);

    // Each call waits until the list of analyses has grown before returning, so the next button is
    // pressed only after the previous analysis is registered.
    mitDialog("SMA", "SimpleMovingAverageAddDialog.dialogTitle", "20");
    mitDialog("EMA", "EmaAddDialog.dialopTitle", "10");
    mitDialog("BOLLING", "BollingBaenderAddDialog.dialogTitel", "10");
    // MACD and Volumen are added by a plain click, with no dialog.
    klicken("MACD");
    mitDialog("Momentum", "MomentumAddDialog.dialogTitle", "12");
    klicken("Volumen.methodName");
    mitDialog("RSI", "RelativeStrengthIndexAddDialog.dialogTitle", "9");
    // The titles come back in the order the analyses were added.
    assertEquals(List.of("SMA 20", "EMA10", "Bolling [10]", "MACD", "Momentum (12)", "Volumen.methodeTitel", "RSI (9)"), titel());

    // Kurs-Plot: SMA, EMA, 3 Baender und der Kurs; vier eigene Plots. Der letzte SMA-Wert ist der Schnitt der letzten 20 Kurse.
    List<QuoteData.Tag> kurse = QuoteStandIn.kurse("Bergmann");
    // Takes the mean close of the last 20 quote days to match the period of 20 entered for SMA.
    // The quote list needs at least 20 days, or subList throws.
    double schnitt = kurse.subList(kurse.size() - 20, kurse.size()).stream().mapToDouble(QuoteData.Tag::getClose).average().getAsDouble();
    XYPlot kursPlot = plots().get(0);
    assertEquals(6, kursPlot.getDatasetCount());
    // Dataset 0 of the price plot is compared, at its last item, with that mean to within 0.001.
    assertEquals(schnitt, kursPlot.getDataset(0).getYValue(0, kursPlot.getDataset(0).getItemCount(0) - 1), 0.001);
    // Counts the price plot plus one subplot for each of the four analyses that are not drawn over
    // the price.
    assertEquals(5, plots().size());

    // Tabelle: ein Kurs je Tag, auch der bereinigte Schlusskurs
    Table t = ui(() -> find(GUI.getShell(), Table.class, x -> x.getColumnCount() == 7).get(0));
    // One table row per quote day.
    assertEquals(kurse.size(), (int) ui(t::getItemCount));
    // Column index 6 is the seventh and last column.
    assertFalse(ui(() -> t.getItem(0).getText(6)).isEmpty());

    // Klick in den Kurs-Plot: das Etikett am Fadenkreuz zeigt den Kurs des Tages, keine Analyse-Linie
    klickInGrafik(() -> grafik().getChartRenderingInfo().getPlotInfo().getSubplotInfo(0).getDataArea(), 0, 0);
    // Fetched again after the click, because the press rebuilds the chart.
    XYPlot geklickt = plots().get(0);
    ui(() -> {
      // The price label is the text annotation ending in the currency " EUR" given when the
      // security was created.
      XYTextAnnotation etikett = (XYTextAnnotation) geklickt.getAnnotations().stream().filter(a -> a instanceof XYTextAnnotation && ((XYTextAnnotation) a).getText().endsWith(" EUR")).findFirst().get();
      int kurs = IntStream.range(0, geklickt.getDatasetCount())
          .filter(i -> "AbstractGrafik.timeSeriesRate".equals(geklickt.getDataset(i).getSeriesKey(0))).findFirst().getAsInt();
      // The label's x is the clicked point's domain value plus 5 plus 60000, so subtracting both
      // recovers that point. The price interpolated there must equal the label's y.
      assertEquals(DatasetUtilities.findYValue(geklickt.getDataset(kurs), 0, etikett.getX() - 5 - 60000), etikett.getY(), 1e-9);
      return null;
    });

    // Klick auf den Legenden-Eintrag "SMA 20", dann auf das Schliessen-Kaestchen des Momentum-Plots
    klickInGrafik(() -> {
      // Returns null until the legend entry has been rendered, so klickInGrafik keeps polling.
      for (Object e : grafik().getChartRenderingInfo().getEntityCollection().getEntities())
        if (e instanceof LegendItemEntity && "SMA 20".equals(((LegendItemEntity) e).getSeriesKey()))
          return ((ChartEntity) e).getArea().getBounds2D();
      return null;
    }, 0, 0);
    assertFalse(titel().contains("SMA 20"));
    klickInGrafik(() -> {
      List<XYPlot> p = plots();
      // Starts at 1 to skip the price plot.
      for (int i = 1; i < p.size(); i++)
        if ("Momentum (12)".equals(p.get(i).getDataset(0).getSeriesKey(0)))
          return grafik().getChartRenderingInfo().getPlotInfo().getSubplotInfo(i).getDataArea();
      return null;
    }, 1, -1);
    // The remaining analyses keep their relative order.
    assertEquals(List.of("EMA10", "Bolling [10]", "MACD", "Volumen.methodeTitel", "RSI (9)"), titel());
    assertEquals(4, plots().size());

    klicken("AnalyseButtonPart.removeAllBtn");
    assertTrue(titel().isEmpty());
    // Only the price plot is left.
    assertEquals(1, plots().size());
  }

  /**
   * Unlike a Supplier, it may throw, so a lookup that fails before the chart is drawn can be
   * retried.
   */
  private interface Bereich
  {
    Rectangle2D get() throws Exception;
  }

  /** Mausklick in der Grafik: Mitte des Bereichs (dx = dy = 0) oder 10 Pixel innen an der Ecke oben rechts (1, -1). */
  private static void klickInGrafik(Bereich bereich, int dx, int dy) throws Exception
  {
    // A one-element array lets the lambda store the rectangle, since locals captured by a lambda
    // must be effectively final.
    Rectangle2D[] r = new Rectangle2D[1];
    waitFor(() -> {
      try
      {
        r[0] = ui(bereich::get);
      }
      catch (Exception e)
      {
        return false; // Grafik noch nicht gezeichnet
      }
      // A null area counts as not ready, like an exception.
      return r[0] != null;
    }, 10000);
    ui(() -> {
      Event e = new Event();
      e.button = 1;
      // Only zero versus nonzero matters: with a rectangle from x=100 of width 400, dx=0 gives 300
      // and any other value gives 500−10 = 490.
      e.x = (int) (dx == 0 ? r[0].getCenterX() : r[0].getMaxX() - 10);
      e.y = (int) (dy == 0 ? r[0].getCenterY() : r[0].getMinY() + 10);
      // die Grafik reagiert schon beim Druecken (und baut sich dabei neu)
      ((Canvas) grafik().getChildren()[0]).notifyListeners(SWT.MouseDown, e);
      return null;
    });
  }

  private static ChartComposite grafik()
  {
    // Filters out disposed and hidden composites, since the chart is rebuilt and an old one may
    // still be found.
    return find(GUI.getShell(), ChartComposite.class, c -> !c.isDisposed() && c.isVisible()).get(0);
  }

  private static List<XYPlot> plots() throws Exception
  {
    // The root plot is a combined plot sharing one domain axis, and subplot 0 is the price plot.
    return ui(() -> ((CombinedDomainXYPlot) grafik().getChart().getPlot()).getSubplots());
  }

  private static List<String> titel() throws Exception
  {
    return ui(() -> {
      List<String> t = new ArrayList<>();
      // Reads the titles on the UI thread, in the iteration order of the Analysen singleton.
      for (IKursAnalyse<?, ?> a : Analysen.getInstance())
        t.add(a.getLegendTitel());
      return t;
    });
  }

  private static void klicken(String knopf) throws Exception
  {
    ui(() -> {
      QuoteStandIn.klicken(GUI.getShell(), knopf, 0);
      return null;
    });
  }

  /** Knopf der Analyse druecken und im Dialog den Wert eintragen (Feld oder Auswahl), dann hinzufuegen. */
  private static void mitDialog(String knopf, String dialog, String wert) throws Exception
  {
    int vorher = titel().size();
    // Queued with uiLater instead of ui, so the test thread stays free to wait for the dialog's
    // shell while the click is still being handled.
    uiLater(() -> QuoteStandIn.klicken(GUI.getShell(), knopf, 0));
    // Matches the shell whose title contains the given text, waiting up to 10000.
    Shell s = waitForShell(x -> x.getText().contains(dialog), 10000);
    ui(() -> {
      for (Text t : find(s, Text.class, x -> true))
        t.setText(wert);
      for (Combo c : find(s, Combo.class, x -> true))
        c.select(c.indexOf(wert));
      QuoteStandIn.klicken(s, "_btnAdd", 0);
      return null;
    });
    // Errors while reading the titles count as not yet added.
    waitFor(() -> {
      try
      {
        return titel().size() > vorher;
      }
      catch (Exception e)
      {
        return false;
      }
    }, 10000);
  }
}
