/*
 * Builds the general settings area of the label part: a bordered column with a two-line heading
 * and four push buttons for background colour, line visibility, line colour and ID display. Each
 * button stores its LabelPartButtonsEnum value as widget data and reports to this area. The base
 * class's widgetSelected reads that value and passes it, with the section, to the registered
 * listeners. drawButtons runs inside the base constructor, so it must not rely on instance fields
 * of this class.
 */
package de.bravenor.jameica.orverw.parts.labelpart.buttons;

import de.bravenor.jameica.orverw.parts.labelpart.LabelPartSectionsEnum;
import de.bravenor.jameica.orverw.util.I18N;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelGeneralButtons extends AbstractButtonArea
{
	public LabelGeneralButtons(Composite parent, LabelPartSectionsEnum section, LabelButtonListener listener)
	{
		super(parent, section, listener);
	}

	@Override
	protected final void drawButtons(Composite parent)
	{
		final Composite container = new Composite(parent, SWT.BORDER);
		
		final RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		// With fill set, every control in the vertical column takes the width of the widest one,
		// so the buttons line up.
		rowLayout.fill = true;
		rowLayout.spacing = 15;
		rowLayout.marginWidth = 20;
		rowLayout.marginTop = 10;
		rowLayout.marginBottom = 20;
		
		container.setLayout(rowLayout);
		
		final Label hgCfgLabel = new Label(container, SWT.NONE);
		// The heading is split after a hyphen onto a second, indented line, and the row height of
		// 40 below leaves room for both lines.
		hgCfgLabel.setText(I18N.tr("LabelGeneralButtons.background") + "-\n     " + I18N.tr("LabelGeneralButtons.settings"));
		
		final RowData rowData = new RowData();
		rowData.height = 40;
		hgCfgLabel.setLayoutData(rowData);
		
		Button button = new Button(container, SWT.PUSH | SWT.CENTER);
		button.setText(I18N.tr("LabelGeneralButtons.bgColour"));
		button.setToolTipText(I18N.tr("LabelGeneralButtons.bgColourTip"));
		button.addSelectionListener(this);
		button.setData(LabelPartButtonsEnum.BACKGROUND_COLOUR);
		
		button = new Button(container, SWT.PUSH | SWT.CENTER);
		button.setText(I18N.tr("LabelGeneralButtons.lineVisible"));
		button.setToolTipText(I18N.tr("LabelGeneralButtons.lineVisibleTip"));
		button.addSelectionListener(this);
		button.setData(LabelPartButtonsEnum.BAR_VISIBLE);
		
		button = new Button(container, SWT.PUSH | SWT.CENTER);
		button.setText(I18N.tr("LabelGeneralButtons.lineColour"));
		button.setToolTipText(I18N.tr("LabelGeneralButtons.lineColourTip"));
		button.addSelectionListener(this);
		button.setData(LabelPartButtonsEnum.BAR_COLOUR);
		
		button = new Button(container, SWT.PUSH | SWT.CENTER);
		button.setText(I18N.tr("LabelGeneralButtons.showId"));
		button.setToolTipText(I18N.tr("LabelGeneralButtons.showIdTip"));
		button.addSelectionListener(this);
		button.setData(LabelPartButtonsEnum.ID_VISIBLE);
		
		container.pack();
		// The base constructor reads this size right after drawButtons returns and turns it into
		// the area's width and height hints, so MARGIN adds 5 pixels to both hints.
		this.setSize((this.getSize().x + MARGIN), (this.getSize().y + MARGIN));
	}
}
