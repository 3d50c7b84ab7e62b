/*
 * A generic dialog for picking a stock through a search part whose class the caller passes in. The
 * constructor builds a SearchDialogController from the name and that class. paint asks the
 * controller for the search part, the code input and the description part, and arranges them in
 * two columns with a button footer below. The take-over button copies the controller's selected
 * bean into the bean field before closing. getData returns that field, so the dialog result stays
 * null unless take-over was clicked.
 */
package de.bravenor.jameica.depot.gui.dialog;

import de.bravenor.jameica.depot.gui.controller.SearchDialogController;
import de.bravenor.jameica.depot.gui.parts.wpsearch.AbstractStockSearchPart;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.StockInfoBean;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.parts.FormTextPart;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Dialog für die parametergeführte Suche nach Aktien.<br>
 * <br>
 * <i>Elemente: <br>
 * Controlbuttons <br>
 * Labor Suchbegriff <br>
 * Textfeld mit einem möglichen Suchbegriff <br>
 * Beschreibung der Suchergebnisauswahl
 * 
 * 
 */
public class SearchDialog<I extends StockInfoBean, S extends AbstractStockSearchPart<I>> extends AbstractDialog<Object> {

	/**
	 * Set only by the take-over action. Closing with the close button leaves it unchanged.
	 */
	private transient I bean; // enthält die ausgewählte Aktie

	private final transient SearchDialogController<I, S> controller;

	/**
	 * StandardConstructor
	 * 
	 * @param position
	 * @param name
	 * @param searchPartClazz
	 */
	public SearchDialog(final int position, final String name, final Class<S> searchPartClazz) {
		super(position, false);
		setPanelText(I18N.tr("SearchDialog.panelText"));

		// The controller is created once per dialog, and paint draws the parts it holds.
		this.controller = new SearchDialogController<>(name, searchPartClazz);
	}

	@Override
	protected Object getData() {
		return bean;
	}

	@SuppressWarnings("boxing")
	@Override
	protected void paint(final Composite parent) throws RemoteException, ApplicationException {

		// The left column holds the search part and the code input, and the right column holds the
		// description.
		final ColumnLayout columns = new ColumnLayout(parent, 2);

		final Container links = new SimpleContainer(columns.getComposite());
		final Container rechts = new SimpleContainer(columns.getComposite(), true, 1);
		// Breite rechte Spalte
		final GridData gridData = (GridData) rechts.getComposite().getLayoutData();
		// Setting both the minimum and the hint to 200 pixels keeps the right column at a fixed
		// 200-pixel width.
		gridData.minimumWidth = 200;
		gridData.widthHint = 200;

		final AbstractStockSearchPart<?> searchPart = controller.getSearchPart();
		searchPart.paint(links.getComposite());
		// The title is taken from the search part after it has painted, so it differs with each
		// search part class.
		setTitle(searchPart.getTitle());

		links.addLabelPair(I18N.tr("SearchDialog.codeLbl"), controller.getResultInput());

		rechts.addHeadline(I18N.tr("_description"));
		final FormTextPart descriptionPart = controller.getDescription();
		descriptionPart.paint(rechts.getComposite());

		// Control Buttons
		final ButtonArea buttons = new ButtonArea();
		buttons.addButton(I18N.tr("_takeover"), new Action() {

			@Override
			public void handleAction(final Object context) throws ApplicationException {
				// The selection is read at click time, so it reflects the user's latest choice in
				// the search part.
				bean = controller.getSelectedBean();
				close();
			}
		}, null, true, "ok.png");

		// Button Abbruch
		buttons.addButton(I18N.tr("_close"), new Action() {
			@Override
			public void handleAction(final Object context) throws ApplicationException {
				close();
			}
		}, null, true, "window-close.png");

		// The footer is attached to the parent directly, so the buttons sit below both columns.
		final SimpleContainer footer = new SimpleContainer(parent);
		footer.addButtonArea(buttons);

		// The width is fixed at 650 pixels, and the height is left to the layout.
		setSize(650, SWT.DEFAULT);
	}
}
