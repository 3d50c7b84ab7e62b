// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.LinePrint: net.sf.paperclips.LinePrint (1.0.4).
package org.eclipse.nebula.paperclips.core;

public class LinePrint extends net.sf.paperclips.LinePrint implements Print
{
    public LinePrint(int orientation, double thickness)
    {
        super(orientation, thickness);
    }
}
