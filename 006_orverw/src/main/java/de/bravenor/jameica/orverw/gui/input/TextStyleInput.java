package de.bravenor.jameica.orverw.gui.input;

import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.AbstractInput;
import de.willuhn.jameica.gui.util.SWTUtil;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;

/**
 * Eingabefeld fuer einen (einzeiligen) Text mit Informationsangaben zum
 * verwendeten Font sowie Textfarbe und Hintergrundfarbe.
 */
public class TextStyleInput extends AbstractInput implements SelectionListener
{
	
	/**
	 * These are bit flags and can be combined with OR. Each bit switches one group of buttons on.
	 */
	public static final int FOREGROUND = 1;
	public static final int BACKGROUND = 2;
	public static final int ALIGNMENT = 4;
	
	/**
	 * Der aktuell bearbeitete Textstil.
	 */
	
	private TextStyle value;
	
	private transient Composite container;
	private transient CLabel example;
	private transient int exampleWidth;
	private transient Button font;
	
	private transient Button textColor;
	private transient Button backgroundColor;

	private transient Button left;
	private transient Button center;
	private transient Button right;
	
	private transient boolean showFgButton;
	private transient boolean showBgButton;
	private transient boolean showAlignButtons;
	
	private transient boolean hasFocus;
	
	private boolean enabled = true;

	/**
	 * DEFAULT Konstruktor liefert eine Darstellung des TextStyle-Objektes mit Anzeigen aller Knoepfe.
	 * @param style
	 * @throws ApplicationException 
	 */
	
	public TextStyleInput(TextStyle style) throws ApplicationException
	{
		// 7 is FOREGROUND | BACKGROUND | ALIGNMENT (1 + 2 + 4), so every button is shown.
		this(style, 7, new Point(200, 0));
	}
	
	/**
	 * Kann ueber Integer-Parameter festlegen, welche Knoepfe angezeigt werden sollen.
	 * Mit dem Wert 1 wird der textColor bzw. fontColor Knopf angezeigt, mit dem Wert 2 wird der
	 * backgroundColor Knopf angezeigt, mit dem Wert 4 werden die 3 Ausrichtungs-Buttons (links, mitte, rechts)
	 * angezeigt. 
	 * Die Werte koennen ODER-verknuepft werden: z.B. FOREGROUND | BACKGROUND zeigt nur die beiden Farbknoepfe an.
	 * 
	 * @param style Textstil-Objekt
	 * @param showOption Anzuzeigende Felder (FOREGROUND, BACKGROUND, ALIGNMENT)
	 * @throws ApplicationException
	 */
	public TextStyleInput(TextStyle style, int showOption) throws ApplicationException
	{
		this(style, showOption, new Point(200, 0));
	}
	
	/**
	 * Wie oben, zusaetzlicher Parameter fuer die Breite der Beispieldarstellung
	 * @param style
	 * @param showOption Anzuzeigende Felder (FOREGROUND, BACKGROUND, ALIGNMENT)
	 * @throws ApplicationException
	 */
	public TextStyleInput(TextStyle style, int showOption, Point exampleWidth) throws ApplicationException
	{
		if (style == null)
			throw new ApplicationException(I18N.tr("TextStyleInput.styleIsNull")); //$NON-NLS-1$
		else
			value = style;
			
		// Each flag is tested on its own bit. For example, showOption 3 shows both colour buttons
		// but no alignment buttons.
		this.showFgButton = (showOption & FOREGROUND) == FOREGROUND;
		this.showBgButton = (showOption & BACKGROUND) == BACKGROUND;
		this.showAlignButtons = (showOption & ALIGNMENT) == ALIGNMENT;

		// Only the x part of the Point is used, as the width hint of the example label. The y part
		// is ignored.
		this.exampleWidth = exampleWidth.x;
	}
	
	/**
	 * Zeigt alle Buttons, mit dem Parameter fuer die Breite der Beispieldarstellung
	 * @param style
	 * @param exampleWidth
	 * @throws ApplicationException
	 */
	public TextStyleInput(TextStyle style, Point exampleWidth) throws ApplicationException
	{
		this(style, 7, exampleWidth);
	}
	
	/**
	 * Deaktiviert das Eingabe-Element.
	 */
	
	public void disable()
	{
		this.setEnabled(false);
	}

	/**
	 * Aktiviert das Eingabe-Element.
	 */
	
	public void enable()
	{
		this.setEnabled(true);
	}

	/**
	 * Setzt den Fokus auf das Feld.
	 */
	
	public void focus()
	{
		hasFocus = true;
		
		if (container != null && !container.isDisposed())
			container.setFocus();
	}

	/**
	 * Liefert den SWT-Container, in dem das Element gerendert wird.
	 * @see de.willuhn.jameica.gui.Part#getControl()
	 */
	
