/*
 * Drives the screen for creating or editing one folder (Ordner): its spine label, its register
 * (tab) entries and the register fonts and colours. The constructor reads the view's current
 * object to decide between a new folder and an existing one, and the parts and buttons are then
 * built lazily and filled from that folder. The label, register-settings and table parts call back
 * into this controller, and every callback sets inhaltChanged and flips the save and print
 * buttons. handleSave copies the parts' state back into the folder, stores it, stores the table
 * entries with their positions and deletes stored entries no longer in the table.
 */
package de.bravenor.jameica.orverw.gui.controller;

import de.bravenor.jameica.orverw.Settings;
import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.gui.dialog.PrintDialog;
import de.bravenor.jameica.orverw.gui.input.ToolTipButton;
import de.bravenor.jameica.orverw.gui.menu.RegisterTableMenu;
import de.bravenor.jameica.orverw.gui.views.OrdnerListView;
import de.bravenor.jameica.orverw.parts.RegisterTablePart;
import de.bravenor.jameica.orverw.parts.RegisterTypEnum;
import de.bravenor.jameica.orverw.parts.labelpart.LabelPart;
import de.bravenor.jameica.orverw.parts.labelpart.LabelPartButtonObject;
import de.bravenor.jameica.orverw.parts.labelpart.LabelPartListener;
import de.bravenor.jameica.orverw.parts.labelpart.LabelPartSectionsEnum;
import de.bravenor.jameica.orverw.parts.labelpart.LabelSizeEnum;
import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelPartButtonsEnum;
import de.bravenor.jameica.orverw.parts.register.RegisterSettingsButtonObject;
import de.bravenor.jameica.orverw.parts.register.RegisterSettingsButtonsEnum;
import de.bravenor.jameica.orverw.parts.register.RegisterSettingsListener;
import de.bravenor.jameica.orverw.parts.register.RegisterSettingsPart;
import de.bravenor.jameica.orverw.print.PrintRegister;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.TableChangeListener;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.jameica.system.OperationCanceledException;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.FontDialog;

/**
 * Listens to three parts at once: the label preview (LabelPartListener), the register table
 * (TableChangeListener) and the register settings (RegisterSettingsListener).
 */
public class OrdnerBearbeitenController extends AbstractControl implements LabelPartListener, TableChangeListener, RegisterSettingsListener {

    /**
     * The view's current object picks the mode: a LabelSizeEnum means a new folder of that size,
     * an Ordner means an existing folder to edit. The stored register entries are only loaded in
     * the edit case.
     */
    public OrdnerBearbeitenController(final AbstractView view) throws RemoteException {
        super(view);

        Object view_object = view.getCurrentObject();

        if (view_object instanceof LabelSizeEnum) {
            // neuen Ordner anlegen
            neuerOrdner = true;

            labelSize = (LabelSizeEnum) view_object;

            DBService dbService = Settings.getDBService();
            // Passing a null id creates a fresh, unsaved Ordner. Nothing reaches the database
            // until handleSave calls store().
            ordner = (Ordner) dbService.createObject(Ordner.class, null);

            // The width is taken from the chosen label size, and the remaining attributes come
            // from the folder's defaults.
            ordner.setWidth(labelSize.getWidth());
            ordner.loadDefaults();

        } else if (view_object instanceof Ordner) {
            // existierenden Ordner bearbeiten
            neuerOrdner = false;

            ordner = (Ordner) this.getCurrentObject();
            register = ordner.getInhaltsverzeichniss();
            Integer width = ordner.getWidth();
            // For an existing folder the size template is recovered from the stored width.
            labelSize = LabelSizeEnum.getLabelSize(width);
        }

        // A freshly opened screen has no unsaved changes, so the save button starts disabled.
        inhaltChanged = false;
    }

    /**
     * Abbrechen-Knopf
     *
     * @return cancel edit button
     */
    public Button getCancelEditButton() {
        // Each getter builds its widget once and then returns the cached instance, so the view and
        // updateActionButtons act on the same button.
        if (cancelEditButton != null) {
            return cancelEditButton;
        }

        cancelEditButton = new Button(I18N.tr("_cancel"), new Action() {

            @Override
            public void handleAction(Object context) throws ApplicationException {
                OrdnerBearbeitenController.this.handleCancelEdit();
            }
        });

        return cancelEditButton;
    }

