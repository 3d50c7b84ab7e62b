// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.PaperClips: hands printing on to net.sf.paperclips.PaperClips (1.0.4).
package org.eclipse.nebula.paperclips.core;

import org.eclipse.swt.printing.PrinterData;

public class PaperClips
{
    public static void print(PrintJob printJob, PrinterData printerData)
    {
        net.sf.paperclips.PaperClips.print(printJob, printerData);
    }
}