	public Control getControl()
	{
		// The widgets are built only once. Later calls return the same container, even if it has
		// been disposed since.
		if (container != null)
			return container;
		
		// Order matters: the layout must be set before the children are added, and the example is
		// added before the buttons so that it takes the first grid column.
		container = new Composite(getParent(), SWT.NONE);
		container.setEnabled(enabled);
		initContainer();
		getExample();
		getButtons();
		redraw();
		
		// A focus() call made before the widgets existed is carried out here.
		if (hasFocus)
			container.setFocus();

		return container;
	}

	/**
	 * Liefert den Wert des Elements.
	 * @see de.willuhn.jameica.gui.Input#getValue()
	 */
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Prueft, ob das Feld aktiviert ist.
	 * @see de.willuhn.jameica.gui.Input#isEnabled()
	 */
	
	public boolean isEnabled()
	{
		Boolean isEnabled;
		
		// While the widget is alive, its own enabled state counts. Before creation or after
		// disposal, the stored flag is returned instead.
		if (container != null && !container.isDisposed())
			isEnabled = container.getEnabled();
		else
			isEnabled = enabled;
		
		return isEnabled;
	}

	/**
	 * Schaltet das Feld ein oder aus.
	 * @see de.willuhn.jameica.gui.Input#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		
		if (container != null && !container.isDisposed())
			container.setEnabled(enabled);
	}

	/**
	 * Setzt den Wert des Elements auf einen neuen Wert.
	 * @see de.willuhn.jameica.gui.Input#setValue(Object)
	 */
	
	public void setValue(Object newValue)
	{
		if (!(newValue instanceof TextStyle))
			return;

		this.value = (TextStyle) newValue;
		
		// Without alignment buttons the user cannot change the alignment, so the incoming style is
		// forced to left. This changes the object that was passed in.
		if (!showAlignButtons)
			this.value.setAlignment(SWT.LEFT);

		// Before getControl() has run there is no example label to update, so only the value is
		// stored.
		if (container != null && !container.isDisposed())
			redraw();
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
		// Methode wird nicht benoetigt -> ignorieren
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e)
	{
		Object source = e.getSource();
		if (!(source instanceof Button))
			return;
		handleButtonClicked((Button) source);
		// handleButtonClicked already redraws, so each click redraws twice.
		redraw();
	}

	/**
	 * Erzeugt die Knoepfe fuer Schriftart, Farben und Ausrichtung
	 */
	
	private void getButtons()
	{
		// The font button is always created; only the colour and alignment buttons depend on the
		// flags.
		font = new Button(container, SWT.PUSH);
		font.setText(I18N.tr("TextStyleInput.font")); //$NON-NLS-1$
		font.addSelectionListener(this);
		
		if (showFgButton)
		{
			textColor = new Button(container, SWT.PUSH);
			textColor.setImage(SWTUtil.getImage("colors-icon.png")); //$NON-NLS-1$
			textColor.addSelectionListener(this);
			textColor.setToolTipText(I18N.tr("TextStyleInput.textColour")); //$NON-NLS-1$
		}

		if (showAlignButtons)
		{
			/* Buttons fuer links - mitte - rechts anzeigen. */

			left = new Button(container, SWT.TOGGLE | SWT.CENTER);
			left.setImage(SWTUtil.getImage("align_left.png")); //$NON-NLS-1$
			// Left is preselected here; redraw() in getControl() then sets the toggles to match the
			// actual alignment of the value.
			left.setSelection(true); // ist die Standardeinstellung
			left.addSelectionListener(this);
	
			center = new Button(container, SWT.TOGGLE | SWT.CENTER);
			center.setImage(SWTUtil.getImage("align_center.png")); //$NON-NLS-1$
			center.addSelectionListener(this);
	
			right = new Button(container, SWT.TOGGLE | SWT.CENTER);
			right.setImage(SWTUtil.getImage("align_right.png")); //$NON-NLS-1$
			right.addSelectionListener(this);
		}
		
		if (showBgButton)
		{
			backgroundColor = new Button(container, SWT.PUSH);
			backgroundColor.setImage(SWTUtil.getImage("colors-icon.png")); //$NON-NLS-1$
			backgroundColor.addSelectionListener(this);
			backgroundColor.setToolTipText(I18N.tr("TextStyleInput.bgColour")); //$NON-NLS-1$
		}
	}

	/**********************************************************************************
	 * Fuegt ein Label zur Beispieldarstellung mit den im Objekt gesetzten Attributen *
	 * in den Container ein.														  *
	 **********************************************************************************/
	
