package de.bravenor.jameica.orverw.parts;

import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Ein Klasse, um eine einfache Linie auf einem {@link Composite} anzuzeigen.
 * 
 */
public class HorizontalLinePart implements Part {
	/**
	 * Mindestgröße für eine Linie
	 */
	private static final int MIN_SIZE = 2;

	/**
	 * Null until paint() runs; paint() returns early once it is set, so each instance builds its
	 * widgets only once, and redraw() does nothing before that.
	 */
	private transient Canvas canvas;

	/**
	 * Farbe
	 */
	private Color color;

	/**
	 * Größe
	 */
	private Point size;

	/**
	 * Rand zeichnen (dunkelgrau, 1px)
	 */
	private Boolean border;

	/**
	 * Sichtbarkeit
	 */
	private boolean visible;

	/**
	 * Konstruktor
	 * 
	 * @param color
	 *            die zu verwendende Farbe, oder null für Standardfarbe.
	 * @param size
	 *            die Größe der Linie, oder null für durchgehende Linie.
	 * @param border
	 *            ob ein dunkelgrauer (1px) Rand gezeichnet werden soll.
	 */
	public HorizontalLinePart(Color color, Point size, Boolean border) {
		this.color = color;
		this.size = size;
		this.border = border;
		this.visible = true;
	}

	/**
	 * Überprüft, ob ein Rand gezeichnet wird.
	 * 
	 * @return ob dunkelgraue Ränder gezeichnet werden.
	 */
	public Boolean getBorder() {
		return border;
	}

	/**
	 * Überprüft, welche Farbe das Linien-Steuerelement besitzt.
	 * 
	 * @return die Farbe des Steuerelements.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Überprüft, welche Größe das Linien-Steuerelement besitzt.
	 * 
	 * @return die Größe des Steuerelements.
	 */
	public Point getSize() {
		return size;
	}

	/**
	 * Überprüft, ob das Linien-Steuerelement gezeichnet wird.
	 * 
	 * @return ob die Linie gezeichnet wird.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Zeichnet das Linien-Steuerelement
	 * 
	 * @param parent
	 *            Komponente, auf die das Steuerelement gezeichnet wird.
	 * @see de.willuhn.jameica.gui.Part#paint(org.eclipse.swt.widgets.Composite)
	 */
	public void paint(Composite parent) throws RemoteException {
		// A second paint() call would add another container and canvas and leave the first one
		// orphaned, so repeated calls are ignored.
		if (this.canvas != null) {
			return;
		}

		final Composite container = new Composite(parent, SWT.NONE);

		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);

		this.canvas = new Canvas(container, SWT.NONE);
		// With no size set, the canvas gets no layout hints and no explicit visibility;
		// calculateLineSize() then takes its size from the client area on the first paint event.
		if (this.size != null) {
			final GridData gridData = new GridData(SWT.NONE);
			gridData.widthHint = this.size.x;
			gridData.heightHint = this.size.y;
			this.canvas.setSize(this.size);
			this.canvas.setLayoutData(gridData);
			this.canvas.layout();
			container.layout();
			this.canvas.setVisible(this.isVisible());
		}

		this.canvas.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent paintEvent) {
				// A null color falls back to the system cyan on every repaint, so setColor(null)
				// returns to the default.
				if (HorizontalLinePart.this.color == null) {
					paintEvent.gc.setBackground(GUI.getDisplay().getSystemColor(SWT.COLOR_CYAN));
				} else {
					paintEvent.gc.setBackground(HorizontalLinePart.this.color);
				}
				paintEvent.gc.fillRectangle(calculateLineSize());

				// Null counts as false here, so border needs no initial value.
				if (HorizontalLinePart.this.border != null && HorizontalLinePart.this.border) {
					paintEvent.gc.setForeground(GUI.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
					paintEvent.gc.drawRectangle(calculateLineSize());
				}
			}
		});
	}

	/**
	 * Setzt, ob ein dunkelgrauer Rand gezeichnet wird.
	 * 
	 * @param border
	 *            ob ein dunkelgrauer Rand gezeichnet wird.
	 */
	public void setBorder(Boolean border) {
		this.border = border;
		this.redraw();
	}

	/**
	 * Legt die Farbe der Linie fest.
	 * 
	 * @param color
	 *            Farbe zum Zeichnen der Linie.
	 */
	public void setColor(Color color) {
		this.color = color;
		this.redraw();
	}

	/**
	 * Legt die Größe der Linie fest.
	 * 
	 * @param size
	 *            Größe des Linien-Steuerelements.
	 */
	public void setSize(Point size) {
		this.size = size;
		this.redraw();
	}

	/**
	 * Legt fest, ob das Linien-Steuerelement gezeichnet wird.
	 * 
	 * @param visible
	 *            ob das Linien-Steuerelement gezeichnet wird.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		this.redraw();
	}

	/**
	 * Berechnet die für die Linie zu verwendende Fläche.
	 * 
	 * @return Rectangle mit den zu berechnenden Ausdehnungen der Fläche
	 */
	private Rectangle calculateLineSize() {
		// Starts at offset (1,1) so that a 1px border drawn around the fill stays inside the
		// client area.
		final Rectangle calculatedSize = new Rectangle(1, 1, 0, 0);

		final Rectangle clientArea = this.canvas.getClientArea();
		if (this.size == null) {
			// This writes the field, so the first paint fixes the size to the client area minus 2.
			// Later resizes do not change it again, and getSize() no longer returns null.
			this.size = new Point(clientArea.width - 2, clientArea.height - 2);
		}

		// Clamps to the client area. Example: client width 50 and size.x 80 give width 48; a
		// client width of 2 gives max(0,1) = 1.
		if (clientArea.width < this.size.x) {
			calculatedSize.width = Math.max(clientArea.width - 2, 1);
		} else {
			calculatedSize.width = this.size.x;
		}

		if (clientArea.height < this.size.y) {
			calculatedSize.height = Math.max(clientArea.height - 2, 1);
		} else {
			calculatedSize.height = this.size.y;
		}

		// draw vertical or horizontal line, if respective dimension is <= 2
		// pixels
		if (calculatedSize.width <= MIN_SIZE) {
			// A line only 1 or 2 pixels thick starts at 0 instead of 1. Example: height 2 gives
			// y=0, so the thin line stays on the canvas.
			calculatedSize.x = 0;
		}
		if (calculatedSize.height <= MIN_SIZE) {
			calculatedSize.y = 0;
		}

		return calculatedSize;
	}

	/**
	 * Wenn sich Werte geändert haben, dann wird die Linie, neu gezeichnet
	 */
	private void redraw() {
		// Before paint() the setters only store their values; paint() applies visibility only when
		// a size was given.
		if (this.canvas != null) {
			this.canvas.setVisible(this.isVisible());
			this.canvas.redraw();
		}
	}
}
