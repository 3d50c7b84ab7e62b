/*
 * Receives each settings button click with the button and its current value.
 */
package de.bravenor.jameica.orverw.parts.register;

public interface RegisterSettingsListener
{
    public void notifyButtonClicked(RegisterSettingsButtonObject buttonPressed);
}
