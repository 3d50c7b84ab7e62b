package de.bravenor.jameica.orverw.print;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.util.I18N;
import de.bravenor.jameica.orverw.util.TextUtils;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.nebula.paperclips.core.ImagePrint;
import org.eclipse.nebula.paperclips.core.LayerPrint;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.grid.DefaultGridLook;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PageDecoration;
import org.eclipse.nebula.paperclips.core.page.PageNumber;
import org.eclipse.nebula.paperclips.core.page.PageNumberPrint;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * PrintRegister represents a register.
 * A register consist of a colored oval and a colored box with one
 * line of text inside.
 * A few of these registers are placed as index for a folder
 */
public class PrintRegister extends AbstractPrint
{
    public static final int DESCRIPTION_WIDTH = 340;

    private final DBIterator<Register> index;
    private final String               title;
    private final String               ordnerID;
    private final Date                 lastSaveDate;
    private final Font titleFont;
    private final Font indexFont;
    private final Font contentFont;
    private final Color indexBgColor;
    private final Color contentBgColor;

    /**
     * Creates an object for printing out the folder registers<br/>
     * All properties read from the RMI object are stored as local copies.
     *
     * @param ordner the {@link Ordner} object to print
     * @throws ApplicationException                   if creation of the print object fails
     */
    public PrintRegister(Ordner ordner) throws ApplicationException
    {
        try
        {
            // The iterator is consumed by getPrintContent, so building the content a second time
            // yields no registers.
            index = ordner.getInhaltsverzeichniss();
            title = ordner.getTitel();
            ordnerID = ordner.getID();
            lastSaveDate = ordner.getDate();
            titleFont = ordner.getTitelFont();
            indexFont = ordner.getRegisterIndexFont();
            contentFont = ordner.getRegisterContentFont();
            indexBgColor = ordner.getRegisterIndexBackground();
            contentBgColor = ordner.getRegisterContentBackground();
        }
        catch (RemoteException e)
        {
            // Any RMI failure while copying the properties makes the whole print object unusable.
            throw new ApplicationException(I18N.tr("PrintRegister.errorCreatingPrintObj"), e);
        }
    }

    /**
     * get the title of the report for passing to the print viewer
     * @return the title of the report
     * @see de.bravenor.jameica.orverw.print.AbstractPrint#getTitle()
     */
    @Override
    public String getTitle()
    {
        return(TextUtils.format(title, 10));
    }

    /**
     * Add the header and footer information
     * @param page the report object storing all data
     * @throws ApplicationException              if customisation fails
     * @see de.bravenor.jameica.orverw.print.AbstractPrint#customise(org.eclipse.nebula.paperclips.core.page.PagePrint)
     */
    @Override
    protected void customise(PagePrint page) throws ApplicationException
    {
        page.setHeader(new PageDecoration()
        {
            @Override
            public Print createPrint(final PageNumber pageNumber)
            {
                GridPrint header = new GridPrint("d:g,r:d");
                TextPrint title1 = new TextPrint("", AbstractPrint.FONT_TINY, SWT.LEFT);
                TextPrint title2 = new TextPrint("ID " + ordnerID, AbstractPrint.FONT_TINY, SWT.RIGHT);
                // Only the first FontData of the folder's title font is used.
                TextPrint title3 = new TextPrint(title, titleFont.getFontData()[0]);

                // Each cell spans both columns, so the header stacks ID, title and two empty lines
                // vertically.
                header.add(SWT.RIGHT, title2, 2);
                header.add(SWT.LEFT, title3, 2);
                header.add(SWT.RIGHT, title1, 2);
                header.add(SWT.RIGHT, title1, 2);

                return header;
            }
        });

        page.setFooter(new PageDecoration()
        {
            @Override
            public Print createPrint(final PageNumber pageNumber)
            {
                GridPrint footer = new GridPrint("d:g, r:d");
                TextPrint datum = new TextPrint(getLastSaveDate(), SWT.LEFT);
                datum.setFontData(AbstractPrint.FONT_TINY);
                PageNumberPrint seite = new PageNumberPrint(pageNumber, SWT.RIGHT);
                seite.setFontData(AbstractPrint.FONT_TINY);
                footer.add(datum);
                footer.add(seite);

                return footer;
            }
        });
    }

