package de.bravenor.jameica.orverw.print;

import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ScrolledContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.nebula.paperclips.core.EmptyPrint;
import org.eclipse.nebula.paperclips.core.Margins;
import org.eclipse.nebula.paperclips.core.PaperClips;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.widgets.PrintViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PrintViewDialog
{
    private Shell shell;
    private ScrolledContainer scroll;
    private PrintViewer printview;
    private final String titel;
    private final Print page;
    private final Shell parentShell;

    /**
     * Creates a dialog to view printed pages.
     * The title of the print is taken from the {@link AbstractPrint} object.
     * @param print - the {@link AbstractPrint} to display
     * @param parentShell - the parent shell form which the dialog should be opened from
     * @throws ApplicationException if creation of the print dialog fails
     */
    public PrintViewDialog(AbstractPrint print, Shell parentShell) throws ApplicationException
    {
        titel = print.getTitle();
        // The print is built once here and reused for both the preview and the print job.
        page = print.createPrint();
        this.parentShell = parentShell;
    }

    /**
     * opens the preview dialog. If the print is a {@link PagePrint} whith a {@link GridPrint} body, the body is
     * extended by a tiny row at the bottom
     *
     * @return the shell of the dialog
     * @throws ApplicationException  if creation of the buttons fails
     */
    public Shell open() throws ApplicationException
    {
        shell = new Shell(parentShell, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(I18N.tr("PrintViewDialog.printPreview"));
        shell.setBounds(100, 100, 830, 630);
        shell.setLayout(new GridLayout(1, false));
        
        try
        {
            createButtonPanel(shell);
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(I18N.tr("PrintViewDialog.errorOpenPrintPreview"), e);
        }

        createPrinterView(shell);

        // Adds a 20-point empty row at the end of a grid body, spanning the first column's width,
        // as bottom spacing in the preview and printout.
        if (page instanceof PagePrint)
        {
            PagePrint pagePrint = (PagePrint) page;
            if (pagePrint.getBody() instanceof GridPrint)
            {
                GridPrint body = (GridPrint) pagePrint.getBody();
                int width = body.getColumns()[0].size;
                EmptyPrint topP = new EmptyPrint(width, 20);
                body.add(topP);
            }
        }
        printview.setPrint(page);

        shell.setVisible(true);

        // This is a modal event loop, so open only returns after the dialog has been closed or
        // printed.
        while (!shell.isDisposed())
        {
            if (!shell.getDisplay().readAndDispatch())
            {
                shell.getDisplay().sleep();
            }
        }

        return shell;
    }

    /**
     * handles printing the page. Opens a print dialog and lets
     * the paperclips library do the printing job.
     * The title of the print job is the translated print job prefix concatenated with the titel
     * of the report source
     */
    protected void handlePrint()
    {
        PrintDialog dialog = new PrintDialog(shell, SWT.NONE);
        PrinterData printerData = dialog.open();
        // A null value means the user cancelled the printer dialog, so nothing is printed and the
        // preview stays open.
        if (printerData != null)
        {
            PrintJob job = new PrintJob(I18N.tr("PrintViewDialog.printJobTitlePrefix") + titel, page);
            Margins margins = job.getMargins();
            // Sets the left and right margins on the job itself, so the preview margins are not
            // affected.
            margins.left = 100;
            margins.right = 50;
            PaperClips.print(job, printerData);
            // Closes the preview after printing, which ends the loop in open.
            shell.dispose();
        }
    }

    /**
     * Creates the buttons for the dialog (print dialog and close)
     * @param parent - the parent container of the buttons
     * @throws RemoteException if RMI call to create buttons fails 
     */
    private void createButtonPanel(Composite parent) throws RemoteException
    {
        Button print = new Button(I18N.tr("_print"), new Action()
        {
            @Override
            public void handleAction(Object context) throws ApplicationException
            {
                handlePrint();
            }
        }, null, false, "document-print.png");

        Button cancel = new Button(I18N.tr("_close"), new Action()
        {
            @Override
            public void handleAction(Object context) throws ApplicationException
            {
                shell.dispose();
            }
        }, null, false, "window-close.png");

        ButtonArea buttonArea = new ButtonArea();
        buttonArea.addButton(print);
        buttonArea.addButton(cancel);

        buttonArea.paint(parent);
    }

    /**
     * Creates the {@link PrintViewer} and its label for showing initial
     * hints on how to manage preview.
     * @param parent - the parent control of the dialog
     * @return the created {@link Control}
     */
    private Control createPrinterView(Composite parent)
    {
        scroll = new ScrolledContainer(parent, 3);
        Label hint = new Label(scroll.getComposite(), 0);
        GridData gd1 = new GridData();
        gd1.heightHint = 44;
        gd1.horizontalSpan = 3;
        hint.setLayoutData(gd1);
        hint.setText(I18N.tr("PrintViewDialog.printHint"));
        Label left = new Label(scroll.getComposite(), 0);
        left.setText("");
        GridData gridData = new GridData();
        gridData.widthHint = 29;
        left.setLayoutData(gridData);
        Composite container = new Composite(scroll.getComposite(), 2048);
        GridLayout layout = new GridLayout(1, false);
        container.setLayout(layout);
        container.setBackground(new Color(parent.getDisplay(), 255, 255, 255));
        Label right = new Label(scroll.getComposite(), 0);
        right.setText("");
        gridData = new GridData();
        gridData.widthHint = 29;
        right.setLayoutData(gridData);
        Label linkerRand = new Label(container, 0);
        gridData = new GridData();
        gridData.heightHint = 37;
        linkerRand.setLayoutData(gridData);
        linkerRand.setText("");
        gridData = new GridData();
        gridData.widthHint = 599;
        gridData.heightHint = 1085;
        gridData.horizontalIndent = 74;
        this.printview = new PrintViewer(container, 0);
        printview.getControl().setLayoutData(gridData);
        // Scrolling is handled here so the wheel scrolls the outer container instead of the
        // viewer.
        printview.getControl().addMouseWheelListener(new MyMouseWheelListener());
        scroll.update();

        return scroll.getComposite();
    }

    /**
     * Extends a mouse wheel listener for custom scrolling of the controls contained
     * inside a {@link ScrolledComposite} scrolling vertically without any modifier
     * and horizontally with a modifier key
     */
    private class MyMouseWheelListener implements MouseWheelListener
    {
        private final transient Point dpi = Display.getDefault().getDPI();

        @Override
        public void mouseScrolled(MouseEvent event)
        {
            // The scrolled container's composite sits directly inside a ScrolledComposite, so the
            // parent is cast to that type.
            ScrolledComposite scrolledComposite = (ScrolledComposite) PrintViewDialog.this.scroll.getComposite().getParent();
            Rectangle bounds = scrolledComposite.getClientArea();
            Point origin = scrolledComposite.getOrigin();
            // A positive count means the wheel moved up, which should scroll toward the origin.
            int direction = (event.count > 0) ? -1 : 1;
            Point size = printview.getControl().getSize();
            // With no modifier key and content taller than the view, the wheel scrolls vertically.
            // Otherwise it scrolls horizontally, but only if the content is wider than the view.
            if ((size.y > bounds.height) && (event.stateMask == 0))
            {
                // Each step scrolls at most one inch or a quarter of the view, whichever is
                // smaller. At 96 DPI and a view 600 px high that is 96 px.
                origin.y += direction * Math.min(dpi.y, (bounds.height / 4));
            }
            else
            {
                if (size.x > bounds.width)
                {
                    origin.x += direction * Math.min(dpi.x, (bounds.width / 4));
                }
            }
            scrolledComposite.setOrigin(origin);
        }
    }
}
