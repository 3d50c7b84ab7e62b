// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.text.TextPrint: net.sf.paperclips.TextPrint (1.0.4).
package org.eclipse.nebula.paperclips.core.text;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.FontData;

public class TextPrint extends net.sf.paperclips.TextPrint implements Print
{
    public TextPrint(String text, int align)
    {
        super(text, align);
    }

    public TextPrint(String text, FontData fontData)
    {
        super(text, fontData);
    }

    public TextPrint(String text, FontData fontData, int align)
    {
        super(text, fontData, align);
    }
}