    /**
     * Implements the content of the printout for register page<br/>
     * <div>Uses a grid print object with two columns and one row per register to fill a page
     * left column contains the register index, the right column the register text.
     * each index and each content are implemented using using a layered print to add the icon
     * (display coordinate system) in the background to the image (printer coordinate system)
     * and a grid print (printer coordinate system) to add the text.
     * Display resolution is taken into account to compute the height of the icons</div>
     *
     * @return the {@link Print} object with all registers information
     * @throws ApplicationException                   if creation of the print object fails
     * @see de.bravenor.jameica.orverw.print.AbstractPrint#getPrintContent()
     */
    @Override
    protected Print getPrintContent() throws ApplicationException
    {
        DefaultGridLook look = new DefaultGridLook();
        look.setCellSpacing(5, 5);
        // The first column is fixed at 50 points, wide enough for the 40 px index image. The
        // second column takes the description box.
        GridPrint grid = new GridPrint("50, r:d", look);

        // SWT font heights are in points, 1/72 inch, so scaling by the display DPI over 72 gives
        // pixels. At 96 DPI the factor is 1.333, so a 12 pt font becomes 16 px.
        double factor = (double)GUI.getDisplay().getDPI().x / 72;
        int indexFontHeight = (int)(this.indexFont.getFontData()[0].getHeight() * factor);
        int regFontHeight = (int)(this.contentFont.getFontData()[0].getHeight() * factor);
        int height =  Math.max(indexFontHeight,regFontHeight);
        // Adds 8 px so the text never touches the top and bottom edge of the coloured band.
        height += 8;
        // Vertical padding that centres the index text in the band. With a height of 24 and an
        // index font of 16 px this gives 3 + 4 = 7.
        int indexFontX = 3 + (height - indexFontHeight) / 2;
        int regsiterFontX = 3 + (height - regFontHeight) / 2;

        try
        {
            // Each register adds exactly two cells, index and description, so every row of the
            // two-column grid holds one register. If no registers exist, the grid stays empty.
            while (index.hasNext())
            {
                Register register = index.next();
                LayerPrint layerPrint = new LayerPrint();
                ImageData imageData = getImage(height, 40, this.indexBgColor);
                // The image is drawn in display pixels, and a 72x72 DPI hint makes paperclips
                // print one pixel per point, so band and text stay in proportion.
                ImagePrint imagePrint = new ImagePrint(imageData, new Point(72, 72));
                
                DefaultGridLook cellLook = new DefaultGridLook();
                cellLook.setCellSpacing(0, 0);
                // The horizontal padding of 10 moves the index text past the oval at the left of
                // the image.
                cellLook.setCellPadding(10, indexFontX);
                GridPrint text = new GridPrint("r:d", cellLook);
                TextPrint textPrint = new TextPrint(register.getIndex(), indexFont.getFontData()[0]);
                text.add(textPrint);
                
                layerPrint.add(imagePrint);
                layerPrint.add(text);

                grid.add(layerPrint);
                
                layerPrint = new LayerPrint();
                imageData = getImage(height, DESCRIPTION_WIDTH, this.contentBgColor);
                imagePrint = new ImagePrint(imageData, new Point(72, 72));
                
                cellLook = new DefaultGridLook();
                cellLook.setCellSpacing(0, 0);
                // The wider horizontal padding of 15 keeps the description clear of the oval at
                // the left edge.
                cellLook.setCellPadding(15, regsiterFontX);
                text = new GridPrint("r:d", cellLook);
                // Cuts the description so it fits the fixed DESCRIPTION_WIDTH image behind it.
                String description = this.fitDescription(register.getBeschreibung(), this.contentFont);
                textPrint = new TextPrint(description, contentFont.getFontData()[0]);
                text.add(textPrint);
                
                layerPrint.add(imagePrint);
                layerPrint.add(text);

                grid.add(layerPrint);
            }   
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(I18N.tr("PrintRegister.errorCreatingPrintContent", title), e);
        }

        return grid;
    }

    /**
     * cuts the text passt to the register if it's to long.
     * Measures the actual length of the text with the assigned font to get the real length of the text
     * on the screen and cut it when the width of the box is exceeded
     * 
     * @param beschreibung the raw text of the register
     * @param font fore measuring the length of the text
     * @return the shortened raw text
     */
    private String fitDescription(String beschreibung, Font font)
    {
        // A null description fails here.
        StringBuilder shortend = new StringBuilder(beschreibung);
        GC graphic = new GC(GUI.getShell());
        graphic.setFont(font);
        int descWidth = graphic.textExtent(shortend.toString()).x;

        // Text that already fits is returned unchanged.
        if (DESCRIPTION_WIDTH < descWidth)
        {
            // Replaces the last three characters with "..." so the ellipsis counts in the
            // measurement. The string must be at least three characters long.
            shortend.delete(shortend.length() - 3, shortend.length()).append("...");

            // Removes the character just before the ellipsis until the text fits. The ellipsis is
            // never removed.
            while (DESCRIPTION_WIDTH < graphic.textExtent(shortend.toString()).x)
            {
                shortend.deleteCharAt(shortend.length() - 4);   
            }

            Logger.debug("Short text  : " + shortend + "(" + graphic.textExtent(shortend.toString()) + ")");
        }

        // The GC holds a native resource and must be disposed once measuring is done.
        graphic.dispose();

        return(shortend.toString());
    }

    /**
     * creates the background image of a register: an oval at the left edge and a filled box
     * @param height the height of the icon
     * @param width the width of the icon
     * @param color the color paint the icon with
     * @return the image for the register
     */
    private ImageData getImage(int height, int width, Color color)
    {
        Image image = new Image(GUI.getDisplay(), width, height);
        GC graphic = new GC(image);
        graphic.setBackground(color);
        // The oval is half as wide as the band is tall, which rounds off the left end.
        graphic.fillOval(0, 0, height/2, height);
        // The rectangle starts at the oval's centre, so the two shapes merge into one tab shape.
        // Its overflow past the image is clipped.
        graphic.fillRectangle(height/4, 0, width, height);
        graphic.dispose();
        ImageData imageData = image.getImageData();
        image.dispose();

        return (imageData);
    }

    /**
     * gets the last save date from the folder
     * @return the last save date as a formated date
     */
    private String getLastSaveDate()
    {
        // A fixed German pattern keeps the footer date independent of the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

        return (sdf.format(lastSaveDate));
    }
}
