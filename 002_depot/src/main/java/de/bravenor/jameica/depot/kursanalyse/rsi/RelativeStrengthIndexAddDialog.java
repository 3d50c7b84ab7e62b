/*
 * Lets the user pick the RSI period from the fixed choices 7, 9, 14 and 25, with 14 preselected.
 * The chosen value is returned through getData once the dialog closes. Add stores the chosen
 * number. Cancel stores 0 as the sign that nothing should be added.
 */
package de.bravenor.jameica.depot.kursanalyse.rsi;

import de.bravenor.jameica.depot.kursanalyse.dialog.AbstractAddAnalyseDialog;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.input.SelectInput;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class RelativeStrengthIndexAddDialog extends AbstractAddAnalyseDialog<Integer> {

	/**
	 * 14 is also what gets preselected, because the list holds it as the string "14".
	 */
	private transient int result = 14; // Default-Wert
    
	public RelativeStrengthIndexAddDialog() {
        super(POSITION_CENTER, false);
        setTitle(I18N.tr("RelativeStrengthIndexAddDialog.dialogTitle"));
        setSize(270,160);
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
        
        String[] list = {"7", "9", "14", "25"};
        String preselected = Integer.toString(result);
        final SelectInput periode = new SelectInput(list, preselected);
        container.addLabelPair(I18N.tr("RelativeStrengthIndexAddDialog.lblPeriod"), periode);
        container.addText(" ", false);
        
        ButtonArea buttons = new ButtonArea();
        buttons.addButton(I18N.tr("_btnAdd"), new Action() {
            public void handleAction(Object context) throws ApplicationException {
            	// The selection is one of the strings in list, converted back to its number.
            	result = Integer.parseInt((String) periode.getValue());
            	close();
            }
        },null,true, "ok.png"); // "ok.png" --> haken
        
        buttons.addButton(I18N.tr("_cancelBtn"), new Action() {
            public void handleAction(Object context) throws ApplicationException {
            	// 0 is the value RelativeStrengthIndexHandleAction treats as do not add.
            	result = 0;
            	close();
            }
        },null, false, "window-close.png");
        container.addButtonArea(buttons);
    }
    
}
