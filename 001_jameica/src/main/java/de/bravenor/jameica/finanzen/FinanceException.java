package de.bravenor.jameica.finanzen;

public class FinanceException extends Exception {

    private static final long serialVersionUID = 4393264654949338915L;
    /**
     * Transient, so a deserialized exception carries a null type.
     */
    private final transient FinanceExceptionType type;

    public FinanceException(String message, FinanceExceptionType type) {
        // Leaves the cause unset, so callers can still add it with initCause.
        super(message);
        this.type = type;
    }

    public FinanceException(String message, FinanceExceptionType type, Throwable throwable) {
        super(message, throwable);
        this.type = type;
    }

    public FinanceExceptionType getType() {
        return type;
    }
}
