/*
 * Declares a public class with no fields, constructors beyond the default, or methods.
 */
package de.bravenor.jameica.depot.finanzen.yahoo.finance;

public class WertpapierDividendenHistory {

}
