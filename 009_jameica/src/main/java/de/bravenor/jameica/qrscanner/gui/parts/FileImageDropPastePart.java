/*
 * Accepts a PDF by drag and drop or through a file dialog, or a pasted image or copied PDF file
 * list, and searches it for a QR code. Each input goes to doImport or doPaste, which start a
 * worker thread. PDFs are rendered page by page, and every image is decoded with ZXing, keeping
 * the first code that QrCodeHandlerRegsistry.isUeberweisung accepts. A hit reaches the registered
 * QrCodeFoundListeners on that worker thread, while progress and failure messages go through
 * setStatusText, which queues the label update on the SWT display thread. paint must run before
 * any status text can be shown.
 */
package de.bravenor.jameica.qrscanner.gui.parts;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeReader;

import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.QrCodeFoundListener;
import de.bravenor.jameica.qrscanner.gui.utils.GUIUtil;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import de.bravenor.jameica.qrscanner.utils.GraphicsUtils;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;
import de.willuhn.util.I18N;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

import org.apache.commons.lang.NullArgumentException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

public class FileImageDropPastePart implements Part
{
    private static final I18N I18N = Settings.i18n();

    /**
     * Copy-on-write lets worker threads iterate in notifyListeners while the UI thread adds or
     * removes listeners; adding the same listener twice stores it once.
     */
    private final Set<QrCodeFoundListener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(QrCodeFoundListener listener)
    {
        listeners.add(listener);
    }

    public final void removeListener(QrCodeFoundListener listener)
    {
        listeners.remove(listener);
    }

    private final void notifyListeners(String result)
    {
        // Runs on the calling worker thread, so a listener that touches widgets has to switch to
        // the display thread itself.
        for (QrCodeFoundListener listener : listeners)
            listener.notifyOfQrCodeFound(result);
    }

    private Composite parent = null;
    private Composite labelRow = null;
    private Button buttonDrop = null;
    private Label lblStatus = null;
    /**
     * Holds the last text passed to setStatusText, even before the label exists.
     */
    private String status = null;

