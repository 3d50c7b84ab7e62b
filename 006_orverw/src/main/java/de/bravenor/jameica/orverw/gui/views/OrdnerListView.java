package de.bravenor.jameica.orverw.gui.views;

import de.bravenor.jameica.orverw.gui.controller.OrdnerListViewController;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.View;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SWTUtil;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;

/** OrdnerListView erledigt den Aufbau der verschiedenen UI-Komponenten für den
 * Hauptdialog der Ordnerverwaltung. Dieser Dialog ist der Einstiegspunkt für alles weitere ...
 *
 */
public class OrdnerListView extends AbstractView
{
	/** Erzeugt mittels des {@link OrdnerListViewController} alle benötigten UI-Komponenten einer
	 * Ordner-Verwaltung.
	 */
	@Override
	public void bind() throws RemoteException
	{
		View v = GUI.getView();
		OrdnerListViewController ctrl = new OrdnerListViewController(this);

		v.setTitle(I18N.tr("OrdnerListView.title"));

		Container container = new SimpleContainer(this.getParent());

		// Two columns: buttons and folder table on the left, a start image on the right.
		ColumnLayout layout = new ColumnLayout(container.getComposite(), 2);
		/** Die beiden Spalten dürfen unterschiedlich breit sein, damit die Tabelle
		 * den Platz bekommt, den sie zur Anzeige ihrer Inhalte benötigt.
		 */
		{
			Layout l = layout.getComposite().getLayout();
			// The check guards against a layout that is not a GridLayout; then the columns keep
			// equal widths.
			if (l instanceof GridLayout)
			{
				((GridLayout) l).makeColumnsEqualWidth = false;
			}
		}

		Container leftContainer = new SimpleContainer(layout.getComposite(), true);
		final ButtonArea buttons = new ButtonArea();

		buttons.addButton(ctrl.getNeuerOrdner());
		buttons.addButton(ctrl.getSettings());

		leftContainer.addPart(buttons);
		leftContainer.addPart(ctrl.getOrdnerTabelle());

		Container rightContainer = new SimpleContainer(layout.getComposite(), true, 1);
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = SWT.CENTER;
		// A fixed width hint of 180 pixels keeps the image column narrow so the table gets the
		// rest.
		gd2.widthHint = 180;
		rightContainer.getComposite().setLayoutData(gd2);

		CLabel lblImage = new CLabel(rightContainer.getComposite(), SWT.NONE);
		lblImage.setImage(SWTUtil.getImage("ordner_start_view.png"));
		// Margins of 15 horizontally and 10 vertically around the start image.
		lblImage.setMargins(15, 10, 15, 10);

	}

	/** Wird beim Schließen des Dialoges ausgeführt.
	 */
	@Override
	public void unbind() throws ApplicationException
	{

	}

}
