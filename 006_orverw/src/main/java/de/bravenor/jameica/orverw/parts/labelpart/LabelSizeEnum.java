/*
 * Fixed label sizes, each with a display string and a width that LabelPart turns into pixel sizes
 * through the display DPI.
 */
package de.bravenor.jameica.orverw.parts.labelpart;

public enum LabelSizeEnum {
    
    SIZE_5CM("5cm", 37),
    SIZE_7CM("7cm", 50),
    SIZE_8CM("8cm", 60);
    
    /**
     * LabelPart uses this size when it is given null.
     */
    public static LabelSizeEnum getDefault() {
        return SIZE_8CM;
    }
    
    /**
     * Linear search by width; a null width or no matching width gives null, e.g. 50 gives SIZE_7CM
     * and 55 gives null.
     */
    public static LabelSizeEnum getLabelSize(final Integer width) {
        
        LabelSizeEnum result = null;
        if (width != null) {
            
            LABELSIZE: for(final LabelSizeEnum labelSize : LabelSizeEnum.values()) {
                if (labelSize.getWidth() == width.intValue()) {
                    result = labelSize;
                    break LABELSIZE;
                }
            }
        }
        
        return result;
    }
    
    private String value;
    private int width;
    
    LabelSizeEnum(final String value, final int width) {
        this.value = value;
        this.width = width;
    }
    
    public String getValue() {
        return value;
    }
    
    public int getWidth() {
        return width;
    }
}
