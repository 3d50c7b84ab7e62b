/*
 * Builds the folder edit screen. An OrdnerBearbeitenController supplies every part and button, and
 * the view only arranges them. The title depends on whether the controller treats the folder as
 * new. A two-tab folder holds the folder spine in a scrolling label tab, and puts register
 * settings, a spacer, the register table and the register buttons in the register tab. A print,
 * save and cancel row is painted last, below the tabs.
 */
package de.bravenor.jameica.orverw.gui.views;

import de.bravenor.jameica.orverw.gui.controller.OrdnerBearbeitenController;
import de.bravenor.jameica.orverw.gui.input.ToolTipButton;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.View;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ScrolledContainer;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.gui.util.TabGroup;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TabFolder;

/** OrdnerBearbeitenView erledigt den Aufbau der verschiedenen UI-Komponenten
 * für den Sub-Dialog mit den Tabs für die Bearbeitung eines Ordners.
 */
public class OrdnerBearbeitenView extends AbstractView
{
	/** Erzeugt mittels des {@link OrdnerBearbeitenController} alle benötigten UI-Komponenten einer
	 * Ordner-Verwaltung, inklusive der beiden Tabs.
	 */
	@Override
	public void bind() throws RemoteException, ApplicationException
	{
		View v = GUI.getView();
		OrdnerBearbeitenController ctrl = new OrdnerBearbeitenController(this);

		if (ctrl.isNeuerOrdner())
			v.setTitle(I18N.tr("OrdnerBearbeitenView.titleNewFolder"));
		else
			v.setTitle(I18N.tr("OrdnerBearbeitenView.titleEditFolder"));

		// The folder fills both directions, so the tabs take the space above the bottom button row
		// painted afterwards.
		TabFolder folder = new TabFolder(this.getParent(), SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));

		TabGroup tabGroupLabel = new TabGroup(folder, I18N.tr("OrdnerBearbeitenView.tabTextLabel"), false, 1);
		GridLayout layout = new GridLayout(1, false);
		tabGroupLabel.getComposite().setLayout(layout);

		TabGroup tabGroupRegister = new TabGroup(folder, I18N.tr("OrdnerBearbeitenView.tabTextRegister"));

		ScrolledContainer scrollLabel = new ScrolledContainer(tabGroupLabel.getComposite(), 1);
		// The construction order of these three containers sets the top-to-bottom order in the
		// register tab: settings, empty spacer, table.
		SimpleContainer containerRegBtn = new SimpleContainer(tabGroupRegister.getComposite());
		// leerer Container als Abstand zwischen Einstellungen und Tabelle
		new SimpleContainer(tabGroupRegister.getComposite());
		SimpleContainer containerRegLst = new SimpleContainer(tabGroupRegister.getComposite(), true);

		// TAB: TextLabel
		scrollLabel.addPart(ctrl.getOrdnerRuecken());

		// TAB: Register
		containerRegBtn.addHeadline(I18N.tr("OrdnerBearbeitenView.headlineRegister"));
		containerRegBtn.addPart(ctrl.getRegisterSettingsPart());

		containerRegLst.addPart(ctrl.getRegisterTabelle());

		ButtonArea buttonAreaRegBtn = new ButtonArea();
		List<ToolTipButton> lstBtns = ctrl.getRegisterButtons();

		for (ToolTipButton b : lstBtns)
			buttonAreaRegBtn.addButton(b);

		tabGroupRegister.addButtonArea(buttonAreaRegBtn);

		// This is called after the spine part is added, so the scrolled container sizes itself to
		// the painted content.
		scrollLabel.update();

		ButtonArea buttons = new ButtonArea();

		buttons.addButton(ctrl.getPrintButton());
		buttons.addButton(ctrl.getSaveButton());
		buttons.addButton(ctrl.getCancelEditButton());

		// The row is painted into the view parent rather than a tab, so print, save and cancel
		// stay visible whichever tab is selected.
		buttons.paint(this.getParent());

	}

	@Override
	public void unbind() throws ApplicationException
	{

	}

}
