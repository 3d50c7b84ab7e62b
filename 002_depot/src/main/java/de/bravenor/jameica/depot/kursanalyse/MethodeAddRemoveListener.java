package de.bravenor.jameica.depot.kursanalyse;

/**
 * Dieser Listener wird von Modulen benoetigt, die eine Methode hinzufuegen oder
 * entfernen wollen.
 */
public interface MethodeAddRemoveListener {
	/**
	 * Called with each newly created analysis.
	 */
	public void notifyAddMethode(IKursAnalyse<?, ?> methode);

	public void notifyRemoveAll();

	public void notifyRemoveMethode(IKursAnalyse<?, ?> methode);
}