    /**
     * Returns the size template's value, or a localized "not defined" text when labelSize is null,
     * for example when the view object was of neither expected type.
     */
    public String getLabelSize() {
        if (labelSize != null) {
            return labelSize.getValue();
        }
        return I18N.tr("OrdnerBearbeitenController.NotDefined");
    }

    /**
     * @return LabelPart
     * @throws ApplicationException
     */
    public LabelPart getOrdnerRuecken() throws ApplicationException {
        // The first call builds the preview with this controller as listener and copies every
        // stored label attribute into it. Later calls return the cached part, including its edits.
        if (ordnerRuecken != null) {
            return ordnerRuecken;
        }
        ordnerRuecken = new LabelPart(labelSize, this);

        // set loaded values
        try {
            ordnerRuecken.setTitelText(ordner.getTitel());
            ordnerRuecken.setFont(LabelPartSectionsEnum.TITLE, ordner.getTitelFont());
            ordnerRuecken.setForegroundColor(LabelPartSectionsEnum.TITLE, ordner.getTitelColor());
            ordnerRuecken.setAlignment(LabelPartSectionsEnum.TITLE, ordner.getTitelAlignment());

            ordnerRuecken.setContentText(ordner.getContent());
            ordnerRuecken.setFont(LabelPartSectionsEnum.CONTENT, ordner.getContentFont());
            ordnerRuecken.setForegroundColor(LabelPartSectionsEnum.CONTENT, ordner.getContentColor());
            ordnerRuecken.setAlignment(LabelPartSectionsEnum.CONTENT, ordner.getContentAlignment());

            ordnerRuecken.setFooterText(ordner.getFooter());
            ordnerRuecken.setFont(LabelPartSectionsEnum.FOOTER, ordner.getFooterFont());
            ordnerRuecken.setForegroundColor(LabelPartSectionsEnum.FOOTER, ordner.getFooterColor());
            ordnerRuecken.setAlignment(LabelPartSectionsEnum.FOOTER, ordner.getFooterAlignment());

            // The preview shows the folder's database ID and whether that ID is visible.
            ordnerRuecken.setIdText(ordner.getID());
            ordnerRuecken.setIdVisible(ordner.isIdVisible());

            ordnerRuecken.setBgColour(ordner.getLabelBackground());
            ordnerRuecken.setBarColour(ordner.getBarColor());
            ordnerRuecken.setBarVisible(ordner.isBarVisible());
        } catch (RemoteException e) {
            // A remote failure while reading the folder becomes an ApplicationException, which
            // aborts building the preview.
            throw new ApplicationException(I18N.tr("OrdnerBearbeitenController.setLabelValuesFailed"), e);
        }

        return ordnerRuecken;
    }

    /**
     * Print-button
     *
     * @return print button
     */
    public Button getPrintButton() {
        if (printButton != null) {
            return printButton;
        }

        printButton = new Button(I18N.tr("_print"), new Action() {

            @Override
            public void handleAction(Object context) throws ApplicationException {
                // The print dialog accepts a list of folders, so the current folder is wrapped in
                // a one-element list.
                List<Ordner> ordnerList = new ArrayList<>();
                ordnerList.add(ordner);

                try {
                    PrintDialog printDialog = new PrintDialog(ordnerList);
                    printDialog.open();

                } catch (OperationCanceledException e) {
                    // do nothing

                } catch (Exception e) {
                    // A cancelled dialog is ignored by the catch above. Any other failure while
                    // opening is wrapped with a localized message.
                    throw new ApplicationException(I18N.tr("OrdnerBearbeitenController.OpenPrintDialogFailed"), e);
                }
            }
        });

        // A new folder starts with print disabled. updateActionButtons enables it once the folder
        // has been saved and has no unsaved changes.
        if (this.isNeuerOrdner()) {
            printButton.setEnabled(false);
        }

        return printButton;
    }

