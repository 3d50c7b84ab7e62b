/*
 * Supplies the widgets of the folder list view. Each one is built on first request and then
 * cached: a table of all folders whose rows open through OrdnerOpenAction, a button that starts a
 * new folder and a button that opens the settings.
 */
package de.bravenor.jameica.orverw.gui.controller;

import de.bravenor.jameica.orverw.gui.action.OrdnerNewAction;
import de.bravenor.jameica.orverw.gui.action.OrdnerOpenAction;
import de.bravenor.jameica.orverw.gui.action.ViewSettingsAction;
import de.bravenor.jameica.orverw.gui.menu.OrdnerTableMenu;
import de.bravenor.jameica.orverw.parts.OrdnerTablePart;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.TablePart;

import java.rmi.RemoteException;

/**
 * Controller for OrdnerListView
 */
public class OrdnerListViewController extends AbstractControl {

    public OrdnerListViewController(final AbstractView view) {
        super(view);
    }

    /**
     * Built once and cached. Its action is OrdnerNewAction.
     */
    public Button getNeuerOrdner() {
        if (neuerOrdnerButton == null) {
            final Action action = new OrdnerNewAction();
            // Jameica Button with no context object, not the default button, and the same icon
            // file as the settings button.
            neuerOrdnerButton = new Button(I18N.tr("OrdnerListViewController.newFolderBtn"), action, null, false, "scanner-icon.png");
            neuerOrdnerButton.setEnabled(true);
        }
        return neuerOrdnerButton;
    }

    /**
     * liefert eine Tabelle mit allen vorhandenen Ordnern
     *
     * @throws RemoteException
     */
    public TablePart getOrdnerTabelle() throws RemoteException {
        // The table is created once with OrdnerOpenAction as the row action and a context menu.
        // Later calls return the same instance.
        if (ordnerTabelle == null) {
            ordnerTabelle = new OrdnerTablePart(new OrdnerOpenAction());
            ordnerTabelle.setContextMenu(new OrdnerTableMenu());
        }
        return ordnerTabelle;
    }

    public Button getSettings() {
        // Built once and cached. The button opens the plugin settings through ViewSettingsAction.
        if (settinsgButton == null) {
            final Action action = new ViewSettingsAction();
            settinsgButton = new Button(I18N.tr("OrdnerListViewController.settingsBtn"), action, null, false, "scanner-icon.png");
            settinsgButton.setEnabled(true);
        }
        return settinsgButton;
    }

    /**
     * Cached widget instances, created by the getters above.
     */
    private transient TablePart ordnerTabelle;
    private transient Button neuerOrdnerButton;

    /**
     * Settings fuer das Plugin
     */
    private transient Button settinsgButton;
}
