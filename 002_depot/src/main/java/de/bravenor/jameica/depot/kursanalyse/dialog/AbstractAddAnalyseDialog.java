/*
 * Base for analysis parameter dialogs: constructors forward position and resizability, and each
 * subclass returns its typed parameter through getData.
 */
package de.bravenor.jameica.depot.kursanalyse.dialog;

import de.willuhn.jameica.gui.dialogs.AbstractDialog;

public abstract class AbstractAddAnalyseDialog<P> extends AbstractDialog<Object> {

	public AbstractAddAnalyseDialog(int position) {
		super(position);
	}

	public AbstractAddAnalyseDialog(int position, boolean resizable) {
		super(position, resizable);
	}

	protected abstract P getData() throws Exception;	

}
