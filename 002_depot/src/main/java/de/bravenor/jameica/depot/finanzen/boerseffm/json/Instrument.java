/*
 * Holds one instrument of a chart-data reply: its identifier, two availability flags and its price
 * series. The series goes through DataDeserialiser rather than standard mapping, and only the
 * getters expose the values.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"identifier", "hasPreviousDayClose", "hasOHLC", "data"})
public class Instrument {

    @JsonProperty("identifier")
    private transient String identifier;
    @JsonProperty("hasPreviousDayClose")
    private transient Boolean hasPreviousDayClose;
    @JsonProperty("hasOHLC")
    private transient Boolean hasOHLC;
    // The data array holds positional rows, not objects, so the custom deserialiser turns each row
    // into a ChartData.
    @JsonProperty("data")
    @JsonDeserialize(using = DataDeserialiser.class)
    private transient List<ChartData> data;

    @JsonProperty("identifier")
    public String getIdentifier() {
        return identifier;
    }

    @JsonProperty("hasPreviousDayClose")
    public Boolean getHasPreviousDayClose() {
        return hasPreviousDayClose;
    }

    @JsonProperty("hasOHLC")
    public Boolean getHasOHLC() {
        return hasOHLC;
    }

    public List<ChartData> getData() {
        return data;
    }
}
