package de.bravenor.jameica.depot.finanzen;

/**
 * Mögliche Fehlertypen für FinanceException.
 *
 */
public enum FinanceExceptionType {
    /**
     * Typ für Netzwerk-Exceptions.
     */    
    NETWORK,
    
    /**
     * Typ für nicht gefundene Daten.
     */
    DATA_NOT_FOUND,
    /**
     * Typ für nicht unterstützte Währungen.
     */
    CURRENCY_NOT_SUPPORTED,
    /**
     * Typ für sonstige Fehler.
     */
    OTHER    
}
