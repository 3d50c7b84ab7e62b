/*
 * Column that shows a security's total value converted into the depot currency through the base
 * class, passing a null date for the conversion.
 */
package de.bravenor.jameica.depot.gui.parts.column;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.formatter.Formatter;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

/** Column showing the total value of a security in the depot currency. */
public class WertpapierInStandardWaehrung extends AbstractColumnInStandardWaehrung {


    private static final long serialVersionUID = -1784848538204822166L;

    public WertpapierInStandardWaehrung() {
        this( null );
    }

    public WertpapierInStandardWaehrung( final Formatter formatter ) {
        super(formatter);
    }

    @Override
    public String getFormattedValue( final Object objectId, final Object context ) {
        String display = "";
        if (context instanceof Wertpapier) {
            final Wertpapier wertpapier = (Wertpapier) context;
            try {
                // The null date means useOrderDate plays no part here. The base returns an empty
                // string when the security already uses the depot currency or the conversion
                // fails.
                display = getFormattedValue( wertpapier.getGesamtWert(),wertpapier.getCurrency(),null );
            } catch (final RemoteException e) {
                // Remote failures are logged and reported in the status bar, and the cell stays
                // empty.
                Logger.error( I18N.tr("AbstractColumnInStandardWaehrung.formatError", String.valueOf(objectId), String.valueOf(context)), e );
                GUI.getStatusBar().setErrorText(I18N.tr("AbstractColumnInStandardWaehrung.userMsg"));
            }
        }
        return display;
    }
}