    @Override
    public void paint(Composite parent) throws RemoteException
    {
        if (parent == null)
            Logger.error("Parent is null");

        // The composite passed in must already carry GridData; its horizontal grab is switched on
        // and its vertical grab off.
        GridData gd = (GridData) parent.getLayoutData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = false;
        parent.setLayoutData(gd);

        // this.parent is the part's own child composite, which getParent returns, not the
        // composite passed in.
        this.parent = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        this.parent.setLayout(gridLayout);

        labelRow = new Composite(this.parent, SWT.NONE);
        RowLayout rowLayout = new RowLayout();
        rowLayout.wrap = false;
        rowLayout.pack = true;
        rowLayout.justify = true;
        rowLayout.type = SWT.HORIZONTAL;
        rowLayout.marginLeft = 5;
        rowLayout.marginTop = 5;
        rowLayout.marginRight = 5;
        rowLayout.marginBottom = 5;
        rowLayout.spacing = 0;
        rowLayout.center = true;
        labelRow.setLayout(rowLayout);

        buttonDrop = new Button(labelRow, SWT.FLAT);
        buttonDrop.setLayoutData(new RowData(180, 39));
        buttonDrop.setText("Ziehe PDF-Datei hierher...");

        // File lists are the only drop data accepted, so a drop arrives as a String array of
        // paths.
        FileTransfer fTransfer = FileTransfer.getInstance();

        Transfer[] transfers = new Transfer[] { fTransfer };

        int ops = DND.DROP_DEFAULT | DND.DROP_LINK | DND.DROP_COPY;

        DropTarget target = new DropTarget (buttonDrop, ops);
        target.setTransfer(transfers);
        target.addDropListener (new DropTargetAdapter () {

            @Override
            public void drop (DropTargetEvent event)
            {
                if (event.data instanceof String[])
                {
                    String[] filenames = (String[]) event.data;

                    // Only the first dropped path is used, and the extension test ignores case, so
                    // report.PDF is imported as well.
                    if (filenames.length > 0)
                    {
                        GUIUtil.bringToFront(getParent().getShell());

                        final String file = filenames[0];
                        Logger.debug("Filename: " + file);
                        if (file.toLowerCase().endsWith(".pdf"))
                        {
                            doImport(file);
                        }
                        else
                        {
                            setStatusText(I18N.tr("File is not a PDF"));
                            Logger.info("Datei ist keine PDF-Datei");
                        }
                    }
                }
            }

            @Override
            public void dragEnter (DropTargetEvent event)
            {
                // Asks for a copy as soon as the drag enters, whatever the default operation would
                // have been.
                event.detail = DND.DROP_COPY;
            }
        });

        Button button = new Button(labelRow, SWT.PUSH);
        button.setText("...");
        button.setLayoutData(new RowData(40, 39));
        button.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                FileDialog dialog = new FileDialog(GUI.getShell(), SWT.OPEN);
                String[] filertExt =
                    { "*.pdf" };
                dialog.setFilterExtensions(filertExt);

                // open returns null when the dialog is cancelled, and then nothing is imported.
                String file = dialog.open();
                Logger.debug("Selected file: " + file);
                if (file != null)
                {
                    doImport(file);
                }
           }
        });

        Label seperatorLabel = new Label(labelRow, SWT.SEPARATOR | SWT.VERTICAL);
        RowData seperatoLayout = new RowData();
        seperatoLayout.height = 30;
        seperatoLayout.width = 20;
        seperatorLabel.setLayoutData(seperatoLayout);

        // One clipboard is created per paint and read again on every click of the paste button.
        final Clipboard clipboard = new Clipboard(GUI.getDisplay());

        Button pasteButton = new Button(labelRow, SWT.PUSH);
        pasteButton.setText("Paste");
        pasteButton.setLayoutData(new RowData(60, 39));
        pasteButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // An image and a file list can both be present; each is then handled in the same
                // click, on its own worker thread.
                boolean contentFound = false;
                ImageData imageData = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
                if (imageData != null)
                {
                    contentFound = true;
                    doPaste(imageData);
                }

                String[] fileData = (String[]) clipboard.getContents(FileTransfer.getInstance());
                if (fileData != null)
                {
                    contentFound = true;
                    boolean pdfFound = false;
                    // Every PDF in the copied list gets its own import thread; other files are
                    // skipped.
                    for (String file : fileData)
                    {
                        if (file.toLowerCase().endsWith(".pdf"))
                        {
                            pdfFound = true;
                            doImport(file);
                        }
                    }
                    if (!pdfFound)
                    {
                        setStatusText(I18N.tr("No pdf file found"));
                    }
                }

                if (!contentFound)
                {
                    setStatusText(I18N.tr("Neither a PDF nor an image was found"));
                }
            }
        });

        // Created last, so the status label sits below the button row in the one-column grid.
        lblStatus = new Label(this.parent, SWT.NONE);
    }

    protected void setStatusText(String status)
    {
        this.status = status;
        // Before paint creates the label, only the field is updated and nothing is shown.
        if (lblStatus != null)
        {
            final String t = this.status;
            // asyncExec lets worker threads call this method; the isDisposed check covers a label
            // closed before the runnable runs.
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run()
                {
                    if (!lblStatus.isDisposed())
                    {
                        lblStatus.setText(t);
                        lblStatus.redraw();
                        lblStatus.update();
                        lblStatus.getParent().layout();
                    }

                }
            });
        }
    }

    protected Composite getParent()
    {
        return parent;
    }

    private void doImport(String file)
    {
        final String inFile = file;
        Logger.debug("Importing file: " + inFile);

        // Rendering and decoding run off the UI thread, so the window keeps responding while a PDF
        // is scanned.
        Thread thread = new Thread() {
            @Override public void run()
            {
                try
                {
                    String result = qrDecodePDF(inFile);
                    if (result != null)
                    {
                        Logger.debug("QR-Code decoded successfully!");
                        notifyListeners(result);
                    }
                    else
                    {
                        String status = I18N.tr("No qr-code found in") + " ";
                        // Long paths are cut to their last 20 characters behind three dots: a
                        // 30-character path shows characters 11 to 30, 23 characters in all, while
                        // paths of up to 23 characters are shown whole.
                        if (inFile.length() > 23)
                        {
                            status += "..." + inFile.substring(inFile.length() - 20);
                        }
                        else
                        {
                            status += inFile;
                        }
                        setStatusText(status);
                    }
                }
                catch (IOException e)
                {
                    // A read or render failure is only logged; the status label keeps its last
                    // progress text.
                    if (Logger.isLogging(Level.INFO))
                    {
                        Logger.info("Datei " + inFile + " konnte nicht decodiert werden.");
                    }
                }
            }
        };
        thread.start();
    }

    private void doPaste(ImageData image)
    {
        // The SWT image is converted on the calling UI thread, before the worker starts.
        final BufferedImage img = GraphicsUtils.convertToAWT(image);

        Logger.debug("Untersuche Bild...");
        Thread thread = new Thread() {
            @Override public void run()
            {
                String result = qrDecode(img);
                if (result != null)
                {
                    Logger.debug("QR-Code decoded successfully!");
                    notifyListeners(result);
                }
                else
                {
                    String status = I18N.tr("No qr-code found in pasted screenshot.");
                    setStatusText(status);
                }
            }
        };
        thread.start();
    }

    private String qrDecodePDF(String pdfFile) throws NullArgumentException, IOException
    {
        String finalResult = null;

        Logger.debug("In qrdebugPDF");

        if (pdfFile == null)
        {
            throw new NullArgumentException("File name cannot be null.");
        }

        // Refreshes ImageIO's plugin registry from the classpath before PDFBox renders any page
        // images.
        ImageIO.scanForPlugins();

        PDDocument document = PDDocument.load(new File(pdfFile));

        //Instantiating the PDFRenderer class
        PDFRenderer pdfRenderer = new PDFRenderer(document);

        int pageCounter = 0;
        // Pages are rendered one at a time, and the loop stops at the first page yielding an
        // accepted code, so later pages are never rendered.
        for (PDPage page : document.getPages())
        {
            // pageCounter is zero-based for the renderer but shown one-based: the second of 3
            // pages reports page 2 of 3 and renders index 1.
            String status = I18N.tr("Analyse page") + " " + (pageCounter + 1) + " " + I18N.tr("of") + " "
                                + document.getPages().getCount();
            Logger.debug(status);
            setStatusText(status);

            // Renders in grayscale because decoding only uses luminance; the post-increment
            // advances to the next page index.
            BufferedImage bim = pdfRenderer.renderImageWithDPI(pageCounter++, 600, ImageType.GRAY);

            finalResult = qrDecode(bim);

            if (finalResult != null)
            {
                break;
            }
        }

        // finalResult stays null when no page holds an accepted code, which includes a document
        // without pages.
        document.close();

        return finalResult;
    }

    private String qrDecode(BufferedImage img)
    {

        String result = null;

        LuminanceSource source = new BufferedImageLuminanceSource(img);
        // HybridBinarizer turns the luminance values into the black-and-white bitmap the QR reader
        // works on.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        new QRCodeReader();
        QRCodeMultiReader qrMultiReader = new QRCodeMultiReader();
        if (!bitmap.isRotateSupported())
        {
        }
        Map<DecodeHintType, Object> tmpHintsMap = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER makes ZXing search more thoroughly at the cost of speed.
        tmpHintsMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try
        {
            // decodeMultiple returns every QR code found in the image; the first whose text
            // isUeberweisung accepts wins, and the rest are ignored.
            Result[] results = qrMultiReader.decodeMultiple(bitmap, tmpHintsMap);

            for (Result r : results)
            {
                if (QrCodeHandlerRegsistry.isUeberweisung(r.getText()))
                {
                    result = r.getText();
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // result stays null
        }
        // Null means either that no code was found, which ZXing signals with an exception caught
        // above, or that no code was accepted.
        return result;
    }

}
