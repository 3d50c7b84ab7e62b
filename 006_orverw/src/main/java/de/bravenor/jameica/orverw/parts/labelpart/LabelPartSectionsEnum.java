/*
 * Label sections; GENERAL identifies the bar and background colour buttons.
 */
package de.bravenor.jameica.orverw.parts.labelpart;

public enum LabelPartSectionsEnum {
    
    TITLE,
    CONTENT,
    FOOTER,
    GENERAL;
}
