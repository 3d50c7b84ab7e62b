/*
 * Shows an information dialog for the plugin. The constructor sets the title and a panel text
 * containing the plugin version. paint places an image label and a form text holding the license,
 * contact, homepage, version, build number and build date, plus a close button, and then fixes the
 * dialog size. The dialog returns no data.
 */
package de.bravenor.jameica.orverw.gui.dialog;

import de.bravenor.jameica.orverw.OrdnerVerwaltung;
import de.bravenor.jameica.orverw.util.I18N;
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Dialog für Infos über Plugin.
 */
public class AboutDialog extends AbstractDialog<Object>
{
	/**
	 * Looked up once when the class loads; both the constructor and paint read the version and
	 * build details from its manifest.
	 */
	private static final AbstractPlugin PLUGIN = (AbstractPlugin) Application.getPluginLoader().getPlugin(
			OrdnerVerwaltung.class);

	/**
	 * ct
	 * 
	 * @param position
	 */
	public AboutDialog(int position)
	{
		super(position);
		this.setTitle(I18N.tr("AboutDialog.about"));
		this.setPanelText(I18N.tr("AboutDialog.panelText", PLUGIN.getManifest().getVersion().toString()));
	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#getData()
	 */
	protected Object getData()
	{
		// The dialog only displays information, so it has no result to return.
		return null;
	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#paint(org.eclipse.swt.widgets.Composite)
	 */
	protected void paint(Composite parent)
	{
		// Two-column container that holds only the image label.
		final Container image = new SimpleContainer(parent, false, 2);
		final GridLayout glImage = new GridLayout();
		glImage.numColumns = 2;
		image.getComposite().setLayout(glImage);

		final CLabel imageLabel = new CLabel(image.getComposite(), SWT.NONE);
		final GridData gdImage = new GridData();
		gdImage.grabExcessHorizontalSpace = true;
		gdImage.horizontalAlignment = GridData.END;
		gdImage.horizontalSpan = 2;
		imageLabel.setImage(SWTUtil.getImage("ordner_about.png"));
		imageLabel.setMargins(30, 10, 15, 30);

		final Container container = new LabelGroup(parent, I18N.tr("AboutDialog.versionInfo"), true);
		final FormTextPart text = new FormTextPart();
		// Builds markup for FormTextPart; each translated text is inserted unescaped, so it must
		// be valid text for that markup. The license URL, mail address and homepage each appear
		// once as the link target and once as the visible text.
		final StringBuilder builder = new StringBuilder(1000);
		// CHECKSTYLE:OFF
		builder.append("<form>")
				.append("<p><b>")
				.append(I18N.tr("AboutDialog.AppTitel"))
				.append("</b></p>")
				.append("<p>")
				.append(I18N.tr("AboutDialog.licenseText"))
				.append("<br/>[<a href=\"")
				.append(I18N.tr("AboutDialog.licenseUrl"))
				.append("\">")
				.append(I18N.tr("AboutDialog.licenseUrl"))
				.append("</a>]")
				.append("<br/>")
				.append(I18N.tr("AboutDialog.copyrightInfo"))
				.append(" [<a href=\"mailto:")
				.append(I18N.tr("AboutDialog.mail"))
				.append("\">")
				.append(I18N.tr("AboutDialog.mail"))
				.append("</a>]")
				.append("<br/>")
				.append("<a href=\"")
				.append(I18N.tr("AboutDialog.homePageUrl"))
				.append("\">")
				.append(I18N.tr("AboutDialog.homePageUrl"))
				.append("</a>")
				.append("<br /></p>")
				.append("<p>")
				.append(I18N.tr("AboutDialog.swVersion"))
				.append(": ")
				.append(PLUGIN.getManifest().getVersion())
				.append("<br/> Build: ")
				.append(PLUGIN.getManifest().getBuildnumber())
				.append(" [")
				.append(I18N.tr("AboutDialog.date"))
				.append(PLUGIN.getManifest().getBuildDate())
				.append("]</p>")
				.append("</form>");
		// CHECKSTYLE:ON
		text.setText(builder.toString());
		container.addPart(text);

		final ButtonArea buttons = new ButtonArea();
		// The close button is passed true as the default flag, and its action just closes the
		// dialog.
		buttons.addButton(I18N.tr("_close"), new Action() {
			public void handleAction(Object context) throws ApplicationException
			{
				close();
			}
		}, null, true, "window-close.png");
		container.addButtonArea(buttons);

		// Fixed dialog size, set after the content has been added.
		this.setSize(360, 520);
	}
}
