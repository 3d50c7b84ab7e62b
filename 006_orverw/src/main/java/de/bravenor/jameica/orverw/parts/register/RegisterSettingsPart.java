/*
 * Builds a one-row settings panel with sample index and content labels, each followed by a font
 * button and a background-color button. Clicks are only reported to registered listeners; the
 * panel opens no chooser itself. paint creates the container and updateControls fills it, while
 * the setters store new fonts or colors and refresh the samples once painted. The getters supply
 * lazy defaults, and updateControls calls all four, so the fields hold values before any button
 * can be clicked. Listeners receive a RegisterSettingsButtonObject with the pressed button and its
 * current value.
 */
package de.bravenor.jameica.orverw.parts.register;

import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.util.SWTUtil;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class RegisterSettingsPart implements Part, SelectionListener
{
    /**
     * Fixed pixel width of the content sample label, used both as its width hint and as the width
     * of its background image.
     */
    private final static int CONTENT_LENGTH = 250;

    private Color indexBgColor;
    private Font indexFont;
    private Color contentBgColor;
    private Font contentFont;

    private transient Composite container;
    private transient CLabel indexLabel;
    private transient CLabel contentLabel;
    private transient Button indexFontButton;
    private transient Button indexBgColorBtn;
    private transient Button contentFontButton;
    private transient Button contentBgColorBtn;

    /**
     * Copy-on-write set: duplicates are ignored, and a listener may add or remove listeners while
     * being notified without disturbing the running loop.
     */
    private final transient Set<RegisterSettingsListener> listeners;

    public RegisterSettingsPart(RegisterSettingsListener listener)
    {
        this.listeners = new CopyOnWriteArraySet<RegisterSettingsListener>();
        addListener(listener);
    }

    public final void addListener(RegisterSettingsListener listener)
    {
        listeners.add(listener);
    }

    public Color getContentBgColor()
    {
        // Creates a light grey default the first time it is asked for; a color stored earlier
        // through the setter takes precedence.
        if (contentBgColor == null)
        {
            contentBgColor = new Color(GUI.getDisplay(), 240, 240, 240);
        }

        return contentBgColor;
    }

    public Font getContentFont()
    {
        if (contentFont == null)
        {
            // Falls back to the display's system font.
            contentFont = GUI.getDisplay().getSystemFont();
        }

        return contentFont;
    }

    public Color getIndexBgColor()
    {
        // The default index background is pale yellow (255, 250, 150).
        if (indexBgColor == null)
        {
            indexBgColor = new Color(GUI.getDisplay(), 255, 250, 150);
        }

        return indexBgColor;
    }

    public Font getIndexFont()
    {
        if (indexFont == null)
        {
            indexFont = GUI.getDisplay().getSystemFont();
        }

        return indexFont;
    }

    public final void notifyListeners(RegisterSettingsButtonObject buttonPressed)
    {
        for (RegisterSettingsListener l : listeners)
        {
            l.notifyButtonClicked(buttonPressed);
        }
    }

    @Override
    public void paint(Composite parent) throws RemoteException
    {
        // A second paint throws away the previous container and its children, so the controls are
        // not duplicated under the parent.
        if (container != null && !container.isDisposed())
        {
            container.dispose();
        }

        container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // The seven columns hold exactly the seven controls that updateControls creates, so they
        // all sit in one row.
        gridLayout.numColumns = 7;
        container.setLayout(gridLayout);

        updateControls();
        container.pack();
    }

    public final void removeListener(RegisterSettingsListener listener)
    {
        listeners.remove(listener);
    }

    public void setContentBgColor(Color contentBgColor)
    {
        if (contentBgColor != null)
        {
            this.contentBgColor = contentBgColor;

            // Before paint there is no label, so the color is only stored and is applied when
            // paint builds the label. Afterwards only the label background is replaced, sized from
            // the label's current size, without rebuilding the row.
            if (contentLabel != null)
            {
                contentLabel.setBackground(getLabelBg(contentLabel.getSize().x,
                                                      contentLabel.getSize().y,
                                                      contentBgColor));
            }
        }
    }

    public void setContentFont(Font contentFont)
    {
        if (contentFont != null)
        {
            this.contentFont = contentFont;

            // A font change can alter the row height, so once painted the whole row is rebuilt
            // through updateControls rather than only restyling the label; a null font is ignored.
            if (contentLabel != null)
            {
                contentLabel.setFont(contentFont);
                updateControls();
            }
        }
    }

    public void setIndexBgColor(Color indexBgColor)
    {
        if (indexBgColor != null)
        {
            this.indexBgColor = indexBgColor;

            if (indexLabel != null)
            {
                indexLabel.setBackground(getLabelBg(indexLabel.getSize().x,
                                                    indexLabel.getSize().y,
                                                    indexBgColor));
            }
        }
    }

    public void setIndexFont(Font indexFont)
    {
        if (indexFont != null)
        {
            this.indexFont = indexFont;

            if (indexLabel != null)
            {
                indexLabel.setFont(indexFont);
                updateControls();
            }
        }
    }

    /**
     * Default selection is ignored; only widgetSelected reports clicks.
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {}

    public void widgetSelected(SelectionEvent evt)
    {
        // The source is compared against the four buttons built by updateControls. Each branch
        // sends the field for its area, which the lazy getters filled during updateControls, so
        // the value passed is never null.
        Object source = evt.getSource();

        if (source instanceof Button)
        {
            Button button = (Button) source;
            RegisterSettingsButtonObject btnObj = null;

            if (indexFontButton.equals(button))
            {
                btnObj = new RegisterSettingsButtonObject(RegisterSettingsButtonsEnum.INDEX_FONT, indexFont);
                notifyListeners(btnObj);
            }
            else if (indexBgColorBtn.equals(button))
            {
                btnObj = new RegisterSettingsButtonObject(RegisterSettingsButtonsEnum.INDEX_BACKGROUND_COLOR, indexBgColor);
                notifyListeners(btnObj);
            }
            else if (contentFontButton.equals(button))
            {
                btnObj = new RegisterSettingsButtonObject(RegisterSettingsButtonsEnum.CONTENT_FONT, contentFont);
                notifyListeners(btnObj);
            }
            else if (contentBgColorBtn.equals(button))
            {
                btnObj = new RegisterSettingsButtonObject(RegisterSettingsButtonsEnum.CONTENT_BACKGROUND_COLOR, contentBgColor);
                notifyListeners(btnObj);
            }
        }
    }

    /**
     * Paints a label background in the fill color on a length-by-hight image. It draws an oval
     * hight/2 wide at the left edge and a rectangle starting at hight/4 and running length wide,
     * clipped by the image, so the left end is rounded. Example: hight 20 gives a 10-wide oval and
     * a rectangle from x=5.
     */
    private Image getLabelBg(int length, int hight, Color bgColor)
    {
        Image image = new Image(GUI.getDisplay(), length, hight);
        GC myGc = new GC(image);
        myGc.setBackground(bgColor);
        myGc.fillOval(0, 0, hight / 2, hight);
        myGc.fillRectangle(hight / 4, 0, length, hight);
        myGc.dispose();
        return image;
    }

    private int getMinLabelWidth(CLabel label)
    {
        // Measures with the label's own font, so the caller must set the font first, as
        // updateControls does.
        GC myGc = new GC(label);
        FontMetrics fontMetrics = myGc.getFontMetrics();
        int charWidth = fontMetrics.getAverageCharWidth();
        myGc.dispose();

        // Room for eight average characters plus 15 pixels, matching the labels' left margin of
        // 15. Example: charWidth 7 gives 71.
        return (charWidth * 8) + 15;
    }

    private int getMinRowHight()
    {
        // Font heights are in points. The larger of the two is scaled by 1.8 and truncated, so
        // heights 9 and 12 give 21.
        int rowHightIndex = getIndexFont().getFontData()[0].getHeight();
        int rowHightContent = getContentFont().getFontData()[0].getHeight();
        int hight = Math.max(rowHightIndex, rowHightContent);

        return (int) (hight * 1.8);
    }

    private void updateControls()
    {
        // Rebuilding from scratch is how every font change takes effect. All old children are
        // disposed first, including the buttons and their listener registrations.
        for (Control child : container.getChildren())
        {
            child.dispose();
        }

        // One shared height keeps both sample labels the same size even when their fonts differ.
        int rowHight = getMinRowHight();
        // Index Label
        indexLabel = new CLabel(container, SWT.NONE);
        indexLabel.setFont(getIndexFont());
        GridData gridData = new GridData(SWT.FILL);
        gridData.widthHint = getMinLabelWidth(indexLabel);
        gridData.heightHint = rowHight;
        indexLabel.setLayoutData(gridData);
        indexLabel.setText(I18N.tr("RegisterSettingsPart.index"));
        indexLabel.setLeftMargin(15);
        indexLabel.setBackgroundImage(getLabelBg(gridData.widthHint, rowHight, getIndexBgColor()));

        // Index Font button
        indexFontButton = new Button(container, SWT.PUSH | SWT.CENTER);
        indexFontButton.setText(I18N.tr("RegisterSettingsPart.font"));
        indexFontButton.setToolTipText(I18N.tr("RegisterSettingsPart.fontIndexTooltip"));
        indexFontButton.addSelectionListener(this);

        // Index bg button
        indexBgColorBtn = new Button(container, SWT.PUSH | SWT.CENTER);
        indexBgColorBtn.setImage(SWTUtil.getImage("colors-icon.png"));
        indexBgColorBtn.setToolTipText(I18N.tr("RegisterSettingsPart.bgColorIndexTooltip"));
        indexBgColorBtn.addSelectionListener(this);

        // Spacer label
        Label leerLabel = new Label(container, SWT.NONE);
        leerLabel.setText("     ");
        
        // Content Label
        contentLabel = new CLabel(container, SWT.NONE);
        gridData = new GridData(SWT.FILL);
        gridData.widthHint = CONTENT_LENGTH;
        gridData.heightHint = rowHight;
        contentLabel.setLayoutData(gridData);
        contentLabel.setText(I18N.tr("RegisterSettingsPart.description"));
        contentLabel.setLeftMargin(15);
        contentLabel.setFont(getContentFont());
        contentLabel.setBackgroundImage(getLabelBg(CONTENT_LENGTH, rowHight, getContentBgColor()));

        // Content Font button
        contentFontButton = new Button(container, SWT.PUSH | SWT.CENTER);
        contentFontButton.setText(I18N.tr("RegisterSettingsPart.font"));
        contentFontButton.setToolTipText(I18N.tr("RegisterSettingsPart.fontDescriptionTooltip"));
        contentFontButton.addSelectionListener(this);

        // Content bg button
        contentBgColorBtn = new Button(container, SWT.PUSH | SWT.CENTER);
        contentBgColorBtn.setImage(SWTUtil.getImage("colors-icon.png"));
        contentBgColorBtn.setToolTipText(I18N.tr("RegisterSettingsPart.bgColorDescriptionTooltip"));
        contentBgColorBtn.addSelectionListener(this);

        // Layouts are refreshed outward so a changed row height propagates; this requires the
        // container to have an ancestor three levels up.
        container.pack();
        container.layout();
        container.getParent().layout();
        container.getParent().getParent().getParent().layout();

    }
}
