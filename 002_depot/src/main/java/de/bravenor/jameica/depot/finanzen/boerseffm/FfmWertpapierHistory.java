/*
 * Fetches up to ten years of price data for one security from the Frankfurt exchange in three
 * requests. getMainUrl searches by name and, via checkFoundInstruments, builds the instrument's
 * page URL; getValues loads that page and cuts an identifier out of its embedded script; readData
 * requests chart JSON for that identifier and maps each data point to a HistoryValueBean. Search
 * and page responses are cached in FfmWebAPI, but the chart request is not. Missing input or no
 * match gives an empty list, while request failures or an unexpected chart response raise
 * FinanceException.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.bravenor.jameica.depot.finanzen.boerseffm.json.ChartData;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.ChartDataResponse;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.Instrument;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.InstrumentType;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.SearchResponse;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.bravenor.jameica.finanzen.WertpapierHistory;
import de.willuhn.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Diese Klasse bezieht Daten von der API der Frankfurter Börse.
 * 
 */
public class FfmWertpapierHistory implements WertpapierHistory {

  /**
   * ObjectMapper for JSON
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Chart endpoint on the proxy host; readData appends the identifier and then DATA_URL_PARAMS.
   */
  private static final String DATA_URL = FfmWebAPI.PROXY_URL
      + "cst/BoerseFrankfurt/Share/chart.json?instruments="; //$NON-NLS-1$

  private static final String DATA_URL_PARAMS = "&period=TenYears"; //$NON-NLS-1$

  /**
   * readData accepts a chart response only when it holds this many instruments.
   */
  private final static int EXACT_ONE = 1;

  private final FfmStockInfoBean infoBean;

  public FfmWertpapierHistory(final FfmStockInfoBean infoBean) {
    this.infoBean = infoBean;
  }

  @Override
  public String getSourceName() {
    return "B\u00f6rese Frankfurt"; //$NON-NLS-1$
  }

  @Override
  public List<HistoryValueBean> getValues() throws FinanceException {
    List<HistoryValueBean> wphvList = new ArrayList<>();
    // Both name and instrument ID must be non-empty, which also guarantees checkFoundInstruments a
    // non-null name.
    if (StringUtils.isNotEmpty(this.infoBean.getName()) && StringUtils.isNotEmpty(this.infoBean.getInstrumentId())) {
      final URL url = getMainUrl();
      if (url != null) {
        final String responseString = FfmWebAPI.getInstance().getResonseGETRequest(url, true);
        final int pos = responseString.indexOf("preLoadedSeries[0] = {name:"); //$NON-NLS-1$
        // Without the preloaded-series marker the page yields no identifier, and an empty list is
        // returned.
        if (pos > 0) {
          Logger.debug("Super, gefunden!! "); //$NON-NLS-1$
          // The identifier runs from 13 characters after the start of identifier: up to the quote
          // before the ,language: that follows the marker.
          final int start = responseString.indexOf("identifier:"); //$NON-NLS-1$
          final int end = responseString.indexOf("',language:", pos); //$NON-NLS-1$
          final String instrument = responseString.substring(start + 13, end);
          wphvList = readData(instrument);
        }
      }
    }
    return wphvList;
  }

  /**
   * Stops at the first instrument matching the bean's instrument ID or its name, both
   * case-insensitively; if that match has no mapped URL type, the result stays empty.
   */
  private StringBuilder checkFoundInstruments(final List<InstrumentType> inst) {
    StringBuilder urlSB = new StringBuilder();    
    for (InstrumentType instrument : inst) {
      Logger.debug(instrument.getName() + " - " + instrument.getInstrumentID()); //$NON-NLS-1$
      if ((this.infoBean.getInstrumentId() != null && this.infoBean.getInstrumentId().equalsIgnoreCase(Integer.toString(instrument.getInstrumentID()))) || 
          this.infoBean.getName().equalsIgnoreCase(instrument.getName())) {
        String urlType = InstrumentTypeEnum.getUrl(instrument.getInstrumentType());
        if (urlType != null) {
          // Share pages use the path aktie/<urlName>-Aktie; other types use their mapped segment
          // followed by the URL name.
          if (instrument.getInstrumentType().equalsIgnoreCase("aktien")) { //$NON-NLS-1$
            urlSB.append("aktie/").append(instrument.getUrlName()).append("-Aktie"); //$NON-NLS-1$
          } else {
            urlSB.append(urlType).append('/').append(instrument.getUrlName());
          }
        }
        break;
      }
    }
    return urlSB;
  }

