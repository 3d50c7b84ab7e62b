/*
 * Shows a dialog for searching Quandl codes. A controller supplies the search part, a code field
 * and a description panel. The dialog hands back a code through getData: at first the code passed
 * to the constructor, and the code selected in the controller once the create button is pressed.
 * The close button leaves that code unchanged.
 */
package de.bravenor.jameica.depot.gui.dialog;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.controller.QuandlDialogController;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.dialogs.AbstractDialog;
import de.willuhn.jameica.gui.parts.ButtonArea;
import de.willuhn.jameica.gui.util.ColumnLayout;
import de.willuhn.jameica.gui.util.Container;
import de.willuhn.jameica.gui.util.SimpleContainer;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class QuandlSearchDialog extends AbstractDialog<Object> {

  /**
   * Result returned by getData; not final because the create action overwrites it.
   */
  private transient String code;
  private final transient QuandlDialogController controller;

  public QuandlSearchDialog(final int position, final String code) {
    super(position, false);
    this.setTitle(Settings.getI18n().tr("QuandlSearchDialog.about"));
    this.setPanelText(Settings.getI18n().tr("QuandlSearchDialog.panelText"));
    this.controller = new QuandlDialogController(code);
    this.code = code;
  }

  @Override
  protected Object getData() {
    // Returns the constructor's code unless the create action replaced it, so cancelling still
    // yields the starting value.
    return code;
  }

  @Override
  @SuppressWarnings({"synthetic-access"})
  protected void paint(final Composite parent) throws RemoteException {
    // The left column holds the search part and the code label, the right column the description.
    final ColumnLayout columns = new ColumnLayout(parent, 2);
    final Container links = new SimpleContainer(columns.getComposite());
    final Container rechts = new SimpleContainer(columns.getComposite(), true, 1);
    // The cast relies on the right container's composite carrying GridData; pinning the hint and
    // minimum to 200 keeps the description column from collapsing.
    final GridData gridData = (GridData) rechts.getComposite().getLayoutData();
    gridData.minimumWidth = 200;
    gridData.widthHint = 200;
    Part part;
    part = controller.getQuandlSearchPart();
    part.paint(links.getComposite());
    links.addLabelPair(Settings.getI18n().tr("QuandlSearchDialog.codeLbl"), controller.getQuandlCode());
    rechts.addHeadline(Settings.getI18n().tr("QuandlSearchDialog.describtionHeader"));
    part = controller.getDescription();
    part.paint(rechts.getComposite());

    final ButtonArea buttons = new ButtonArea();
    buttons.addButton(Settings.getI18n().tr("QuandlSearchDialog.create"), new Action() {
      public void handleAction(final Object context) throws ApplicationException {
        // Reads the selection before close() so that getData reports it.
        code = controller.getSelectedCode();
        close();
      }
    }, null, true, "ok.png");
    buttons.addButton(Settings.getI18n().tr("QuandlSearchDialog.close"), new Action() {
      public void handleAction(final Object context) throws ApplicationException {
        close();
      }
    }, null, true, "window-close.png");
    final SimpleContainer footer = new SimpleContainer(parent);
    footer.addButtonArea(buttons);
    // The width is fixed at 650, while SWT.DEFAULT lets the height follow the content.
    this.setSize(650, SWT.DEFAULT);
  }
}
