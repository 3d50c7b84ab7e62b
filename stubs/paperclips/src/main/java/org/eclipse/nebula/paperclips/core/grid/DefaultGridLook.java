// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.grid.DefaultGridLook: net.sf.paperclips.DefaultGridLook (1.0.4).
package org.eclipse.nebula.paperclips.core.grid;

public class DefaultGridLook extends net.sf.paperclips.DefaultGridLook
{
}
