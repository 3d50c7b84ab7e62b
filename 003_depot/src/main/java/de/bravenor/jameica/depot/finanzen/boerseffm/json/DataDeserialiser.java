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

/**
 * Reads the chart data array where each point is a positional array: time in milliseconds, open,
 * high, low, adjusted close, volume.
 */
public class DataDeserialiser extends JsonDeserializer<List<ChartData>> {

    @Override
    public List<ChartData> deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException {
        List<ChartData> dataList = new ArrayList<>();
        ObjectCodec objectCodec = jsonParser.getCodec();
        final JsonNode jsonNode = objectCodec.readTree(jsonParser);

        // Cast fails if "data" is not a JSON array.
        ArrayNode nodes = (ArrayNode) jsonNode;
        for (int i = 0; i < nodes.size(); i++) {
            JsonNode node = nodes.get(i);

            // Generic mapping yields Double for decimal numbers and Integer for small whole
            // numbers, which is why each slot is checked by type; a whole-number price or
            // timestamp is therefore left unset.
            final Object[] values = objectCodec.treeToValue(node, Object[].class);
            ChartData data = new ChartData();
            // Example: 1.5E12 becomes epoch milliseconds 1500000000000.
            if (values[0] instanceof Double) {
                Double dateD = (Double) values[0];
                long dateI = dateD.longValue();
                data.setDate(new Date(dateI));
            }
            if (values[1] instanceof Double) {
                data.setOpen((Double) values[1]);
            }
            if (values[2] instanceof Double) {
                data.setHigh((Double) values[2]);
            }
            if (values[3] instanceof Double) {
                data.setLow((Double) values[3]);
            }
            if (values[4] instanceof Double) {
                data.setAdjClose((Double) values[4]);
            }
            // Volumes that are missing, null, decimal or too large for an int become 0.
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
