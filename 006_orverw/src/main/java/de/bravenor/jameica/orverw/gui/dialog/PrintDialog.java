/*
 * Lists the given folders in a six-column grid with id, title and four checkboxes per folder:
 * preview label, print label, preview register and print register. paint builds a PrintInfo for
 * each row. The print button runs handlePrint over those records and closes the dialog. For each
 * of the two kinds, a checked preview wins over printing. Each real print opens the system printer
 * dialog and sends a PaperClips job.
 */
package de.bravenor.jameica.orverw.gui.dialog;

import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.print.AbstractPrint;
import de.bravenor.jameica.orverw.print.PrintLabel;
import de.bravenor.jameica.orverw.print.PrintPreviewDialog;
import de.bravenor.jameica.orverw.print.PrintRegister;
import de.bravenor.jameica.orverw.util.I18N;
import de.bravenor.jameica.orverw.util.TextUtils;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.paperclips.core.Margins;
import org.eclipse.nebula.paperclips.core.PaperClips;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Dialog für Drucken von Etiketten.
 * 
 */
public class PrintDialog extends AbstractDialog<Object>
{
	/**
	 * Translation key reused for the dialog title, a column heading and the print button.
	 */
	private static final String						TRANS_PRINT	= "_print";
	private transient final List<Ordner>			ordnerList;
	/**
	 * Rebuilt in paint, one entry per folder in list order; handlePrint walks it after the user
	 * confirms.
	 */
	private transient List<PrintInfo>				printInfoList;

