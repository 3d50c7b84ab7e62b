/*
 * Converts a JSON array of chart rows into ChartData objects for Jackson. deserialize reads the
 * whole token stream as a tree and requires the top level to be an array. It turns each inner row
 * into an Object[] through the parser's codec, so each element arrives as the plain Java type
 * Jackson picks for it. doubleToLocalDate turns the first element into a calendar date.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class DataDeserialiser extends JsonDeserializer<List<ChartData>>{

    @Override
    public List<ChartData> deserialize(final JsonParser jsonParser, final DeserializationContext context) throws IOException,
        JsonProcessingException {
        
        final List<ChartData> dataList = new ArrayList<>();        
        final ObjectCodec objectCodec = jsonParser.getCodec();
        final JsonNode jsonNode = objectCodec.readTree(jsonParser);
        // The cast throws ClassCastException when the top-level value is an object or a scalar; an
        // empty array yields an empty list.
        final ArrayNode nodes = (ArrayNode) jsonNode;
        for(int i = 0; i < nodes.size(); i ++) {
            final JsonNode node = nodes.get(i);
            final Object[] values = objectCodec.treeToValue(node, Object[].class);
            final ChartData data = new ChartData();
            // Each row is positional: date, open, high, low, adjusted close, volume. A non-numeric
            // value leaves that field unset, and a row shorter than six entries throws
            // ArrayIndexOutOfBoundsException.
            if(values[0] instanceof Number) {
                final Double dateD = ((Number) values[0]).doubleValue();
                final LocalDate date = doubleToLocalDate(dateD);
                data.setDate(date); 
            }
            if(values[1] instanceof Number) {
                data.setOpen(((Number) values[1]).doubleValue());
            }
            if(values[2] instanceof Number) {
                data.setHigh(((Number) values[2]).doubleValue());
            }
            if(values[3] instanceof Number) {
                data.setLow(((Number) values[3]).doubleValue());
            }
            if(values[4] instanceof Number) {
                data.setAdjClose(((Number) values[4]).doubleValue());
            }
            // Unlike the price fields, volume is never left unset: only an Integer element is
            // taken, so a Long, a Double or a null all fall back to 0.
            if(values[5] instanceof Integer) {
                data.setVolume((Integer) values[5]);
            } else {
                data.setVolume(0);
            }            
            dataList.add(data);
        }
        return dataList;
    }
    
    /**
     * Treats the value as epoch milliseconds, drops any fractional part and takes the calendar day
     * in the JVM's default time zone, so 0.0 becomes 1970-01-01 in a UTC zone but 1969-12-31 in a
     * zone west of UTC.
     */
    private LocalDate doubleToLocalDate(final Double date) {
        final Long dateLong = date.longValue();        
        return Instant.ofEpochMilli(dateLong).atZone(ZoneId.systemDefault()).toLocalDate();
    }

}
