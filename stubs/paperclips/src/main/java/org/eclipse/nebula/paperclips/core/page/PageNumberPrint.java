// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.page.PageNumberPrint: the page number
// ("Page x of y") of the page it is printed on. Written here and not handed on to 1.0.4's PageNumberPrint,
// because that one loads a message bundle (net.sf.paperclips.messages) that Debian's paperclips.jar lacks.
package org.eclipse.nebula.paperclips.core.page;

import java.text.MessageFormat;

import net.sf.paperclips.PrintIterator;
import net.sf.paperclips.PrintPiece;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * This class has no setters for colour or number format, which the PaperClips class has, so the
 * text is drawn in whatever foreground colour the target GC holds.
 */
public class PageNumberPrint implements Print
{
    private final net.sf.paperclips.PageNumber pageNumber;
    private final int align;
    private FontData fontData = new FontData();

    public PageNumberPrint(PageNumber pageNumber, int align)
    {
        this.pageNumber = pageNumber;
        this.align = align;
    }

    public void setFontData(FontData fontData)
    {
        this.fontData = fontData;
    }

    /** Text fuer die Seite; die Seitenzahl steht erst beim Zeichnen fest. */
    String getText()
    {
        // The text is always the English "Page x of y" here, not taken from a message bundle as in
        // PaperClips.
        return MessageFormat.format("Page {0} of {1}", pageNumber.getPageNumber() + 1, pageNumber.getPageCount());
    }

    /** Groesse des Textes in der Schrift auf dem Geraet des GC. */
    private Point extent(GC gc, String text)
    {
        Font old = gc.getFont();
        Font font = new Font(gc.getDevice(), fontData);
        try
        {
            gc.setFont(font);
            return gc.textExtent(text);
        }
        finally
        {
            gc.setFont(old);
            font.dispose();
        }
    }

    @Override
    public PrintIterator iterator(Device device, GC gc)
    {
        return iterator(device, extent(gc, "Page 888 of 888"), true);
    }

    private PrintIterator iterator(final Device device, final Point size, final boolean more)
    {
        return new PrintIterator()
        {
            private boolean hasNext = more;

            @Override
            public boolean hasNext()
            {
                return hasNext;
            }

            @Override
            public PrintPiece next(final int width, int height)
            {
                if (!hasNext || height < size.y)
                    return null;
                hasNext = false;
                return new PrintPiece()
                {
                    @Override
                    public Point getSize()
                    {
                        return new Point(width, size.y);
                    }

                    @Override
                    public void paint(GC target, int x, int y)
                    {
                        String text = getText();
                        Font old = target.getFont();
                        // Schrift auf dem Geraet des Layouts, damit sie auch in der Vorschau passt
                        Font font = new Font(device, fontData);
                        target.setFont(font);
                        int textWidth = target.textExtent(text).x;
                        int offset = align == SWT.RIGHT ? width - textWidth : align == SWT.CENTER ? (width - textWidth) / 2 : 0;
                        target.drawText(text, x + offset, y, true);
                        target.setFont(old);
                        font.dispose();
                    }

                    @Override
                    public void dispose()
                    {
                    }
                };
            }

            @Override
            public Point minimumSize()
            {
                return size;
            }

            @Override
            public Point preferredSize()
            {
                return size;
            }

            @Override
            public PrintIterator copy()
            {
                return iterator(device, size, hasNext);
            }
        };
    }
}
