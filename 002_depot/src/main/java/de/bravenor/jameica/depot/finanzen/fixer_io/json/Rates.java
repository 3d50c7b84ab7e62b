/*
 * Collects every top-level JSON property of a rates object into one map, with no declared fields:
 * the any-setter fills it while reading and the any-getter flattens it back while writing.
 */
package de.bravenor.jameica.depot.finanzen.fixer_io.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Rates {
  @JsonIgnore
  private final Map<String, Object> changeRates = new ConcurrentHashMap<>();

  @JsonAnyGetter
  public Map<String, Object> getChangeRates() {
    return changeRates;
  }

  @JsonAnySetter
  public void setChangeRates(String name, Object value) {
    // ConcurrentHashMap rejects null values, so a property whose JSON value is null makes this put
    // throw.
    changeRates.put(name, value);
  }
}
