package de.bravenor.jameica.depot.gui.parts;

import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.parts.Button;

/**
 * Button einer Analyse im {@link AnalyseButtonPart}.
 */
public class AnalyseButton extends Button {

    /**
     * Only passes title and action on and adds no behaviour.
     */
    public AnalyseButton(String title, Action action) {
        super(title, action);
    }
}
