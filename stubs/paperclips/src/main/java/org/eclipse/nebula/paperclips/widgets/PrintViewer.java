// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.widgets.PrintViewer (not in Debian's 1.0.4):
// a scrollable column with one PrintPreview per page of the print, one below the other.
package org.eclipse.nebula.paperclips.widgets;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PrintViewer
{
    private final ScrolledComposite scroll;
    private final Composite pages;

    public PrintViewer(Composite parent, int style)
    {
        scroll = new ScrolledComposite(parent, style | SWT.V_SCROLL);
        pages = new Composite(scroll, SWT.NONE);
        pages.setLayout(new GridLayout(1, false));
        scroll.setContent(pages);
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        scroll.addListener(SWT.Resize, e -> layoutPages());
    }

    public Control getControl()
    {
        return scroll;
    }

    public void setPrint(Print print)
    {
        for (Control page : pages.getChildren())
            page.dispose();
        PrintJob job = new PrintJob("", print);
        PrintPreview preview = new PrintPreview(pages, SWT.NONE);
        preview.setPrintJob(job);
        int count = preview.getPageCount();
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
            {
                preview = new PrintPreview(pages, SWT.NONE);
                preview.setPrintJob(job);
            }
            preview.setPageIndex(i);
            preview.setFitHorizontal(true);
            preview.setFitVertical(true);
        }
        layoutPages();
    }

    private void layoutPages()
    {
        // Jede Seite bekommt ein Feld in voller Breite im Hochformat (DIN A4: Hoehe = Breite * 1,414);
        // die Vorschau passt die Seite darin ein.
        int width = scroll.getClientArea().width;
        for (Control page : pages.getChildren())
        {
            GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
            data.heightHint = (int) (width * 1.414);
            page.setLayoutData(data);
        }
        scroll.setMinSize(pages.computeSize(width, SWT.DEFAULT));
        pages.layout();
    }
}
