/*
 * Loads the full price history of a security from the Frankfurt exchange in three cached GET
 * requests. First the suggest service is searched for the security's name, and the instrument page
 * URL is built from the exact hit. That page is then fetched and the chart identifier is cut out
 * of its script text. Finally, the chart JSON for that identifier is read into HistoryValueBean
 * rows. If no hit or marker is found, the result is an empty list. Errors reading the chart data
 * are raised as FinanceException.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
import de.bravenor.jameica.depot.finanzen.HistoryValueBean;
import de.bravenor.jameica.depot.finanzen.IWertpapierHistory;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.ChartData;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.ChartDataResponse;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.Instrument;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.InstrumentType;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.SearchResponse;
import de.willuhn.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FfmWertpapierHistory implements IWertpapierHistory {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String MAIN_URL = "http://www.boerse-frankfurt.de/";
	private static final String PROXY_URL = "http://proxy.boerse-frankfurt.de/";
	public static final String SEARCH_URL = MAIN_URL + "Ajax/SearchController_JsonSuggest?Query=";
	public static final String SEARCH_URL_PARAMS = "&SearchType=false";
	private static final String DATA_URL = PROXY_URL + "cst/BoerseFrankfurt/Share/chart.json?instruments=";
	private static final String DATA_URL_PARAMS = "&period=Maximum";
    private static final int EXACT_ONE = 1;

	/**
	 * The same name serves as the search query, as the match key against hit names and as the id
	 * string on every result row.
	 */
	private final transient String name;

	public FfmWertpapierHistory(final String name) {
		super();
		this.name = name;
	}

	@Override
	public List<HistoryValueBean> loadData() throws FinanceException {
		List<HistoryValueBean> wphvList = new ArrayList<>();

		URL url = getMainUrl();
		if (url != null) {
			String responseString = FfmWebAPI.getInstance().getResonseGETRequest(url, true);
			// The test is pos > 0, not >= 0, so a marker at the very start of the page counts as
			// not found.
			int pos = responseString.indexOf("preLoadedSeries[0] = {name:");
			if (pos > 0) {
				Logger.debug("Super, gefunden!!");
				// Searched from the start of the page, while the end marker is searched from the
				// series marker onward.
				int start = responseString.indexOf("identifier:");
				int end = responseString.indexOf("',language:", pos);
				// Skips "identifier:" plus two more characters. For example, "identifier:
				// 'XYZ',language:" yields XYZ, since the space and the quote are skipped and the
				// cut ends before "',language:".
				String instrument = responseString.substring(start + "identifier:".length() + 2, end);
				wphvList = readData(instrument);
			}
		}
		
		return wphvList;
	}

	/**
	 * Returns null if no hit matches the name or if the matching hit's type has no URL segment.
	 */
	private URL getMainUrl() throws FinanceException {
		URL url = null;
		try {
			String encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.name());

			StringBuilder urlSB = new StringBuilder(130);
			urlSB.append(SEARCH_URL).append(encodedName).append(SEARCH_URL_PARAMS);
			URL searchUrl = new URL(urlSB.toString());

			String responseString = FfmWebAPI.getInstance().getResonseGETRequest(searchUrl, true);
			SearchResponse searchResponse = MAPPER.readValue(responseString, SearchResponse.class);

			urlSB = new StringBuilder();

			List<InstrumentType> inst = searchResponse.getInstruments();
			for (InstrumentType instrument : inst) {
				Logger.info(instrument.getName());
				// The loop stops at the first name match even when its type is unknown, so later
				// hits with the same name are not tried.
				if (name.equalsIgnoreCase(instrument.getName())) {
					String urlType = InstrumentTypeEnum.getUrl(instrument.getInstrumentType());
					if (urlType != null) {
						urlSB.append(urlType)
								.append('/').append(instrument.getUrlName());
					}
					break;
				}
			}
			if (urlSB.length() > 0) {
				urlSB.insert(0, MAIN_URL);
				url = new URL(urlSB.toString());
			}

		} catch (IOException e) {
			Logger.error(Settings.getI18n().tr("FfmWertpapierHistory.createSearchURLFailed"), e);
            throw new FinanceException(Settings.getI18n().tr("FfmWertpapierHistory.createSearchURLFailed"),
                    FinanceExceptionType.NETWORK, e);
		}

		return url;
	}

	/**
	 * Requests the maximum period for the identifier and turns each chart row into one bean.
	 */
	private List<HistoryValueBean> readData(final String instrumentID) throws FinanceException {
		List<HistoryValueBean> wphv = new ArrayList<>();
		StringBuilder urlString = new StringBuilder(DATA_URL)
				.append(instrumentID)
				.append(DATA_URL_PARAMS);

        try {
            URL url = new URL(urlString.toString());

            String responseString = FfmWebAPI.getInstance().getResonseGETRequest(url, true);
			Logger.info(responseString);
            ChartDataResponse dataResponse = MAPPER.readValue(responseString, ChartDataResponse.class);
			// The reply must hold exactly one instrument; zero or several are reported as
			// DATA_NOT_FOUND.
			if (dataResponse.getInstruments().size() == EXACT_ONE) {
				Instrument instrument = dataResponse.getInstruments().get(0);

				for (ChartData data : instrument.getData()) {
					HistoryValueBean historyBean = new HistoryValueBean();
					historyBean.setDate(data.getDate());
					historyBean.setOpen(data.getOpen());
					// Both close and adjusted close get the fifth value of each chart row.
					historyBean.setClose(data.getAdjClose());
					historyBean.setAdjClose(data.getAdjClose());
					historyBean.setHigh(data.getHigh());
					historyBean.setLow(data.getLow());
					historyBean.setVolume(data.getVolume());
					historyBean.setIdString(name);

					wphv.add(historyBean);
				}
			} else {
                throw new FinanceException(Settings.getI18n().tr("FfmWertpapierHistory.stockNotFound"),
                        FinanceExceptionType.DATA_NOT_FOUND);
			}
        } catch (IOException e) {
            Logger.error(Settings.getI18n().tr("FfmWertpapierHistory.dataURLWrong"), e);
            throw new FinanceException(Settings.getI18n().tr("FfmWertpapierHistory.dataURLWrong"),
                    FinanceExceptionType.DATA_NOT_FOUND, e);
        }
        return wphv;
	}

}