    /**
     * Register Buttons
     *
     * @return one button per register type
     */
    public List<ToolTipButton> getRegisterButtons() {
        if (registerSizeBtns != null) {
            return registerSizeBtns;
        }

        // One button per RegisterTypEnum value. A click resizes the register table to that type's
        // number of index labels and relabels the rows.
        registerSizeBtns = new ArrayList<>();

        for (final RegisterTypEnum registerType : RegisterTypEnum.values()) {
            ToolTipButton button = new ToolTipButton(registerType.getTitel(), new Action() {

                @Override
                public void handleAction(Object context) throws ApplicationException {
                    try {
                        // checkRegisterSize works on registerTable, so getRegisterTabelle must
                        // have been called before any of these buttons is clicked.
                        checkRegisterSize(registerType);
                    } catch (RemoteException e) {
                        throw new ApplicationException(I18N.tr("OrdnerBearbeitenController.createRegisterFailed"), e);
                    }
                }
            });

            button.setToolTip(registerType.getTooltip());

            registerSizeBtns.add(button);
        }

        return registerSizeBtns;
    }

    /**
     * @return register settings part
     * @throws ApplicationException
     */
    public RegisterSettingsPart getRegisterSettingsPart() throws ApplicationException {
        if (registerSettings != null) {
            return registerSettings;
        }

        // Built with this controller as listener, so font and colour clicks arrive in
        // notifyButtonClicked(RegisterSettingsButtonObject). The stored register fonts and
        // backgrounds are copied in.
        registerSettings = new RegisterSettingsPart(this);

        // set values
        try {
            registerSettings.setIndexFont(ordner.getRegisterIndexFont());
            registerSettings.setIndexBgColor(ordner.getRegisterIndexBackground());

            registerSettings.setContentFont(ordner.getRegisterContentFont());
            registerSettings.setContentBgColor(ordner.getRegisterContentBackground());

        } catch (RemoteException e) {
            throw new ApplicationException(I18N.tr("OrdnerBearbeitenController.setRegisterValuesFailed"), e);
        }

        return registerSettings;
    }

    /**
     * Tabelle zur Anzeige von Register-Eintraegen
     *
     * @return registertabelle
     * @throws RemoteException
     */
    public RegisterTablePart getRegisterTabelle() throws RemoteException {
        if (registerTable != null) {
            return registerTable;
        }

        // The table is filled from the folder's stored register entries. For a new folder that
        // iterator was never loaded and stays null.
        registerTable = new RegisterTablePart(register, null);
        registerTable.setContextMenu(new RegisterTableMenu(this));
        // Registering this controller routes inline cell edits to itemChanged.
        registerTable.addChangeListener(this);

        return registerTable;
    }

    /**
     * Speichern-Knopf
     *
     * @return save button
     */
    public Button getSaveButton() {
        if (saveButton != null) {
            return saveButton;
        }

        saveButton = new Button(I18N.tr("_save"), new Action() {

            @Override
            public void handleAction(Object context) throws ApplicationException {
                OrdnerBearbeitenController.this.handleSave();
            }
        });

        // Save stays disabled until the first change sets inhaltChanged.
        saveButton.setEnabled(false);

        return saveButton;
    }

    public boolean isNeuerOrdner() {
        return neuerOrdner;
    }

    @Override
    public void itemChanged(Object object, String attribute, String newValue) throws ApplicationException {
        if (object instanceof Register) {
            Register eintrag = (Register) object;

            try {
                if (Logger.isLogging(Level.DEBUG)) {
                    Logger.debug(eintrag.getBeschreibung() + " - " + newValue);
                }

                switch (attribute) {
                case "idx":
                    eintrag.setIndex(newValue);
                    break;

                case "content":
                    // checkLength only posts a status-bar hint. The over-long text is still
                    // stored.
                    checkLength(newValue);
                    eintrag.setBeschreibung(newValue);
                    break;
                }

                // Only the first change since the last save or cancel updates the buttons. Later
                // changes find the flag already set.
                if (!inhaltChanged) {
                    inhaltChanged = true;
                    updateActionButtons();
                }

            } catch (RemoteException e) {
                throw new ApplicationException(I18N.tr("OrdnerBearbeitenController.updateRegisterEntryFailed"), e);
            }

        }
    }

