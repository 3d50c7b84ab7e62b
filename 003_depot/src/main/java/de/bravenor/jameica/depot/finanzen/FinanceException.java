package de.bravenor.jameica.depot.finanzen;

/**
 * Exception für alle Finanzen-bezogenen Fehler.
 *
 */
public class FinanceException extends Exception {

    private static final long serialVersionUID = 4393264654949338915L;

    
    /**
     * Typ des Fehlers.
     */
    private final transient FinanceExceptionType type;

    /**
     * Erzeuge Exception mit Meldung und Fehlertyp.
     * 
     * @param message
     *            auftretende Fehlermeldung
     * @param type
     *            Exception-Typ
     */
    public FinanceException(final String message, final FinanceExceptionType type) {
        // Leaves the cause unset, so callers can still add it with initCause.
        super(message);
        this.type = type;
    }

    /**
     * Erzeuge Exception mit Meldung, Fehlertyp und Verursacher.
     * 
     * @param message
     *            auftretende Fehlermeldung
     * @param type
     *            Exception-Typ
     * @param throwable
     *            auslösender Fehler
     */
    public FinanceException(final String message, final FinanceExceptionType type, final Throwable throwable) {
        super(message, throwable);
        this.type = type;
    }

    /**
     * Gebe den Typ zurück.
     * 
     * @return Typ der Exception
     */
    public FinanceExceptionType getType() {
        return this.type;
    }
}
