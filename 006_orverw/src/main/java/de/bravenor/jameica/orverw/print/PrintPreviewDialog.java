/*
 * Shows a modal preview window for an AbstractPrint with page navigation, print and close buttons.
 * The constructor builds the print at once, so errors from createPrint surface before any window
 * exists. open wraps the print in a PrintJob, shows it in a PaperClips PrintPreview and runs its
 * own event loop until the shell is disposed. Printing goes through handlePrint, which sends the
 * job to the chosen printer and closes the window.
 */
package de.bravenor.jameica.orverw.print;

import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.util.ApplicationException;

import org.eclipse.nebula.paperclips.core.Margins;
import org.eclipse.nebula.paperclips.core.PaperClips;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.nebula.paperclips.widgets.PrintPreview;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class PrintPreviewDialog
{
    /**
     * Navigation buttons are added only when the preview has more than this many pages.
     */
    private static final int ONE_PAGE = 1;

    /** Anzuzeigender Druck. */
    private final Print page;

    /** Shell. */
    private Shell shell;

    /** Vater-Shell. */
    private final Shell parentShell;

    private final String titel;

    /** PrintJob. */
    private PrintJob job;

    /**
     * Konstruktor.
     * 
     * @param print Druck-Objekt.
     * @param parentShell Shell.
     * @throws ApplicationException wenn der Druck nicht erzeugt werden kann.
     */
    public PrintPreviewDialog(AbstractPrint print, Shell parentShell) throws ApplicationException
    {
        this.titel = print.getTitle();
        // createPrint runs here, so the header title and the content are fixed at construction
        // time.
        this.page = print.createPrint();
        this.parentShell = parentShell;
    }

    /**
     * Öffnet die Druckvorschau.
     */
    public void open() throws ApplicationException
    {
        // Create a large shell
        this.shell = new Shell(this.parentShell, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
        this.shell.setText(I18N.tr("PrintPreviewDialog.printPreview"));
        this.shell.setBounds(100, 100, 830, 630);

        this.job = new PrintJob(I18N.tr("PrintPreviewDialog.printJobTitlePrefix") + titel, this.page);
        Margins margins = this.job.getMargins();
        // Job margins of 100 on the left and 50 on the right leave a wider left side; top and
        // bottom keep the job's values.
        margins.left = 100;
        margins.right = 50;

        this.shell.setLayout(new GridLayout());
        // Create a panel for the buttons at the top
        Composite buttonPanel = new Composite(this.shell, SWT.NONE);
        buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        buttonPanel.setLayout(new RowLayout(SWT.HORIZONTAL));
        // Create a print preview widget
        final PrintPreview preview = new PrintPreview(this.shell, SWT.BORDER);
        preview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Fitting both ways scales each page to fit entirely inside the widget.
        preview.setFitHorizontal(true);
        preview.setFitVertical(true);

        // The job must be set before addButtons, which reads the page count to decide whether to
        // add navigation buttons.
        preview.setPrintJob(this.job);

        addButtons(buttonPanel, preview);

        // Open the shell
        this.shell.setVisible(true);
        // Blocks the caller until the preview closes, whether by the close button, a completed
        // print or the window's close control.
        while (!this.shell.isDisposed())
        {
            if (!this.shell.getDisplay().readAndDispatch())
            {
                this.shell.getDisplay().sleep();
            }
        }
    }

    /**
     * Behandelt einen Druck-Dialog.
     */
    protected void handlePrint()
    {
        PrintDialog dialog = new PrintDialog(this.shell, SWT.NONE);

        PrinterData printerData = dialog.open();

        // Null means the user cancelled the printer dialog, and the preview then stays open. After
        // a successful hand-off the preview is closed.
        if (printerData != null)
        {
            PaperClips.print(this.job, printerData);
            this.shell.dispose();
        }
    }

    private void addButtons(Composite buttonPanel, final PrintPreview preview)
    {
        // Create buttons
        if (preview.getPageCount() > ONE_PAGE)
        {
            Button prev = new Button(buttonPanel, SWT.PUSH);
            prev.setText(I18N.tr("PrintPreviewDialog.previous"));
            prev.addListener(SWT.Selection, new Listener() {
                @Override
                public void handleEvent(Event event)
                {
                    // Clamped at the first page; for example, index 0 stays 0.
                    preview.setPageIndex(Math.max(preview.getPageIndex() - 1, 0));
                }
            });
            Button next = new Button(buttonPanel, SWT.PUSH);
            next.setText(I18N.tr("PrintPreviewDialog.next"));
            next.addListener(SWT.Selection, new Listener() {
                @Override
                public void handleEvent(Event event)
                {
                    // Clamped at the last page; with 3 pages, index 2 stays 2.
                    preview.setPageIndex(Math.min(preview.getPageIndex() + 1, preview.getPageCount() - 1));
                }
            });
        }
        Button print = new Button(buttonPanel, SWT.PUSH);
        print.setText(I18N.tr("_print"));
        print.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event)
            {
                handlePrint();
            }
        });
        Button cancel = new Button(buttonPanel, SWT.PUSH);
        cancel.setText(I18N.tr("_close"));
        cancel.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event)
            {
                shell.dispose();
            }
        });

    }
}
