/*
 * Turns a JSON array of [timestamp, value] pairs into a list of DateValue objects, one per pair,
 * in input order. JsonReader uses it for fields marked with JsonDeserialise.
 */
package de.bravenor.jameica.finanzen.boerseard.json;

import de.bravenor.jameica.json.Deserialiser;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class DateValueDeserialiser implements Deserialiser<List<DateValue>> {

	@Override
	public List<DateValue> deserialize(Object jsonPart) {
		List<DateValue> values = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<Object> dataList = (List<Object>) jsonPart;
		dataList.forEach((data) -> {
			// Each pair must hold two numbers that arrive as Double, or the casts throw
			// ClassCastException.
			Double dateDbl = (Double) ((List<Object>) data).get(0);
			LocalDate date = doubleToLocalDate(dateDbl);
			Double valueDbl = (Double) ((List<Object>) data).get(1);
			BigDecimal value = BigDecimal.valueOf(valueDbl);
			values.add(new DateValue(date, value));
		});
		return values;
	}

	/**
	 * Reads the number as epoch milliseconds and takes the date in the system default zone. For
	 * example, 86400000.0 gives 1970-01-02 in UTC, but 1970-01-01 in a zone west of UTC.
	 */
	private LocalDate doubleToLocalDate(Double date) {
		// Cast the double date to a long timestamp
		Long dateLong = date.longValue();
		// Create a local date
		return Instant.ofEpochMilli(dateLong).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
