// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.page.PageDecoration: a net.sf.paperclips.PageDecoration (1.0.4)
// whose createPrint takes and gives the types of this package; 1.0.4's own call is handed on to it.
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;

public interface PageDecoration extends net.sf.paperclips.PageDecoration
{
    Print createPrint(PageNumber pageNumber);

    @Override
    default net.sf.paperclips.Print createPrint(final net.sf.paperclips.PageNumber pageNumber)
    {
        if (pageNumber instanceof PageNumber)
            return createPrint((PageNumber) pageNumber);
        return createPrint(new PageNumber()
        {
            @Override
            public int getPageNumber()
            {
                return pageNumber.getPageNumber();
            }

            @Override
            public int getPageCount()
            {
                return pageNumber.getPageCount();
            }
        });
    }
}
