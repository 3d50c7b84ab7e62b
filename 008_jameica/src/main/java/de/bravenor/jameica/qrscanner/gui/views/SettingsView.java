/*
 * Builds the plugin's settings page. It sets the window title and creates a tab folder on the
 * view's parent when first needed. It adds a basic-settings tab laid out in two columns, with
 * inputs for the default account, purpose code and IP camera, the list of discovered webcams and a
 * refresh button. Every input comes from one SettingsController bound to this view, and the save
 * button below the tabs hands the work to that controller's speichern method.
 */
package de.bravenor.jameica.qrscanner.gui.views;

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

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TabFolder;

/**
 * SettingsView for the Qr Scanner.
 */
public class SettingsView extends AbstractView {

    /**
     * Created together with the view, so the inputs placed in bind and the save action both use
     * this one controller instance.
     */
    private final transient SettingsController control = new SettingsController(this);

    /**
     * Five spaces, added as non-wrapping text to leave visual gaps between parts of a container.
     */
    private static final String PLACEHOLDER_TEXT = "     ";

    /**
     * Stays null until getTabFolder first runs, then holds the folder for the rest of the view's
     * life.
     */
    private transient TabFolder folder;

    /*
     * (non-Javadoc)
     * 
     * @see de.willuhn.jameica.gui.AbstractView#bind()
     */
    @Override
    public void bind() throws Exception {
        // Titel des Fensters setzen
        GUI.getView().setTitle(I18N.tr("_settings"));

        GridLayout grid = new GridLayout(2, false);
        grid.verticalSpacing = 10;

        // Grund Einstellung

        TabGroup grundEinstellung = new TabGroup(getTabFolder(), I18N.tr("_basicSettings"));

        // Wir verwenden ein 2-Spaltiges Layout.
        ColumnLayout colLayout = new ColumnLayout(grundEinstellung.getComposite(), 2);

        SimpleContainer left = new SimpleContainer(colLayout.getComposite());
        SimpleContainer right = new SimpleContainer(colLayout.getComposite());

        left.addHeadline(I18N.tr("_defaultSettings"));

        left.addLabelPair(I18N.tr("SettingsView.deafultAccount"), control.getDefaultAccount());
        left.addLabelPair(I18N.tr("_sepaPurposeCode"), control.getPurposeCode());

        left.addHeadline(I18N.tr("SettingsView.ipCamSupport"));

        left.addLabelPair(I18N.tr("SettingsView.ipCam"), control.getIpCam());

        // A nested two-column layout puts the labelled host input and the unlabelled port input
        // side by side in one row.
        final ColumnLayout cl1 = new ColumnLayout(left.getComposite(), 2);
        SimpleContainer host = new SimpleContainer(cl1.getComposite());
        host.addLabelPair(I18N.tr("SettingsView.IpCamHostAndPort"), control.getIpCamHost());
        SimpleContainer port = new SimpleContainer(cl1.getComposite());
        port.addInput(control.getIpCamPort());

        left.addText(PLACEHOLDER_TEXT, false);
        left.addHeadline("");
        left.addPart(control.getDiscoverdWebcams());
        left.addText(PLACEHOLDER_TEXT, false);
        left.addPart(control.getRefeshBtn());

        // The right column gets only placeholder text.
        right.addText(PLACEHOLDER_TEXT, false);

        final ButtonArea buttons = new ButtonArea();
        buttons.addButton(I18N.tr("_save"), new Action() {
            @Override
            public void handleAction(Object context) throws ApplicationException {
                control.speichern();
            }
        }, null, true, "document-save.png");
        // Painted on the same parent as the tab folder but after it, so the buttons follow the
        // tabs.
        buttons.paint(getParent());
    }

    /**
     * Creates the folder with style 0 and FILL_BOTH layout data on the first call, and returns
     * that same folder on every later call.
     */
    private TabFolder getTabFolder() {
        if (folder == null) {
            folder = new TabFolder(getParent(), 0);
            folder.setLayoutData(new GridData(GridData.FILL_BOTH));
        }
        return folder;
    }

}
