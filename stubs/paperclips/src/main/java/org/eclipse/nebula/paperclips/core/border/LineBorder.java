// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.border.LineBorder: net.sf.paperclips.LineBorder (1.0.4).
package org.eclipse.nebula.paperclips.core.border;

public class LineBorder extends net.sf.paperclips.LineBorder
{
}
