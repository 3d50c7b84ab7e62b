/*
 * Two constants, FULL and DOTTED, with no fields or methods.
 */
package de.bravenor.jameica.depot.kursanalyse;

public enum KursAnalyseLineStyle
{
	FULL, DOTTED
}
