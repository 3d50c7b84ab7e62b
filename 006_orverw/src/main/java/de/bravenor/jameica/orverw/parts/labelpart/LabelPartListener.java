/*
 * Callbacks LabelPart sends to each registered listener on clicks and text edits.
 */
package de.bravenor.jameica.orverw.parts.labelpart;

public interface LabelPartListener {
    
    public void notifyButtonClicked(LabelPartButtonObject button);
    
    public void notifyLabelTextChanged();
}
