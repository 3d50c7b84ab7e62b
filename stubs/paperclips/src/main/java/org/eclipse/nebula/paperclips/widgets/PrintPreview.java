// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.widgets.PrintPreview (not in Debian's 1.0.4):
// a small canvas that lays out a PrintJob on the default printer with net.sf.paperclips.PaperClips.getPages
// and draws one page of it, scaled to the widget.
package org.eclipse.nebula.paperclips.widgets;

import java.io.File;

import net.sf.paperclips.PaperClips;
import net.sf.paperclips.PrintPiece;

import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * This widget shows only the page at pageIndex and has no scale or page-count setters, unlike the
 * PaperClips widget.
 */
public class PrintPreview extends Canvas
{
    private static final File SCRATCH = new File(System.getProperty("java.io.tmpdir"), "paperclips-preview.pdf");

    private PrintJob printJob;
    private Printer printer;
    private PrintPiece[] pages;
    private int pageIndex;
    private boolean fitHorizontal;
    private boolean fitVertical;

    public PrintPreview(Composite parent, int style)
    {
        super(parent, style | SWT.DOUBLE_BUFFERED);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        addPaintListener(e -> paint(e.gc));
        addDisposeListener(e -> {
            disposePages();
            disposePrinter();
        });
    }

    public void setFitHorizontal(boolean fitHorizontal)
    {
        this.fitHorizontal = fitHorizontal;
        redraw();
    }

    public void setFitVertical(boolean fitVertical)
    {
        this.fitVertical = fitVertical;
        redraw();
    }

    public void setPrintJob(PrintJob printJob)
    {
        disposePages();
        this.printJob = printJob;
        this.pageIndex = 0;
        redraw();
    }

    public int getPageCount()
    {
        return getPages().length;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
        redraw();
    }

    private PrintPiece[] getPages()
    {
        if (pages == null)
        {
            if (printJob == null)
                return new PrintPiece[0];
            // Der Drucker dient nur dem Layout; sein Probe-Auftrag schreibt bei "Drucken in Datei"
            // eine (leere) Datei, daher immer dieselbe im Temp-Verzeichnis statt ins Arbeitsverzeichnis.
            disposePrinter();
            PrinterData data = PaperClips.getDefaultPrinterData();
            data.printToFile = true;
            data.fileName = SCRATCH.getPath();
            printer = new Printer(data);
            pages = PaperClips.getPages(printJob, printer);
        }
        return pages;
    }

    private void disposePrinter()
    {
        if (printer != null)
            printer.dispose();
        printer = null;
    }

    private void disposePages()
    {
        if (pages != null)
            for (PrintPiece page : pages)
                page.dispose();
        pages = null;
    }

    private void paint(GC gc)
    {
        PrintPiece[] all = getPages();
        if (pageIndex < 0 || pageIndex >= all.length)
            return;
        Rectangle paper = PaperClips.getPaperBounds(printer);
        Rectangle area = getClientArea();
        int gap = 10;
        // Massstab: ohne Einpassen Originalgroesse auf dem Bildschirm, sonst so gross, dass die Seite hineinpasst
        double scale = (double) getDisplay().getDPI().x / printer.getDPI().x;
        if (fitHorizontal || fitVertical)
        {
            double sx = fitHorizontal ? (double) (area.width - 2 * gap) / paper.width : Double.MAX_VALUE;
            double sy = fitVertical ? (double) (area.height - 2 * gap) / paper.height : Double.MAX_VALUE;
            scale = Math.max(0.01, Math.min(sx, sy));
        }
        int w = (int) (paper.width * scale);
        int h = (int) (paper.height * scale);
        int x = Math.max(gap, (area.width - w) / 2);
        int y = Math.max(gap, (area.height - h) / 2);
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(x, y, w, h);
        gc.drawRectangle(x, y, w, h);

        // Jede Seite von getPages ist so gross wie das Papier und enthaelt die Raender des Jobs schon
        Transform transform = new Transform(gc.getDevice());
        transform.translate(x, y);
        transform.scale((float) scale, (float) scale);
        gc.setTransform(transform);
        all[pageIndex].paint(gc, 0, 0);
        gc.setTransform(null);
        transform.dispose();
    }
}
