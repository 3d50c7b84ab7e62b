/*
 * Template for printable documents. createPrint asks the subclass for the body content and wraps
 * it in a page with the title centered in the header and a right-aligned page-number footer in the
 * tiny font. It then hands the page to customise, so a subclass can adjust or replace those
 * decorations last.
 */
package de.bravenor.jameica.orverw.print;

import de.willuhn.jameica.gui.util.Font;
import de.willuhn.util.ApplicationException;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.page.PageNumberPageDecoration;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.core.page.SimplePageDecoration;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public abstract class AbstractPrint
{
    /**
     * Shared font descriptors derived from Jameica's bold and small fonts; the tiny variants are
     * two points smaller than the small font.
     */
    protected final static FontData FONT_BOLD = Font.BOLD.getSWTFont().getFontData()[0];
    protected final static FontData FONT_NORMAL = Font.SMALL.getSWTFont().getFontData()[0];
    protected final static FontData FONT_NORMAL_BOLD = new FontData(FONT_NORMAL.getName(), FONT_NORMAL.getHeight(), SWT.BOLD);
    protected final static FontData FONT_TINY = new FontData(FONT_NORMAL.getName(), FONT_NORMAL.getHeight() - 2, SWT.NORMAL);
    protected final static FontData FONT_TINY_BOLD = new FontData(FONT_TINY.getName(), FONT_TINY.getHeight(), SWT.BOLD);
    
    public Print createPrint() throws ApplicationException
    {
        Print content = getPrintContent();
        PagePrint page = new PagePrint(content);
        page.setHeader(new SimplePageDecoration(new TextPrint(getTitle(), SWT.CENTER)));
        page.setHeaderGap(5);
        page.setFooterGap(5);
        PageNumberPageDecoration footer = new PageNumberPageDecoration(SWT.RIGHT);
        footer.setFontData(FONT_TINY);
        page.setFooter(footer);
        // Called after the defaults are set, so anything changed here overrides them.
        customise(page);

        return page;
    }
    
    public abstract String getTitle();
    
    protected abstract void customise(PagePrint page) throws ApplicationException;

    protected abstract Print getPrintContent() throws ApplicationException;
}
