/*
 * Shows a centred dialog with one integer field for the SMA window length and Add and Cancel
 * buttons, and hands the chosen value out through getData. Add stores the entered number, or 50
 * when the field holds nothing, while Cancel stores 0, which the caller reads as "create nothing".
 */
package de.bravenor.jameica.depot.kursanalyse.sma;

import de.bravenor.jameica.depot.kursanalyse.dialog.AbstractAddAnalyseDialog;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.input.IntegerInput;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Realisiert den Dialog zum Hinzufügen einer "Simple moving Average".
 *
 */
public class SimpleMovingAverageAddDialog extends AbstractAddAnalyseDialog<Integer>{
	
	/** Eingabe des Users */
    private transient int result = 50;

    /**
     * Konstruktor.
     */
    public SimpleMovingAverageAddDialog() {
        super(POSITION_CENTER, false);
        setTitle(I18N.tr("SimpleMovingAverageAddDialog.dialogTitle"));
        setSize(270, 160);
    }

    /** {@inheritDoc} */
    @Override
    protected Integer getData() {
        // Only the two button actions change result, so this stays 50 if the dialog ends without
        // either of them running.
        return this.result;
    }

    /** {@inheritDoc} */
	protected void paint(final Composite parent) {
		GridLayout layout = new GridLayout();
        layout.numColumns = 1;
		parent.setLayout(layout);

        final Container container = new SimpleContainer(parent, true, 2);
        
        final IntegerInput period = new IntegerInput();
        // The hint shows the same 50 that Add falls back to, so an untouched field gives the
        // length the user sees suggested.
        period.setHint(Integer.toString(result));
        period.setName(I18N.tr("SimpleMovingAverageAddDialog.lblName"));
        container.addLabelPair(I18N.tr("SimpleMovingAverageAddDialog.lblPeriod"), period);
        container.addText(" ", false);
        
        final ButtonArea buttons = new ButtonArea();
        buttons.addButton(I18N.tr("_btnAdd"), new Action() {
            public void handleAction(final Object context) throws ApplicationException {
            	// A null value falls back to 50, which keeps the result non-zero so the caller
            	// still adds the indicator.
            	if(period.getValue() == null)
            		result = 50;
            	else
            		result = (Integer) period.getValue();
                close();
            }
        }, null, true, "ok.png");
        buttons.addButton(I18N.tr("_cancelBtn"), new Action() {
            public void handleAction(final Object context) throws ApplicationException {
                // 0 is the value the caller treats as a cancel, so no analysis is built.
                result = 0;
                close();
            }
        }, null, false, "window-close.png");

        container.addButtonArea(buttons);

	}

}