    /**
     * handle Text-Format and Element-Visible changes
     *
     * @param buttonObject
     */
    @Override
    public void notifyButtonClicked(LabelPartButtonObject buttonObject) {
        // Applies a click from the label preview's toolbar to the preview itself, not to the
        // folder. The folder is only updated in handleSave. Once a case has run, the folder counts
        // as changed, even if its dialog was cancelled and nothing was altered.
        Boolean checkChange = true;

        final LabelPartButtonsEnum button = buttonObject.getButton();
        switch (button) {
        case ALIGN_CENTER:
            // The section (title, content or footer) comes from the clicked button, so one handler
            // serves all three sections.
            this.ordnerRuecken.setAlignment(buttonObject.getSection(), SWT.CENTER);
            break;

        case ALIGN_LEFT:
            this.ordnerRuecken.setAlignment(buttonObject.getSection(), SWT.LEFT);
            break;

        case ALIGN_RIGHT:
            this.ordnerRuecken.setAlignment(buttonObject.getSection(), SWT.RIGHT);
            break;

        case FONT:
            // The font dialog is seeded with the section's current font, and its effects options
            // are hidden.
            final FontDialog fontDialog = new FontDialog(GUI.getShell());
            fontDialog.setEffectsVisible(false);
            fontDialog.setFontList(buttonObject.getFont().getFontData());

            FontData fontData = fontDialog.open();
            if (fontData != null) {
                // A new SWT Font is created on the display from the chosen data and handed to the
                // preview.
                Font font = new Font(GUI.getDisplay(), fontData);
                this.ordnerRuecken.setFont(buttonObject.getSection(), font);
            }
            break;

        case COLOUR:
            final ColorDialog colorDialog = new ColorDialog(GUI.getShell());
            // The colour dialog starts at the section's current foreground colour. A null result
            // means the dialog was cancelled, and the colour is kept.
            colorDialog.setRGB(buttonObject.getColour().getRGB());

            RGB colorRgb = colorDialog.open();
            if (colorRgb != null) {
                Color color = new Color(GUI.getDisplay(), colorRgb);
                this.ordnerRuecken.setForegroundColor(buttonObject.getSection(), color);
            }
            break;

        case BACKGROUND_COLOUR:
            final ColorDialog bgColorDialog = new ColorDialog(GUI.getShell());
            bgColorDialog.setRGB(buttonObject.getColour().getRGB());

            // colorRgb was declared in the COLOUR case. Switch cases share one scope, so it is
            // reassigned here rather than declared again.
            colorRgb = bgColorDialog.open();
            if (colorRgb != null) {
                Color color = new Color(GUI.getDisplay(), colorRgb);
                this.ordnerRuecken.setBgColour(color);
            }
            break;

        case BAR_COLOUR:
            final ColorDialog barColorDialog = new ColorDialog(GUI.getShell());
            barColorDialog.setRGB(buttonObject.getColour().getRGB());

            colorRgb = barColorDialog.open();
            if (colorRgb != null) {
                Color color = new Color(GUI.getDisplay(), colorRgb);
                this.ordnerRuecken.setBarColour(color);
            }
            break;

        case BAR_VISIBLE:
            // Toggles the coloured bar's visibility from its current state. Each click flips it.
            this.ordnerRuecken.setBarVisible(!this.ordnerRuecken.getBarVisible());
            break;

        case ID_VISIBLE:
            // Toggles whether the ID is shown on the spine.
            this.ordnerRuecken.setIdVisible(!this.ordnerRuecken.isIdVisible());
            break;

        default:
            // Button types not handled above leave the change flag untouched.
            checkChange = false;
        }

        /*
         * ignore some buttons
         */
        if (checkChange && !inhaltChanged) {
            inhaltChanged = true;
            updateActionButtons();
        }
    }

