// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.page.PageNumber: the same interface as net.sf.paperclips.PageNumber (1.0.4).
package org.eclipse.nebula.paperclips.core.page;

public interface PageNumber extends net.sf.paperclips.PageNumber
{
}
