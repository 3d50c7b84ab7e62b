package de.bravenor.jameica.orverw.gui.input;

import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.parts.Button;

import java.rmi.RemoteException;

import org.eclipse.swt.widgets.Composite;

public class ToolTipButton extends Button 
{
	
	/**
	 * An empty default means paint always sets a non-null tooltip text.
	 */
	private String toolTip = "";
	
    /**
     * ct.
     * @param text Beschriftung des Buttons.
     * @param action Die auszufuehrende Aktion.
     */
    public ToolTipButton(String text, Action action)
    {
        // All shorter constructors pass on null for an absent context and icon, and false for the
        // default button.
        this(text, action,null,false);
    }

    /** ct.
     * @param text Beschriftung des Buttons
     * @param action Die auszufuehrende Aktion.
     * @param context Ein optionaler Kontext, der der Action beigefuegt werden soll.
     */
    public ToolTipButton(String text, Action action, Object context)
    {
        this(text, action, context,false);
    }

    /** ct.
     * @param text Beschriftung des Buttons
     * @param action Die auszufuehrende Aktion.
     * @param context Ein optionaler Kontext, der der Action beigefuegt werden soll.
     * @param defaultButton legt fest, ob es sich um den Default-Button handelt, der gedrueckt wird, wenn man die
     * Return/Enter-Taste im Dialog drueckt.
     */
    public ToolTipButton(String text, Action action, Object context, boolean defaultButton)
    {
        this(text, action, context, defaultButton,null);
    }

    /** ct.
     * @param text Beschriftung des Buttons
     * @param action Die auszufuehrende Aktion.
     * @param context Ein optionaler Kontext, der der Action beigefuegt werden soll.
     * @param defaultButton legt fest, ob es sich um den Default-Button handelt, der gedrueckt wird, wenn man die
     * Return/Enter-Taste im Dialog drueckt.
     * @param icon Pfad zum Icon, welches auf dem Button angezeigt werden soll
     */
    public ToolTipButton(String text, Action action, Object context, boolean defaultButton, String icon)
    {
    	super(text, action, context, defaultButton, icon);
    }
    
    /** 
     * Liefert den ToolTip-Text des ToolTipButtons.
     */
    public String getToolTip()
    {
    	return toolTip;
    }

	@Override
	public void paint(Composite parent) throws RemoteException 
	{
		// The SWT button exists only after super.paint, so the tooltip can only be set afterwards.
		super.paint(parent);
		// The tooltip is applied only while painting. setToolTip after paint only stores the text
		// and does not change the widget that is already shown.
		button.setToolTipText(this.toolTip);
	}
	
	/**
	 * Setzt für den Button einen neuen ToolTip-Text.
	 * @param tooltip String
	 */
	public void setToolTip(String tooltip)
	{
		// The new text becomes visible only the next time paint runs.
		this.toolTip = tooltip;
	}
	
}
