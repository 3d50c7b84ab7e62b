package de.bravenor.jameica.json;

import de.bravenor.jameica.json.annotations.JsonDeserialise;
import de.bravenor.jameica.json.annotations.JsonValueName;
import de.bravenor.jameica.json.exeptions.JsonCastException;
import de.willuhn.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public final class JsonReader {

	private static final String SETTER_PREFIX = "set";

	private JsonReader() { }

	public static <T> T read(String json, Class<T> clazz) throws JsonCastException {
		T returnObj = null;
		try {
			Logger.debug(json);

			// The target class needs an accessible no-argument constructor.
			returnObj = clazz.newInstance();
			// Deserialise the JSONObject
			ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
			// pass the JSON as data and parse it, so it is never executed as script code
			engine.put("jsonString", json);
			// The script sees jsonString only as a variable and parses it with JSON.parse, so the
			// text is never evaluated as script code; asJSONCompatible turns objects into Maps and
			// arrays into Lists.
			String script = "Java.asJSONCompatible(JSON.parse(jsonString))";
			Object jsonObj = engine.eval(script);
			@SuppressWarnings("unchecked")
			Map<String, Object> jsonMap = (Map<String, Object>) jsonObj;

			// A top-level JSON array is not supported, because the result is cast to a Map.
			returnObj = readValues(jsonMap, returnObj);
		} catch (ScriptException | ClassCastException | NoSuchMethodException | SecurityException
				| IllegalAccessException | IllegalArgumentException | InvocationTargetException | InstantiationException
				| ClassNotFoundException e) {
			Logger.error(e.getLocalizedMessage());
			throw new JsonCastException("Fehler beim Einlesen des JSON Strings.", e);
		}
		return returnObj;
	}

	private static <T, U> T readValues(Map<String, Object> jsonMap, T returnObj) throws NoSuchMethodException,
			SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			InstantiationException, ClassNotFoundException {
		/**
		 * get all declared fields and do the mapping of the values
		 */
		for (Field field : returnObj.getClass().getDeclaredFields()) {
			// get all fields declared with the JsonValueName annotation
			if (field.isAnnotationPresent(JsonValueName.class)) {
				// upper case the first letter of the name
				String name = (Character.toUpperCase(field.getName().charAt(0))) + field.getName().substring(1);
				// The annotation value is the JSON key; it may differ from the field name, which
				// only decides the setter name.
				JsonValueName annotation = field.getAnnotation(JsonValueName.class);
				Class<?> type = field.getType();
				Object value = null;
				if (field.isAnnotationPresent(JsonDeserialise.class)) {
					JsonDeserialise deserialiseAnnotation = field.getAnnotation(JsonDeserialise.class);
					String deserialiserClass = deserialiseAnnotation.value();
					// A new deserialiser instance is created for every annotated field in every
					// object read.
					Deserialiser<?> deserialiser = (Deserialiser<?>) Class.forName(deserialiserClass).newInstance();
					value = deserialiser.deserialize(jsonMap.get(annotation.value()));
				}
				// check if the field is a list
				else if (type.equals(List.class)) {
					// get the parameterised type
					ParameterizedType parameterizedType = (ParameterizedType) field.getGenericType();
					// Only a plain class type argument works here; wildcards or nested generics
					// fail in Class.forName.
					Type listType = parameterizedType.getActualTypeArguments()[0];
					Class<?> elementClass = Class.forName(listType.getTypeName());
					// create a list of type U
					@SuppressWarnings("unchecked")
					List<U> listValues = (List<U>) createListOfType();
					@SuppressWarnings("unchecked")
					List<Object> dataList = (List<Object>) jsonMap.get(annotation.value());
					// A missing key still yields an empty list, which is then set on the object.
					if (dataList != null) {
						for (Object data : dataList) {
							// Every list element must be a JSON object; numbers or nested arrays
							// fail the Map cast with ClassCastException.
							Logger.debug(data.getClass().toGenericString());
							@SuppressWarnings("unchecked")
							Map<String, Object> elementMap = (Map<String, Object>) data;
							Logger.debug("Map size: " + elementMap.size());
							// read the values for the elements in the list
							@SuppressWarnings("unchecked")
							U listElement = (U) elementClass.newInstance();
							listElement = readValues(elementMap, listElement);
							listValues.add(listElement);
						}
					}
					value = listValues;
				}
				// if it is not a list we can try to deserialise the JSON object directly
				else {
					// Only JSON numbers mapped to LocalDate or BigDecimal fields are converted;
					// strings, booleans and all other field types stay null and are skipped.
					value = readValue(jsonMap, annotation.value(), type);
				}
				// finally call the setter
				if (value != null) {
					Method setter = null;
					if (value instanceof List<?>) {
						setter = returnObj.getClass().getDeclaredMethod(SETTER_PREFIX + name, List.class);
					} else {
						// The setter is looked up by the runtime value class, so its parameter
						// type must match exactly, for example BigDecimal rather than Number;
						// getDeclaredMethod also ignores inherited setters.
						setter = returnObj.getClass().getDeclaredMethod(SETTER_PREFIX + name, value.getClass());
					}
					setter.invoke(returnObj, value);
				}
			}
		}
		return returnObj;
	}

	private static <T> T readValue(Map<String, Object> jsonMap, String valueName, Class<T> clazz) {
		T returnValue = null;
		Object jsonValue = jsonMap.get(valueName);
		// JSON numbers arrive as Integer or Double; integers such as timestamps are only exact up
		// to 2^53 when read as double.
		if (jsonValue instanceof Number) {
			if (clazz.equals(LocalDate.class)) {
				returnValue = clazz.cast(doubleToLocalDate(((Number) jsonValue).doubleValue()));
			} else if (clazz.equals(BigDecimal.class)) {
				returnValue = clazz.cast(jsonValue instanceof Double ? BigDecimal.valueOf((Double) jsonValue)
						: BigDecimal.valueOf(((Number) jsonValue).longValue()));
			}
		}
		return returnValue;
	}

	private static LocalDate doubleToLocalDate(Double date) {
		// Cast the double date to a long timestamp
		Long dateLong = date.longValue();
		// Create a local date
		return Instant.ofEpochMilli(dateLong).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static <T> List<T> createListOfType() {
		return new ArrayList<>();
	}
}
