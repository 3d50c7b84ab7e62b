package de.bravenor.jameica.depot.gui.input;

import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.AbstractInput;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.SWTUtil;
import de.willuhn.jameica.system.OperationCanceledException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Eine Erweiterung des Objekts LabelInput. Das Objekt erzeugt ein Label mit text, mit dem max. Funktionen wie border usw. erzeugt werden können.<br>
 * <br>
 * Das ursprüngliches Objekt LabelInput besitzt die Farben nur in black und gray, hier sind beliebige Farben möglich.
 * 
 */
public class LabelInputExtended extends AbstractInput
{
	private transient Label label;
	private transient String value;

	private transient Color color;
	private int alignment;
	private String toolTip;

	/**
	 * Never null after construction, because the constructor turns null into FALSE; getControl
	 * unboxes it.
	 */
	private transient Boolean border;

	/**
	 * Erzeugt ein Standard Label mit links bündigen Text.
	 * 
	 * @param value
	 */
	public LabelInputExtended(String value)
	{
		this(value, null, Boolean.FALSE, SWT.LEFT);
	}

	/**
	 * Erzeugt ein Label mit dem angegebenen Text und wenn <code>border=true</code> ist mit Umrandung.
	 * 
	 * @param value
	 * @param border
	 */
	public LabelInputExtended(String value, Boolean border)
	{
		this(value, null, border, SWT.LEFT);
	}

	/**
	 * Erzeugt ein Label mit dem angegebenen Text, wenn <code>border=true</code> ist mit Umrandung und mit der angegebenen Ausrichtung.
	 * 
	 * @param value
	 * @param border
	 * @param alignment
	 */
	public LabelInputExtended(String value, Boolean border, int alignment)
	{
		this(value, null, border, alignment);
	}

	/**
	 * Erzeugt ein Standard Label mit dem angegebenen Text und der angegebenen Ausrichtung.
	 * 
	 * @param value
	 * @param alignment
	 */
	public LabelInputExtended(String value, int alignment)
	{
		this(value, null, Boolean.FALSE, alignment);
	}

	/**
	 * Erzeugt ein links bündiges Label mit dem angegebenen Text und Tooltip.
	 * 
	 * @param value
	 * @param tooltip
	 */
	public LabelInputExtended(String value, String tooltip)
	{
		this(value, tooltip, Boolean.FALSE, SWT.LEFT);
	}

	/**
	 * Erzeugt ein Label mit Text, Tooltip, optionaler Umrandung und Ausrichtung.
	 * 
	 * @param value
	 * @param tooltip
	 * @param border
	 * @param alignment
	 */
	public LabelInputExtended(String value, String tooltip, Boolean border, int alignment)
	{
		this.value = value;
		this.toolTip = tooltip;
		if (border == null)
			this.border = Boolean.FALSE;
		else
			this.border = border;

		this.alignment = alignment;
	}

	/**
	 * Erzeugt ein Label mit Text, Tooltip und der angegebenen Ausrichtung.
	 * 
	 * @param value
	 * @param tooltip
	 * @param alignment
	 */
	public LabelInputExtended(String value, String tooltip, int alignment)
	{
		this(value, tooltip, Boolean.FALSE, alignment);
	}

	/**
	 * The label accepts no input, so there is nothing to write back.
	 */
	protected void update() throws OperationCanceledException
	{
		// das Label ist nicht eingabefähig, daher kann man auch nichts ändern.
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public void setValue(Object value)
	{
		// Null is ignored and keeps the previous text. Any other value must be a String, or the
		// cast throws ClassCastException.
		if (value != null)
		{
			this.value = (String) value;
			// Before getControl, or after the label is disposed, only the field is stored;
			// getControl applies it later.
			if (this.label != null && !this.label.isDisposed())
			{
				this.label.setText(SWTUtil.escapeLabel(value.toString()));
				this.label.redraw();
			}
		}
	}

	/**
	 * Ändert die Farbe des angezeigten Textes.
	 * 
	 * @param color
	 */
	public void setColor(Color color)
	{
		this.color = color;
		if (this.label != null && !this.label.isDisposed())
		{
			this.label.setForeground(this.color.getSWTColor());
			this.label.redraw();
		}
	}

	/**
	 * Liefert die Ausrichtung des Textes im Label.<br>
	 * Es wird SWT.LEFT, SWT.CENTER oder SWT.RIGHT geliefert.
	 * 
	 * @return Ausrichtung.
	 */
	public int getAlignment()
	{
		return alignment;
	}

	/**
	 * Setzt die Ausrichtung des Textes im Label.
	 * 
	 * @param alignment Ausrichtung, z.B. SWT.CENTER.
	 */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
		if (this.label != null && !this.label.isDisposed())
		{
			this.label.setAlignment(alignment);
			this.label.redraw();
		}
	}

	/**
	 * Liefert true, wenn das Label eine Umrandung besitzt.
	 * 
	 * @return true wenn eine Umrandung vorhanden ist.
	 */
	public Boolean isBorder()
	{
		return border;
	}

	/**
	 * Creates a new label on every call and replaces the stored one, so the setters only reach the
	 * label created last. Text, tooltip, color and alignment come from the fields, so values set
	 * before painting are applied here.
	 */
	@Override
	public Control getControl()
	{
		if (border)
			label = GUI.getStyleFactory().createLabel(getParent(), SWT.BORDER);
		else
			label = GUI.getStyleFactory().createLabel(getParent(), SWT.NONE);

		label.setText(this.value == null ? "" : SWTUtil.escapeLabel(this.value));
		// A null tooltip removes it.
		label.setToolTipText(this.toolTip == null ? null : SWTUtil.escapeLabel(this.toolTip));

		if (this.color != null)
		{
			this.label.setForeground(this.color.getSWTColor());
		}

		this.label.setAlignment(alignment);
		return this.label;
	}

	public void disable()
	{
	}

	public void enable()
	{
	}

	@Override
	public void focus()
	{
	}

	/**
	 * Always false because a label takes no input; enable, disable, setEnabled and focus do
	 * nothing.
	 */
	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
	}

	/**
	 * Liefert den Tooltip, der beim Überfahren mit der Maus angezeigt wird.
	 * 
	 * @return Tooltip.
	 */
	public String getToolTip()
	{
		return toolTip;
	}

	/**
	 * Setzt einen Text, der beim Überfahren mit der Maus angezeigt wird.
	 * 
	 * @param tooltip
	 */
	public void setToolTip(final String tooltip)
	{
		this.toolTip = tooltip;
		if (this.label != null && !this.label.isDisposed())
		{
			this.label.setToolTipText(this.toolTip == null ? null : SWTUtil.escapeLabel(this.toolTip));
			this.label.redraw();
		}
	}

}
