// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.EmptyPrint: net.sf.paperclips.EmptyPrint (1.0.4).
package org.eclipse.nebula.paperclips.core;

public class EmptyPrint extends net.sf.paperclips.EmptyPrint implements Print
{
    public EmptyPrint(int width, int height)
    {
        super(width, height);
    }
}
