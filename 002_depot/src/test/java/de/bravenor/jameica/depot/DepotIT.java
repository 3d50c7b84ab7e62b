/*
 * Integration tests that drive the depot plugin inside a running Jameica host with no reachable
 * quote server, covering the overview, securities, orders, details, settings, dialogs and the
 * refresh failure path. Each test creates its data through the helpers wertpapier and order, which
 * write straight to the plugin database. It then opens views by running the plugin's actions on
 * the UI thread and reads the controller of the shown view. Widget access and clicks go through
 * ui, uiLater and the lookup helpers of JameicaHost and QuoteStandIn. Actions that ask for
 * confirmation or open a dialog are started with uiLater, so that the test thread can find and
 * answer the dialog shell.
 */
package de.bravenor.jameica.depot;

import static de.bravenor.jameica.depot.QuoteStandIn.control;
import static de.bravenor.jameica.depot.QuoteStandIn.klicken;
import static de.bravenor.jameica.depot.QuoteStandIn.mitArdId;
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

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bravenor.jameica.depot.db.rmi.OrderHistory;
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
import de.bravenor.jameica.depot.gui.views.DepotView;
import de.bravenor.jameica.depot.gui.views.EditWertpapierView;
import de.bravenor.jameica.depot.gui.views.LicenseView;
import de.bravenor.jameica.depot.gui.views.OrderView;
import de.bravenor.jameica.depot.gui.views.SettingsView;
import de.bravenor.jameica.depot.gui.views.WertpapierDetailsView;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.messaging.Message;
import de.willuhn.jameica.messaging.MessageConsumer;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;

/**
 * Die Aufgaben des Depot-Plugins im echten Host (ohne erreichbaren Kursserver).
 */
