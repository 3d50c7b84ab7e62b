/*
 * Shows an optional image and text in a wrapping SWT Label inside a bordered composite. Values
 * given to the constructors or setters before paint are applied when paint creates the label.
 * After paint, setImage and setText store the value and push it to the label on the display
 * thread. As a PaintListener it can also draw the stored image at the top-left corner of the
 * painted control.
 */
package de.bravenor.jameica.qrscanner.gui.parts;

import de.willuhn.jameica.gui.Part;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class ImageLabelPart implements Part, PaintListener
{
    /**
     * This class never disposes the image, not even when setImage replaces it, so whoever creates
     * it keeps ownership.
     */
    private Image img = null;
    private String text = null;
    private Point size = null;
    private Label lbl = null;

    public ImageLabelPart()
    {
    }

    public ImageLabelPart(Image img)
    {
        this.img = img;
    }

    public ImageLabelPart(Point size)
    {
        this.size = size;
    }

    public ImageLabelPart(Image img, Point size)
    {
        this.img = img;
        this.size = size;
    }

    public void setImage(Image img)
    {
        this.img = img;
        // Before paint only the field changes; afterwards the update is queued with asyncExec, so
        // any thread may call this, and a label already disposed is skipped.
        if (lbl != null)
        {
            final Image newImage = this.img;
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run()
                {
                    if (!lbl.isDisposed())
                    {
                        lbl.setImage(newImage);
                        lbl.redraw();
                        lbl.update();
                        lbl.getParent().layout();
                    }
                }
            });
        }
    }

    public void setText(String text)
    {
        this.text = text;
        // Same pattern as setImage: store first, then queue the label update once the label
        // exists.
        if (lbl != null)
        {
            final String newText = this.text;
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run()
                {
                    if (!lbl.isDisposed())
                    {
                        lbl.setText(newText);
                        lbl.redraw();
                        lbl.update();
                        lbl.getParent().layout();
                    }
                }
            });
        }
    }

    public Point getSize()
    {
        return size;
    }

    @Override
    public void paint(Composite parent) throws RemoteException
    {
        if (parent == null)
            Logger.error("Parent is null");

        Composite container = new Composite(parent, SWT.BORDER);

        // SWT.WRAP lets longer text break across lines instead of widening the label.
        lbl = new Label(container, SWT.WRAP);
        // A size from the constructor is applied straight to the label; without one the label
        // keeps its default size.
        if (getSize() != null)
            lbl.setSize(getSize());
        if (text != null)
            lbl.setText(text);
        if (img != null)
            lbl.setImage(img);
        GridData labelVerticalyAlignedGridData = new GridData();
        labelVerticalyAlignedGridData.verticalAlignment = SWT.CENTER;
        labelVerticalyAlignedGridData.grabExcessVerticalSpace = true;
        labelVerticalyAlignedGridData.horizontalAlignment = SWT.CENTER;
        labelVerticalyAlignedGridData.grabExcessHorizontalSpace = true;
        lbl.setLayoutData(labelVerticalyAlignedGridData);
    }

    @Override
    public void paintControl(PaintEvent e)
    {
        Logger.debug(this.getClass().getName() + " - paintControl");

        // The image is drawn at 0,0 of the painted control without scaling, and nothing is drawn
        // when no image is set.
        if (img != null)
            e.gc.drawImage(img, 0, 0);
    }
}
