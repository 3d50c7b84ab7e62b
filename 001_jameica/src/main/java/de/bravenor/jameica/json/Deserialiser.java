package de.bravenor.jameica.json;

/**
 * Implementations are created by JsonReader via Class.forName and newInstance, so they need a
 * public no-argument constructor.
 */
public interface Deserialiser<T> {

	/**
	 * Deserialise the JSON object and return an object of type T
	 * @param jsonPart
	 * @return
	 */
	T deserialize(Object jsonPart);
}
