// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.page.PagePrint: net.sf.paperclips.PagePrint (1.0.4).
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;

public class PagePrint extends net.sf.paperclips.PagePrint implements Print
{
    public PagePrint(Print body)
    {
        super(body);
    }
}
