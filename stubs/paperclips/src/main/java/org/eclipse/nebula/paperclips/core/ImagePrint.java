// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.ImagePrint: net.sf.paperclips.ImagePrint (1.0.4).
package org.eclipse.nebula.paperclips.core;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class ImagePrint extends net.sf.paperclips.ImagePrint implements Print
{
    public ImagePrint(ImageData imageData, Point dpi)
    {
        super(imageData, dpi);
    }
}
