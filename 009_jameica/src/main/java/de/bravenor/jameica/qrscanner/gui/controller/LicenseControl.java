/*
 * Builds, on first request, a form-text widget listing this plugin's description, homepage and
 * license, followed by one paragraph per library info file found under the plugin's lib directory.
 * The markup is assembled in a StringBuilder and the resulting part is cached. Later calls return
 * the same widget without rereading any files.
 */
package de.bravenor.jameica.qrscanner.gui.controller;

import de.bravenor.jameica.qrscanner.QrCodeScanner;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.io.FileFinder;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.parts.FormTextPart;
import de.willuhn.jameica.plugin.AbstractPlugin;
import de.willuhn.jameica.plugin.Manifest;
import de.willuhn.jameica.system.Application;
import de.willuhn.jameica.util.InfoReader;
import de.willuhn.logging.Logger;

import java.io.File;
import java.io.FileInputStream;

/**
 * Control zu {@link LicenseView}.
 */
public class LicenseControl extends AbstractControl {

    /**
     * Separates the lines within one paragraph of the form markup.
     */
    private static final String HTML_BR = "<br/>";

    private transient FormTextPart libList;

    /**
     * ct.
     *
     * @param view
     */
    public LicenseControl(AbstractView view) {
        super(view);
    }

    /**
     * Liefert ein Widget mit der Liste der verwendeten Bibliotheken.
     * @return Widget mit der Liste der verwendeten Bibliotheken.
     */
    public Part getLibList() {
        if (libList == null) {
            AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader()
                    .getPlugin(QrCodeScanner.class);

            StringBuilder buffer = new StringBuilder();

            Manifest manifest = null;
            // A failing manifest read is logged, and only the plugin paragraph is left out; the
            // title is still added.
            try {
                manifest = plugin.getManifest();
            } catch (Exception e) {
                Logger.error(I18N.tr("LicenseControl.infoXmlReadError"), e);
            }

            buffer.append("<form>")
                  .append("<p><span color=\"header\" font=\"header\">").append(I18N.tr("LicenseControl.appTitle")).append("</span></p>");
            if (manifest != null) {
                buffer.append("<p>");
                buffer.append(manifest.getDescription());
                buffer.append(HTML_BR).append(manifest.getHomepage());
                buffer.append(HTML_BR).append(manifest.getLicense());
                buffer.append("</p>");
            }

            String path = plugin.getManifest().getPluginDir();
            FileFinder finder = new FileFinder(new File(path + "/lib"));
            // The regex matches any file name ending in info.xml, such as "lib.info.xml", at any
            // depth below lib.
            finder.matches(".*?info\\.xml$");
            File[] infos = finder.findRecursive();
            for (int i=0; i<infos.length; i++) {
                // Unreadable entries and directories are logged as warnings and skipped. A file
                // that fails to parse is logged as an error, so one bad file does not stop the
                // rest of the list.
                if (infos[i].isFile() && infos[i].canRead()) {
                    InfoReader infoReader;
                    try {
                        infoReader = new InfoReader(new FileInputStream(infos[i]));
                        buffer.append("<p><b>" + infoReader.getName() + "</b>");
                        buffer.append(HTML_BR + infoReader.getDescription());
                        buffer.append(HTML_BR + infoReader.getUrl());
                        buffer.append(HTML_BR + infoReader.getLicense());
                        buffer.append("</p>");
                    } catch (Exception e) {
                        Logger.error(I18N.tr("LicenseControl.licenseInfoParseError", infos[i]), e);
                    }
                } else {
                    Logger.warn(I18N.tr("LicenseControl.licenseInfoReadError", infos[i]));
                }
            }            
            // Closing the form only after the loop keeps every library paragraph inside the single
            // form element.
            buffer.append("</form>");
            libList = new FormTextPart(buffer.toString());
        }

        return libList;
    }
}
