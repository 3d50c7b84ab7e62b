package de.bravenor.jameica.finanzen.boerseard.json;

import de.bravenor.jameica.json.annotations.JsonDeserialise;
import de.bravenor.jameica.json.annotations.JsonValueName;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * 
 * <p>
 * Description: This class is the JSON representation of a Börse ARD stock
 * history. <br/>
 * 
 *
 */
public class JsonArdBoerseHistory {

	/**
	 * JsonReader only fills fields carrying this annotation, and only through a public setter
	 * named "set" plus the capitalised field name.
	 */
	@JsonValueName("low")
	private BigDecimal low;

	@JsonValueName("high")
	private BigDecimal high;

	/**
	 * Dates arrive as epoch-millisecond numbers and are turned into LocalDate in the system
	 * default zone.
	 */
	@JsonValueName("lowtime")
	private LocalDate lowtime;

	@JsonValueName("lastTimestamp")
	private LocalDate lastTimestamp;

	@JsonValueName("hightime")
	private LocalDate hightime;

	/**
	 * No deserialiser is given and the element type is Object, so JsonReader tries to build each
	 * element as an Object from a JSON map and sets no values on it.
	 */
	@JsonValueName("average")
	private List<Object> average;

	@JsonValueName("firstTimestamp")
	private LocalDate firstTimestamp;

	/**
	 * The class name must match DateValueDeserialiser exactly, since it is loaded by reflection; a
	 * typo surfaces only at read time as ClassNotFoundException.
	 */
	@JsonValueName("data")
	@JsonDeserialise(value = "de.bravenor.jameica.finanzen.boerseard.json.DateValueDeserialiser")
	private List<DateValue> data;

	/**
	 * Required by JsonReader, which creates instances through the no-argument constructor.
	 */
	public JsonArdBoerseHistory() {}

	/**
	 * Constructor
	 * @param low - the lowest value
	 * @param high - the highes value
	 * @param lowtime - the date of the lowest value
	 * @param lastTimestamp - the date of the last entry
	 * @param hightime - the date of the highest value
	 * @param average - a list of average values?
	 * @param firstTimestamp - the date of th first entry
	 * @param data - a list of historic values
	 */
	public JsonArdBoerseHistory(BigDecimal low, BigDecimal high, LocalDate lowtime, LocalDate lastTimestamp, LocalDate hightime, List<Object> average,
			LocalDate firstTimestamp, List<DateValue> data) {
		this.low = low;
		this.high = high;
		this.lowtime = lowtime;
		this.lastTimestamp = lastTimestamp;
		this.hightime = hightime;
		this.average = average;
		this.firstTimestamp = firstTimestamp;
		this.data = data;
	}

	/**
	 * Get the lowest value
	 * @return
	 */
	public BigDecimal getLow() {
		return low;
	}

	/**
	 * Set the lowest value
	 * @param low
	 */
	public void setLow(BigDecimal low) {
		this.low = low;
	}

	/**
	 * Get the highest value
	 * @return
	 */
	public BigDecimal getHigh() {
		return high;
	}

	/**
	 * Set the highest value
	 * @param high
	 */
	public void setHigh(BigDecimal high) {
		this.high = high;
	}

	/**
	 * Get the date of the lowest value
	 * @return
	 */
	public LocalDate getLowtime() {
		return lowtime;
	}

	/**
	 * Set the date of the lowest value
	 * @param lowtime
	 */
	public void setLowtime(LocalDate lowtime) {
		this.lowtime = lowtime;
	}

	/**
	 * Get the date of the last historic entry
	 * @return
	 */
	public LocalDate getLastTimestamp() {
		return lastTimestamp;
	}

	/**
	 * Set the date of the last historic entry
	 * @param lastTimestamp
	 */
	public void setLastTimestamp(LocalDate lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}

	/**
	 * Get the date of the highest value
	 * @return
	 */
	public LocalDate getHightime() {
		return hightime;
	}

	/**
	 * Set the date of the highest value
	 * @param hightime
	 */
	public void setHightime(LocalDate hightime) {
		this.hightime = hightime;
	}

	/**
	 * Get the average, not sure if this works!
	 * @return
	 */
	public List<Object> getAverage() {
		return average;
	}

	/**
	 * Set the average, not sure if this works!
	 * @param average
	 */
	public void setAverage(List<Object> average) {
		this.average = average;
	}

	/**
	 * Get the date of the first entry
	 * @return
	 */
	public LocalDate getFirstTimestamp() {
		return firstTimestamp;
	}

	/**
	 * Set the date of the first entry
	 * @param firstTimestamp
	 */
	public void setFirstTimestamp(LocalDate firstTimestamp) {
		this.firstTimestamp = firstTimestamp;
	}

	/**
	 * Get the history data
	 * @return
	 */
	public List<DateValue> getData() {
		return data;
	}

	/**
	 * Set the history data
	 * @param data
	 */
	public void setData(List<DateValue> data) {
		this.data = data;
	}
}
