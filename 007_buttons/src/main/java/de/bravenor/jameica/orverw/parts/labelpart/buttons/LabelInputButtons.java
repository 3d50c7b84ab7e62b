/*
 * Builds a fixed-position panel of text-input buttons for a label section: font and colour in the
 * first row, then left, center and right alignment in the second. Each button reports clicks to
 * this area, which then sizes itself from its children.
 */
package de.bravenor.jameica.orverw.parts.labelpart.buttons;

import de.bravenor.jameica.orverw.parts.labelpart.LabelPartSectionsEnum;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class LabelInputButtons extends AbstractButtonArea {

    /**
     * Width fits the translated font caption; the 25-pixel square size is shared by the colour and
     * alignment icon buttons.
     */
    private static final Point FONT_BUTTON_SIZE = new Point(55, 25);
    private static final Point ALIGN_BUTTON_SIZE = new Point(25, 25);

    public LabelInputButtons(Composite parent, LabelPartSectionsEnum section, LabelButtonListener listener) {
        super(parent, section, listener);
    }

    @Override
    protected final void drawButtons(Composite composite) {

        // font button
        Button textFontButton = new Button(this, SWT.PUSH | SWT.CENTER);
        // Positions are absolute with 5-pixel gaps, so each later button is placed from the bounds
        // of one already sized.
        textFontButton.setLocation(5, 5);
        textFontButton.setText(I18N.tr("LabelInputButtons.font"));
        textFontButton.setSize(FONT_BUTTON_SIZE);
        textFontButton.addSelectionListener(this);

        // font color button
        Button textColorButton = new Button(this, SWT.PUSH | SWT.CENTER);
        // With the 55-pixel font button this gives x = 5 + 55 + 5 = 65.
        textColorButton.setLocation(5 + textFontButton.getSize().x + 5, 5);
        textColorButton.setImage(SWTUtil.getImage("colors-icon.png"));
        textColorButton.setSize(ALIGN_BUTTON_SIZE);
        textColorButton.addSelectionListener(this);

        // text align left button
        int secondRowTop = 5 + textFontButton.getBounds().y + textFontButton.getSize().y + 5;
        Button textAlignLeft = new Button(this, SWT.PUSH | SWT.CENTER);
        textAlignLeft.setLocation(5, secondRowTop);
        textAlignLeft.setSize(ALIGN_BUTTON_SIZE);
        textAlignLeft.setImage(SWTUtil.getImage("align_left.png"));
        textAlignLeft.addSelectionListener(this);

        // text align center button
        Button textAlignCenter = new Button(this, SWT.CENTER);
        // Gives x = 5 + 25 + 5 = 35, and the right button follows at 65.
        textAlignCenter.setLocation(textAlignLeft.getBounds().x + textAlignLeft.getBounds().width + 5, secondRowTop);
        textAlignCenter.setSize(ALIGN_BUTTON_SIZE);
        textAlignCenter.setImage(SWTUtil.getImage("align_center.png"));
        textAlignCenter.addSelectionListener(this);

        // text align right button
        Button textAlignRight = new Button(this, SWT.CENTER);
        textAlignRight.setLocation(textAlignCenter.getBounds().x + textAlignCenter.getBounds().width + 5, secondRowTop);
        textAlignRight.setSize(ALIGN_BUTTON_SIZE);
        textAlignRight.setImage(SWTUtil.getImage("align_right.png"));
        textAlignRight.addSelectionListener(this);

        // Packing fits the area to its children; adding 5 then matches the right and bottom
        // margins to the 5-pixel left and top offsets.
        pack();
        setSize(getSize().x + 5, getSize().y + 5);
    }

}
