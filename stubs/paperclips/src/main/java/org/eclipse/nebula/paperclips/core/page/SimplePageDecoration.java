// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.page.SimplePageDecoration: net.sf.paperclips.SimplePageDecoration (1.0.4).
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;

/**
 * Unlike Nebula's class, this one implements only 1.0.4's PageDecoration, not the PageDecoration
 * interface of this package.
 */
public class SimplePageDecoration extends net.sf.paperclips.SimplePageDecoration
{
    public SimplePageDecoration(Print print)
    {
        super(print);
    }
}