    /**
     * handle font and color changes
     *
     * @param buttonObject
     */
    @Override
    public void notifyButtonClicked(RegisterSettingsButtonObject buttonObject) {
        // Same pattern as the label handler, but the chosen fonts and background colours go to the
        // register settings part. A cancelled dialog still counts as a change.
        boolean setChange = true;

        final RegisterSettingsButtonsEnum button = buttonObject.getButton();
        switch (button) {
        case INDEX_FONT:
            final FontDialog fontDialog = new FontDialog(GUI.getShell());
            fontDialog.setEffectsVisible(false);
            fontDialog.setFontList(buttonObject.getFont().getFontData());

            FontData fontData = fontDialog.open();
            if (fontData != null) {
                Font font = new Font(GUI.getDisplay(), fontData);
                this.registerSettings.setIndexFont(font);
            }
            break;

        case INDEX_BACKGROUND_COLOR:
            final ColorDialog colorDialog = new ColorDialog(GUI.getShell());
            colorDialog.setRGB(buttonObject.getColor().getRGB());

            RGB colorRgb = colorDialog.open();
            if (colorRgb != null) {
                Color color = new Color(GUI.getDisplay(), colorRgb);
                this.registerSettings.setIndexBgColor(color);
            }
            break;

        case CONTENT_FONT:
            final FontDialog cFontDialog = new FontDialog(GUI.getShell());
            cFontDialog.setEffectsVisible(false);
            cFontDialog.setFontList(buttonObject.getFont().getFontData());

            FontData cFontData = cFontDialog.open();
            if (cFontData != null) {
                Font font = new Font(GUI.getDisplay(), cFontData);
                this.registerSettings.setContentFont(font);
            }
            break;

        case CONTENT_BACKGROUND_COLOR:
            final ColorDialog cColorDialog = new ColorDialog(GUI.getShell());
            cColorDialog.setRGB(buttonObject.getColor().getRGB());

            RGB cColorRgb = cColorDialog.open();
            if (cColorRgb != null) {
                Color color = new Color(GUI.getDisplay(), cColorRgb);
                this.registerSettings.setContentBgColor(color);
            }
            break;

        default:
            setChange = false;
        }

        if (setChange && !inhaltChanged) {
            inhaltChanged = true;
            updateActionButtons();
        }
    }

    /**
     * mark folder as changed
     */
    @Override
    public void notifyLabelTextChanged() {
        // Called by the label preview when one of its texts is edited.
        if (!inhaltChanged) {
            inhaltChanged = true;
            updateActionButtons();
        }
    }

    /**
     * Measures the text's pixel width in the current register content font and compares it with
     * PrintRegister.DESCRIPTION_WIDTH. If no content font is set, it does nothing.
     */
    private void checkLength(String newText) {

        if (this.registerSettings.getContentFont() != null) {
            // A GC on the shell is created only to measure the text.
            GC graphic = new GC(GUI.getShell());
            graphic.setFont(this.registerSettings.getContentFont());

            // warn if the text is wider than 340 pixels
            if (graphic.textExtent(newText).x > PrintRegister.DESCRIPTION_WIDTH) {
                StatusBarMessage msg = new StatusBarMessage(I18N.tr("OrdnerBearbeitenController.registerEntryTooLong"), StatusBarMessage.TYPE_INFO);
                Application.getMessagingFactory().sendMessage(msg);
            }
            // The GC holds a native resource and is disposed after measuring.
            graphic.dispose();
        }
    }

