/*
 * Shows the plugin's about dialog. The constructor sets the title and puts the plugin manifest
 * version into the panel text. paint reads the database version from the first Version row named
 * "db". It then lays out an image row above a labelled group whose form text lists the license,
 * the software version, the build number and date, and that database version, with a close button.
 * getData returns null, so the dialog yields no result.
 */
package de.bravenor.jameica.depot.gui.dialog;

import de.bravenor.jameica.depot.JaDepot;
import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.Version;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.parts.FormTextPart;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.LabelGroup;
import de.willuhn.jameica.gui.util.SWTUtil;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.system.Application;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Zeigt die Informationen zu dem Programm in einem Dialog an.<br>
 */
public class AboutDialog extends AbstractDialog<Object> {
	/**
	 * @param position
	 */
	public AboutDialog(final int position) {
		super(position);
		// The plugin is looked up by class through the plugin loader, and the cast assumes the
		// loader returns an AbstractPlugin.
		final AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(JaDepot.class);

		// Name des Dialogs.
		setTitle(I18N.tr("AboutDialog.about"));
		// The manifest version is passed as the argument of the translated panel text.
		setPanelText(I18N.tr("AboutDialog.panelText", plugin.getManifest().getVersion().toString()));
	}

	@Override
	protected Object getData() {
		return null;
	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#paint(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void paint(final Composite parent) throws RemoteException {
		final AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(JaDepot.class);
		// Only the first row whose name is "db" is read, and its version becomes the last line of
		// the form text.
		final DBIterator<?> list = Settings.getDBService().createList(Version.class);
		list.addFilter("name = ?", "db");
		final Version version = (Version) list.next();

		// A two-column container holds only the image label, placed above the info group.
		final Container image = new SimpleContainer(parent, false, 2);
		final GridLayout glImage = new GridLayout();
		glImage.numColumns = 2;
		image.getComposite().setLayout(glImage);
		final CLabel imageLabel = new CLabel(image.getComposite(), SWT.NONE);
		final GridData gdImage = new GridData();
		gdImage.grabExcessHorizontalSpace = true;
		gdImage.horizontalAlignment = SWT.RIGHT;
		gdImage.horizontalSpan = 2;
		imageLabel.setImage(SWTUtil.getImage("jadepot.png"));
		// CLabel margins are left, top, right and bottom, so this gives 20, 10, 20 and 20 pixels.
		imageLabel.setMargins(20, 10, 20, 20);

		// Info Gruppe
		final Container container = new LabelGroup(parent, I18N.tr("AboutDialog.versionInfo"), true);

		// The text must be valid FormTextPart markup: a bold title paragraph, then one paragraph
		// with lines split by br tags. Translated strings are appended without escaping, so they
		// must not break that markup. The capacity of 300 is only a starting size, and the builder
		// grows for longer text.
		final StringBuilder formString = new StringBuilder(300).append("<form><p><b>").append(I18N.tr("AboutDialog.appTitel")).append("</b></p><p>")
				.append(I18N.tr("AboutDialog.lisence")).append(" [<a href=\"https://joinup.ec.europa.eu/community/eupl/og_page/european-union-public-licence-eupl-v11\">EUPL</a>]<br/>")
				.append(I18N.tr("AboutDialog.copyright")).append(" Max Mustermann [<a href=\"mailto:kontakt@jadepot.example\">kontakt@jadepot.example</a>]<br/>")
				.append(I18N.tr("AboutDialog.swVersion")).append(" ").append(plugin.getManifest().getVersion()).append("<br/>Build: ").append(plugin.getManifest().getBuildnumber())
				.append(" [").append(I18N.tr("AboutDialog.date")).append(" ").append(plugin.getManifest().getBuildDate()).append("]<br/>").append(I18N.tr("AboutDialog.dbVersion"))
				.append(" ").append(version.getVersion()).append("</p></form>");

		final FormTextPart text = new FormTextPart();
		text.setText(formString.toString());
		container.addPart(text);

		// Buttons
		final ButtonArea buttons = new ButtonArea();
		// Close is the only button, and since getData returns null the dialog gives no value back.
		buttons.addButton(I18N.tr("_close"), new Action() {
			@Override
			public void handleAction(final Object context) throws ApplicationException {
				close();
			}
		}, null, true, "window-close.png");
		container.addButtonArea(buttons);

		// -1 equals SWT.DEFAULT, so the width is left to the layout while the height is fixed at
		// 520 pixels.
		setSize(-1, 520);
	}
}
