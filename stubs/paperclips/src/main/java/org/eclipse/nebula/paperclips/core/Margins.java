// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.Margins: net.sf.paperclips.Margins (1.0.4) under this name.
package org.eclipse.nebula.paperclips.core;

public class Margins extends net.sf.paperclips.Margins
{
}
