/*
 * Enumerates the register types of a folder, each with a short title, a tooltip and a fixed list
 * of index labels. The labels are either written out or built by zahlen as 1 to n.
 */
package de.bravenor.jameica.orverw.parts;

/**
 * Register-Typen: je Typ ein vorgegebener Satz von Register-Indizes fuer einen Ordner.
 */
public enum RegisterTypEnum {

    A_Z("A-Z", "Register A bis Z", new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" }),
    /**
     * zahlen(10) yields "1" to "10".
     */
    ZAHLEN_1_10("1-10", "Register 1 bis 10", zahlen(10)),
    ZAHLEN_1_12("1-12", "Register 1 bis 12", zahlen(12)),
    ZAHLEN_1_31("1-31", "Register 1 bis 31", zahlen(31)),
    MONATE("Jan-Dez", "Register Januar bis Dezember", new String[] { "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul",
            "Aug", "Sep", "Okt", "Nov", "Dez" });

    private final String titel;
    private final String tooltip;
    /**
     * Each constant holds one shared array; getIndex hands out a clone, so callers cannot change
     * it.
     */
    private final String[] index;

    RegisterTypEnum(final String titel, final String tooltip, final String[] index) {
        this.titel = titel;
        this.tooltip = tooltip;
        this.index = index;
    }

    /**
     * Called while the constants are being built; this works because it reads no static fields of
     * the enum, which would still be unset at that point.
     */
    private static String[] zahlen(final int anzahl) {
        String[] result = new String[anzahl];
        for (int i = 0; i < anzahl; i++) {
            // i + 1 makes the labels start at 1, so zahlen(3) gives "1", "2", "3".
            result[i] = String.valueOf(i + 1);
        }
        return result;
    }

    public String getTitel() {
        return titel;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Liefert eine Kopie der Indizes, eine je Register-Zeile.
     */
    public String[] getIndex() {
        return index.clone();
    }
}
