/*
 * Builds, once per controller, a form-text document describing the plugin and the third-party
 * libraries it ships. It starts with a header, adds description, homepage and license from the
 * plugin manifest when present, then appends name, description, URL and license for every readable
 * file under the plugin's lib directory whose name ends in info.xml. The finished FormTextPart is
 * cached and returned on later calls.
 */
package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.JaDepot;
import de.bravenor.jameica.depot.utils.I18N;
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
import java.io.InputStream;

/**
 * Controller zur Erzeugung der Lizenz Informationen formatiertem Text.
 * Zusätzlich werden die wesentlichen Drittanbieterlibraries mit ihrer Lizenz angezeigt.
 */
public class LicenseControl extends AbstractControl {
    /**
     * Line break used between the fields of one entry in the form text.
     */
    private static final String HTML_BR = "<br />";

    /**
     * Built on the first call of getLibList and then reused.
     */
    private transient FormTextPart libList;

    /**
     * Konstruktor.
     *
     * @param view Aktuelles Fenster/View
     */
    public LicenseControl(AbstractView view) {
        super(view);
    }

    /**
     * Liste der Lizensch freigegebenen Third Party Libraries die in JaDepot benötigt werden.
     * Diese sind aus dem lib Verzeichnis und den enthaltenen *info.xml Dateien ausgelesen und hier formatiert.
     *
     * @return Listbox mit den verwendeten 3rd Party Libraries
     */
    public Part getLibList() {
        if (libList == null) {
            var plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(JaDepot.class);
            var buffer = new StringBuilder("<form><p><span color=\"header\" font=\"header\">JaDepot</span></p>");

            Manifest manifest = null;
            manifest = plugin.getManifest();
            if (manifest != null) {
                buffer.append("<p>");
                buffer.append(manifest.getDescription());
                buffer.append(HTML_BR).append(manifest.getHomepage());
                buffer.append(HTML_BR).append(manifest.getLicense());
                buffer.append("</p>");
            }

            //Bibliotheken
            var path = plugin.getManifest().getPluginDir();
            var finder = new FileFinder(new File(path + "/lib"));
            // Matches any path ending in info.xml, for example "foo-info.xml" or a plain
            // "info.xml".
            finder.matches(".*?info\\.xml$");
            // Searches the lib directory and all its subdirectories.
            var infos = finder.findRecursive();
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].isFile() && infos[i].canRead()) {
                    try {
                        InputStream infoXml = new FileInputStream(infos[i]);
                        var infoReader = new InfoReader(infoXml);
                        infoXml.close();
                        buffer.append("<p><b>").append(infoReader.getName()).append("</b>");
                        buffer.append(HTML_BR).append(infoReader.getDescription());
                        buffer.append(HTML_BR).append(infoReader.getUrl());
                        buffer.append(HTML_BR).append(infoReader.getLicense());
                        buffer.append("</p>");
                    } catch (Exception e) {
                        Logger.error(I18N.tr("LicenseControl.infoFileParseError", infos[i].getName()), e);
                    }
                } else {
                    // Entries that are not readable regular files are only logged as warnings.
                    Logger.warn(I18N.tr("LicenseControl.infoFileReadError", infos[i].getName()));
                }
            }
            buffer.append("</form>");
            // The text is wrapped in a form element, as the form-text part expects.
            libList = new FormTextPart(buffer.toString());
        }
        return libList;
    }
}
