/*
 * Carries one button click from LabelPart to its listeners: the section and the button, plus the
 * font and colour current for that section when it was clicked. For GENERAL clicks the font is
 * null and the colour is the bar or background colour, or null for any other button. Every field
 * can be replaced through its setter.
 */
package de.bravenor.jameica.orverw.parts.labelpart;

import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelPartButtonsEnum;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public final class LabelPartButtonObject {
    
    private LabelPartSectionsEnum section;
    private LabelPartButtonsEnum button;
    /**
     * Null for GENERAL clicks.
     */
    private Font font;
    private Color colour;
    
    public LabelPartButtonObject(final LabelPartSectionsEnum section, final LabelPartButtonsEnum button, final Font font,
       final Color color) {
        
        this.section = section;
        this.button = button;
        this.font = font;
        this.colour = color;
    }

    public LabelPartButtonsEnum getButton() {
        return button;
    }

    public Color getColour() {
        return colour;
    }

    public Font getFont() {
        return font;
    }

    public LabelPartSectionsEnum getSection() {
        return section;
    }

    public void setButton(final LabelPartButtonsEnum button) {
        this.button = button;
    }

    public void setColour(final Color colour) {
        this.colour = colour;
    }

    public void setFont(final Font font) {
        this.font = font;
    }

    public void setSection(final LabelPartSectionsEnum section) {
        this.section = section;
    }
}
