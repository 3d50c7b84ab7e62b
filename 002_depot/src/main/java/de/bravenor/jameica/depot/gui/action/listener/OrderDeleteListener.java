package de.bravenor.jameica.depot.gui.action.listener;

/**
 * Wird benachrichtigt, wenn eine Order gelöscht wurde.
 */
public interface OrderDeleteListener {
  /**
   * Takes no argument, so the listener is not told which order.
   */
  void notifyOrderDeleted();
}
