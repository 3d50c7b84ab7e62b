/*
 * Holds one search hit from the exchange's suggest service; SearchResponse collects these per
 * category. FfmWertpapierHistory uses the name, type and URL name to build the instrument's page
 * address. Unlike ChartDataResponse, unknown properties are not ignored here. With the default
 * ObjectMapper that FfmWertpapierHistory uses, a property not listed in this class makes readValue
 * throw. getMainUrl turns that error into a FinanceException.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL and the property order only affect writing JSON; reading does not depend on them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "InstrumentID", "Name", "Category", "WKN", "ISIN", "Valor", "Symbol", "LocalIdentifier", "Bias",
        "InstrumentType", "IssuerCompany", "UnderlyingWKN", "UnderlyingISIN", "UnderlyingName", "UrlName", "IsETF",
        "TKExchangeId", "TKCurrencyId", "ImageUrl", "Text", "PublishDate", "PublishDateAsString" })
public class InstrumentType {

	@JsonProperty("Bias")
    private transient Integer bias;
	@JsonProperty("Category")
    private transient String category;
	// Fields typed Object take whatever JSON value arrives, such as null, a string, a number or a
	// nested map. No type conversion can fail on them.
	@JsonProperty("ImageUrl")
    private transient Object imageUrl;
	@JsonProperty("InstrumentID")
    private transient Integer instrumentID;
	// Matched case-sensitively against the display names in InstrumentTypeEnum to choose the URL
	// segment, e.g. "Aktien" gives "aktien".
	@JsonProperty("InstrumentType")
    private transient String instrumentType;
	@JsonProperty("IsETF")
    private transient Boolean isETF;
	@JsonProperty("ISIN")
    private transient String iSIN;
	@JsonProperty("IssuerCompany")
    private transient Object issuerCompany;
	@JsonProperty("LocalIdentifier")
    private transient Object localIdentifier;
	// Compared case-insensitively with the name the user searched for; the first hit that matches
	// is the one used.
	@JsonProperty("Name")
    private transient String name;
	// Kept as the raw string from the reply; it is not parsed into a date here.
	@JsonProperty("PublishDate")
    private transient String publishDate;
	@JsonProperty("PublishDateAsString")
    private transient Object publishDateAsString;
	@JsonProperty("Symbol")
    private transient Object symbol;
	@JsonProperty("Text")
    private transient Object text;
	@JsonProperty("TKCurrencyId")
    private transient Integer tKCurrencyId;
	@JsonProperty("TKExchangeId")
    private transient Integer tKExchangeId;
	@JsonProperty("UnderlyingISIN")
    private transient Object underlyingISIN;
	@JsonProperty("UnderlyingName")
    private transient Object underlyingName;
	@JsonProperty("UnderlyingWKN")
    private transient Object underlyingWKN;
	// Appended after the type segment to form the instrument's page path on the exchange site.
	@JsonProperty("UrlName")
    private transient String urlName;
	@JsonProperty("Valor")
    private transient Integer valor;
	@JsonProperty("WKN")
    private transient String wKN;

	@JsonProperty("Bias")
    public Integer getBias() {
        return bias;
    }

	@JsonProperty("Category")
    public String getCategory() {
        return category;
    }

	@JsonProperty("ImageUrl")
    public Object getImageUrl() {
        return imageUrl;
    }

	@JsonProperty("InstrumentID")
    public Integer getInstrumentID() {
		return instrumentID;
	}

	@JsonProperty("InstrumentType")
	public String getInstrumentType() {
        return instrumentType;
    }

	@JsonProperty("IsETF")
    public Boolean getIsETF() {
        return isETF;
    }

	@JsonProperty("ISIN")
	public String getISIN() {
		return iSIN;
	}

	@JsonProperty("IssuerCompany")
	public Object getIssuerCompany() {
		return issuerCompany;
	}

	@JsonProperty("LocalIdentifier")
	public Object getLocalIdentifier() {
		return localIdentifier;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("PublishDate")
	public String getPublishDate() {
        return publishDate;
    }

	@JsonProperty("PublishDateAsString")
	public Object getPublishDateAsString() {
        return publishDateAsString;
    }

	@JsonProperty("Symbol")
	public Object getSymbol() {
		return symbol;
	}

	@JsonProperty("Text")
	public Object getText() {
		return text;
	}

	@JsonProperty("TKCurrencyId")
	public Integer getTKCurrencyId() {
		return tKCurrencyId;
	}

	@JsonProperty("TKExchangeId")
	public Integer getTKExchangeId() {
		return tKExchangeId;
	}

	@JsonProperty("UnderlyingISIN")
	public Object getUnderlyingISIN() {
		return underlyingISIN;
	}

	@JsonProperty("UnderlyingName")
	public Object getUnderlyingName() {
		return underlyingName;
	}

	@JsonProperty("UnderlyingWKN")
	public Object getUnderlyingWKN() {
        return underlyingWKN;
    }

	@JsonProperty("UrlName")
	public String getUrlName() {
		return urlName;
	}

	@JsonProperty("Valor")
	public Integer getValor() {
        return valor;
    }

	@JsonProperty("WKN")
	public String getWKN() {
        return wKN;
    }

}
