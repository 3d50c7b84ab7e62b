// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.Print: the same interface as net.sf.paperclips.Print (Debian 1.0.4).
package org.eclipse.nebula.paperclips.core;

public interface Print extends net.sf.paperclips.Print
{
}