	private void getExample() {
		example = new CLabel(container, SWT.NONE);
		GridData gridData = new GridData();
		// The width comes from the constructor argument, 200 by default.
		gridData.widthHint = exampleWidth; // Ausreichend breit, damit keine Three dots dargestellt werden.
		gridData.minimumWidth = 40; // damit Text noch passt, aber nicht zu klein wird.
		example.setLayoutData(gridData);
		example.setTopMargin(4);
		example.setBottomMargin(4);
		example.setText(I18N.tr("TextStyleInput.exampleText")); //$NON-NLS-1$

		example.setFont(value.getFont());
		example.setForeground(value.getTextColor());
		example.setBackground(value.getBackgroundColor());
		example.setAlignment(value.getAlignment());

	}

	/*****************************************************************************************
	 * Verwaltet das Setzen des Align-Mode in TextStyle entsprechend dem uebergebenen Button *
	 * 																						 *
	 * @param button																		 *
	 *****************************************************************************************/
	
	private void handleAlignment(Button button)
	{
		// Buttons that are not alignment toggles match none of the branches, so the alignment
		// stays unchanged.
		if (button.equals(left))
			value.setAlignment(SWT.LEFT);
		else if (button.equals(center))
			value.setAlignment(SWT.CENTER);
		else if (button.equals(right))
			value.setAlignment(SWT.RIGHT);
	}

	/***************************************************************************
	 * Behandelt Druecken der Ausrichtungs- sowie Schriftart und Farben-Knoepfe 
	 * 																		   *
	 * @param button															   *
	 **************************************************************************/
	
	private void handleButtonClicked(Button button)
	{
		// Both handlers get every button; each one reacts only to its own buttons, so at most one
		// of them changes the value.
		handleFontColourButtons(button);
		handleAlignment(button);
		
		redraw();
	}
	
	/*
	 * Behandelt wirklich nur die Schriftart- und Farben-Knoepfe.
	 */
	
	private void handleFontColourButtons(Button button)
	{
		if (button.equals(font))
		{
			FontDialog fontDialog = new FontDialog(GUI.getShell());
			fontDialog.setEffectsVisible(false);
			// The dialog opens with the current font preselected.
			fontDialog.setFontList(value.getFont().getFontData());
			FontData fontData = fontDialog.open();


			// A null result means the dialog was cancelled, and the style stays unchanged.
			if (fontData != null)
			{
				// Each accepted choice creates a new SWT Font on the display; this class never
				// disposes the previous one.
				Font fontNew = new Font(GUI.getDisplay(), fontData);
				value.setFont(fontNew);
			}
		}
		else if (button.equals(textColor))
		{
			ColorDialog colorDialog = new ColorDialog(GUI.getShell());
			colorDialog.setRGB(value.getTextColor().getRGB());

			RGB colorRGB = colorDialog.open();

			if (colorRGB != null)
			{
				// As with fonts, a new Color resource is created for each accepted choice.
				Color color = new Color(GUI.getDisplay(), colorRGB);
				value.setTextColor(color);
			}
		}
		else if (button.equals(backgroundColor))
		{
			ColorDialog colorDialog = new ColorDialog(GUI.getShell());
			colorDialog.setRGB(value.getBackgroundColor().getRGB());

			RGB colorRGB = colorDialog.open();

			if (colorRGB != null)
			{
				Color color = new Color(GUI.getDisplay(), colorRGB);
				value.setBackgroundColor(color);
			}
		}
	}
	
	/*
	 * Setzt Layout-Settings und Grids im Container.
	 */
	
	private void initContainer() 
	{
		// The 7 columns are the example label, the font button, the text colour button, three
		// alignment toggles and the background button. For example, FOREGROUND | BACKGROUND gives
		// 7 - 3 = 4 columns.
		int colums = 7;
		
		if (!showFgButton)
			colums--;
		if (!showAlignButtons)
			colums -= 3;
		if (!showBgButton)
			colums--;
		container.setLayout(new GridLayout(colums, false));
	}
	
	/*
	 * Uebernimmt den aktuellen Textstil in die Beispieldarstellung und die
	 * Ausrichtungs-Knoepfe und legt die aktuelle Ansicht neu aus.
	 */
	
	private void redraw()
	{
		// This uses the example label, so it must only run after getControl() has built the
		// widgets.
		example.setFont(value.getFont());
		example.setForeground(value.getTextColor());
		example.setBackground(value.getBackgroundColor());
		example.setAlignment(value.getAlignment());

		// The toggles exist only when ALIGNMENT was requested. The switch keeps exactly one of
		// them selected.
		if (left != null && center != null && right != null)
			switch (value.getAlignment())
			{
				case SWT.LEFT:
					left.setSelection(true);
					center.setSelection(false);
					right.setSelection(false);
					break;
				case SWT.RIGHT:
					left.setSelection(false);
					center.setSelection(false);
					right.setSelection(true);
					break;
				case SWT.CENTER:
					left.setSelection(false);
					center.setSelection(true);
					right.setSelection(false);
					break;
			}
		
		// Lays out the whole current view again, so that size changes caused by a new font take
		// effect.
		GUI.getCurrentView().getParent().layout();
	}
}
