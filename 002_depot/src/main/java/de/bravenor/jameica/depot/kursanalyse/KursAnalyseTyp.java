/*
 * Three constants, OVERLAY_LINE, OVERLAY_BAR and SEPERATE_GRAPH, with no fields or methods.
 */
package de.bravenor.jameica.depot.kursanalyse;

public enum KursAnalyseTyp
{
	OVERLAY_LINE, OVERLAY_BAR, SEPERATE_GRAPH
}
