/*
 * Maps the search reply, which groups hits into five category arrays. getInstruments merges them
 * into one list, which getMainUrl scans for the wanted name. Any category may be absent in the
 * reply and then stays null.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "Indizes",
    "Aktien",
    "Fonds",
    "Rohstoffe",
    "Anleihen"
})
public class SearchResponse {

    @JsonProperty("Indizes")
    private transient List<InstrumentType> indizes;
    @JsonProperty("Aktien")
    private transient List<InstrumentType> aktien;
    @JsonProperty("Fonds")
    private transient List<InstrumentType> fonds;
    @JsonProperty("Rohstoffe")
    private transient List<InstrumentType> rohstoffe;
    @JsonProperty("Anleihen")
    private transient List<InstrumentType> anleihen;

    // Builds a new list on each call, in a fixed order: indices, shares, funds, commodities,
    // bonds. Null categories are skipped, so a reply with no categories gives an empty list. The
    // first case-insensitive name match in this order therefore wins in getMainUrl.
    public List<InstrumentType> getInstruments() {
        List<InstrumentType> allInstruments = new ArrayList<>();
        if (indizes != null) {
            allInstruments.addAll(indizes);
        }
        if (aktien != null) {
            allInstruments.addAll(aktien);
        }
        if (fonds != null) {
            allInstruments.addAll(fonds);
        }
        if (rohstoffe != null) {
            allInstruments.addAll(rohstoffe);
        }
        if (anleihen != null) {
            allInstruments.addAll(anleihen);
        }
        return allInstruments;
    }

    @JsonProperty("Aktien")
    public List<InstrumentType> getAktien() {
        return aktien;
    }

    @JsonProperty("Anleihen")
    public List<InstrumentType> getAnleihen() {
        return anleihen;
    }

    @JsonProperty("Fonds")
    public List<InstrumentType> getFonds() {
        return fonds;
    }

    @JsonProperty("Indizes")
    public List<InstrumentType> getIndizes() {
        return indizes;
    }

    @JsonProperty("Rohstoffe")
    public List<InstrumentType> getRohstoffe() {
        return rohstoffe;
    }

}