    /**
     * Passt die Register-Eintraege der Tabelle an die Anzahl rows an und setzt die Indizes neu.
     *
     * @param rows
     * @param typ
     * @throws RemoteException
     */
    private void checkRegisterSize(final int rows, final RegisterTypEnum typ) throws RemoteException {
        // With no type, all rows get empty index labels. With a type, its own labels are used. The
        // only caller passes rows equal to that label count, so index[i] stays in range.
        String[] index;
        if (typ == null) {
            index = new String[rows];
            Arrays.fill(index, "");
        } else {
            index = typ.getIndex();
        }

        // The current rows are taken out and the table is cleared. The list is then trimmed or
        // extended and added back in order.
        List<Register> items = registerTable.getItems();
        registerTable.removeAll();

        DBService service = Settings.getDBService();

        // Surplus rows are dropped from the end. They are only deleted from the database when
        // handleSave finds them missing from the table.
        if (rows < items.size()) {
            for (int i = items.size() - 1; i >= rows; i--) {
                items.remove(i);
            }
        }

        // Example: with 3 rows and a type of 5 labels, rows 0 to 2 keep their descriptions and get
        // labels 0 to 2. Rows 3 and 4 are new entries with the localized "empty" description,
        // linked to this folder. With 2 labels instead, row 2 is removed and rows 0 and 1 are
        // relabelled.
        for (int i = 0; i < rows; i++) {
            Register reg;
            if (i < items.size()) {
                reg = items.get(i);
                reg.setIndex(index[i]);
            } else {
                // New entries are created unsaved and only stored by handleSave.
                reg = service.createObject(Register.class, null);
                reg.setIndex(index[i]);
                reg.setBeschreibung(I18N.tr("OrdnerBearbeitenController.empty"));
                reg.setOrdner(ordner);
                items.add(reg);
            }

            Logger.debug("RegBe: " + reg.getBeschreibung());
        }

        for (Register reg : items) {
            registerTable.addItem(reg);
        }

        // Changing the register type marks the folder as changed just like a text edit.
        if (!inhaltChanged) {
            inhaltChanged = true;
            updateActionButtons();
        }

    }

    private void checkRegisterSize(final RegisterTypEnum typ) throws RemoteException {
        // The row count is the type's number of index labels.
        checkRegisterSize(typ.getIndex().length, typ);
    }

    private void handleCancelEdit() {
        // Changes are dropped without asking. The flag is reset, the buttons are updated and the
        // view returns to the folder list, so nothing held in this controller is stored.
        inhaltChanged = false;
        updateActionButtons();

        GUI.startView(OrdnerListView.class.getName(), null);
    }

