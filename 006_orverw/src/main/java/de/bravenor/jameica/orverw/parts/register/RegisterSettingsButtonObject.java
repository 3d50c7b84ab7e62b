/*
 * Carries one click report from the register settings panel to its listeners. It holds which of
 * the four buttons was pressed and the font or color currently used for that area. The
 * two-argument constructors leave the other value null.
 */
package de.bravenor.jameica.orverw.parts.register;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class RegisterSettingsButtonObject
{
    private RegisterSettingsButtonsEnum btn;
    private Font font;
    private Color color;
    
    /**
     * Used for color buttons; the font stays null.
     */
    public RegisterSettingsButtonObject(RegisterSettingsButtonsEnum btn, Color color)
    {
        this(btn, null, color);
    }
    
    public RegisterSettingsButtonObject(RegisterSettingsButtonsEnum btn, Font font)
    {
        this(btn, font, null);
    }
    
    public RegisterSettingsButtonObject(RegisterSettingsButtonsEnum btn, Font font, Color color)
    {
        this.btn = btn;
        this.font = font;
        this.color = color;
    }

    public RegisterSettingsButtonsEnum getButton()
    {
        return btn;
    }

    public Color getColor()
    {
        return color;
    }

    public Font getFont()
    {
        return font;
    }

    public void setButton(RegisterSettingsButtonsEnum btn)
    {
        this.btn = btn;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }
}
