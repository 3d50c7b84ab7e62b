/*
 * Maps the chart-data JSON reply onto its list of instruments, skipping any unknown properties so
 * that extra fields in the reply do not make parsing fail.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartDataResponse {

    @JsonProperty("instruments")
    private transient List<Instrument> instruments;

    @JsonProperty("instruments")
    public List<Instrument> getInstruments() {
        return instruments;
    }

}
