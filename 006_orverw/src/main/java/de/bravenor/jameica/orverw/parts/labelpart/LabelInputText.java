package de.bravenor.jameica.orverw.parts.labelpart;

import de.willuhn.jameica.gui.Part;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Erstellt {@link StyledText} in Abhängigkeit der übergebenen Parametern.
 * 
 */
public class LabelInputText implements Part {
	
	/**
	 * Stores the widget text into the field when focus leaves.
	 */
	private class MyFocusListener implements FocusListener {


		public MyFocusListener() {
			super();
		}

		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			storeText();
		}

	}
	
	private class MyKeyListener implements KeyListener {

		public MyKeyListener() {
			super();
		}

		@Override
		public void keyPressed(KeyEvent arg0) {
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
			// The key is released after the character is inserted, so getText() already holds it.
			storeText();
		}
	}

	/**
	 * Stores the widget text into the field and tells the listeners once per change, compared
	 * against the text stored last or set by setText.
	 */
	private void storeText() {
		final String newText = inputText.getText();
		if (!newText.equals(text)) {
			text = newText;
			notifyListeners();
		}
	}

	private static final int INDENT = 15;

	private transient StyledText inputText;

	private String text;

	private Point size;

	private Font font;

	private Color foreground;

	private Color background;

	private int textAlignment;

	/**
	 * Copy-on-write lets a listener add or remove listeners during notifyListeners() without a
	 * ConcurrentModificationException; adding the same listener twice has no effect.
	 */
	private final transient Set<LabelInputTextChangeListener> listeners = new CopyOnWriteArraySet<>();

	/**
	 * {@link LabelInputText} mit linksbündigem Text
	 * 
	 * @param size
	 *            Größe des Steuerelements
	 */
	public LabelInputText(Point size) {
		this(size, SWT.LEFT);
	}

	/**
	 * {@link LabelInputText} mit Textausrichtung
	 * 
	 * @param size
	 *            Größe des Steuerelements
	 * @param textAlignment
	 *            Textausrichtung
	 */
	public LabelInputText(Point size, int textAlignment) {
		this.size = size;
		this.textAlignment = textAlignment;
	}

	/**
	 * Fügt einen Listener hinzu, der benachrichtigt wird, wenn der Text
	 * geändert wurde
	 * 
	 * @param listener
	 */
	public final void addListener(LabelInputTextChangeListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Holt Hintergrundfarbe
	 * 
	 * @return Hintergrundfarbe
	 */
	public Color getBackground() {
		// These getters read from the widget, so they throw a NullPointerException before paint();
		// getSize() and getText() use the fields instead.
		return this.inputText.getBackground();
	}

	/**
	 * Holt Schriftart
	 * 
	 * @return Schriftart
	 */
	public Font getFont() {
		return this.inputText.getFont();
	}

	/**
	 * Holt Schriftfarbe
	 * 
	 * @return Schriftfarbe
	 */
	public Color getForeground() {
		return this.inputText.getForeground();
	}

	/**
	 * Holt Größe des Steuerelements
	 * 
	 * @return Größe des Steuerelements
	 */
	public Point getSize() {
		return this.size;
	}

	/**
	 * Hol Text
	 * 
	 * @return Text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Holt Textausrichtung
	 * 
	 * @return Textausrichtung
	 */
	public int getTextAlignment() {
		return this.textAlignment;
	}

	/**
	 * Benachrichtigt alle Listeners, dass Text verändert wurde
	 */
	public final void notifyListeners() {
		for (LabelInputTextChangeListener listener : this.listeners) {
			listener.notifytextChanged();
		}
	}

	/**
	 * Zeichnet das Steuerelement
	 */
	@Override
	public void paint(final Composite parent) {
		if (this.inputText != null) {
			return;
		}
		// Size must be non-null here; the width hint subtracts 30, which is twice the 15px INDENT.
		// Example: size.x 200 gives a width hint of 170.
		this.inputText = new StyledText(parent, SWT.NONE);
		this.inputText.addKeyListener(new MyKeyListener());
		this.inputText.addFocusListener(new MyFocusListener());

		final GridData gridData = new GridData();
		gridData.heightHint = this.size.y;
		gridData.widthHint = this.size.x - 30;
		this.inputText.setLayoutData(gridData);
		this.inputText.setLeftMargin(INDENT);
		this.inputText.setRightMargin(INDENT);
		this.inputText.setWordWrap(true);
		this.inputText.setAlignment(this.getTextAlignment());
		// Values set before paint() are applied now; null fields keep the widget defaults.
		if (this.text != null) {
			this.inputText.setText(this.text);
		}
		if (this.font != null) {
			this.inputText.setFont(this.font);
		}
		if (this.foreground != null) {
			this.inputText.setForeground(this.foreground);
		}
		if (this.background != null) {
			this.inputText.setBackground(this.background);
		}
	}

	/**
	 * Entfernt einen Listener
	 * 
	 * @param listener
	 */
	public final void removeListener(LabelInputTextChangeListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Legt Hintergrundfarbe fest
	 * 
	 * @param background
	 */
	public void setBackground(Color background) {
		// Null is ignored, so the setters for background, font, foreground, size and text cannot
		// clear a value once it is set.
		if (background != null) {
			this.background = background;
			if (this.inputText != null) {
				this.inputText.setBackground(background);
			}
		}
	}

	/**
	 * Legt Schriftart fest
	 * 
	 * @param font
	 */
	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
			if (this.inputText != null) {
				this.inputText.setFont(font);
			}
		}
	}

	/**
	 * Legt Schriftfarbe fest
	 * 
	 * @param foreground
	 */
	public void setForeground(Color foreground) {
		if (foreground != null) {
			this.foreground = foreground;
			if (this.inputText != null) {
				this.inputText.setForeground(foreground);
			}
		}
	}

	/**
	 * Legt Größe des Steuerelements fest
	 * 
	 * @param size
	 */
	public void setSize(Point size) {
		// Only stored; it has no effect on a widget that is already painted.
		if (size != null) {
			this.size = size;
		}
	}

	/**
	 * Legt den Text fest
	 * 
	 * @param text
	 */
	public void setText(String text) {
		if (text != null) {
			this.text = text;
			if (this.inputText != null) {
				// Sets the widget and the field together, so the key listener sees no difference
				// and does not notify listeners for text set by code.
				this.inputText.setText(text);
			}
		}
	}

	/**
	 * Legt Ausrichtung des Textes fest
	 * 
	 * @param textAlignment
	 */
	public void setTextAlignment(int textAlignment) {
		this.textAlignment = textAlignment;
		if (this.inputText != null) {
			this.inputText.setAlignment(textAlignment);
		}
	}
}