    /**
     * Ordner und alle vugewiesenen Register speichern
     *
     * @throws ApplicationException
     */
    private void handleSave() throws ApplicationException {
        Logger.debug("Save folder...");

        try {
            // The width is read from the preview, not from labelSize.
            ordner.setWidth(ordnerRuecken.getWidth());

            // Every label attribute is read back from the preview, mirroring the load in
            // getOrdnerRuecken.
            ordner.setTitel(this.getOrdnerRuecken().getTitelText());
            ordner.setTitelFont(this.getOrdnerRuecken().getFont(LabelPartSectionsEnum.TITLE));
            ordner.setTitelColor(this.getOrdnerRuecken().getFgColour(LabelPartSectionsEnum.TITLE));
            ordner.setTitelAlignment(this.getOrdnerRuecken().getAlignment(LabelPartSectionsEnum.TITLE));

            ordner.setContent(this.getOrdnerRuecken().getContentText());
            ordner.setContentFont(this.getOrdnerRuecken().getFont(LabelPartSectionsEnum.CONTENT));
            ordner.setContentColor(this.getOrdnerRuecken().getFgColour(LabelPartSectionsEnum.CONTENT));
            ordner.setContentAlignment(this.getOrdnerRuecken().getAlignment(LabelPartSectionsEnum.CONTENT));

            ordner.setFooter(this.getOrdnerRuecken().getFooterText());
            ordner.setFooterFont(this.getOrdnerRuecken().getFont(LabelPartSectionsEnum.FOOTER));
            ordner.setFooterColor(this.getOrdnerRuecken().getFgColour(LabelPartSectionsEnum.FOOTER));
            ordner.setFooterAlignment(this.getOrdnerRuecken().getAlignment(LabelPartSectionsEnum.FOOTER));

            ordner.setIdVisible(this.getOrdnerRuecken().isIdVisible());

            ordner.setLabelBackground(this.getOrdnerRuecken().getBgColour());
            ordner.setBarColor(this.getOrdnerRuecken().getBarColour());
            ordner.setBarVisible(this.getOrdnerRuecken().getBarVisible());

            // The register fonts and backgrounds come from the settings part. If that part was
            // never built, this call first builds it from the folder's stored values.
            ordner.setRegisterIndexFont(this.getRegisterSettingsPart().getIndexFont());
            ordner.setRegisterIndexBackground(this.getRegisterSettingsPart().getIndexBgColor());
            ordner.setRegisterContentFont(this.getRegisterSettingsPart().getContentFont());
            ordner.setRegisterContentBackground(this.getRegisterSettingsPart().getContentBgColor());

            // The folder is stored before its entries, so a new folder is in the database when the
            // entries linked to it by setOrdner are stored.
            ordner.store();

            /**
             * Liste fuer Register-Eintraege; alle IDs der Eintraege die gespeichert werden sollen
             */
            ArrayList<String> registerIds = new ArrayList<>();

            /**
             * speichere Eintraege, die in der Tabelle angezeigt werden. Position und ID merken
             */
            List<?> regList = registerTable.getItems();
            // Positions follow table order, from 0 up to n-1, so the table's order becomes the
            // stored order.
            int position = 0;

            for (Object object : regList) {
                Register registerEintrag = (Register) object;

                registerEintrag.setOrdner(ordner);
                registerEintrag.setPosition(position++);
                registerEintrag.store();

                /*
                 * speichere die ID, um spaeter nur nicht vorhandene Eintraege zu loeschen
                 */
                registerIds.add(registerEintrag.getID());
            }

            /**
             * loesche nicht mehr vorhandene Eintragen
             */
            DBIterator<Register> listRegister = ordner.getInhaltsverzeichniss();
            // Walks the entries stored for this folder and deletes any whose ID was not just
            // saved. Example: shrinking from 5 rows to 3 stores 3 entries and deletes the other 2.
            while (listRegister.hasNext()) {
                Register registerEintrag = listRegister.next();

                if (!registerIds.contains(registerEintrag.getID())) {
                    registerEintrag.delete();
                }
            }

            // After a successful save the folder is no longer new. Save is disabled and print is
            // enabled.
            neuerOrdner = false;
            inhaltChanged = false;
            updateActionButtons();

        } catch (RemoteException e) {
            throw new ApplicationException(I18N.tr("OrdnerBearbeitenController.SaveFolderFailed"), e);
        }
    }

    /**
     * Save and print are always in opposite states: save is enabled only while there are unsaved
     * changes, and print only while there are none.
     */
    private void updateActionButtons() {
        if (inhaltChanged) {
            this.getSaveButton().setEnabled(true);
            this.getPrintButton().setEnabled(false);
        } else {
            this.getSaveButton().setEnabled(false);
            this.getPrintButton().setEnabled(true);
        }
    }

    /*
     * Content der Ordners
     */
    private transient Ordner ordner;

    /*
     * Content der Registerkarten
     */
    private transient DBIterator<Register> register;

    /*
     * true wenn es ein neuer Ordner ist und false beim bearbeiten eines existierenden Ordners
     */
    private transient boolean neuerOrdner;

    /*
     * Vorlage fuer LabelSize
     */
    private transient LabelSizeEnum labelSize;

    /*
     * Vorschau-Anzeige des Ordner-Ruecken
     */
    private transient LabelPart ordnerRuecken;

    /*
     * Tabelle zur Anzeige von Register-Eintraegen
     */
    private transient RegisterTablePart registerTable;

    /*
     * Einstellungen fuer die Register
     */
    private transient RegisterSettingsPart registerSettings;

    /*
     * Speichern-Button
     */
    private transient Button saveButton;

    /*
     * Abbrechen-Button
     */
    private transient Button cancelEditButton;

    /*
     * Buttons fuer die Register-Typen
     */
    private transient List<ToolTipButton> registerSizeBtns;

    /*
     * Print-Button
     */
    private transient Button printButton;

    /*
     * true if ordner has unsaved content
     */
    private transient boolean inhaltChanged;
}
