/*
 * Builds, once per instance, a form-text page that lists the plugin's manifest details and then
 * the name, description, URL and license of each bundled library, read from every info.xml found
 * under the plugin's lib directory. getLibList puts the markup together in a StringBuilder and
 * caches the finished part in libList, so later calls return the same part without scanning again.
 */
package de.bravenor.jameica.orverw.gui.controller;

import de.bravenor.jameica.orverw.OrdnerVerwaltung;
import de.bravenor.jameica.orverw.util.I18N;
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
 * Liefert alle Informationen 체ber die Lizenzen der benutzten Bibliotheken.
 */
public class LicenseControl extends AbstractControl {
	public static final String LINE_BREAK = "<br/>";
	
    /**
     * ct.
     * 
     * @param view 
     */
    public LicenseControl(AbstractView view) {
        super(view);
    }

    /**
     * Liefert einen Formulartext mit den Informationen des Plugins und aller
     * mitgelieferten Bibliotheken.
     * 
     * @return Part mit den Plugin- und Bibliotheksinformationen
     */
    public Part getLibList() {
        // The first call does the file scan and builds the part; every later call returns the
        // cached part.
        if (this.libList == null) {
            AbstractPlugin plugin = (AbstractPlugin) Application.getPluginLoader().getPlugin(OrdnerVerwaltung.class);
            StringBuilder builder = new StringBuilder();
            Manifest manifest = plugin.getManifest();
            builder.append("<form><p><span color=\"header\" font=\"header\">").append(I18N.tr("_appName"))
                    .append("</span></p>");
            // The description, homepage and license share one paragraph, split by line breaks.
            if (manifest != null) {
                builder.append("<p>");
                builder.append(manifest.getDescription());
                builder.append(LINE_BREAK + manifest.getHomepage());
                builder.append(LINE_BREAK + manifest.getLicense());
                builder.append("</p>");
            }
            
            builder.append("<p><br/><span color=\"header\" font=\"header\">")
            	.append(I18N.tr("LicenseControl.usedComponents"))
            	.append("</span></p>");

            String path = plugin.getManifest().getPluginDir();
            FileFinder finder = new FileFinder(new File(path + "/lib"));
            // The pattern accepts any path that ends in info.xml, and findRecursive also searches
            // the subdirectories of lib.
            finder.matches(".*?" + "info\\.xml" + "$");
            File[] infos = finder.findRecursive();
            for (int i = 0; i < infos.length; i++)
            {
              // Entries that are not readable regular files are logged as warnings and skipped, so
              // one bad entry does not stop the whole page.
              if (!infos[i].isFile() || !infos[i].canRead()) {
                  Logger.warn("Unable to read " + infos[i] + ", skipping");
                  continue;
              }
              // A parse failure is logged with the file name and the loop goes on; anything
              // already appended for that file stays in the markup.
              try {
                  InfoReader infoReader = new InfoReader(new FileInputStream(infos[i]));
                  builder.append("<p><b>").append(infoReader.getName())
                          .append("</b>");
                  builder.append(LINE_BREAK).append(infoReader.getDescription());
                  builder.append(LINE_BREAK).append(infoReader.getUrl());
                  builder.append(LINE_BREAK).append(infoReader.getLicense());
                  builder.append(" </p>");
              }
              catch (Exception e) {
                  Logger.error(I18N.tr("LicenseControl.libInfoParseError") + infos[i], e);
              }
            }
            // The form tag is closed only after all libraries, so the markup stays one single form
            // block.
            builder.append("</form>");
            libList = new FormTextPart(builder.toString());
        }
        return libList;
    }

    /**
     * Cached part, null until the first call of getLibList; it is transient, so it is not
     * serialised with the control.
     */
    private transient FormTextPart libList;
}
