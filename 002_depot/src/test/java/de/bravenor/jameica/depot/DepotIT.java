package de.bravenor.jameica.depot;

import static de.bravenor.jameica.tests.JameicaHost.find;
import static de.bravenor.jameica.tests.JameicaHost.ui;
import static de.bravenor.jameica.tests.JameicaHost.uiLater;
import static de.bravenor.jameica.tests.JameicaHost.waitFor;
import static de.bravenor.jameica.tests.JameicaHost.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.OrderHistory;
import de.bravenor.jameica.depot.db.rmi.ValueHistory;
import de.bravenor.jameica.depot.db.rmi.Version;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.action.EditWertpapierAction;
import de.bravenor.jameica.depot.gui.action.OrderDeleteAction;
import de.bravenor.jameica.depot.gui.action.OrderDetailAction;
import de.bravenor.jameica.depot.gui.action.ViewAboutAction;
import de.bravenor.jameica.depot.gui.action.ViewAktienKontoAction;
import de.bravenor.jameica.depot.gui.action.ViewLicenseAction;
import de.bravenor.jameica.depot.gui.action.ViewSettingsAction;
import de.bravenor.jameica.depot.gui.action.WertpapierAktualisiernAction;
import de.bravenor.jameica.depot.gui.action.WertpapierDeleteAction;
import de.bravenor.jameica.depot.gui.action.WertpapierDetailAction;
import de.bravenor.jameica.depot.gui.controller.DepotController;
import de.bravenor.jameica.depot.gui.controller.EditWertpapierController;
import de.bravenor.jameica.depot.gui.controller.OrderController;
import de.bravenor.jameica.depot.gui.controller.SettingsController;
import de.bravenor.jameica.depot.gui.controller.WertpapierDetailController;
import de.bravenor.jameica.depot.gui.input.ZeitauswahlSchieberInput;
import de.bravenor.jameica.depot.gui.views.LicenseView;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.system.Application;

/**
 * Die Aufgaben des Depot-Plugins im echten Host (ohne erreichbaren Kursserver).
 */
public class DepotIT
{
  @BeforeClass
  public static void start() throws Exception
  {
    JameicaHost.start();
  }

  // ---------------------------------------------------------------------------------------------
  // Hilfen

  private static DBService db() throws Exception
  {
    return Settings.getDBService();
  }

  private static Wertpapier wertpapier(String ardId, String name, double kurs) throws Exception
  {
    Wertpapier w = (Wertpapier) db().createObject(Wertpapier.class, null);
    w.setArdId(ardId);
    w.setName(name);
    w.setCurrency("EUR");
    w.setLastTradePriceOnly(kurs);
    w.store();
    return w;
  }

  private static OrderHistory order(Wertpapier w, double anzahl, double preis, double kosten) throws Exception
  {
    OrderHistory o = (OrderHistory) db().createObject(OrderHistory.class, null);
    o.setAktie(w);
    o.setOrderDate(new Date());
    o.setOrderAmount(anzahl);
    o.setOrderPrice(preis);
    o.setOrderPriceInMainCurrency(preis);
    o.setAdditionalCosts(kosten);
    o.setAdditionalCostsCurrency("EUR");
    o.setAdditionalCostsInMainCurrency(kosten);
    o.store();
    return o;
  }

  private static Wertpapier laden(String ardId) throws Exception
  {
    DBIterator<?> list = db().createList(Wertpapier.class);
    list.addFilter("symbol = ?", ardId);
    return list.hasNext() ? (Wertpapier) list.next() : null;
  }

  /** Fuehrt die Aktion aus und liefert den Controller der dann gezeigten View. */
  @SuppressWarnings("unchecked")
  private static <T> T zeige(Action action, Object context) throws Exception
  {
    return ui(() -> {
      action.handleAction(context);
      Object view = GUI.getCurrentView();
      Field f = view.getClass().getDeclaredField("control");
      f.setAccessible(true);
      return (T) f.get(view);
    });
  }

  private static <T extends Control> boolean sichtbar(Class<T> type, String text) throws Exception
  {
    return ui(() -> !find(GUI.getShell(), type, c -> !c.isDisposed() && text.equals(
        c instanceof Button ? ((Button) c).getText() : ((Label) c).getText())).isEmpty());
  }

  /** Klickt den Button mit dem Text, im Fenster oder in einem Dialog. */
  private static void klick(Shell shell, String text) throws Exception
  {
    ui(() -> {
      Button b = find(shell, Button.class, c -> !c.isDisposed() && c.getText().contains(text)).get(0);
      b.notifyListeners(SWT.Selection, null);
      return null;
    });
  }

