/*
 * Shows a stock's performance as five labelled figures: total value, sales, purchases, additional
 * costs and the resulting profit or loss. paint lays out a two-column container and creates the
 * labels, then calls update to fill them before adding them as label pairs. update reads each
 * figure from the stock separately, so one failed read marks only that label as not available. The
 * result label is derived from the other four figures and is coloured by its sign. update relies
 * on paint having created the labels first.
 */
package de.bravenor.jameica.depot.gui.parts;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.gui.input.LabelInputExtended;
import de.bravenor.jameica.depot.gui.utils.FormatterUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.SimpleContainer;

import java.rmi.RemoteException;

import org.eclipse.swt.widgets.Composite;

public class WertpapierPerformanzPart implements Part {
	/**
	 * Text shown in place of any figure that could not be read, and in place of the result when it
	 * cannot be computed.
	 */
	private static final String NOT_AVAILABLE = I18N.tr("WertpapierPerformanzPart.notAvailable");
	
	private final transient Wertpapier wertpapier;
	private transient LabelInputExtended gesamtWertLbl;
	private transient LabelInputExtended verkaufLbl;
	private transient LabelInputExtended kaufLbl;
	private transient LabelInputExtended kostenLbl;
	private transient LabelInputExtended ergebnisLbl;
	
	public WertpapierPerformanzPart(Wertpapier wertpapier) {
		this.wertpapier = wertpapier;
	}

	@Override
	public void paint(Composite parent) throws RemoteException {

        SimpleContainer simpleContainer = new SimpleContainer(parent, false, 2);
        // Without a stock the container stays empty and no labels are created, so update must not
        // be called in that case.
        if (wertpapier != null){
        	
        	gesamtWertLbl = new LabelInputExtended("", I18N.tr("WertpapierPerformanzPart.lblgesamtWertTooltip"));
        	verkaufLbl = new LabelInputExtended("", I18N.tr("WertpapierPerformanzPart.lblVerkaufTooltip"));
        	verkaufLbl.setColor(Color.SUCCESS);
        	kaufLbl = new LabelInputExtended("", I18N.tr("WertpapierPerformanzPart.lblKaufTooltip"));
        	kaufLbl.setColor(Color.ERROR);
        	kostenLbl = new LabelInputExtended("", I18N.tr("WertpapierPerformanzPart.lblKostenTooltip"));
        	kostenLbl.setColor(Color.ERROR);        	
        	ergebnisLbl = new LabelInputExtended("", I18N.tr("WertpapierPerformanzPart.lblErgebnisTooltip"));
        	
        	// Fills the labels before they are added to the container, so they show values when
        	// first painted.
        	update();

        	simpleContainer.addLabelPair(I18N.tr("WertpapierPerformanzPart.lblgesamtWert"),  gesamtWertLbl);
        	simpleContainer.addLabelPair(I18N.tr("WertpapierPerformanzPart.lblVerkauf"), verkaufLbl);
        	simpleContainer.addLabelPair(I18N.tr("WertpapierPerformanzPart.lblKauf"), kaufLbl);
        	simpleContainer.addLabelPair(I18N.tr("WertpapierPerformanzPart.lblKosten"), kostenLbl);
        	simpleContainer.addLabelPair(I18N.tr("WertpapierPerformanzPart.lblErgebnis"), ergebnisLbl);
        }
        
	}
	
	/*
	 * update all label fields
	 */
	public void update(){
			
		// Each figure starts as NaN, so a failed read below stays NaN and makes the result NaN as
		// well.
		double bestand = Double.NaN;
		double verkauf = Double.NaN;
		double kauf = Double.NaN;
		double zusatzKosten = Double.NaN;
		
		String currency;
		
		try {
			currency = wertpapier.getCurrency();
		} catch (RemoteException e) {			
			// If the currency cannot be read, the figures are still labelled, with EUR as the
			// fallback currency.
			currency = "EUR";
		}
		
		try{
			bestand = wertpapier.getGesamtWert();
			gesamtWertLbl.setValue(FormatterUtils.DECIMAL_FORMAT.get().format(bestand) + " " + currency);
		}catch (RemoteException e){
			gesamtWertLbl.setValue(NOT_AVAILABLE);
		}
		
		try{
			verkauf = wertpapier.getVerkauf();			
			verkaufLbl.setValue(FormatterUtils.DECIMAL_FORMAT.get().format(verkauf) + " " + currency);
		}catch (RemoteException e){
			verkaufLbl.setValue(NOT_AVAILABLE);
		}
		
		try{
			kauf = wertpapier.getKauf();
			kaufLbl.setValue(FormatterUtils.DECIMAL_FORMAT.get().format(kauf) + " " + currency);
		}catch (RemoteException e){
			kaufLbl.setValue(NOT_AVAILABLE);
		}
		
		try{
			zusatzKosten = wertpapier.getAdditionalCosts();
			kostenLbl.setValue(FormatterUtils.DECIMAL_FORMAT.get().format(zusatzKosten) + " " + currency);
			kostenLbl.setColor(Color.ERROR);
		}catch (RemoteException e){
			kostenLbl.setValue(NOT_AVAILABLE);
		}
		
		// Ergebnis darstellen
		double erg = bestand + verkauf - (kauf + zusatzKosten);
		// Example: total value 1000, sales 200, purchases 900 and costs 20 give 1000 + 200 - 920 =
		// 280, which gets the success colour.
		ergebnisLbl.setValue(FormatterUtils.DECIMAL_FORMAT.get().format(erg) + " " + currency);
		// Any failed read leaves NaN in the sum, so the formatted text just set is replaced by the
		// not-available text.
		if (Double.isNaN(erg)){
			ergebnisLbl.setValue(NOT_AVAILABLE);
			ergebnisLbl.setColor(Color.BACKGROUND);
		}else if (erg >= 0){
			ergebnisLbl.setColor(Color.SUCCESS);
		}else{
			ergebnisLbl.setColor(Color.ERROR);
		}
	}
}
