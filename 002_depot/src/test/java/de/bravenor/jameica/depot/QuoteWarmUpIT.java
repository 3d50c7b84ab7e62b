/*
 * Checks that a Quandl query for DE0005439004 reaches the quote server at startup without any user
 * action. It also checks that an ARD search with no hit leaves the result list empty while the
 * request is still sent. Both checks read the quote server's request log.
 */
package de.bravenor.jameica.depot;

import static de.bravenor.jameica.depot.QuoteStandIn.feld;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import de.bravenor.jameica.depot.gui.action.EditWertpapierAction;
import de.bravenor.jameica.depot.gui.controller.EditWertpapierController;
import de.bravenor.jameica.depot.gui.views.EditWertpapierView;
import de.bravenor.jameica.stubs.quoteserver.QuoteServer;
import de.bravenor.jameica.tests.JameicaHost;

/** Job 6: die Quandl-Vorab-Suche beim Start erreicht den Stand-in; eine Suche ohne Treffer gibt eine leere Liste. */
public class QuoteWarmUpIT
{
  @Test
  public void warmUpUndKeinTreffer() throws Exception
  {
    QuoteServer s = QuoteStandIn.start();
    // Polled for up to 30 s, since this request is not triggered by the test itself.
    JameicaHost.waitFor(() -> s.getAnfragen().stream()
        .anyMatch(a -> a.startsWith("www.quandl.com/api/v3/datasets.json") && a.contains("query=DE0005439004")), 30000);

    JameicaHost.ui(() -> {
      new EditWertpapierAction().handleAction(null);
      return null;
    });
    EditWertpapierController c = QuoteStandIn.control(EditWertpapierView.class);
    int treffer = JameicaHost.ui(() -> {
      Object suche = c.getBoerseArdSearchPart();
      // KeyUp from tippen starts the search; the item count is read in the same ui call.
      QuoteStandIn.tippen((Text) feld(suche, "searchInput"), "Xyzzy");
      return ((org.eclipse.swt.widgets.List) feld(suche, "searchResult")).getItemCount();
    });
    assertEquals(0, treffer);
    // The logged searchString=Xyzzy shows that the empty list comes from a real query that
    // returned nothing.
    assertEquals(true, s.getAnfragen().stream().anyMatch(a -> a.contains("searchString=Xyzzy")));
  }
}
