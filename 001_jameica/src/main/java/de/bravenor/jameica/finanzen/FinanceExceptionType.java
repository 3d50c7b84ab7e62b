/*
 * Categorises the cause of a FinanceException, such as network failure or missing data.
 */
package de.bravenor.jameica.finanzen;

public enum FinanceExceptionType {

    NETWORK, DATA_NOT_FOUND, DATE_TOO_OLD, CURRENCY_NOT_SUPPORTED, OTHER;
}
