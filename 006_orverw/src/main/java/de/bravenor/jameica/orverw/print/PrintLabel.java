/*
 * Renders one label for an Ordner as a bordered single-column PaperClips grid. The constructor
 * reads the size, label background and title over RMI up front. getPrintContent reads the
 * remaining colors, fonts, alignments and texts when the print is built, and any RemoteException
 * becomes an ApplicationException. Rows stack from top to bottom: a top spacer, an optional
 * colored bar, the title, a second optional bar, the content and the footer, each held to a fixed
 * minimum height.
 */
package de.bravenor.jameica.orverw.print;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.parts.labelpart.LabelSizeEnum;
import de.bravenor.jameica.orverw.util.I18N;
import de.bravenor.jameica.orverw.util.TextUtils;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.nebula.paperclips.core.EmptyPrint;
import org.eclipse.nebula.paperclips.core.LayerPrint;
import org.eclipse.nebula.paperclips.core.LinePrint;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.border.BorderPrint;
import org.eclipse.nebula.paperclips.core.border.LineBorder;
import org.eclipse.nebula.paperclips.core.grid.DefaultGridLook;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class PrintLabel extends AbstractPrint
{
    private final Ordner ordner;
    private final String titel;
    private final LabelSizeEnum size;
    private final RGB lblBgColor;

    public PrintLabel(Ordner ordner) throws ApplicationException
    {
        this.ordner = ordner;

        try
        {
            // The label width is mapped to a LabelSizeEnum entry whose getWidth later sets the
            // printed column width.
            this.size = LabelSizeEnum.getLabelSize(ordner.getWidth());
            this.lblBgColor = ordner.getLabelBackground().getRGB();
            this.titel = ordner.getTitel();
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(I18N.tr("PrintLabel.errorCreatingPrintObj"), e);
        }
    }

    @Override
    public String getTitle()
    {
        return TextUtils.format(titel, 10);
    }

    /**
     * No extra page setup; the title header and page-number footer from AbstractPrint remain.
     */
    @Override
    protected void customise(PagePrint page) throws ApplicationException
    {}

    @Override
    protected Print getPrintContent() throws ApplicationException
    {
        DefaultGridLook look = new DefaultGridLook();
        look.setBodyBackground(lblBgColor);
        // Horizontal padding of 4 and no vertical padding for every cell.
        look.setCellPadding(4, 0);
        look.setHeaderBackground(new RGB(200, 200, 200));
        
        // Column width comes from the label size: subtract 8, multiply by 0.039 and by 72, then
        // truncate. Example: getWidth 50 gives 42 * 0.039 * 72 = 117.9, so 117.
        final int width = (int) ((size.getWidth() - 8) * 0.039d * 72);
        final int topMargin = 14;
        final int titleMargin = 56;
        final int contentMargin = 224;

        // The outer column is 10 wider than the label grid to leave room for the line border and
        // its gap.
        GridPrint outer = new GridPrint(String.valueOf(width + 10));
        GridPrint grid = new GridPrint(String.valueOf(width), look);

        try
        {
            // Header
            EmptyPrint topP = new EmptyPrint(width, topMargin);
            // Both bars are built every time but are only added to the grid when isBarVisible is
            // true.
            LinePrint barP1 = new LinePrint(SWT.HORIZONTAL, 4.0);
            barP1.setRGB(ordner.getBarColor().getRGB());
            
            // Titel
            EmptyPrint titleEmpty = new EmptyPrint(width, titleMargin);
            TextPrint titleTextPrint = new TextPrint(ordner.getTitel(), ordner.getTitelFont().getFontData()[0], ordner.getTitelAlignment());
            titleTextPrint.setForeground(ordner.getTitelColor().getRGB());
            LayerPrint titleLayerPrint = new LayerPrint();
            titleLayerPrint.add(titleEmpty);
            titleLayerPrint.add(titleTextPrint, ordner.getTitelAlignment());
            
            // content
            EmptyPrint contentEmpty = new EmptyPrint(width, contentMargin);
            TextPrint contentTextPrint = new TextPrint(ordner.getContent(), ordner.getContentFont().getFontData()[0], ordner.getContentAlignment());
            contentTextPrint.setForeground(ordner.getContentColor().getRGB());
            LayerPrint contentLayerPrint = new LayerPrint();
            contentLayerPrint.add(contentEmpty);
            contentLayerPrint.add(contentTextPrint, ordner.getContentAlignment());
            
            //footer
            EmptyPrint footerEmpty = new EmptyPrint(width, titleMargin);
            TextPrint footerTextPrint = new TextPrint(ordner.getFooter(), ordner.getFooterFont().getFontData()[0], ordner.getFooterAlignment());
            footerTextPrint.setForeground(ordner.getFooterColor().getRGB());
            LayerPrint footerLayerPrint = new LayerPrint();
            footerLayerPrint.add(footerEmpty);
            footerLayerPrint.add(footerTextPrint, ordner.getFooterAlignment());
            LinePrint barP2 = new LinePrint(SWT.HORIZONTAL, 4.0);
            barP2.setRGB(ordner.getBarColor().getRGB());
            
            // add elements to grid
            grid.add(topP);
            if (ordner.isBarVisible())
                grid.add(barP1);
            grid.add(titleLayerPrint);
            if (ordner.isBarVisible())
                grid.add(barP2);
            grid.add(contentLayerPrint);
            grid.add(footerLayerPrint);
            
            // Single-width line with a gap of 1 around the grid.
            LineBorder lineBorder = new LineBorder();
            lineBorder.setGapSize(1);
            lineBorder.setLineWidth(1);
            BorderPrint gridBorderPrint = new BorderPrint(grid, lineBorder);
            outer.add(gridBorderPrint);
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(I18N.tr("PrintLabel.errorCreatingPrintContent", titel), e);
        }

        return outer;
    }
}
