/*
 * Asks for the momentum period in a dialog with one integer field and Add and Cancel buttons. The
 * outcome is stored in result, and getData returns it to whoever opened the dialog. Add stores the
 * typed period, or 14 when the field is empty. Cancel stores 0, which the calling action treats as
 * nothing to add.
 */
package de.bravenor.jameica.depot.kursanalyse.mom;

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

public class MomentumAddDialog extends AbstractAddAnalyseDialog<Integer> {

	/**
	 * Starts at 14, which also serves as the hint and comment text in the field and as the value
	 * used for an empty field.
	 */
	private transient int result = 14;

	public MomentumAddDialog() {
        super(POSITION_CENTER, false);
        setTitle(I18N.tr("MomentumAddDialog.dialogTitle"));
    }

    @Override
    protected Integer getData() {
        return result;
    }

    @Override
	protected void paint(Composite parent) throws Exception {
    	
    	GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);
    	
        Container container = new SimpleContainer(parent, true, 2);
        
        final IntegerInput period = new IntegerInput(); // verhindert Eintippen von ungültigen Zeichen
        period.setHint(Integer.toString(result)); // wenigstens ein Hint
        period.setName(I18N.tr("MomentumAddDialog.periodName"));
        period.setComment(I18N.tr("MomentumAddDialog.periodComment", Integer.toString(result)));
        container.addLabelPair(I18N.tr("MomentumAddDialog.lblPeriod"), period);
        
        container.addText(" ", false);
        
        ButtonArea buttons = new ButtonArea();
        buttons.addButton(I18N.tr("_btnAdd"), new Action() {
            public void handleAction(Object context) throws ApplicationException {
            	// An empty field gives null, so the default 14 is used. The number is not
            	// range-checked here; the calling action ignores anything not above zero.
            	if (period.getValue() == null) {
            		result = 14; // Defaultwert
            	} else {
            		result = (Integer) period.getValue();
            	}
            	close();
            }
        },null,true, "ok.png"); // "ok.png" --> haken
        
        buttons.addButton(I18N.tr("_cancelBtn"), new Action() {
            public void handleAction(Object context) throws ApplicationException {
            	// 0 is the marker that MomentumHandleAddAction reads as no analysis wanted.
            	result = 0;
            	close();
            }
        },null, false, "window-close.png");
        container.addButtonArea(buttons);
        setSize(-1,160);
    }
    
}
