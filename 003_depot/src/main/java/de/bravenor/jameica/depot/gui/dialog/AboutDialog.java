/*
 * Shows the plugin's about dialog. The constructor reads the installed plugin's manifest version
 * into the title panel. paint builds the body when the dialog is drawn, combining manifest data
 * (version, build number, build date) with the database schema version read from the Version
 * table. All visible text comes from the plugin's i18n bundle, so every key used here must exist
 * there.
 */
package de.bravenor.jameica.depot.gui.dialog;

import de.bravenor.jameica.depot.JaDepot;
import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.Version;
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

public class AboutDialog extends AbstractDialog<Object> {

    /**
     * position is passed unchanged to AbstractDialog. The plugin instance is looked up through the
     * plugin loader and cast, so the constructor relies on JaDepot being loaded.
     */
    public AboutDialog(int position) {
	super(position);

	AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(JaDepot.class);

	setTitle(Settings.getI18n().tr("AboutDialog.about"));
	setPanelText(Settings.getI18n().tr("AboutDialog.panelText", plugin.getManifest().getVersion().toString()));
    }

    /**
     * The dialog only displays information, so it yields no result value.
     */
    @Override
    protected Object getData() {
	return null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void paint(Composite parent) throws RemoteException {
	AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(JaDepot.class);
	// Only rows named "db" are wanted; the first match supplies the database version shown in the
	// text below.
	DBIterator<?> list = Settings.getDBService().createList(Version.class);
	list.addFilter("name = ?", new Object[] { "db" });
	Version version = (Version) list.next();

	// A two-column container holds the logo label, which gets fixed margins around the image.
	Container image = new SimpleContainer(parent, false, 2);
	GridLayout glImage = new GridLayout();
	glImage.numColumns = 2;
	image.getComposite().setLayout(glImage);
	CLabel imageLabel = new CLabel(image.getComposite(), SWT.NONE);
	GridData gdImage = new GridData();
	gdImage.grabExcessHorizontalSpace = true;
	gdImage.horizontalAlignment = SWT.RIGHT;
	gdImage.horizontalSpan = 2;

	imageLabel.setImage(SWTUtil.getImage("jadepot.png"));
	imageLabel.setMargins(20, 10, 20, 20);

	Container container = new LabelGroup(parent,
		Settings.getI18n().tr(Settings.getI18n().tr("AboutDialog.versionInfo")), true);

	// The text uses the form markup that FormTextPart renders (p, b, br and a tags). Translated
	// strings and manifest values are inserted into this markup as they are, without escaping.
	StringBuffer formString = new StringBuffer(300).append("<form><p><b>")
		.append(Settings.getI18n().tr("AboutDialog.appTitel")).append("</b></p><p>")
		.append(Settings.getI18n().tr("AboutDialog.lisence"))
		.append(" [<a href=\"https://joinup.ec.europa.eu/community/eupl/og_page/european-union-public-licence-eupl-v11\">EUPL</a>]<br/>")
		.append(Settings.getI18n().tr("AboutDialog.copyright"))
		.append(" Erika Beispiel [<a href=\"mailto:kontakt@depot-autor.example\">kontakt@depot-autor.example</a>]<br/>")
		.append(Settings.getI18n().tr("AboutDialog.swVersion")).append(" ")
		.append(plugin.getManifest().getVersion()).append("<br/>Build: ")
		.append(plugin.getManifest().getBuildnumber()).append(" [")
		.append(Settings.getI18n().tr("AboutDialog.date")).append(" ")
		.append(plugin.getManifest().getBuildDate()).append("]<br/>")
		.append(Settings.getI18n().tr("AboutDialog.dbVersion")).append(" ").append(version.getVersion())
		.append("</p></form>");

	FormTextPart text = new FormTextPart();
	text.setText(formString.toString());

	container.addPart(text);

	// The close button is the default button (the true argument). Its action only closes the
	// dialog, which returns no data.
	ButtonArea buttons = new ButtonArea();
	buttons.addButton(Settings.getI18n().tr("AboutDialog.close"), new Action() {

	    @Override
	    public void handleAction(Object context) throws ApplicationException {
		close();

	    }
	}, null, true, "window-close.png");

	container.addButtonArea(buttons);

	// The height is fixed at 520 pixels; the width is passed as -1.
	setSize(-1, 520);
    }


}
