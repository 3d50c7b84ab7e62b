/*
 * Shows the plugin settings in a tab inside a newly created tab folder, with the inputs supplied
 * by a SettingsController created in bind. The Hibiscus summary toggle is offered only when
 * Hibiscus is installed, while the Quandl API key field is always shown. The save button hands off
 * to the controller's speichern method, and unbind drops the controller.
 */
package de.bravenor.jameica.depot.gui.views;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.controller.SettingsController;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.gui.util.TabGroup;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TabFolder;

public class SettingsView extends AbstractView {

	private transient SettingsController control;
	
	@Override
	public void bind() throws RemoteException {
		GUI.getView().setTitle(Settings.getI18n().tr("SettingsView.viewTitle"));
		
		control = new SettingsController(this);

		final GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 10;
		// getTabFolder creates a new folder on each call, filling the parent in both directions;
		// this tab is the only one put into it.
		TabGroup grundEinstellung = new TabGroup(getTabFolder(), Settings.getI18n().tr("SettingsView.tabBasicSettings"));
		final ColumnLayout columnLayout = new ColumnLayout(grundEinstellung.getComposite(), 2);
		SimpleContainer leftContainer = new SimpleContainer(columnLayout.getComposite());
		SimpleContainer rightContainer = new SimpleContainer(columnLayout.getComposite());		

		leftContainer.addHeadline(Settings.getI18n().tr("SettingsView.hlCommonSettings"));
		if (Settings.isHibiscusInstalled()) {
			leftContainer.addLabelPair(Settings.getI18n()
					.tr("SettingsView.lblShowHibiscus"), control.getShowHibiscusSummery());
		}
		
		leftContainer.addLabelPair(Settings.getI18n()
				.tr("SettingsView.quandlApiKey"), control.getQuandlApiKey());
		
		// Blank text gives the otherwise empty right column some width.
		rightContainer.addText("       ", false);
		
		final ButtonArea buttonArea = new ButtonArea();
		buttonArea.addButton(Settings.getI18n()
				.tr("SettingsView.btnSave"), new Action() {
					@Override
					public void handleAction(Object context) throws ApplicationException{
						control.speichern();
					}
				}, null, true, "document-save.png");
		buttonArea.paint(this.getParent());
	}

	@Override
	public void unbind() throws ApplicationException {
		super.unbind();
		control = null;
	}
	
	private TabFolder getTabFolder() {
		TabFolder folder = new TabFolder(this.getParent(), SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		return folder;
	}
}
