package de.bravenor.jameica.depot.finanzen.currate.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The Metrics class represents some additional
 * metric information in the currency web API.
 * 
 * The metrics fields contains
 *    <code>version</code>
 *    and <code>server_time</code>.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"version","server_time" })
public class Metrics
{
  // JSON field names of the metrics block, used by the annotations below.
  protected static final String JSON_SERVER_TIME = "server_time";
  protected static final String JSON_VERSION = "version";

  /**
   * The version of the web API.
   * 
   */
  @JsonProperty(JSON_VERSION)
  private String version;
  
  /**
   * The server time at which the request was processed.
   * Is filled from the returned field <code>server_time</code>.
   * 
   */
  @JsonProperty(JSON_SERVER_TIME)
  private String serverTime;

  /**
   * The server time at which the request was processed.
   * Is filled from the returned field <code>server_time</code>.
   * 
   * @return the server time at which the request was processed.
   */
  @JsonProperty(JSON_SERVER_TIME)
  public String getServerTime()
  {
    return serverTime;
  }
  
  /**
   * The version of the web API.
   * 
   * @return The version of the web API.
   */
  @JsonProperty(JSON_VERSION)
  public String getVersion()
  {
    return version;
  }

  /**
   * The server time at which the request was processed.
   * Is filled from the returned field <code>server_time</code>.
   * 
   * @param serverTime Given server time at which the request was processed.
   */
  @JsonProperty(JSON_SERVER_TIME)
  public void setServerTime(String serverTime)
  {
    this.serverTime = serverTime;
  }
  
  /**
   * The version of the web API.
   * 
   * @param version The version of the web API.
   */
  @JsonProperty(JSON_VERSION)
  public void setVersion(String version)
  {
    this.version = version;
  }
}
