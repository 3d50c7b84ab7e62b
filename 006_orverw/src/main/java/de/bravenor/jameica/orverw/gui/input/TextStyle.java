/*
 * Holds the text look of a label, meaning its SWT font, text colour, background colour and
 * horizontal alignment. The constructors replace any null font or colour with Jameica's default
 * font, foreground colour or background colour. The font and colour setters ignore null and keep
 * the value they already have. Alignment is forced to left, right or center only in the
 * constructor; setAlignment stores its argument as given.
 */
package de.bravenor.jameica.orverw.gui.input;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/***************************************************************************
 * Hilfsklasse für Text-Gestaltungseigenschaften.
 * 
 ***************************************************************************/
public class TextStyle 
{
	/*************************************************************
	 * Attribute
	 ************************************************************/
	
	private Font font;
	private Color textColor;
	private Color backgroundColor;
	/**
	 * One of the SWT alignment constants; after construction it is SWT.LEFT, SWT.RIGHT or
	 * SWT.CENTER.
	 */
	private int alignment;
	
	/************************************************************
	 * Konstruktoren
	 ***********************************************************/

	/******************************************************************************
	 * TextStyle Default-Konstruktor. Initialisiert TextStyle mit Standard-Werten *
	 * aus Jameica.																  *
	 ******************************************************************************/
	
	public TextStyle()
	{
		// Passes Jameica's default font, left alignment and default foreground and background
		// colours to the full constructor, so both ways of building an instance go through the
		// same null handling.
		this(de.willuhn.jameica.gui.util.Font.DEFAULT.getSWTFont(), 
				SWT.LEFT, 
				de.willuhn.jameica.gui.util.Color.FOREGROUND.getSWTColor(), 
				de.willuhn.jameica.gui.util.Color.BACKGROUND.getSWTColor());
	}
	
	/*******************************************************************************
	 * TextStyle Volladress-Konstruktor.											   *
	 * 																			   *
	 * @param f Font																   *
	 * @param a Ausrichtung															   *
	 * @param tc Textfarbe															   *
	 * @param bc Hintergrundfarbe													   *
	 ******************************************************************************/
	
	public TextStyle(Font f, int a, Color tc, Color bc)
	{
		// A null font falls back to Jameica's default font instead of being stored.
		if (f == null)
			this.font = de.willuhn.jameica.gui.util.Font.DEFAULT.getSWTFont();
		else
			this.font = f;
		
		// Sets the field through the switch rather than assigning directly, so an unsupported
		// constant becomes left alignment.
		checkAlignment(a);
		
		// A null text or background colour falls back to Jameica's FOREGROUND or BACKGROUND
		// colour.
		if (tc == null)
			this.textColor = de.willuhn.jameica.gui.util.Color.FOREGROUND.getSWTColor();
		else
			this.textColor = tc;
		
		if (bc == null)
			this.backgroundColor = de.willuhn.jameica.gui.util.Color.BACKGROUND.getSWTColor();
		else
			this.backgroundColor = bc;
	}
	
	/************************************************************
	 * Zugriffemethoden-Implementierung 
	 ***********************************************************/
	
	public int getAlignment()
	{
		return alignment;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public Font getFont()
	{
		return font;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	/**
	 * Stores the value without going through checkAlignment.
	 */
	public void setAlignment(int a)
	{
		this.alignment = a;
	}

	/**
	 * The font and colour setters do nothing when given null, keeping the current value.
	 */
	public void setBackgroundColor(Color bc)
	{
		if (bc != null)
			this.backgroundColor = bc;
	}

	public void setFont(Font f)
	{
		if (f != null)
			this.font = f;
	}

	public void setTextColor(Color tc)
	{
		if (tc != null)
			this.textColor = tc;
	}
	
	/***************************************************************************************
	 * Hilfsfunktion, die sicherstellt, dass das Attribut <code>alignment</code> nicht ungültig
	 * gesetzt werden kann; unbekannte Werte werden zu linksbuendig.
	 * 
	 ***************************************************************************************/

	private void checkAlignment(int a)
	{
		// Maps each supported constant to itself; for example SWT.RIGHT stays SWT.RIGHT, while
		// SWT.TOP or 0 reaches the default branch.
		switch (a)
		{
			case SWT.LEFT:
				this.alignment = SWT.LEFT;
				break;
			case SWT.RIGHT:
				this.alignment = SWT.RIGHT;
				break;
			case SWT.CENTER:
				this.alignment = SWT.CENTER;
				break;
			default:
				// Any other value, including 0, ends up as left alignment.
				this.alignment = SWT.LEFT;
		}	
	}

}
