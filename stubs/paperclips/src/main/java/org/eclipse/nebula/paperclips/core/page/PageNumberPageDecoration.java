// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.page.PageNumberPageDecoration: puts a
// PageNumberPrint (see there why not 1.0.4's own) on each page.
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.FontData;

public class PageNumberPageDecoration implements PageDecoration
{
    private final int align;
    private FontData fontData;

    public PageNumberPageDecoration(int align)
    {
        this.align = align;
    }

    public void setFontData(FontData fontData)
    {
        this.fontData = fontData;
    }

    @Override
    public Print createPrint(PageNumber pageNumber)
    {
        PageNumberPrint print = new PageNumberPrint(pageNumber, align);
        if (fontData != null)
            print.setFontData(fontData);
        return print;
    }
}