  /**
   * Returns null when the name is null or no search hit matches; the search response comes from
   * the cache when present.
   */
  private URL getMainUrl() throws FinanceException {
    URL url = null;
    final String name = this.infoBean.getName();
    if (name != null) {
      try {
        final String encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.name());
        StringBuilder urlSB = new StringBuilder(130);
        urlSB.append(FfmWebAPI.SEARCH_URL).append(encodedName).append(FfmWebAPI.SEARCH_URL_PARAMS);
        URL searchUrl = new URL(urlSB.toString());
        String responseString = FfmWebAPI.getInstance().getResonseGETRequest(searchUrl, true);
        SearchResponse searchResponse = MAPPER.readValue(responseString, SearchResponse.class);
        List<InstrumentType> inst = searchResponse.getInstruments();
        urlSB.setLength(0);

        urlSB = checkFoundInstruments(inst);

        if (urlSB.length() > 0) {
          urlSB.insert(0, FfmWebAPI.MAIN_URL);
          url = new URL(urlSB.toString());
        }
      } catch (IOException e) {
        // IOException here covers malformed URLs and JSON parse errors, since network errors
        // already arrive as FinanceException from FfmWebAPI; it is logged and rethrown as a
        // NETWORK failure.
        Logger.error(I18N.tr("FfmWertpapierHistory.createSearchURLFailed"), e);
        throw new FinanceException(I18N.tr("FfmWertpapierHistory.createSearchURLFailed"), FinanceExceptionType.NETWORK, e);
      }
    }
    return url;
  }

  private List<HistoryValueBean> readData(String instrumentID) throws FinanceException {
    final List<HistoryValueBean> wphv = new ArrayList<>();
    // The identifier is the string cut from the page, appended to the query unencoded.
    StringBuilder urlString = new StringBuilder(DATA_URL).append(instrumentID).append(DATA_URL_PARAMS);

    try {
      URL url = new URL(urlString.toString());
      Logger.debug("URL: " + url.toString()); //$NON-NLS-1$
      // Uncached, so each call fetches fresh chart data.
      String responseString = FfmWebAPI.getInstance().getResonseGETRequest(url, false);
      Logger.trace(responseString);
      final ChartDataResponse dataResponse = MAPPER.readValue(responseString, ChartDataResponse.class);
      if (dataResponse.getInstruments().size() == EXACT_ONE) {
        final Instrument instrument = dataResponse.getInstruments().get(0);
        for (ChartData data : instrument.getData()) {
          final HistoryValueBean historyBean = new HistoryValueBean(instrumentID);
          historyBean.setLocalDate(data.getDate());
          historyBean.setOpen(data.getOpen());
          // Close and adjusted close both take the adjusted close value.
          historyBean.setClose(data.getAdjClose());
          historyBean.setAdjClose(data.getAdjClose());
          historyBean.setHigh(data.getHigh());
          historyBean.setLow(data.getLow());
          historyBean.setVolume(data.getVolume());
          historyBean.setIdString(this.infoBean.getName());
          wphv.add(historyBean);
        }
      } else {
        throw new FinanceException(I18N.tr("FfmWertpapierHistory.stockNotFound"),
           FinanceExceptionType.DATA_NOT_FOUND);
      }

    } catch (IOException e) {
      // Malformed URL and JSON parse errors are reported as DATA_NOT_FOUND here.
      Logger.error(I18N.tr("FfmWertpapierHistory.dataURLWrong"), e);
      throw new FinanceException(I18N.tr("FfmWertpapierHistory.dataURLWrong"), FinanceExceptionType.DATA_NOT_FOUND, e);
    }
    return wphv;
  }
}