public class DepotIT
{
  @BeforeClass
  public static void start() throws Exception
  {
    // Runs once for the class, so every test shares one host and one database; each test therefore
    // uses its own ardId so that mitArdId does not find rows left behind by other tests.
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
    // Builds and stores a EUR security with the given last price; the returned object is the
    // stored row and can be passed to actions or orders.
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
    // Stamps the order with the current time; price and costs are written as both foreign and
    // main-currency values with the same number, so no conversion enters the expected totals.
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

  /** Fuehrt die Aktion aus und liefert den Controller der dann gezeigten View. */
  private static <T> T zeige(Action action, Object context, Class<?> view) throws Exception
  {
    // The action runs synchronously on the UI thread, so the view is already shown when control
    // looks up its controller; the unchecked T lets callers assign the result to the controller
    // type they expect.
    ui(() -> {
      action.handleAction(context);
      return null;
    });
    return control(view);
  }

  private static <T extends Control> boolean sichtbar(Class<T> type, String text) throws Exception
  {
    // Only Button and Label can be matched, because any other control is cast to Label and would
    // throw; disposed widgets from earlier views are skipped, and the text must match exactly.
    return ui(() -> !find(GUI.getShell(), type, c -> !c.isDisposed() && text.equals(
        c instanceof Button ? ((Button) c).getText() : ((Label) c).getText())).isEmpty());
  }

  /** Fuehrt eine Aktion mit Rueckfrage aus und beantwortet sie mit Ja. */
  private static void mitJa(Action action, Object context) throws Exception
  {
    AtomicBoolean fertig = new AtomicBoolean();
    // Started asynchronously because the confirmation dialog blocks inside handleAction until it
    // is answered; a synchronous ui call would never return.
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
        // Set in finally so that the wait below ends even when the action fails.
        fertig.set(true);
      }
    });
    // The confirmation is found as any shell other than the main window that contains a button
    // whose text includes "Yes".
    Shell frage = waitForShell(s -> s != GUI.getShell() && !find(s, Button.class, b -> b.getText().contains("Yes")).isEmpty(), 10000);
    ui(() -> {
      klicken(frage, "Yes", 0);
      return null;
    });
    // Waits for handleAction to return after the answer, so the deletion is complete before the
    // caller checks the database.
    waitFor(fertig::get, 10000);
  }

  // ---------------------------------------------------------------------------------------------
  // Aufgaben

  @Test
  public void start_datenbankVersionUndNavigation() throws Exception
  {
    assertNotNull(Application.getPluginLoader().getPlugin(JaDepot.class));
    // The Version table must hold a row named "db", which shows that the plugin's database setup
    // has run.
    DBIterator<?> versionen = db().createList(Version.class);
    versionen.addFilter("name = ?", "db");
    assertTrue("Versionszeile db", versionen.hasNext());
    assertTrue("Navigation Start > JaDepot", ui(() -> {
      // Searches every tree in the main window for a second-level item "JaDepot" below any
      // top-level item; deeper levels are not checked.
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
    // Worked figures: the orders buy 10 and sell 4, so the count is 6; the value is 6 × 20 = 120,
    // and the extra costs add up to 2 + 1 = 3.
    Wertpapier w = wertpapier("UEB1", "Uebersicht AG", 20d);
    order(w, 10, 15, 2);
    order(w, -4, 18, 1);
    DepotController control = zeige(new ViewAktienKontoAction(), null, DepotView.class);
    // The list item has to be read as Wertpapier, and getArdId can throw; an exception counts as
    // no match instead of failing the stream.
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
    // Compares the list's total sum with the text of the total field; commas are removed before
    // parsing, so the check assumes they only group thousands and that a dot marks the decimals.
    assertEquals(ui(() -> control.getAktienListe().getGesamtSumme().doubleValue()), Double.parseDouble(
        ui(() -> (String) control.getJaDepotTotal().getValue()).trim().replace(",", "")), 0.01);
    assertTrue("Hibiscus-Zusammenfassung", sichtbar(Label.class, "DepotView.lblHibiscusTotal"));

    // ohne Kursserver fehlt der Wechselkurs eines USD-Papiers: die Statusleiste meldet es
    List<String> fehler = new CopyOnWriteArrayList<>();
    // Registered by hand (autoRegister is false) and kept only for this block; it collects the
    // texts of error status messages.
    MessageConsumer mc = new MessageConsumer()
    {
      public boolean autoRegister()
      {
        return false;
      }

      public Class<?>[] getExpectedMessageTypes()
      {
        return new Class<?>[] { StatusBarMessage.class };
      }

      public void handleMessage(Message m)
      {
        if (((StatusBarMessage) m).getType() == StatusBarMessage.TYPE_ERROR)
          fehler.add(((StatusBarMessage) m).getText());
      }
    };
    // Registered before the USD security is created and the view reopened, so the error raised
    // while the list is built is not missed.
    Application.getMessagingFactory().registerMessageConsumer(mc);
    Wertpapier usd = wertpapier("UEB2", "Uebersicht Inc.", 30d);
    usd.setCurrency("USD");
    usd.store();
    try
    {
      zeige(new ViewAktienKontoAction(), null, DepotView.class);
      waitFor(() -> fehler.contains("WertpapierListePart.getExchangeRateError"), 10000);
    }
    finally
    {
      // Unregisters the consumer and deletes the USD security even on failure, so later depot
      // views in other tests see no exchange rate error.
      Application.getMessagingFactory().unRegisterMessageConsumer(mc);
      usd.delete();
    }
  }

  @Test
  public void wertpapier_neuBearbeitenLoeschen() throws Exception
  {
    EditWertpapierController neu = zeige(new EditWertpapierAction(), null, EditWertpapierView.class);
    ui(() -> {
      // Fills the new-security form and saves it; the umlaut in the comment checks that non-ASCII
      // text survives storing and reading back.
      neu.getSymbol().setValue("4711");
      neu.getName().setValue("Neu AG");
      neu.getStockCurrency().setValue("USD");
      neu.getComment().setValue("gekauft ä");
      klicken(GUI.getShell(), "_saveBtn", 0);
      return null;
    });
    Wertpapier w = mitArdId("4711");
    assertEquals("Neu AG", w.getName());
    assertEquals("USD", w.getCurrency());
    assertEquals("gekauft ä", w.getComment());

    // Passing the stored security as the context opens the same form in edit mode; with a null
    // context it creates a new security.
    EditWertpapierController edit = zeige(new EditWertpapierAction(), w, EditWertpapierView.class);
    ui(() -> {
      edit.getName().setValue("Neu SE");
      klicken(GUI.getShell(), "_saveBtn", 0);
      return null;
    });
    assertEquals("Neu SE", mitArdId("4711").getName());

    order(w, 3, 10, 0);
    // Before deleting, an order is attached to the security, so the test also checks that the
    // security's orders are removed with it, as the filter on aktie_id proves.
    mitJa(new WertpapierDeleteAction(), mitArdId("4711"));
    assertNull(mitArdId("4711"));
    DBIterator<?> orders = db().createList(OrderHistory.class);
    orders.addFilter("aktie_id = ?", w.getID());
    assertFalse(orders.hasNext());
  }

  @Test
  public void details_uebersichtOrdersKommentar() throws Exception
  {
    Wertpapier w = wertpapier("DET1", "Detail AG", 50d);
    order(w, 2, 40, 1);
    WertpapierDetailController control = zeige(new WertpapierDetailAction(), w, WertpapierDetailsView.class);
    assertTrue(sichtbar(Button.class, "WertpapierDetailController.save"));
    assertEquals(1, ui(() -> ((de.willuhn.jameica.gui.parts.TablePart) control.getOrderHistoryList()).getItems().size()).intValue());
    // Expected profit 20 = 2 × 50 − 2 × 40; the order's extra cost of 1 is not taken off this
    // figure.
    assertEquals(20d, w.getTotalGewinn(), 0.0001);
    ui(() -> {
      control.getComment().setValue("neuer Kommentar");
      klicken(GUI.getShell(), "WertpapierDetailController.save", 0);
      return null;
    });
    assertEquals("neuer Kommentar", mitArdId("DET1").getComment());
  }

  @Test
  public void order_neuBearbeitenLoeschen() throws Exception
  {
    Wertpapier w = wertpapier("ORD1", "Order AG", 30d);
    // With a security as context the action opens a new order for it; with an existing
    // OrderHistory (below) it edits that order.
    OrderController neu = zeige(new OrderDetailAction(), w, OrderView.class);
    ui(() -> {
      neu.getVolume().setValue(5d);
      neu.getPrice().setValue(25d);
      klicken(GUI.getShell(), "_saveBtn", 0);
      return null;
    });
    assertEquals(5d, mitArdId("ORD1").getAnzahl(), 0.0001);
    // Purchase amount is 5 × 25 = 125.
    assertEquals(125d, mitArdId("ORD1").getKauf(), 0.0001);

    OrderHistory order = (OrderHistory) mitArdId("ORD1").getOrderHistory().next();
    OrderController edit = zeige(new OrderDetailAction(), order, OrderView.class);
    ui(() -> {
      edit.getVolume().setValue(8d);
      klicken(GUI.getShell(), "_saveBtn", 0);
      return null;
    });
    assertEquals(8d, mitArdId("ORD1").getAnzahl(), 0.0001);
    // After the volume is changed to 8 the count follows it, and the value is 8 × 30 (the
    // security's last price) = 240.
    assertEquals(240d, mitArdId("ORD1").getGesamtWert(), 0.0001);

    AtomicBoolean gemeldet = new AtomicBoolean();
    // The callback given to the delete action must run after the deletion is confirmed; afterwards
    // the security holds no orders and its count is 0.
    mitJa(new OrderDeleteAction(() -> gemeldet.set(true)), mitArdId("ORD1").getOrderHistory().next());
    assertTrue(gemeldet.get());
    assertEquals(0d, mitArdId("ORD1").getAnzahl(), 0.0001);
  }

  @Test
  public void einstellungenAboutLizenz_ausDemMenue() throws Exception
  {
    // Saves a Quandl key and hides the Hibiscus summary, then checks that both the settings and
    // the views reflect them.
    SettingsController settings = zeige(new ViewSettingsAction(), null, SettingsView.class);
    ui(() -> {
      settings.getQuandlApiKey().setValue("KEY123");
      settings.getShowHibiscusSummery().setValue(false);
      klicken(GUI.getShell(), "SettingsView.btnSave", 0);
      return null;
    });
    assertEquals("KEY123", Settings.getQuandlApiKey());
    assertFalse(Settings.isShowHibiscusSummery());
    zeige(new ViewAktienKontoAction(), null, DepotView.class);
    assertFalse("Zusammenfassung aus", sichtbar(Label.class, "DepotView.lblHibiscusTotal"));
    EditWertpapierController edit = zeige(new EditWertpapierAction(), null, EditWertpapierView.class);
    // With a key set, the edit form must offer the Quandl search button.
    assertNotNull("Quandl-Suche mit Schluessel", ui(() -> edit.getQuandlSearchBtn()));
    ui(() -> {
      // Turns the summary back on, since depotUebersicht expects it to be visible and JUnit does
      // not fix the order of the tests.
      Settings.setShowHibiscusSummery(true);
      return null;
    });

    // The about dialog blocks inside handleAction, so it is opened asynchronously and found by its
    // shell title.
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
    ui(() -> {
      klicken(about, "_close", 0);
      return null;
    });
    // Waits until the dialog is really gone, so that the later license view is not opened under a
    // modal shell.
    waitFor(() -> about.isDisposed(), 10000);

    ui(() -> {
      // The license action shows a normal view, so it runs synchronously and the current view can
      // be checked right away.
      new ViewLicenseAction().handleAction(null);
      return null;
    });
    assertTrue(ui(() -> GUI.getCurrentView() instanceof LicenseView));
  }

  // ---------------------------------------------------------------------------------------------
  // Fehlerfaelle, auf denen die Aufgaben ruhen

  @Test
  public void aktualisieren_ohneKursserver() throws Exception
  {
    // Der Host geht ueber den Proxy 127.0.0.1:1 (JameicaHost), dort hoert niemand: kein Kursserver erreichbar
    try
    {
      // Calls the quote API directly to show how it fails: a FinanceException of type NETWORK with
      // the underlying cause attached.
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
    // The listener must be called even when the refresh fails for lack of a quote server.
    action.addListener(() -> gemeldet.set(true));
    ui(() -> {
      action.handleAction(w);
      return null;
    });
    assertTrue(gemeldet.get());
    // The failed refresh leaves the stored last price unchanged at 7.
    assertEquals(7d, mitArdId("AKT1").getLastTradePriceOnly(), 0.0001);
  }
}
