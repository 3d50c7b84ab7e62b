/*
 * Reads the chart data array, in which each element is a positional row. Each row becomes a
 * ChartData holding date, open, high, low, close and volume.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataDeserialiser extends JsonDeserializer<List<ChartData>> {

    @Override
    public List<ChartData> deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException {
        List<ChartData> dataList = new ArrayList<>();
        ObjectCodec objectCodec = jsonParser.getCodec();
        final JsonNode jsonNode = objectCodec.readTree(jsonParser);

        // Expects an array whose elements have at least six values each: time, open, high, low,
        // close, volume.
        ArrayNode nodes = (ArrayNode) jsonNode;
        for (int i = 0; i < nodes.size(); i++) {
            JsonNode node = nodes.get(i);

            // Generic mapping yields Double for decimal numbers and Integer for small whole
            // numbers, which is why each slot is checked by type; any numeric value is read
            // through Number so whole-number prices and timestamps are kept.
            final Object[] values = objectCodec.treeToValue(node, Object[].class);
            ChartData data = new ChartData();
            // A slot that is not a number leaves the matching ChartData field unset instead of
            // failing.
            if (values[0] instanceof Number) {
                Number dateD = (Number) values[0];
                // Read as milliseconds since the epoch; for example, 86400000 gives 2 January 1970
                // UTC.
                long dateI = dateD.longValue();
                data.setDate(new Date(dateI));
            }
            if (values[1] instanceof Number) {
                data.setOpen(((Number) values[1]).doubleValue());
            }
            if (values[2] instanceof Number) {
                data.setHigh(((Number) values[2]).doubleValue());
            }
            if (values[3] instanceof Number) {
                data.setLow(((Number) values[3]).doubleValue());
            }
            if (values[4] instanceof Number) {
                data.setAdjClose(((Number) values[4]).doubleValue());
            }
            // Volume is kept only when generic mapping gives an Integer. A Long beyond int range,
            // a decimal or null sets it to 0.
            if (values[5] instanceof Integer) {
                data.setVolume((Integer) values[5]);
            } else {
                data.setVolume(0);
            }
            dataList.add(data);
        }
        return dataList;
    }

}
