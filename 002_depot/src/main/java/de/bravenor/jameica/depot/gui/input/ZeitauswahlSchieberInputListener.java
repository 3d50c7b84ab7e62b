package de.bravenor.jameica.depot.gui.input;

/**
 * Dieser Listener ist für die Benachrichtigung nötig, dass der Schieber
 * betätigt wurde und somit der andere, an diesen Gekoppelte Schieber
 * ebenfalls eine Handlung ausführen muss.
 */
public interface ZeitauswahlSchieberInputListener
{
    /**
     * Ein Methodenaufruf dieser Methode passiert immer dann, wenn
     * ein Schieber sich bewegt und somit der andere ebenfalls
     * eine Reaktion durchführen muss.
     */
    public void rangeChanged();
}
