/*
 * Builds the text formatting area of the label part from absolutely positioned buttons instead of
 * a layout. The first row holds font and colour, and the second holds left, centre and right
 * alignment. Each button stores its LabelPartButtonsEnum value as data, which this area forwards
 * with the section to its listeners. The final size becomes the layout hints in the base
 * constructor.
 */
package de.bravenor.jameica.orverw.parts.labelpart.buttons;

import de.bravenor.jameica.orverw.parts.labelpart.LabelPartSectionsEnum;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class LabelInputButtons extends AbstractButtonArea
{
	private static final Point FONT_BUTTON_SIZE = new Point(55,25);
	private static final Point ALIGN_BUTTON_SIZE = new Point(25,25);
	
	public LabelInputButtons(Composite parent, LabelPartSectionsEnum section, LabelButtonListener listener)
	{
		super(parent, section, listener);
	}

	@Override
	protected final void drawButtons(Composite composite)
	{
		// The buttons go directly onto this area; the composite parameter is the same object,
		// because the base constructor passes this.
		Button textFontButton = new Button(this, SWT.PUSH | SWT.CENTER);
		textFontButton.setLocation(MARGIN, MARGIN);
		textFontButton.setText(I18N.tr("LabelInputButtons.font"));
		textFontButton.setSize(FONT_BUTTON_SIZE);
		textFontButton.setData(LabelPartButtonsEnum.FONT);
		textFontButton.addSelectionListener(this);
		
		Button textColorButton = new Button(this, SWT.PUSH | SWT.CENTER);
		// Each button starts MARGIN pixels after its left neighbour: 5 + 55 + 5 places the colour
		// button at x = 65.
		textColorButton.setLocation(MARGIN + textFontButton.getSize().x + MARGIN, MARGIN);
		textColorButton.setImage(SWTUtil.getImage("colors-icon.png"));
		textColorButton.setSize(ALIGN_BUTTON_SIZE);
		textColorButton.setData(LabelPartButtonsEnum.COLOUR);
		textColorButton.addSelectionListener(this);
		
		// The font button sits at y = 5 and is 25 high, so the second row starts at 5 + 5 + 25 + 5
		// = 40.
		final int secondRowTop = MARGIN + textFontButton.getBounds().y + textFontButton.getSize().y + MARGIN;
		
		Button textAlignLeft = new Button(this, SWT.PUSH | SWT.CENTER);
		textAlignLeft.setLocation(MARGIN, secondRowTop);
		textAlignLeft.setSize(ALIGN_BUTTON_SIZE);
		textAlignLeft.setImage(SWTUtil.getImage("align_left.png"));
		textAlignLeft.setData(LabelPartButtonsEnum.ALIGN_LEFT);
		textAlignLeft.addSelectionListener(this);
		
		Button textAlignCenter = new Button(this, SWT.CENTER);
		// Positions come from the left neighbour's bounds: centre at 5 + 25 + 5 = 35 and right at
		// 35 + 25 + 5 = 65, which lines the right button up with the colour button above.
		textAlignCenter.setLocation(textAlignLeft.getBounds().x + textAlignLeft.getBounds().width + MARGIN, secondRowTop);
		textAlignCenter.setSize(ALIGN_BUTTON_SIZE);
		textAlignCenter.setImage(SWTUtil.getImage("align_center.png"));
		textAlignCenter.setData(LabelPartButtonsEnum.ALIGN_CENTER);
		textAlignCenter.addSelectionListener(this);
		
		Button textAlignRight = new Button(this, SWT.CENTER);
		textAlignRight.setLocation(textAlignCenter.getBounds().x + textAlignCenter.getBounds().width + MARGIN, secondRowTop);
		textAlignRight.setSize(ALIGN_BUTTON_SIZE);
		textAlignRight.setImage(SWTUtil.getImage("align_right.png"));
		textAlignRight.setData(LabelPartButtonsEnum.ALIGN_RIGHT);
		textAlignRight.addSelectionListener(this);
		
		this.pack();
		// pack fits the area around its buttons, and MARGIN then adds room on the right and bottom
		// before the base constructor reads the size.
		this.setSize((this.getSize().x + MARGIN), (this.getSize().y + MARGIN));
	}
}
