/*
 * Builds the plugin's settings page, a tab folder with one basic-settings tab split into two
 * columns, plus a save button below it. The left column holds the optional default-account
 * section, IP camera host and port, the Datamatrix option and the webcam list with its refresh
 * button. The right column holds only a spacer. Every input widget comes from one controller,
 * which also saves the values on the button press.
 */
package de.bravenor.jameica.qrscanner.gui.views;

import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.gui.controller.SettingsController;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.gui.util.TabGroup;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TabFolder;

public class SettingsView extends AbstractView {

	private static final String PLACEHOLDER_TEXT = "     ";
	/**
	 * Created with this view, so the inputs shown and the save logic share one controller's state.
	 */
	private final transient SettingsController control = new SettingsController(this);
	private transient TabFolder folder;

	@Override
	public void bind() throws Exception {
		GUI.getView().setTitle(I18N.tr("_settings"));

		final GridLayout grid = new GridLayout(2, false);
		grid.verticalSpacing = 10;

		// Asking getTabFolder here creates the folder on this first call.
		TabGroup grundEinstellung = new TabGroup(getTabFolder(), I18N.tr("_basicSettings"));

		final ColumnLayout colLayout = new ColumnLayout(grundEinstellung.getComposite(), 2);

		final SimpleContainer left = new SimpleContainer(colLayout.getComposite());
		final SimpleContainer right = new SimpleContainer(colLayout.getComposite());

		// The default account and purpose code appear only when Hibiscus is installed, so
		// otherwise the column starts with the IP camera section.
		if (Settings.isHibiscusInstalled()) {
			left.addHeadline(I18N.tr("_defaultSettings"));
			left.addLabelPair(I18N.tr("SettingsView.deafultAccount"), control.getDefaultAccount());
			left.addLabelPair(I18N.tr("_sepaPurposeCode"), control.getPurposeCode());
			// A blank text line works as vertical spacing between sections.
			left.addText(PLACEHOLDER_TEXT, false);
		}

		left.addHeadline(I18N.tr("SettingsView.ipCamSupport"));

		left.addLabelPair(I18N.tr("SettingsView.ipCam"), control.getIpCam());

		// A nested two-column layout puts the host field and the port field side by side on one
		// row.
		final ColumnLayout cl1 = new ColumnLayout(left.getComposite(), 2);

		final SimpleContainer host = new SimpleContainer(cl1.getComposite());
		host.addLabelPair(I18N.tr("SettingsView.IpCamHostAndPort"), control.getIpCamHost());

		final SimpleContainer port = new SimpleContainer(cl1.getComposite());
		// The port field has no label of its own, so the host label covers both fields.
		port.addInput(control.getIpCamPort());

		left.addText(PLACEHOLDER_TEXT, false);

		// Datamatrix hack
		left.addHeadline(I18N.tr("SettingsView.supportDataMatrixHeadLine"));
		left.addCheckbox(control.getDataMatrixHack(), I18N.tr("SettingsView.supportDataMatrix"));
		left.addText(I18N.tr("SettingsView.dataMatrixWarning"), true);
		left.addText(PLACEHOLDER_TEXT, false);

		left.addHeadline(I18N.tr("SettingsView.configuredFoundWebcamsHeadLine"));
		left.addPart(control.getDiscoverdWebcams());
		left.addText(PLACEHOLDER_TEXT, false);
		left.addPart(control.getRefeshBtn());


		right.addText(PLACEHOLDER_TEXT, false);

		final ButtonArea buttons = new ButtonArea();

		buttons.addButton(I18N.tr("_save"), new Action() {
			
			@Override
			public void handleAction(Object context) throws ApplicationException {
				// Saving goes to the controller, which reads the same inputs it handed out above.
				control.speichern();			
			}
		}, null, true, "document-save.png"); //$NON-NLS-1$

		// Painted on the view's parent, so the button sits outside the tab.
		buttons.paint(getParent());
	}

	/**
	 * Creates the folder once and returns it on later calls, with FILL_BOTH so it fills the
	 * parent.
	 */
	private TabFolder getTabFolder() {
		if (folder == null) {
			folder = new TabFolder(getParent(), SWT.NONE);
			folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		return folder;
	}
}
