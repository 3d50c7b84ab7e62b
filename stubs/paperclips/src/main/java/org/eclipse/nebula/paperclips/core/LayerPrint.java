// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.LayerPrint: net.sf.paperclips.LayerPrint (1.0.4).
package org.eclipse.nebula.paperclips.core;

public class LayerPrint extends net.sf.paperclips.LayerPrint implements Print
{
}
