package de.bravenor.jameica.depot.finanzen.currate.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.math.BigDecimal;

/**
 * The Rate class represents a Rate entry in the rate list of the responses of 
 * the currency Web API.
 * 
 * The Rate field contains
 *    <code>date</code>,
 *    <code>currency</code>,
 *    <code>rate</code>
 *    and <code>date_adapted</code>.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "date", "currency", "rate", "date_adapted" })
public class Rate
{
  // JSON field names of a single rate entry, shared by the field and accessor annotations below.
  protected static final String JSON_DATE_ADAPTED = "date_adapted";
  protected static final String JSON_RATE = "rate";
  protected static final String JSON_CURRENCY = "currency";
  protected static final String JSON_DATE = "date";

  // The date as sent by the service, kept unparsed; when dateAdapted is true it can differ from
  // the requested date.
  @JsonProperty(JSON_DATE)
  private String date;
  
  /**
   * The currency for the rate. 
   * <code>currency</code>.
   */
  @JsonProperty(JSON_CURRENCY)
  private String currency;
  
  /**
   * The exchange rate regarding the base currency.
   * <code>rate</code>.
   * 
   */
  @JsonProperty(JSON_RATE)
  private BigDecimal rateValue;
  
  /**
   * Flag if the requested date was adapted regarding the last trade day.
   */
  @JsonProperty(JSON_DATE_ADAPTED)
  private Boolean dateAdapted;
  
    /**
   * The currency for the rate. 
   * <code>currency</code>.
   * 
   * @return The currency for the rate.
   */
  @JsonProperty (JSON_CURRENCY)
  public String getCurrency()
  {
      return currency;
  }
  /**
   * The date for which the rate is valid. 
   * <code>date</code>.
   * 
   * @return The date of the rate.
   */
  @JsonProperty(JSON_DATE)
  public String getDate()
  {
    return date;
  }

  /**
   * Flag if the requested date was adapted regarding the last trade day.
   * <code>date_adapted</code>.
   * 
   * @return Flag if the requested date was adapted.
   */
  @JsonProperty(JSON_DATE_ADAPTED)
  public Boolean getDateAdapted()
  {
    return dateAdapted;
  }

  /**
   * The exchange rate regarding the base currency.
   * <code>rate</code>.
   * 
   * @return The exchange rate regarding the base currency.
   */
  @JsonProperty (JSON_RATE)
  public BigDecimal getRateValue()
  {
    return rateValue;
  }

  /**
   * The currency for the rate. Filled from the returned
   * field<code>currency</code>.
   * 
   * @param currency The currency for the rate.
   */
  @JsonProperty (JSON_CURRENCY)
  public void setCurrency(String currency)
  {
    this.currency = currency;
  }

  /**
   * The date for the rate. Filled from the returned
   * field<code>date</code>.
   * 
   * @param date The date for the rate.
   */
  @JsonProperty (JSON_DATE)
  public void setDate(String date)
  {
    this.date = date;
  }
  
  /**
   * Flag if the requested date was adapted regarding the last trade day. Filled from the returned
   * field<code>date_adapted</code>.
   * 
   * @param dateAdapted Flag if the requested date was adapted regarding the last trade day.
   */
  @JsonProperty (JSON_DATE_ADAPTED)
  public void setDateAdapted(Boolean dateAdapted)
  {
    this.dateAdapted = dateAdapted;
  }

  /**
   * The exchange rate regarding the base currency.
   * <code>rate</code>.
   * 
   * @param rate The rate for exchanging currencies.
   */
  @JsonProperty (JSON_RATE)
  public void setRateValue(BigDecimal rate)
  {
    this.rateValue = rate;
  }
}
