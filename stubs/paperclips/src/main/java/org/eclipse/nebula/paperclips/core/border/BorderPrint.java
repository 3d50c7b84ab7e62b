// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.border.BorderPrint: net.sf.paperclips.BorderPrint (1.0.4).
package org.eclipse.nebula.paperclips.core.border;

import org.eclipse.nebula.paperclips.core.Print;

public class BorderPrint extends net.sf.paperclips.BorderPrint implements Print
{
    /**
     * Takes a 1.0.4 Border, where Nebula's constructor takes the Border type of its own border
     * package.
     */
    public BorderPrint(Print target, net.sf.paperclips.Border border)
    {
        super(target, border);
    }
}
