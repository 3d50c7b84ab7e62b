package de.bravenor.jameica.orverw.parts.labelpart.buttons;

import de.bravenor.jameica.orverw.parts.labelpart.LabelPartSectionsEnum;

/**
 * Receives clicks from any AbstractButtonArea, tagged with the section that area was built for.
 */
public interface LabelButtonListener
{
	/**
	 * Empfängt Knopfklick des Eingabebereiches
	 * 
	 * @param section der LabelPart Bereich, von dem die Buttons ursprünglich kamen
	 * @param button Der LabelPart Button, der geklickt wurde
	 * 
	 * @see LabelPartSectionsEnum für benannte Bereiche
	 */
	public abstract void notifyInputButtonClicked(final LabelPartSectionsEnum section, final LabelPartButtonsEnum button);
}
