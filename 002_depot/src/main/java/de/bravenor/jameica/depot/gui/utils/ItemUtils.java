package de.bravenor.jameica.depot.gui.utils;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Hilfen für die Elemente der Diagramme.
 */
public final class ItemUtils {

	private ItemUtils() {
	}

	/**
	 * Legt die Legende des Plots als Annotation unten rechts in den Plot, höchstens 48 % breit.
	 */
	public static void addLegendTitle(final XYPlot plot) {
		LegendTitle legendTitle = new LegendTitle(plot);
		legendTitle.setItemFont(new Font("Dialog", Font.PLAIN, 9)); //$NON-NLS-1$
		// Alpha 100 keeps the plot visible behind the legend.
		legendTitle.setBackgroundPaint(new Color(200, 200, 255, 100));
		legendTitle.setFrame(new BlockBorder(Color.white));
		legendTitle.setPosition(RectangleEdge.BOTTOM);
		// Padding der Legendeneintraege
		legendTitle.setItemLabelPadding(new RectangleInsets(4, 2, 0, 10));
		// The coordinates are relative to the data area: x 1.0 is the right edge and y 0.0 the
		// bottom.
		XYTitleAnnotation titleAnnotation = new XYTitleAnnotation(1.0, 0.0, legendTitle, RectangleAnchor.BOTTOM_RIGHT);
		// max. 48 % Breite festlegen
		titleAnnotation.setMaxWidth(0.48);
		plot.addAnnotation(titleAnnotation);
	}
}
