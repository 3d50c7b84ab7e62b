/*
 * Builds an editable label as a Jameica Part with three text sections (title, content and footer),
 * each held by a LabelInputText, separated by two BarTrenner bars, plus an id label and rows of
 * per-section and general buttons. The constructor computes section sizes from the chosen width
 * and the display DPI and builds the child parts from them, but widgets exist only once paint
 * runs. Until then, texts, colours and visibility are kept in fields and applied while painting.
 * Button clicks and text edits reported by the child parts arrive through the two listener
 * interfaces and are forwarded to every registered LabelPartListener.
 */
package de.bravenor.jameica.orverw.parts.labelpart;

import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelButtonListener;
import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelGeneralButtons;
import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelInputButtons;
import de.bravenor.jameica.orverw.parts.labelpart.buttons.LabelPartButtonsEnum;
import de.bravenor.jameica.orverw.parts.labelpart.trenner.BarTrenner;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.util.SimpleContainer;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class LabelPart implements Part, LabelButtonListener, LabelInputTextChangeListener {

    /**
     * Height of the strip above the title, passed with BAR_HEIGHT to the first BarTrenner, so that
     * strip is 40 + 6 = 46 pixels high with TB_TOP_MARGIN as its top margin.
     */
    public static final int TB_HEIGHT = 40;
    public static final int TB_TOP_MARGIN = 30;
    /**
     * Same for the bar between title and content: 20 + 6 = 26 pixels high, with MB_TOP_MARGIN as
     * its top margin.
     */
    public static final int MB_HEIGHT = 20;
    public static final int MB_TOP_MARGIN = 10;
    public static final int BAR_HEIGHT = 6;
    
    
    /**
     * Initial alignment of the title section only; content and footer are built with
     * LabelInputText's constructor that takes no alignment.
     */
    private static final int TITEL_ALIGNMENT = SWT.CENTER;
    
    /**
     * Null until paint runs; setBgColour checks it to tell whether the widgets exist yet.
     */
    private transient SimpleContainer label;
    
    /**
     * Created lazily by getBgColour on first use, so the bars, the text parts and setBackgrounds
     * all share one Color instance.
     */
    private Color bgColour;
    
    private final transient BarTrenner bar1;
    private final transient BarTrenner bar2;
    private boolean barVisible;
    /**
     * Created lazily by getBarColour unless setBarColour stored one first.
     */
    private Color barColour;
    
    private final transient LabelInputText titelTextPart;
    /**
     * Value kept by setTitelText and written into the widget by fillText during painting;
     * getTitelText reads the widget, not this field.
     */
    private String titelText;
    
    private final transient LabelInputText contentTextPart;
    private String contentText;
    
    private final transient LabelInputText footerTextPart;
    private String footerText;
    
    /**
     * Exists only after paintPart; before that, setIdText and setIdVisible only keep their values
     * in idText and idVisible.
     */
    private transient CLabel idCLabel;
    private String idText;
    private boolean idVisible;
    
    /**
     * Width value taken from LabelSizeEnum; calculateSizes reads it only once, inside the
     * constructor.
     */
    private int width;
    
    /**
     * Computed by calculateSizes before the bars and text parts are built from them.
     */
    private transient Point titleSize;
    private transient Point contentSize;
    private transient Point footerSize;
    
    /**
     * Copy-on-write set: registering the same listener twice keeps one entry, and a listener may
     * add or remove listeners during a notification loop without a
     * ConcurrentModificationException.
     */
    private final transient Set<LabelPartListener> listeners  = new CopyOnWriteArraySet<>();
    
    /**
     * A null size falls back to LabelSizeEnum.getDefault. calculateSizes must run before the bars
     * and text parts are created, because both bars take the title width and each text part takes
     * its computed size. The bar constructors call getBarColour and getBgColour, which create
     * Colors on the GUI display, so the display must be available at construction.
     */
    public LabelPart(final LabelSizeEnum size, final LabelPartListener listener) {

        if (size == null) {
            this.width = LabelSizeEnum.getDefault().getWidth();
        }
        else {
            this.width = size.getWidth();
        }
        
        barVisible = true;
        idVisible = true;
        
        addListener(listener);
        calculateSizes();
        
        // Both bars are as wide as the title section, e.g. 188 pixels for width 60 at 96 dpi.
        final Point topBarSize = new Point(titleSize.x, TB_HEIGHT + BAR_HEIGHT);
        bar1 = new BarTrenner(topBarSize, TB_TOP_MARGIN, BAR_HEIGHT, getBarColour(), getBgColour());
        titelTextPart = new LabelInputText(titleSize, TITEL_ALIGNMENT);
        // Each text part reports edits back to this object through notifytextChanged.
        titelTextPart.addListener(this);
        
        final Point middleBarSize = new Point(titleSize.x, MB_HEIGHT + BAR_HEIGHT);
        bar2 = new BarTrenner(middleBarSize, MB_TOP_MARGIN, BAR_HEIGHT, getBarColour(), getBgColour());
        contentTextPart = new LabelInputText(contentSize);
        contentTextPart.addListener(this);
        footerTextPart = new LabelInputText(footerSize);
        footerTextPart.addListener(this);
    }
    
    public void addListener(final LabelPartListener lis) {
        listeners.add(lis);
    }
    
    /**
     * TITLE, CONTENT and FOOTER read the alignment from their text part; a null section and
     * GENERAL both give SWT.LEFT.
     */
    public int getAlignment(final LabelPartSectionsEnum section) {
        
        final int alignment;
        
        if (section == null) {
            alignment = SWT.LEFT;
        }
        else {
            
            switch(section) {
                
                case TITLE:
                    alignment = titelTextPart.getTextAlignment();
                    break;
                    
                case CONTENT:
                    alignment = contentTextPart.getTextAlignment();
                    break;
                    
                case FOOTER:
                    alignment = footerTextPart.getTextAlignment();
                    break;
                    
                default:
                    alignment = SWT.LEFT;
                    break;
            }
            
        }
        
        return alignment;
    }
    
    /**
     * Creates the default bar Color on the GUI display the first time it is asked for; later calls
     * return the same instance.
     */
    public Color getBarColour() {
        
        if (barColour == null) {
            barColour = new Color(GUI.getDisplay(), 0, 0, 240);
        }
        
        return barColour;
    }
    
    public Boolean getBarVisible() {
        return Boolean.valueOf(barVisible);
    }
    
    public Color getBgColour() {
        if (bgColour == null) {
            bgColour = new Color(GUI.getDisplay(), 255, 255, 224);
        }
        return bgColour;
    }
    
    public String getContentText() {
        return this.contentTextPart.getText();
    }
    
    /**
     * A null section and GENERAL return the shell's foreground; the three text sections return
     * their part's current colour.
     */
    public Color getFgColour(final LabelPartSectionsEnum section) {
        
        final Color colour;
        
        if(section == null) {
            colour = GUI.getShell().getForeground();
        }
        else {
        
            switch (section) {
                
                case TITLE:
                    colour = titelTextPart.getForeground();
                    break;
                    
                case CONTENT:
                    colour = contentTextPart.getForeground();
                    break;
                
                case FOOTER:
                    colour = footerTextPart.getForeground();
                    break;
                    
                default:
                    colour = GUI.getShell().getForeground();
                    break;
            }
        }
        return colour;
    }
    
    /**
     * Same fallback as getFgColour: a null section and GENERAL give the shell's font.
     */
    public Font getFont(final LabelPartSectionsEnum section) {
        
        final Font font;
        
        if (section == null) {
            font = GUI.getShell().getFont();
        }
        else {
            switch(section) {
    
                case TITLE:
                    font = titelTextPart.getFont();
                    break;
                    
                case CONTENT:
                    font = contentTextPart.getFont();
                    break;
                    
                case FOOTER:
                    font = footerTextPart.getFont();
                    break;
                    
                default:
                    font = GUI.getShell().getFont();
                    break;
            }
        }
        
        return font;
    }
    
    public String getFooterText() {
        return this.footerTextPart.getText();
    }
    
    /**
     * Returns the stored field rather than reading a widget, unlike the title, content and footer
     * getters.
     */
    public String getIdText() {
        return this.idText;
    }
    
    public String getTitelText() {
        return this.titelTextPart.getText();
    }
    
    public int getWidth() {
        return this.width;
    }

    public boolean isIdVisible() {
        return this.idVisible;
    }

    /**
     * Called by the button rows. It collects the clicked section's current font and colour so
     * listeners get the values to start from. A null section does nothing. For GENERAL the font is
     * null and the colour is the bar or background colour, depending on the button; any other
     * button gives a null colour.
     */
    @Override
    public void notifyInputButtonClicked(final LabelPartSectionsEnum section, final LabelPartButtonsEnum button) {
        
        Font font;
        Color colour;
        
        if (section != null) {
        
            switch(section) {
                
                case TITLE:
                    font = titelTextPart.getFont();
                    colour = titelTextPart.getForeground();
                    break;
                    
                case CONTENT:
                    font = contentTextPart.getFont();
                    colour = contentTextPart.getForeground();
                    break;
                    
                case FOOTER:
                    font = footerTextPart.getFont();
                    colour = footerTextPart.getForeground();
                    break;
                    
                case GENERAL:
                    
                    font = null;
                    switch (button) {
                        
                        case BAR_COLOUR:
                            colour = this.getBarColour();
                            break;
                            
                        case BACKGROUND_COLOUR:
                            colour = this.getBgColour();
                            break;
                            
                        default:
                            colour = null;
                            break;
                    }
                    break;
                    
                default:
                    font = new Font(GUI.getDisplay(), new FontData());
                    colour = new Color(GUI.getDisplay(), new RGB(0, 0, 0));
                    break;
            }
            
            // One object is built per click, and every listener receives that same object.
            final LabelPartButtonObject btnObject = new LabelPartButtonObject(section, button, font, colour);
            notifyListenersButtonClicked(btnObject);
        }
    }
    
    /**
     * Forwards an edit in any of the three text parts without saying which part changed.
     */
    @Override
    public void notifytextChanged() {
        notifyListenersTextChanged();
    }
    
    /**
     * Creates the container whose presence marks the part as painted; widgets and stored values
     * are applied by paintPart.
     */
    @Override
    public void paint(final Composite parent) throws RemoteException {
        
        this.label = new SimpleContainer(parent, false);
        
        paintPart();
    }
    
    public void removeListener(final LabelPartListener listener) {
        this.listeners.remove(listener);
    }
    
    /**
     * A null section and GENERAL are ignored.
     */
    public void setAlignment(final LabelPartSectionsEnum section, final int alignment) {
        
        if (section != null) {
            switch(section) {
            
                case TITLE:
                    this.titelTextPart.setTextAlignment(alignment);
                    break;
                    
                case CONTENT:
                    this.contentTextPart.setTextAlignment(alignment);
                    break;
                    
                case FOOTER:
                    this.footerTextPart.setTextAlignment(alignment);
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * A null colour is ignored; otherwise the colour is stored and pushed to both bars at once,
     * whether or not the part is painted.
     */
    public void setBarColour(final Color colour) {
        if (colour != null) {
            barColour = colour;
            
            if (bar1 != null) {
                bar1.setBarColor(colour);
            }
            if (bar2 != null) {
                bar2.setBarColor(colour);
            }
            
        }
    }
    
    /**
     * One flag drives both bars; they cannot be shown separately.
     */
    public void setBarVisible(final boolean lineVisible) {
        
        this.barVisible = lineVisible;
        
        if (bar1 != null) {
            bar1.setVisible(barVisible);
        }
        
        if (bar2 != null) {
            bar2.setVisible(barVisible);
        }
    }
    
    /**
     * A null colour is ignored. Before painting, the colour is only stored, and paintPart applies
     * it through setBackgrounds. The label check is needed because setBackgrounds also touches
     * idCLabel, which exists only after painting.
     */
    public void setBgColour(final Color colour) {
        
        if (colour != null) {
            
            bgColour = colour;
            
            if (label != null) {
                setBackgrounds();
            }
        }
    }
    
    /**
     * A null text is ignored, so null cannot clear the content. The field copy is what fillText
     * writes when the part is painted.
     */
    public void setContentText(final String content) {
        if (content != null) {
            
            contentText = content;
            
            if (this.contentTextPart != null) {
                this.contentTextPart.setText(content);
            }
        }
    }
    
    /**
     * A null section and GENERAL are ignored; the font itself is passed on without a check.
     */
    public void setFont(final LabelPartSectionsEnum section, final Font font) {
        
        if (section != null) {
            switch(section) {
            
                case TITLE:
                    this.titelTextPart.setFont(font);
                    break;
                    
                case CONTENT:
                    this.contentTextPart.setFont(font);
                    break;
                    
                case FOOTER:
                    this.footerTextPart.setFont(font);
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    public void setFooterText(final String footer) {
        if (footer != null) {
            
            footerText = footer;
            
            if (footerTextPart != null) {
                footerTextPart.setText(footer);
            }
        }
    }
    
    /**
     * A null section and GENERAL are ignored; the colour is passed on without a check.
     */
    public void setForegroundColor(final LabelPartSectionsEnum section, final Color color) {
        
        if (section != null) {
            switch(section) {
            
                case TITLE:
                    this.titelTextPart.setForeground(color);
                    break;
                    
                case CONTENT:
                    this.contentTextPart.setForeground(color);
                    break;
                    
                case FOOTER:
                    this.footerTextPart.setForeground(color);
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * Unlike the other text setters, null is accepted here. Once painted, only the id label is
     * updated.
     */
    public void setIdText(final String idText) {
        
        this.idText = idText;
        
        if (idCLabel != null) {
            idCLabel.setText(idText);
        }
    }
    
    /**
     * Before painting, the value is only stored; paintPart reads it through isIdVisible.
     */
    public void setIdVisible(final boolean visible) {
        
        this.idVisible = visible;
        
        if (idCLabel != null) {
            idCLabel.setVisible(visible);
        }
    }
    
    public void setTitelText(final String titel) {
        if (titel != null) {
            
            titelText = titel;
            
            if (titelTextPart != null) {
                titelTextPart.setText(titel);
            }
        }
    }
    
    /**
     * Has the same effect as setAlignment with TITLE.
     */
    public void setTitleAlignment(final int titelAlignment) {
        this.titelTextPart.setTextAlignment(titelAlignment);
    }

    /**
     * Only stores the value; the section sizes and the bars were built from the width in the
     * constructor.
     */
    public void setWidth(final int width) {
        this.width = width;
    }
    
    /**
     * Derives the section sizes from width and display DPI. At 96 dpi with width 60: margin =
     * (int) 18.72 = 18, full width = (int) (60 * 0.039 * 96) = (int) 224.64 = 224, section width =
     * 224 - 2 * 18 = 188, title and footer height = (int) 74.88 = 74, content height = (int)
     * 299.52 = 299.
     */
    private void calculateSizes() {
        
        final Point dpi = GUI.getDisplay().getDPI();
        final int marginLeftRight = (int)(0.195 * dpi.x);
        
        int locationX = (int)(width * 0.039 * dpi.x);
        int locationY = (int)(7.41 * dpi.y);
        new Point(locationX, locationY);
        
        // Section width is the full width minus one margin on each side.
        locationX = locationX - (2 * marginLeftRight);
        locationY = (int)(0.78 * dpi.y);
        titleSize = new Point(locationX, locationY);
        
        locationY = (int)(3.12 * dpi.y);
        contentSize = new Point(locationX, locationY);
        
        locationY = (int)(0.78 * dpi.y);
        footerSize = new Point(locationX, locationY);
    }
    
    /**
     * Runs in paintPart after the sample texts are set, so the texts stored through the setters
     * are written over them.
     */
    private void fillText() {
        
        if (titelTextPart != null) {
            titelTextPart.setText(titelText);
        }
        if (contentTextPart != null) {
            contentTextPart.setText(contentText);
        }
        if (footerTextPart != null) {
            footerTextPart.setText(footerText);
                }
        if (idCLabel != null) {
            idCLabel.setText(idText);
                }
    }
    
    private void notifyListenersButtonClicked(final LabelPartButtonObject button) {
        
        // Iterates over a snapshot of the set, so a listener added or removed during the loop does
        // not affect this round.
        for(final LabelPartListener listener : listeners) {
            listener.notifyButtonClicked(button);
        }
    }
    
    private void notifyListenersTextChanged() {
        
        for(final LabelPartListener listener : listeners) {
            listener.notifyLabelTextChanged();
        }
    }
    
    private void paintPart() {
        
        GridData gridData;
        
        // Controls fill the five columns row by row in creation order, so moving or adding a
        // create call shifts every later cell; the bare Labels only take up cells.
        final GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.numColumns = 5;
        label.getComposite().setLayout(gridLayout);
        
        // Left spacer 30 wide, spanning six rows so it runs beside all the rows; emptyRight1 does
        // the same on the right.
        final Label emptyLeft1 = new Label(label.getComposite(), SWT.NONE);
        emptyLeft1.setText("");
        gridData = new GridData();
        gridData.horizontalIndent = 0;
        gridData.verticalIndent = 0;
        gridData.verticalSpan = 6;
        gridData.verticalAlignment = SWT.FILL;
        gridData.widthHint = 30;
        emptyLeft1.setLayoutData(gridData);
        
        bar1.paint(label.getComposite());
        
        new Label(label.getComposite(), SWT.NONE);
        
        final Label emptyRight1 = new Label(label.getComposite(), SWT.NONE);
        emptyRight1.setText("");
        gridData = new GridData();
        gridData.horizontalIndent = 0;
        gridData.verticalIndent = 0;
        gridData.verticalSpan = 6;
        gridData.verticalAlignment = SWT.FILL;
        gridData.widthHint = 30;
        emptyRight1.setLayoutData(gridData);
        
        new Label(label.getComposite(), SWT.NONE);
        
        titelTextPart.paint(label.getComposite());
        // Sample title shown right after painting; fillText below then writes the stored title
        // over it.
        titelTextPart.setText(I18N.tr("LabelPart.titleSampleText"));
        new LabelInputButtons(label.getComposite(), LabelPartSectionsEnum.TITLE, this);
        
        // The general buttons span four rows next to the sections.
        final LabelGeneralButtons generalButtons = new LabelGeneralButtons(label.getComposite(), LabelPartSectionsEnum.GENERAL, this);
        gridData = new GridData();
        gridData.horizontalIndent = 0;
        gridData.verticalIndent = 0;
        gridData.verticalSpan = 4;
        gridData.verticalAlignment = SWT.FILL;
        generalButtons.setLayoutData(gridData);
        
        bar2.paint(label.getComposite());
        
        new Label(label.getComposite(), SWT.NONE);
        
        contentTextPart.paint(label.getComposite());
        contentTextPart.setText(I18N.tr("LabelPart.contentSampleText"));
        new LabelInputButtons(label.getComposite(), LabelPartSectionsEnum.CONTENT, this);
        
        footerTextPart.paint(label.getComposite());
        new LabelInputButtons(label.getComposite(), LabelPartSectionsEnum.FOOTER, this);
        
        // Id label, right aligned with a 30-pixel width hint; its visibility follows idVisible as
        // it stands at paint time.
        idCLabel = new CLabel(label.getComposite(), SWT.BORDER);
        gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
        gridData.widthHint = 30;
        idCLabel.setLayoutData(gridData);
        idCLabel.setRightMargin(5);
        idCLabel.setAlignment(SWT.RIGHT);
        idCLabel.setVisible(isIdVisible());
        
        // Texts and backgrounds are applied only once every widget exists, because setBackgrounds
        // uses idCLabel.
        fillText();
        setBackgrounds();
        
        // Alles auf die ideale Groesse setzen
        label.getComposite().pack();
        label.getComposite().layout();
    }
    
    /**
     * Uses idCLabel without a null check, so it may only run after paintPart; setBgColour guards
     * its call by checking label.
     */
    private void setBackgrounds() {
        bar1.setBackground(getBgColour());
        bar2.setBackground(getBgColour());
        titelTextPart.setBackground(getBgColour());
        contentTextPart.setBackground(getBgColour());
        footerTextPart.setBackground(getBgColour());
        idCLabel.setBackground(getBgColour());
    }
}
