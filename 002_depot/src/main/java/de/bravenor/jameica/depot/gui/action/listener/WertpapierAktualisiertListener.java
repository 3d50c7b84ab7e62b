package de.bravenor.jameica.depot.gui.action.listener;

/**
 * Wird benachrichtigt, wenn die Kurse der Wertpapiere aus dem Web aktualisiert wurden.
 */
public interface WertpapierAktualisiertListener {
  /**
   * Takes no argument, so the listener is not told which securities changed.
   */
  void notifyWertpapiereAktualisiert();
}
