package de.bravenor.jameica.orverw.parts.labelpart;

/**
 * 
 * Methoden des Listeners
 * 
 */
public interface LabelInputTextChangeListener {
	/**
	 * Event zum benachrichtigen des Textes
	 */
	public void notifytextChanged();
}
