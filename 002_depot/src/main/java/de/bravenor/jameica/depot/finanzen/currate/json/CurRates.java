package de.bravenor.jameica.depot.finanzen.currate.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * The CurRates class represents a main 
 * response of the currency Web API.
 * 
 * 
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"base_currency", "rates", "metrics"})
public class CurRates
{
  // JSON field names of the rate response, shared by the field and accessor annotations below.
  protected static final String JSON_METRICS = "metrics";
  protected static final String JSON_RATES = "rates";
  protected static final String JSON_BASE_CUR = "base_currency";
  
  /**
   * The base currency of the resource. Is filled from the returned
   * field <code>base_currency</code>.
   * 
   */  
  @JsonProperty(JSON_BASE_CUR)
  private String baseCurrency;
  
  /**
   * Some metrics field. Is filled from the returned field
   * <code>metrics</code>.
   * 
   */
  @JsonProperty(JSON_METRICS)
  private Metrics metrics;
  
  /**
   * Given rates regarding the base currency.
   * Is filled from the returned field <code>rates</code>.
   */
  @JsonProperty(JSON_RATES)
  private List<Rate> rates;
  
  /**
   * The base currency of the resource. Is filled from the returned
   * field <code>base_currency</code>.
   * 
   * @return The base currency of the resource.
   */
  @JsonProperty(JSON_BASE_CUR)
  public String getBaseCurrency()
  {
    return baseCurrency;
  }
  
  /**
   * Some metrics field. Is filled from the returned field
   * <code>metrics</code>.
   * 
   * @return Some metrics field.
   */
  @JsonProperty(JSON_METRICS)
  public Metrics getMetrics()
  {
    return metrics;
  }

  /**
   * Given rates regarding the base currency.
   * Is filled from the returned field <code>rates</code>.
   * 
   * @return Given rates regarding the base currency.
   */
  @JsonProperty (JSON_RATES)
  public List<Rate> getRates()
  {
    return rates;
  }

  /**
   * The base currency of the resource. Is filled from the returned field
   * <code>base_currency</code>.
   * 
   * @param baseCurrency The base currency of the resource.
   */
  @JsonProperty(JSON_BASE_CUR)
  public void setBaseCurrency(String baseCurrency)
  {
    this.baseCurrency = baseCurrency;
  }

  /**
   * Some metrics field. Is filled from the returned field
   * <code>metrics</code>.
   * 
   * @param metrics Some metrics field.
   */
  @JsonProperty(JSON_METRICS)
  public void setMetrics(Metrics metrics)
  {
    this.metrics = metrics;
  }

  /**
   * Rates regarding the base currency. Is filled from the returned field
   * <code>rates</code>.
   * 
   * @param rates given rates.
   */
  @JsonProperty (JSON_RATES)
  public void setRates(List<Rate> rates)
  {
    this.rates = rates;
  }
}
