/*
 * Shows a dialog with the plugin's version details. The constructor looks up the plugin through
 * the plugin loader and puts its manifest version in the title panel. paint draws an image, a
 * group with formatted text showing the version, build number and build date, and a close button.
 * The dialog produces no data, so opening it always yields null.
 */
package de.bravenor.jameica.qrscanner.gui.dialog;

import de.bravenor.jameica.qrscanner.QrCodeScanner;
import de.bravenor.jameica.qrscanner.Settings;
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
 * Dieser Dialog zeigt welche Version der QR-Code Scanner benutzt wird
 */
public class AboutDialog extends AbstractDialog<Object>
{

	/**
	 * ct.
	 * @param position anzuzeigende Position.
	 */
	public AboutDialog(int position)
	{
		super(position);
		// The plugin loader finds the plugin instance by its class; the cast gives access to the
		// manifest.
		AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(QrCodeScanner.class);
		this.setTitle(Settings.i18n().tr("About..."));
		// The version string replaces the {0} placeholder in the translated panel text.
		this.setPanelText(Settings.i18n().tr("QR-Code Scanner {0}",plugin.getManifest().getVersion().toString()));
	}
	
  /**
   * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#getData()
   */
  protected Object getData() throws Exception
  {
    // Purely informational, so the dialog returns null when it is closed.
    return null;
  }
  
  /**
   * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#paint(org.eclipse.swt.widgets.Composite)
   */
  protected void paint(Composite parent) throws Exception
  {
    // Looked up again here because the constructor keeps no reference to the plugin.
    AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(QrCodeScanner.class);
	
    Label label = GUI.getStyleFactory().createLabel(parent, SWT.BORDER);
    // Loads the image by its file name through SWTUtil.
    label.setImage(SWTUtil.getImage("qrscanner.jpg"));
    
    Container container = new LabelGroup(parent,Settings.i18n().tr("Version info"), true);
    
    FormTextPart text = new FormTextPart();
    // The text is parsed as form markup, so the p, b, br and a tags are rendered rather than shown
    // literally.
    text.setText(
    		"<form>" + 
    		"<p><b>QR-Code Scanner - Plugin für Jameica</b></p>" +       		
    		"<p>" + 
    		"Lizenz: EUPL [<a href=\"http://ec.europa.eu/idabc/eupl\">http://ec.europa.eu/idabc/eupl</a>]<br/>" +
    		"Copyright by Max Beispiel [<a href=\"mailto:plugin@qrscanner.example\">plugin@qrscanner.example</a>]<br/>" +
    		"<a href=\"http://qrscanner.example/jameica-qr-code-scanner/\">http://qrscanner.example/jameica-qr-code-scanner</a>" +
    		"</p>" +
    		"<p>" +
    		"Software-Version: " + plugin.getManifest().getVersion() + "<br/>" + 
    		"Build: " + plugin.getManifest().getBuildnumber() + " [Datum "+ plugin.getManifest().getBuildDate()+"]" +
    		"</p>" +
    		"</form>");
    
    container.addPart(text);
    
    
    ButtonArea buttons = new ButtonArea();
    buttons.addButton(Settings.i18n().tr("Close"), new Action()
      {
        public void handleAction(Object context) throws ApplicationException
        {
          // Ends the dialog; open then returns the null from getData.
          close();
        }
      },null,true, "window-close.png"); 
      
    
    container.addButtonArea(buttons);
    
    // A width of -1 equals SWT.DEFAULT, which leaves the width to the layout; the height is set to
    // 525.
    this.setSize(-1,525);
  }

}
