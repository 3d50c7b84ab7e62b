/*
 * Dialog that asks for the Bollinger period from the choices 10, 20 and 50, preset to 20. Add
 * stores the chosen period in result and closes, and getData then returns that value. Cancel sets
 * result to 0, which BollingBaenderHandleAddAction treats as nothing to add.
 */
package de.bravenor.jameica.depot.kursanalyse.bollingbaender;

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

public class BollingBaenderAddDialog extends AbstractAddAnalyseDialog<Integer> {
	/**
	 * Starts at 20 so the selection is preset to the middle choice; 0 after closing means
	 * cancelled.
	 */
	private transient int result = 20;

	public BollingBaenderAddDialog() {
		super(POSITION_CENTER, false);
		this.setTitle(I18N.tr("BollingBaenderAddDialog.dialogTitel"));
		this.setSize(270, 160);
	}

	@Override
	protected Integer getData() {
		return Integer.valueOf(this.result);
	}

	@Override
	protected void paint(Composite parent) {
		// Layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		parent.setLayout(gridLayout);

		Container container = new SimpleContainer(parent, true, 2);

		String[] list = { "10", "20", "50" };
		// The preset is derived from result, so the initial value must stay one of the listed
		// strings or nothing matches.
		String preselected = Integer.toString(this.result);
		final SelectInput periode = new SelectInput(list, preselected);
		container.addLabelPair(I18N.tr("BollingBaenderAddDialog.period"), periode);

		// Eine leere Zeile einfuegen
		container.addText(" ", false);

		ButtonArea buttons = new ButtonArea();
		buttons.addButton(I18N.tr("_btnAdd"), new Action() {
			@Override
			public void handleAction(Object context) throws ApplicationException {
				// The cast relies on the list holding Strings; the parsed period becomes the value
				// getData hands back.
				BollingBaenderAddDialog.this.result = Integer.parseInt((String) periode.getValue());
				close();
			}
		}, null, true, "ok.png");

		buttons.addButton(I18N.tr("_cancelBtn"), new Action() {
			@Override
			public void handleAction(Object context) throws ApplicationException {
				// 0 is the cancel marker the add action checks before creating an analysis.
				BollingBaenderAddDialog.this.result = 0;
				close();
			}
		}, null, false, "window-close.png");

		container.addButtonArea(buttons);

	}

}
