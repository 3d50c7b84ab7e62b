/*
 * A single process-wide list of the analyses currently shown, together with the static registry of
 * available analysis classes. getInstance lazily creates the one Analysen<Object,Object> under the
 * class lock, and getMethods builds the class list once in the same way. Both add overloads skip
 * any analysis whose legend title equals the title of an entry already present, so the legend
 * title serves as the identity key. The lookup methods search by that same title.
 */
package de.bravenor.jameica.depot.kursanalyse;

import de.bravenor.jameica.depot.kursanalyse.bollingbaender.BollingBaender;
import de.bravenor.jameica.depot.kursanalyse.ema.ExponentialMovingAverage;
import de.bravenor.jameica.depot.kursanalyse.macd.MACD;
import de.bravenor.jameica.depot.kursanalyse.mom.Momentum;
import de.bravenor.jameica.depot.kursanalyse.rsi.RelativeStrengthIndex;
import de.bravenor.jameica.depot.kursanalyse.sma.SimpleMovingAverage;
import de.bravenor.jameica.depot.kursanalyse.volumen.Volumen;
import de.bravenor.jameica.depot.utils.I18N;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Analysen<P, R> extends ArrayList<IKursAnalyse<P, R>> {
	private static final long serialVersionUID = -2102978330463004776L;

	/**
	 * Built once by getMethods; the order of the adds is the order callers see, and the same
	 * mutable list is returned to every caller.
	 */
	private static List<Class<?>> methods;

	private static Analysen<Object, Object> instance;

	public static Analysen<Object, Object> getInstance() {
		synchronized (Analysen.class) {
			if (instance == null) {
				instance = new Analysen<Object, Object>();
			}
		}
		return instance;
	}

	/**
	 * Diese Methode liefert eine Liste aller verfu gbaren Analysemethoden.
	 * Eigene Klassen fu gen sich hier einfach ein
	 * 
	 * @return Liste der Analysemethoden
	 */
	public static List<Class<?>> getMethods() {
		synchronized (Analysen.class) {
			if (methods == null) {
				methods = new ArrayList<Class<?>>();
				methods.add(SimpleMovingAverage.class);
				methods.add(ExponentialMovingAverage.class);
				methods.add(BollingBaender.class);
				methods.add(MACD.class);
				methods.add(Momentum.class);
				methods.add(Volumen.class);
				methods.add(RelativeStrengthIndex.class);
			}
		}

		return methods;
	}

	/**
	 * Private, so getInstance is the only way to obtain a list.
	 */
	private Analysen() {

	}

	@Override
	public boolean add(IKursAnalyse<P, R> iKursAnalyse) {
		boolean alreadyAdded = false;
		// Linear scan by legend title. For example, adding a second "Bolling [20]" returns false
		// and leaves the list unchanged, while "Bolling [50]" is appended. A null title on the new
		// analysis throws NullPointerException.
		for (IKursAnalyse<P, R> analyse : this) {
			if (iKursAnalyse.getLegendTitel().equals(analyse.getLegendTitel())) {
				// Die Analyse wurde bereits hinzugefu gt. Bitte nicht erneut
				// hinzufu gen
				alreadyAdded = true;
				break;
			}
		}

		if (alreadyAdded == true) {
			return false;
		}

		return super.add(iKursAnalyse);
	}

	@Override
	public void add(int index, IKursAnalyse<P, R> iKursAnalyse) {
		boolean alreadyAdded = false;
		for (IKursAnalyse<P, R> analyse : this) {
			if (iKursAnalyse.getLegendTitel().equals(analyse.getLegendTitel())) {
				// Die Analyse wurde bereits hinzugefu gt. Bitte nicht erneut
				// hinzufu gen
				alreadyAdded = true;
				break;
			}
		}

		// Unlike add(E), this overload gives no sign to the caller when a duplicate is dropped.
		if (alreadyAdded == false) {
			super.add(index, iKursAnalyse);
		}
	}

	public boolean conatinsAnalyseWithLegendTitel(String legendTitel) {
		boolean analysePresent = false;
		// Uses the same title comparison as add; an empty list yields false.
		for (IKursAnalyse<P, R> analyse : this) {
			if (analyse.getLegendTitel().equals(legendTitel)) {
				// Ja, die Analyse ist bereits bekannt
				analysePresent = true;
				break;
			}
		}
		return analysePresent;
	}

	public IKursAnalyse<P, R> getAnalyseWithLegendTitel(String legendTitel) throws AnalyseNotInListeException {
		// Returns the first entry whose title matches; the exception message carries the searched
		// title.
		for (IKursAnalyse<P, R> analyse : this) {
			if (analyse.getLegendTitel().equals(legendTitel)) {
				// Ja, die Analyse ist bereits bekannt
				return analyse;
			}
		}
		throw new AnalyseNotInListeException(I18N.tr("Analysen.analysisNotFound", legendTitel));
	}

	public int getAnzahlSeperateAnalysen() {
		Iterator<IKursAnalyse<P, R>> iterator = super.iterator();
		int numSeperateAna = 0;
		// Counts the entries of type SEPERATE_GRAPH; an entry whose getType returns null throws
		// NullPointerException here.
		while (iterator.hasNext()) {
			IKursAnalyse<P, R> type = iterator.next();
			if (type.getType().equals(KursAnalyseTyp.SEPERATE_GRAPH)) {
				numSeperateAna++;
			}
		}
		return numSeperateAna;

	}
}