	/**
	 * ct
	 * 
	 * @param ordnerList
	 */
	public PrintDialog(List<Ordner> ordnerList)
	{
		super(POSITION_CENTER, false);
		this.setTitle(I18N.tr(TRANS_PRINT));
		this.setSize(450, 300);
		this.ordnerList = ordnerList;

	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#getData()
	 */
	@Override
	protected Object getData() throws Exception
	{
		return null;
	}

	/**
	 * @see de.willuhn.jameica.gui.dialogs.AbstractDialog#paint(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void paint(Composite parent) throws Exception
	{
		// CHECKSTYLE:OFF
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		final Container containerMain = new SimpleContainer(parent, true, 1);
		// Six columns: id, title, label preview, label print, register preview, register print.
		final Container container = new SimpleContainer(containerMain.getComposite(), true, 6);
		printInfoList = new ArrayList<PrintDialog.PrintInfo>();
		// First header row: id and title take one column each, and "label" and "register" each
		// span two centred columns, giving six cells.
		Label label = getLabel(container, I18N.tr("PrintDialog.id"));
		label = getLabel(container, I18N.tr("PrintDialog.title"));
		label = getLabel(container, I18N.tr("PrintDialog.label"));
		GridData griddata = new GridData();
		griddata.horizontalSpan = 2;
		griddata.horizontalAlignment = SWT.CENTER;
		label.setLayoutData(griddata);

		label = getLabel(container, I18N.tr("PrintDialog.register"));
		griddata = new GridData();
		griddata.horizontalSpan = 2;
		griddata.horizontalAlignment = SWT.CENTER;
		label.setLayoutData(griddata);

		// Second header row starts with an empty cell spanning the id and title columns, so the
		// four sub-headings line up over the checkbox columns.
		label = getLabel(container, "");
		griddata = new GridData();
		griddata.horizontalSpan = 2;
		label.setLayoutData(griddata);

		label = getLabel(container, I18N.tr("PrintDialog.preview"));
		label = getLabel(container, I18N.tr(TRANS_PRINT));

		label = getLabel(container, I18N.tr("PrintDialog.preview"));
		label = getLabel(container, I18N.tr(TRANS_PRINT));

		// Each folder adds exactly six widgets in column order, so rows stay aligned with the
		// header.
		for (Ordner ordner : ordnerList) {
			PrintInfo printInfo = new PrintInfo();
			printInfo.ordner = ordner;
			// id
			label = new Label(container.getComposite(), SWT.NONE);
			label.setText(ordner.getID());

			// title
			label = new Label(container.getComposite(), SWT.NONE);
			griddata = new GridData();
			griddata.grabExcessHorizontalSpace = true;
			label.setLayoutData(griddata);
			// The title cell takes the spare horizontal space; its text comes from
			// TextUtils.format with a limit of 20.
			label.setText(TextUtils.format(ordner.getTitel(), 20));

			// Defaults: both previews unchecked and both print boxes checked, so pressing print
			// with no changes prints label and register for every folder.
			Button checkbox = new Button(container.getComposite(), SWT.CHECK);
			griddata = new GridData();
			griddata.horizontalAlignment = GridData.CENTER;
			checkbox.setLayoutData(griddata);
			checkbox.setSelection(false);
			printInfo.showLabelPreView = checkbox;

			checkbox = new Button(container.getComposite(), SWT.CHECK);
			griddata = new GridData();
			griddata.horizontalAlignment = GridData.CENTER;
			checkbox.setLayoutData(griddata);
			checkbox.setSelection(true);
			printInfo.printLabel = checkbox;

			checkbox = new Button(container.getComposite(), SWT.CHECK);
			griddata = new GridData();
			griddata.horizontalAlignment = GridData.CENTER;
			checkbox.setLayoutData(griddata);
			checkbox.setSelection(false);
			printInfo.showRegPreView = checkbox;

			checkbox = new Button(container.getComposite(), SWT.CHECK);
			griddata = new GridData();
			griddata.horizontalAlignment = GridData.CENTER;
			checkbox.setLayoutData(griddata);
			checkbox.setSelection(true);
			printInfo.printRegister = checkbox;

			printInfoList.add(printInfo);
		}
		// buttons
		ButtonArea buttons = new ButtonArea();
		buttons.addButton(I18N.tr(TRANS_PRINT), new Action() {
			public void handleAction(Object context) throws ApplicationException
			{
				handlePrint();
				close();
			}
		}, null, true, "ok.png");
		buttons.addButton(I18N.tr("_cancel"), new Action() {
			public void handleAction(Object context) throws ApplicationException
			{
				close();
			}
		}, null, false, "window-close.png");
		containerMain.addButtonArea(buttons);

		// CHECKSTYLE:ON
	}

	private Label getLabel(Container container, String title)
	{
		Label label = new Label(container.getComposite(), SWT.NONE);
		label.setAlignment(SWT.CENTER);
		label.setText(title);
		return label;
	}

	/**
	 * Handles label and register separately for each folder: preview if that preview box is
	 * checked, otherwise print if the print box is checked. For example, with both label boxes
	 * checked only the preview opens, and nothing is printed for the label.
	 */
	private void handlePrint() throws ApplicationException
	{
		for (PrintInfo printInfo : printInfoList) {
			if (printInfo.showLabelPreView.getSelection()) {
				PrintLabel printLabel = new PrintLabel(printInfo.ordner);
				showPreView(printLabel);
			}
			else if (printInfo.printLabel.getSelection()) {
				PrintLabel printLabel = new PrintLabel(printInfo.ordner);
				startPrint(printLabel);
			}

			if (printInfo.showRegPreView.getSelection()) {
				PrintRegister printIndex = new PrintRegister(printInfo.ordner);
				showPreView(printIndex);
			}
			else if (printInfo.printRegister.getSelection()) {
				PrintRegister printIndex = new PrintRegister(printInfo.ordner);
				startPrint(printIndex);
			}
		}
	}

	/**
	 * Any failure while opening the preview is rethrown as an ApplicationException with a
	 * translated message.
	 */
	private void showPreView(AbstractPrint print) throws ApplicationException
	{
		PrintPreviewDialog prevDialopg = new PrintPreviewDialog(print, this.getShell());
		try {
			prevDialopg.open();
		}
		catch (Exception e) {
			throw new ApplicationException(I18N.tr("PrintDialog.errorShowPreview"), e);
		}
	}

	/**
	 * Opens the system print dialog once per job; a cancelled dialog returns null and the job is
	 * skipped. Otherwise it builds the job from the print's content, sets left and right margins
	 * of 100 and 50, and prints.
	 */
	private void startPrint(AbstractPrint print) throws ApplicationException
	{
		org.eclipse.swt.printing.PrintDialog dialog = new org.eclipse.swt.printing.PrintDialog(this.getShell(),
				SWT.NULL);
		PrinterData printerData = dialog.open();
		if (printerData != null) {
			PrintJob job = new PrintJob(I18N.tr("PrintDialog.printJobTitle") + print.getTitle(), print.createPrint());
			Margins margins = job.getMargins();
			margins.left = 100;
			margins.right = 50;
			PaperClips.print(job, printerData);
		}
	}

	/**
	 * Struktur
	 */
	@SuppressWarnings("unused")
	private class PrintInfo
	{
		private transient Ordner	ordner;
		private transient Button	showLabelPreView;
		private transient Button	printLabel;
		private transient Button	showRegPreView;
		private transient Button	printRegister;

	}
}
