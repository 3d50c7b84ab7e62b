/*
 * Shows the plugin's about dialog. The constructor puts the plugin version into the panel text.
 * paint builds an image, a bordered group with formatted license, contact, version and build text
 * read from the plugin manifest, and a close button. Both look the plugin up through the plugin
 * loader, so its manifest must be available at construction and again when painting. getData
 * carries no result.
 */
package de.bravenor.jameica.qrscanner.gui.dialog;

import de.bravenor.jameica.qrscanner.QrCodeScanner;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.parts.FormTextPart;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.LabelGroup;
import de.willuhn.jameica.gui.util.SWTUtil;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.system.Application;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Dialog für die Anzeigne der Versionsinfo
 * 
 */
public class AboutDialog extends AbstractDialog<Object> {

	public AboutDialog(int position) {
		super(position);
		// The cast assumes the loader returns an AbstractPlugin for the scanner class. {0} in the
		// translated pattern is replaced by the manifest's version string.
		final AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(QrCodeScanner.class);
		
		this.setTitle(I18N.tr("About..."));
		this.setPanelText(I18N.tr("QR-Code Scanner {0}", plugin.getManifest().getVersion().toString()));
	}

	@Override
	protected Object getData() throws Exception {
		// This dialog gathers no input, so its result is null.
		return null;
	}

	@Override
	protected void paint(final Composite parent) throws Exception {
		final AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(QrCodeScanner.class);
		
		final Label label = GUI.getStyleFactory().createLabel(parent, SWT.BORDER);
		label.setImage(SWTUtil.getImage("qrscanner.jpg"));
		
		Container container = new LabelGroup(parent, I18N.tr("AboutDialog.versionInfo"),true);
		FormTextPart text = new FormTextPart();
		// The text is assembled as form markup, and the translated strings are placed inside it as
		// they are. The manifest version fills the version pattern, and the build number and build
		// date fill the build pattern.
		text.setText("<form><p><b>" +
						I18N.tr("AboutDialog.appTitle") +
					"</b></p>" +
					 "<p>" +
					 I18N.tr("AboutDialog.lincense") +
					 "<a href=\"https://joinup.ec.europa.eu/community/eupl/og_page/eupl\">EUPL 1.2</a><br/>" +
					 "Copyright by Max Beispiel [<a href=\"mailto:contact@qrscanner.example\">contact@qrscanner.example</a>]<br/>" +
					 "<a href=\"http://progs.qrscanner.example/jameica-qr-code-scanner/\">http://progs.qrscanner.example/jameica-qr-code-scanner</a></p>" +
					 "<p>" + I18N.tr("AboutDialog.swVersion", plugin.getManifest().getVersion())+"<br/>" +
					 I18N.tr("AboutDialog.buildAndDate", plugin.getManifest().getBuildnumber(), plugin.getManifest().getBuildDate()) + "</p>" +
					"</form>");
		container.addPart(text);
		
		ButtonArea button = new ButtonArea();
		button.addButton(I18N.tr("Close"), new Action() {

			@Override
			public void handleAction(Object context) throws ApplicationException {
				AboutDialog.this.close();
			}
		}, null, true,"window-close.png");
		container.addButtonArea(button);
		
		// Only the height is fixed, at 525 px; SWT.DEFAULT leaves the width to the computed
		// layout.
		setSize(SWT.DEFAULT, 525);
	}
}