  /** Fuehrt eine Aktion mit Rueckfrage aus und beantwortet sie mit Ja. */
  private static void mitJa(Action action, Object context) throws Exception
  {
    AtomicBoolean fertig = new AtomicBoolean();
    uiLater(() -> {
      try
      {
        action.handleAction(context);
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
      finally
      {
        fertig.set(true);
      }
    });
    Shell frage = waitForShell(s -> s != GUI.getShell() && !find(s, Button.class, b -> b.getText().contains("Yes")).isEmpty(), 10000);
    klick(frage, "Yes");
    waitFor(fertig::get, 10000);
  }

  // ---------------------------------------------------------------------------------------------
  // Aufgaben

  @Test
  public void start_datenbankVersionUndNavigation() throws Exception
  {
    assertNotNull(Application.getPluginLoader().getPlugin(JaDepot.class));
    DBIterator<?> versionen = db().createList(Version.class);
    versionen.addFilter("name = ?", "db");
    assertTrue("Versionszeile db", versionen.hasNext());
    assertTrue("Navigation Start > JaDepot", ui(() -> {
      for (Tree tree : find(GUI.getShell(), Tree.class, t -> true))
        for (TreeItem start : tree.getItems())
          for (TreeItem item : start.getItems())
            if ("JaDepot".equals(item.getText()))
              return true;
      return false;
    }));
  }

  @Test
  public void depotUebersicht_anzahlWertSummen() throws Exception
  {
    Wertpapier w = wertpapier("UEB1", "Uebersicht AG", 20d);
    order(w, 10, 15, 2);
    order(w, -4, 18, 1);
    DepotController control = zeige(new ViewAktienKontoAction(), null);
    assertTrue(ui(() -> control.getAktienListe().getItems().stream().anyMatch(o -> {
      try
      {
        return "UEB1".equals(((Wertpapier) o).getArdId());
      }
      catch (Exception e)
      {
        return false;
      }
    })));
    assertEquals(6d, w.getAnzahl(), 0.0001);
    assertEquals(120d, w.getGesamtWert(), 0.0001);
    assertEquals(3d, w.getAdditionalCosts(), 0.0001);
    assertEquals(ui(() -> control.getAktienListe().getGesamtSumme().doubleValue()), Double.parseDouble(
        ui(() -> (String) control.getJaDepotTotal().getValue()).trim().replace(",", "")), 0.01);
    assertTrue("Hibiscus-Zusammenfassung", sichtbar(Label.class, "DepotView.lblHibiscusTotal"));
  }

  @Test
  public void wertpapier_neuBearbeitenLoeschen() throws Exception
  {
    EditWertpapierController neu = zeige(new EditWertpapierAction(), null);
    ui(() -> {
      neu.getSymbol().setValue("4711");
      neu.getName().setValue("Neu AG");
      neu.getStockCurrency().setValue("USD");
      neu.getComment().setValue("gekauft ä");
      return null;
    });
    klick(GUI.getShell(), "_saveBtn");
    Wertpapier w = laden("4711");
    assertEquals("Neu AG", w.getName());
    assertEquals("USD", w.getCurrency());
    assertEquals("gekauft ä", w.getComment());

    EditWertpapierController edit = zeige(new EditWertpapierAction(), w);
    ui(() -> {
      edit.getName().setValue("Neu SE");
      return null;
    });
    klick(GUI.getShell(), "_saveBtn");
    assertEquals("Neu SE", laden("4711").getName());

    order(w, 3, 10, 0);
    mitJa(new WertpapierDeleteAction(), laden("4711"));
    assertNull(laden("4711"));
    DBIterator<?> orders = db().createList(OrderHistory.class);
    orders.addFilter("aktie_id = " + w.getID());
    assertFalse(orders.hasNext());
  }

  @Test
  public void details_uebersichtOrdersKommentar() throws Exception
  {
    Wertpapier w = wertpapier("DET1", "Detail AG", 50d);
    order(w, 2, 40, 1);
    WertpapierDetailController control = zeige(new WertpapierDetailAction(), w);
    assertTrue(sichtbar(Button.class, "WertpapierDetailController.save"));
    assertEquals(1, ui(() -> ((de.willuhn.jameica.gui.parts.TablePart) control.getOrderHistoryList()).getItems().size()).intValue());
    assertEquals(20d, w.getTotalGewinn(), 0.0001);
    ui(() -> {
      control.getComment().setValue("neuer Kommentar");
      return null;
    });
    klick(GUI.getShell(), "WertpapierDetailController.save");
    assertEquals("neuer Kommentar", laden("DET1").getComment());
  }

  @Test
  public void order_neuBearbeitenLoeschen() throws Exception
  {
    Wertpapier w = wertpapier("ORD1", "Order AG", 30d);
    OrderController neu = zeige(new OrderDetailAction(), w);
    ui(() -> {
      neu.getVolume().setValue(5d);
      neu.getPrice().setValue(25d);
      return null;
    });
    klick(GUI.getShell(), "_saveBtn");
    assertEquals(5d, laden("ORD1").getAnzahl(), 0.0001);
    assertEquals(125d, laden("ORD1").getKauf(), 0.0001);

    OrderHistory order = (OrderHistory) laden("ORD1").getOrderHistory().next();
    OrderController edit = zeige(new OrderDetailAction(), order);
    ui(() -> {
      edit.getVolume().setValue(8d);
      return null;
    });
    klick(GUI.getShell(), "_saveBtn");
    assertEquals(8d, laden("ORD1").getAnzahl(), 0.0001);
    assertEquals(240d, laden("ORD1").getGesamtWert(), 0.0001);

    AtomicBoolean gemeldet = new AtomicBoolean();
    mitJa(new OrderDeleteAction(() -> gemeldet.set(true)), laden("ORD1").getOrderHistory().next());
    assertTrue(gemeldet.get());
    assertEquals(0d, laden("ORD1").getAnzahl(), 0.0001);
  }

  @Test
  public void einstellungenAboutLizenz_ausDemMenue() throws Exception
  {
    SettingsController settings = zeige(new ViewSettingsAction(), null);
    ui(() -> {
      settings.getQuandlApiKey().setValue("KEY123");
      settings.getShowHibiscusSummery().setValue(false);
      return null;
    });
    klick(GUI.getShell(), "SettingsView.btnSave");
    assertEquals("KEY123", Settings.getQuandlApiKey());
    assertFalse(Settings.isShowHibiscusSummery());
    zeige(new ViewAktienKontoAction(), null);
    assertFalse("Zusammenfassung aus", sichtbar(Label.class, "DepotView.lblHibiscusTotal"));
    EditWertpapierController edit = zeige(new EditWertpapierAction(), null);
    assertNotNull("Quandl-Suche mit Schluessel", ui(() -> edit.getQuandlSearchBtn()));
    ui(() -> {
      Settings.setShowHibiscusSummery(true);
      return null;
    });

    uiLater(() -> {
      try
      {
        new ViewAboutAction().handleAction(null);
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
    });
    Shell about = waitForShell(s -> "AboutDialog.about".equals(s.getText()), 10000);
    klick(about, "_close");
    waitFor(() -> about.isDisposed(), 10000);

    ui(() -> {
      new ViewLicenseAction().handleAction(null);
      return null;
    });
    assertTrue(ui(() -> GUI.getCurrentView() instanceof LicenseView));
  }

  // ---------------------------------------------------------------------------------------------
  // Fehlerfaelle, auf denen die Aufgaben ruhen

  @Test
  public void kursHistorie_preisWirdGespeichert() throws Exception
  {
    Wertpapier w = wertpapier("HIS1", "Historie AG", 1d);
    ValueHistory v = (ValueHistory) db().createObject(ValueHistory.class, null);
    v.setAktie(w);
    v.setTradingDate(new Date());
    v.setTradingPrice(12.5);
    v.store();
    assertEquals(12.5, ((ValueHistory) db().createObject(ValueHistory.class, v.getID())).getTradingPrice(), 0.0001);
  }

  @Test
  public void zeitauswahl_letztesJahrMitSchieber() throws Exception
  {
    int[] werte = ui(() -> {
      Shell shell = new Shell(GUI.getShell());
      shell.setLayout(new org.eclipse.swt.layout.GridLayout(3, false));
      try
      {
        ZeitauswahlSchieberInput input = new ZeitauswahlSchieberInput();
        input.setScaling(LocalDate.now().minusDays(800), LocalDate.now(), 1, 10);
        input.paint(shell);
        input.selectLastYear();
        return (int[]) input.getValue();
      }
      finally
      {
        shell.dispose();
      }
    });
    assertEquals(800 - 365, werte[0]);
    assertEquals(800, werte[1]);
  }

  @Test
  public void aktualisieren_ohneKursserver() throws Exception
  {
    try
    {
      BoerseArdApi.getInstance().getActualValue(new ArdStockInfoBean("159096"));
      fail("kein Kursserver erwartet");
    }
    catch (FinanceException e)
    {
      assertEquals(FinanceExceptionType.NETWORK, e.getType());
      assertNotNull(e.getCause());
    }
    Wertpapier w = wertpapier("AKT1", "Aktuell AG", 7d);
    AtomicBoolean gemeldet = new AtomicBoolean();
    WertpapierAktualisiernAction action = new WertpapierAktualisiernAction();
    action.addListener(() -> gemeldet.set(true));
    ui(() -> {
      action.handleAction(w);
      return null;
    });
    assertTrue(gemeldet.get());
    assertEquals(7d, laden("AKT1").getLastTradePriceOnly(), 0.0001);
  }
}
