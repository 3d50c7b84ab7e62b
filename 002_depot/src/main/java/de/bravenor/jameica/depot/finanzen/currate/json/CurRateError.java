package de.bravenor.jameica.depot.finanzen.currate.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The CurRateError class represents a error response of the currency Web API.
 * 
 * A error response contains a <code>error_code</code> and a <code>message</code>.
 * 
 * 
 **/
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "error_code", "message", "metrics" })
public class CurRateError
{
  // JSON field names of the error response; the annotations below refer to these constants so
  // fields and accessors stay in step.
  protected static final String JSON_METRICS = "metrics";
  protected static final String JSON_MESSAGE = "message";
  protected static final String JSON_ERROR_CODE = "error_code";

  /**
   * The internal error code of the resource. Is filled from the returned field
   * <code>error_code</code>.
   * 
   */
  @JsonProperty(JSON_ERROR_CODE)
  private int errorCode;

  /**
   * The error message of the internal error code. Is filled from the returned field
   * <code>message</code>.
   * 
   */
  @JsonProperty(JSON_MESSAGE)
  private String message;

  /**
   * Some metrics field. Is filled from the returned field
   * <code>metrics</code>.
   * Optional
   * 
   */
  @JsonProperty(JSON_METRICS)
  private Metrics metrics;

  /**
   * The internal error code of the resource. Is filled from the returned field
   * <code>error_code</code>.
   * 
   * @return The internal error code of the resource.
   */
  @JsonProperty(JSON_ERROR_CODE)
  public int getErrorCode()
  {
    return errorCode;
  }

  /**
   * The error message of the internal error code. Is filled from the returned field
   * <code>message</code>.
   * 
   * @return The error message of the internal error code.
   */
  @JsonProperty(JSON_MESSAGE)
  public String getMessage()
  {
    return message;
  }

  /**
   * Some metrics field. Is filled from the returned field
   * <code>metrics</code>.
   * Optional
   * 
   * @return Some metrics of the resource.
   */
  @JsonProperty(JSON_METRICS)
  public Metrics getMetrics()
  {
    return metrics;
  }

  /**
   * The internal error code of the resource. Is filled from the returned field
   * <code>error_code</code>.
   * 
   * @param errorCode The internal error code of the resource
   */
  @JsonProperty(JSON_ERROR_CODE)
  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  /**
   * The error message of the internal error code. Is filled from the returned field
   * <code>message</code>.
   * 
   * @param message The error message of the internal error code.
   */
  @JsonProperty(JSON_MESSAGE)
  public void setMessage(String message)
  {
    this.message = message;
  }

  /**
   * Some metrics field. Is filled from the returned field
   * <code>metrics</code>.
   * Optional
   * 
   * @param metrics Some metrics field.
   */
  @JsonProperty(JSON_METRICS)
  public void setMetrics(Metrics metrics)
  {
    this.metrics = metrics;
  }
}
