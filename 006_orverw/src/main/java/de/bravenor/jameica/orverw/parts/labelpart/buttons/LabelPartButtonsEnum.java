package de.bravenor.jameica.orverw.parts.labelpart.buttons;

/**
 * Auflistung der Buttons des Label-Parts
 * 
 */
public enum LabelPartButtonsEnum
{
	/** Schriftart */
	FONT,
	
	/** Ausrichtung nach links */
	ALIGN_LEFT,
	
	/** Zentrierung */
	ALIGN_CENTER,
	
	/** Ausrichtung nach rechts */
	ALIGN_RIGHT,
	
	/** Schriftfarbe */
	COLOUR,
	
	/** Hintergrundfarbe */
	BACKGROUND_COLOUR,

	/** Visibilität der Linie */
	BAR_VISIBLE,
	
	/** Farbe der Linie */
	BAR_COLOUR,
	
	/** Anzeige der ID */
	ID_VISIBLE
}
