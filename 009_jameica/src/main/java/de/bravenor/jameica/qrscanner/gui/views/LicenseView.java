/*
 * Shows the license page: sets the window title, asks a LicenseControl bound to this view for its
 * library-list part and paints that part onto the view's parent.
 */
package de.bravenor.jameica.qrscanner.gui.views;

import de.bravenor.jameica.qrscanner.gui.controller.LicenseControl;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;

public class LicenseView extends AbstractView {

	@Override
	public void bind() throws Exception {
		GUI.getView().setTitle(I18N.tr("LicenseView.lincenseInfo"));
		final LicenseControl ctrl = new LicenseControl(this);
		
		final Part lib = ctrl.getLibList();
		lib.paint(getParent());
		
	}

}
