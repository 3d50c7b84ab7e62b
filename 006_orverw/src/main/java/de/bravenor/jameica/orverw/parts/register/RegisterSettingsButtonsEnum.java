/*
 * The four settings buttons: font and background color for index and content.
 */
package de.bravenor.jameica.orverw.parts.register;

public enum RegisterSettingsButtonsEnum
{
    INDEX_FONT,
    INDEX_BACKGROUND_COLOR,
    CONTENT_FONT,
    CONTENT_BACKGROUND_COLOR;
}
