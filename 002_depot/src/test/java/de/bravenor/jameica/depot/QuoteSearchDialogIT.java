/*
 * Checks that the two "..." search dialogs of the new-security mask, for Frankfurt and for Quandl,
 * write the chosen hit into their fields. A Quandl API key is stored before the mask opens. suchen
 * opens a dialog, types, selects, takes the hit over and waits until the dialog is disposed.
 */
package de.bravenor.jameica.depot;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import de.bravenor.jameica.depot.gui.action.EditWertpapierAction;
import de.bravenor.jameica.depot.gui.controller.EditWertpapierController;
import de.bravenor.jameica.depot.gui.views.EditWertpapierView;
import de.bravenor.jameica.tests.JameicaHost;
import de.willuhn.jameica.gui.GUI;

/** Job 2: die "..."-Suchdialoge fuer Boerse Frankfurt und (mit Quandl-Key) Quandl fuellen ihr Feld. */
public class QuoteSearchDialogIT
{
  @Test
  public void ffmUndQuandlDialog() throws Exception
  {
    QuoteStandIn.start();
    // Stored before the mask is built, so the mask sees the key when it opens.
    Settings.setQuandlApiKey("test-key");
    JameicaHost.ui(() -> {
      new EditWertpapierAction().handleAction(null);
      return null;
    });
    EditWertpapierController c = QuoteStandIn.control(EditWertpapierView.class);

    suchen(0, "FFM Suche", "pacific", "Pacific Orchard");
    assertEquals("Pacific Orchard Inc.", JameicaHost.ui(() -> c.getFfmInstrument().getValue()));
    // Besides the visible name, the Frankfurt id 4200103 is kept as widget data under the key
    // ffmInstrument.
    assertEquals("4200103", JameicaHost.ui(() -> c.getFfmInstrument().getData("ffmInstrument")));

    suchen(1, "Quandl Suche", "orchard", "WIKI/POCH");
    assertEquals("WIKI/POCH", JameicaHost.ui(() -> c.getQuandlCode().getValue()));
  }

  /** Oeffnet den index-ten "..."-Dialog, sucht, waehlt den Treffer und uebernimmt ihn. */
  private static void suchen(int index, String titel, String text, String treffer) throws Exception
  {
    // The click is posted asynchronously; if the dialog opens modally, a synchronous call would
    // not return while it is open, so the test waits up to 30 s for a shell with the title.
    JameicaHost.uiLater(() -> QuoteStandIn.klicken(GUI.getShell(), "...", index));
    Shell dialog = JameicaHost.waitForShell(s -> s.getText().contains(titel), 30000);
    JameicaHost.ui(() -> {
      // The first Text and the first List in the dialog are used for the query and the hit.
      QuoteStandIn.tippen(JameicaHost.find(dialog, Text.class, t -> true).get(0), text);
      QuoteStandIn.waehlen(JameicaHost.find(dialog, org.eclipse.swt.widgets.List.class, l -> true).get(0), treffer);
      QuoteStandIn.klicken(dialog, "_takeover", 0);
      return null;
    });
    // Waiting up to 10 s for disposal keeps the next suchen call from finding this dialog again.
    JameicaHost.waitFor(() -> dialog.isDisposed(), 10000);
  }
}
