/*
 * Asks the user for the period of an exponential moving average in a small, fixed-size, centred
 * dialog. The add button stores the entered period, or 50 when the field is empty, and closes.
 * Cancel stores 0 and closes. getData hands back whichever value is stored.
 */
package de.bravenor.jameica.depot.kursanalyse.ema;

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
 * Parameterdialog zum Erstellen einer Exponetial MovingAverage Linie.
 *
 *
 */
public class EmaAddDialog extends AbstractAddAnalyseDialog<Integer> {
	/**
	 * Starts at 50, which paint also shows as the input hint. Any entered number, including zero
	 * or a negative one, is stored unchecked.
	 */
	private transient int result = 50;

	public EmaAddDialog() {
		super(POSITION_CENTER, false);
		setTitle(I18N.tr("EmaAddDialog.dialopTitle"));
		setSize(270, 160);
	}

	@Override
	protected Integer getData() {
		return result;
	}

	protected void paint(final Composite parent) {
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		parent.setLayout(gridLayout);
		final Container container = new SimpleContainer(parent, true, 2);
		final IntegerInput period = new IntegerInput();
		// The hint only displays the default and does not fill the field, so an untouched field
		// yields null and takes the default branch below.
		period.setHint(Integer.toString(result));
		period.setName(I18N.tr("EmaAddDialog.periodName"));
		container.addLabelPair(I18N.tr("EmaAddDialog.lblperiod"), period);
		container.addText(" ", false);

		final ButtonArea buttons = new ButtonArea();
		buttons.addButton(I18N.tr("_btnAdd"), new Action() {

			@Override
			public void handleAction(final Object context) throws ApplicationException {
				// Ohne Eingabe gilt die Standardperiode
				if (period.getValue() == null) {
					result = 50;
				} else {
					result = (Integer) period.getValue();
				}
				close();
			}
		}, null, true, "ok.png");
		buttons.addButton(I18N.tr("_cancelBtn"), new Action() {

			@Override
			public void handleAction(final Object context) throws ApplicationException {
				// Zero tells the caller that no line should be added, since EmaHandleAddAction
				// only creates a line for values above zero.
				result = 0;
				close();
			}
		}, null, false, "window-close.png");
		container.addButtonArea(buttons);
	}

}
