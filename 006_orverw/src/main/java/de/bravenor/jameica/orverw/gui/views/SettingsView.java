/*
 * Builds the settings screen from parts a SettingsController provides, in two columns. The left
 * column holds the label styling: background and bar colour buttons, bar visibility, the upper and
 * lower bar parts around the title style, content and footer styles, and the ID example. The right
 * column holds the register index and description styles. Save calls the controller's speichern,
 * and cancel runs ViewOrdnerVerwaltungAction.
 */
package de.bravenor.jameica.orverw.gui.views;

import de.bravenor.jameica.orverw.gui.action.ViewOrdnerVerwaltungAction;
import de.bravenor.jameica.orverw.gui.controller.SettingsController;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.layout.GridLayout;

public class SettingsView extends AbstractView
{
	@Override
	public void bind() throws RemoteException, ApplicationException
	{
		GUI.getView().setTitle(I18N.tr("SettingsView.viewTitle"));
		SettingsController control = new SettingsController(this);

		SimpleContainer container = new SimpleContainer(this.getParent(), true, 1);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 10;

		ColumnLayout layout = new ColumnLayout(container.getComposite(), 2);

		SimpleContainer leftContainer = new SimpleContainer(layout.getComposite(), true);
		SimpleContainer rightContainer = new SimpleContainer(layout.getComposite(), false, 1);
		leftContainer.addHeadline(I18N.tr("SettingsView.haedlineLabel"));

		/* ---------------------------------------------------------------------------------------------------
		 *  LINKE SPALTE
		 * ------------------------------------------------------------------------------------------------ */
		SimpleContainer genSet = new SimpleContainer(leftContainer.getComposite(), false, 3);
		// genSet has three columns, so these three controls sit side by side in one row.
		control.getLabelBackgroundButton().paint(genSet.getComposite());
		control.getBarColorButton().paint(genSet.getComposite());
		control.getBarVisible().paint(genSet.getComposite());

		// Empty texts here and below act only as vertical spacers. The order of the addPart calls
		// is the on-screen order from top to bottom.
		leftContainer.addText("", false);
		leftContainer.addPart(control.getBarUpper());

		leftContainer.addHeadline(I18N.tr("SettingsView.headLineTitleStyle"));
		leftContainer.addPart(control.getTitleStyle());

		leftContainer.addPart(control.getBarLower());

		leftContainer.addHeadline(I18N.tr("SettingsView.headlineContentStyle"));
		leftContainer.addPart(control.getContentStyle());

		leftContainer.addHeadline(I18N.tr("SettingsView.headlineFooterStyle"));
		leftContainer.addPart(control.getFooterStyle());

		leftContainer.addSeparator();

		SimpleContainer idExample = new SimpleContainer(leftContainer.getComposite(), false, 4);
		// The visibility input is added as the label pair of the ID example control.
		idExample.addLabelPair(control.getIdExample(), control.getIdVisible());
		// This sets the example's initial visibility once, from the current value of the
		// visibility input. The cast requires that value to be a Boolean, and a null value fails
		// on unboxing.
		control.getIdExample().getControl().setVisible((Boolean) control.getIdVisible().getValue());

		/* ---------------------------------------------------------------------------------------------------
		 * RECHTE SPALTE
		 * ------------------------------------------------------------------------------------------------ */
		rightContainer.addHeadline(I18N.tr("SettingsView.headLineRegisterSettings"));
		rightContainer.addText("", false);

		rightContainer.addHeadline(I18N.tr("SettingsView.headlineIndex"));
		rightContainer.addPart(control.getRegisterIndexStyle());

		rightContainer.addText("", false);

		rightContainer.addHeadline(I18N.tr("SettingsView.headlineDescription"));
		rightContainer.addPart(control.getRegisterContentStyle());

		/* ---------------------------------------------------------------------------------------------------
		 * BUTTONS
		 * ------------------------------------------------------------------------------------------------ */

		ButtonArea buttons = new ButtonArea();

		// Save is the default button, the true argument. Its lambda ignores the context, which is
		// passed as null, and calls speichern on the controller.
		buttons.addButton(I18N.tr("_save"), context -> control.speichern(), null, true, "document-save.png");

		// Cancel runs ViewOrdnerVerwaltungAction without calling speichern, so nothing entered
		// here is stored on this path.
		buttons.addButton(I18N.tr("_cancel"), new ViewOrdnerVerwaltungAction());

		// The button area goes into the outer container after a spacer text, below both columns
		// rather than inside one.
		container.addText("", false);
		container.addButtonArea(buttons);
	}
}
