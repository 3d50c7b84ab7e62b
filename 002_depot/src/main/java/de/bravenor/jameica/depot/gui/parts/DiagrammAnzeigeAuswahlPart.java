package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.gui.input.PeriodChooserInput;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.input.CheckboxInput;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Panel, welches ein dynamisches Menu aus Checboxen, Listen und Auswahlfeldern
 * generiert und dann über gedrückte Tasten signalisiert, welches Feature der anzuzeigenden
 * Grafik ein- bzw. ausgeschaltet werden soll.
 *
 */
public class DiagrammAnzeigeAuswahlPart implements Part {
	
	private CheckboxInput dax;
	private CheckboxInput highLow;
	private PeriodChooserInput period;
	private transient Composite werkzeugArea;
	
	/**
	 * Hole Panel
	 * @return Composite, kann null sein
	 */
	public Composite getComposite() {
		return werkzeugArea;
	}

	/**
	 * Hole Flag, welches signalisiert ob der DAX der aktuellen Aktie in der Grafik angezeigt werden soll oder nicht.
	 * @return {@link CheckboxInput} CheckboxInput
	 */
	public CheckboxInput getDax() {
		return dax;
	}

	/**
	 * Hole Flag, welches signalisiert ob die Grafik in Linien oder in CandleSticks dargestellt werden soll.
	 * @return {@link CheckboxInput} CheckboxInput
	 */
	public CheckboxInput getHighLow() {
		return highLow;
	}
	
	/**
	 * Hole Enum, welches den Zeitraum bestimmt, welcher in dem Chart angezeigt werden soll
	 * @return {@link PeriodChooserInput} PeriodChooserInput
	 */
	public PeriodChooserInput getPeriod() {
		return period;
	}

	/** 
	 * Zeichnet das Panel
	 * @see Part#paint(Composite)
	 */
	@Override
	public void paint(Composite parent) throws RemoteException {
		werkzeugArea = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = false;
		werkzeugArea.setLayout(gridLayout);
		GC graphic = new GC(werkzeugArea);
		// The DAX checkbox is optional and is skipped when unset. highLow and period have no such
		// check and must be set before paint.
		if (dax!=null) {		
			Point daxSize = graphic.textExtent(dax.getName());
			// Breite des Textes plus zusätzlicher Platz für die Checkbox
			dax.paint(werkzeugArea, daxSize.x + 4 + 24);
		}
		Point highLowSize = graphic.textExtent(highLow.getName());
		// The GC is released once all text widths are measured and before the inputs are painted.
		graphic.dispose();
		// Example: text 60 px wide gives 60 + 15 + 24 = 99 px.
		highLow.paint(werkzeugArea, highLowSize.x + 15 + 24); 
		period.paint(werkzeugArea, 300);
	}

	/**
	 * Setze Flag, welches signalisiert ob der DAX der aktuellen Aktie in der Grafik angezeigt werden soll oder nicht.
	 * @param dax {@link CheckboxInput} CheckboxInput
	 */
	public void setDax(CheckboxInput dax) {
		this.dax = dax;
	}

	/**
	 * Setze Flag, welches signalisiert ob die Grafik in Linien oder in CandleSticks dargestellt werden soll.
	 * @param highLow {@link CheckboxInput} CheckboxInput
	 */
	public void setHighLow(CheckboxInput highLow) {
		this.highLow = highLow;
	}

	/**
	 * Setze Enum, welches den Zeitraum bestimmt, welcher in dem Chart angezeigt werden soll
	 * @param period {@link PeriodChooserInput} PeriodChooserInput
	 */
	public void setPeriod(PeriodChooserInput period) {
		this.period = period;
	}

}
