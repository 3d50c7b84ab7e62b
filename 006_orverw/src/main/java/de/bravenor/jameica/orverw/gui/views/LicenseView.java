/*
 * Shows the license screen: it sets a translated title, creates a LicenseControl for this view,
 * and paints that control's library list part into the view's parent composite.
 */
package de.bravenor.jameica.orverw.gui.views;

import de.bravenor.jameica.orverw.gui.controller.LicenseControl;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;

import java.rmi.RemoteException;

public class LicenseView extends AbstractView
{

	@Override
	public void bind() throws RemoteException
	{
		GUI.getView().setTitle(I18N.tr("LicenseView.title"));
		LicenseControl ctrl = new LicenseControl(this);

		Part lib = ctrl.getLibList();
		lib.paint(getParent());
		return;
	}

}
