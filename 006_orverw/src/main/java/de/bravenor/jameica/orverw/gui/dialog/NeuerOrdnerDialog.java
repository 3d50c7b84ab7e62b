/*
 * Lets the user pick a label size for a new folder. paint shows one radio button per LabelSizeEnum
 * value in a shared group and preselects the default. The create button stores the selected value,
 * cancel stores null, and both close the dialog. getData then returns that stored value.
 */
package de.bravenor.jameica.orverw.gui.dialog;

import de.bravenor.jameica.orverw.parts.labelpart.LabelSizeEnum;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.input.RadioInput;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Dialog für das Erstellen eines neuen Ordners.
 * 
 */
public class NeuerOrdnerDialog extends AbstractDialog<LabelSizeEnum>
{
	/**
	 * Group key that links the radio inputs and is used by the static RadioInput.select and
	 * RadioInput.getValue calls.
	 */
	private static final String		RADIO_GROUP_ID	= "labelSize";
	/**
	 * Stays null unless create is pressed; cancel resets it to null, so callers treat null as "no
	 * folder".
	 */
	private transient LabelSizeEnum	result;

	/**
	 * ct
	 */
	public NeuerOrdnerDialog()
	{
		super(POSITION_CENTER, false);
		setTitle(I18N.tr("NeuerOrdnerDialog.newFolder"));

	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#getData()
	 */
	@Override
	protected LabelSizeEnum getData()
	{
		return result;
	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#paint(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void paint(Composite parent) throws Exception
	{
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		final Container container = new SimpleContainer(parent, true, 1);
		// One radio per enum constant in declaration order, labelled with the constant's getValue
		// and holding the constant itself as its value.
		for (LabelSizeEnum labelsize : LabelSizeEnum.values()) {
			RadioInput sizeRadioInput = new RadioInput(RADIO_GROUP_ID, true);
			sizeRadioInput.setName(labelsize.getValue());
			sizeRadioInput.setValue(labelsize);
			sizeRadioInput.paint(container.getComposite());

		}
		// Preselecting the default means create always finds a selected value in the group.
		RadioInput.select(RADIO_GROUP_ID, LabelSizeEnum.getDefault());
		ButtonArea buttons = new ButtonArea();
		buttons.addButton(I18N.tr("_create"), new Action() {
			public void handleAction(Object context) throws ApplicationException
			{
				result = (LabelSizeEnum) RadioInput.getValue(RADIO_GROUP_ID);
				close();
			}
		}, null, true, "ok.png");
		buttons.addButton(I18N.tr("_cancel"), new Action() {
			public void handleAction(Object context) throws ApplicationException
			{
				result = null;
				close();
			}
		}, null, false, "window-close.png");
		container.addButtonArea(buttons);
	}
}
