/*
 * Looks up securities on the ARD stock exchange website by sending HTTPS GET requests and cutting
 * values out of the returned HTML and JSON text with indexOf and substring. One lazily created
 * instance is shared, together with a URL-keyed response cache that search and loadHistoryValues
 * use, while getActualValue always fetches anew. Search results yield beans carrying the site id.
 * getActualValue and loadHistoryValues require that id, build the detail URL from it and write
 * what they parse back into the passed bean. URL, network, number and JSON failures are rethrown
 * as FinanceException with a matching type.
 */
package de.bravenor.jameica.finanzen.boerseard;

import de.bravenor.jameica.finanzen.DatenQuelleApi;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.bravenor.jameica.finanzen.WertpapierHistory;
import de.bravenor.jameica.finanzen.boerseard.json.JsonArdBoerseHistory;
import de.bravenor.jameica.json.JsonReader;
import de.bravenor.jameica.json.exeptions.JsonCastException;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public final class BoerseArdApi implements DatenQuelleApi<ArdStockInfoBean> {

    private static final String URL_FORMAT_ERROR = "URL ist nicht korrekt formatiert.";
    private static DatenQuelleApi<ArdStockInfoBean> instance = null;
    private static final String MAIN_URL = "https://kurse.boerse.ard.de/";
    private static final String NOT_A_RESOURCE = "NaR";
    /**
     * search replaces XXX with the URL-encoded search text; the reply carries HTML table rows
     * inside a JSON string.
     */
    private static final String SEARCH_URL = "https://kurse.boerse.ard.de/ard/ajax/get_search_json_dropdown.htn?&searchString=XXX&jsonp_callback=callbackInfo";
    /**
     * The site id is appended directly, and both the current quote and the history are read from
     * this same page.
     */
    private static final String DETAIL_URL = "https://kurse.boerse.ard.de/ard/kurse_einzelkurs_uebersicht.htn?i=";
    /**
     * Written only by requests made with useCache set and never cleared, so a repeated search or
     * history load for the same URL returns the first page fetched for as long as the instance
     * lives.
     */
    private final transient ConcurrentHashMap<URL, String> cacheUrlResponse = new ConcurrentHashMap<>();

    /**
     * The null check and the creation share one class-level lock, so concurrent first calls still
     * create a single instance and a single cache.
     */
    public static DatenQuelleApi<ArdStockInfoBean> getInstance() {
        synchronized (BoerseArdApi.class) {
            if (instance == null) {
                instance = new BoerseArdApi();
            }
        }
        return instance;
    }

    private BoerseArdApi() {
        super();
    }

    /**
     * Fills the given bean in place from the detail page and returns the same object. The page
     * bypasses the cache so each call sees the latest price. A page lacking "aktueller Wert" is
     * reported as DATA_NOT_FOUND before any parsing starts.
     */
    @Override
    public ArdStockInfoBean getActualValue(ArdStockInfoBean stock) throws FinanceException {
        if (StringUtils.isEmpty(stock.getId())) {
            throw new FinanceException("ID des Wertpapiers nicht gesetzt", FinanceExceptionType.DATA_NOT_FOUND);
        }
        final String urlString = DETAIL_URL + stock.getId();
        try {
            final URL url = new URL(urlString);
            final String response = getResonseGETRequest(url);
            if (!response.contains("aktueller Wert")) {
                throw new FinanceException("Wertpapier nicht gefunden", FinanceExceptionType.DATA_NOT_FOUND);
            }
            updateValues(stock, response);
            return stock;
        } catch (NumberFormatException e) {
            Logger.error("Wert ist falsch formatiert. ", e);
            throw new FinanceException("Wert ist falsch formatiert " + e.getMessage(), FinanceExceptionType.OTHER);
        } catch (MalformedURLException e) {
            Logger.error(URL_FORMAT_ERROR, e);
            throw (FinanceException) new FinanceException(URL_FORMAT_ERROR + e.getMessage(), FinanceExceptionType.NETWORK).initCause(e);
        }
    }

    /**
     * Reads one field after another: each section is found by a marker text, then its value is cut
     * from just past the marker or tag up to the next closing tag. A value that is not a plain
     * decimal surfaces as NumberFormatException in getActualValue.
     */
    private void updateValues(ArdStockInfoBean stock, final String response) {
        Logger.trace("Response: " + response);
        // Name
        int start = response.indexOf("einzelkurs_header");
        // The name runs from after <h1> to </h1>, or ends earlier at the headline_extension span
        // when that span opens inside the heading, so the extension text is left out.
        start = response.indexOf("<h1>", start);
        final int extensionPos = response.indexOf("<span class=\"headline_extension\">", start);
        int end = response.indexOf("</h1>", start);
        if (extensionPos > 0 && extensionPos < end) {
            end = extensionPos;
        }
        String name = response.substring(start + 4, end).trim();
        stock.setName(name);
        // Aktueller Wert
        start = response.indexOf("aktueller Wert");
        int posEnd = response.indexOf("</span>", start);
        // Plus 16 skips "aktueller Wert" (14 chars) and two more markup chars. German format:
        // "1.234,56&nbsp;&euro;" becomes "1234.56" and "&euro;".
        String text = response.substring(start + 16, posEnd);
        // Dots must be removed before commas turn into dots, otherwise the new decimal point would
        // be deleted as well.
        text = text.replace(".", "");
        text = text.replace(",", ".");
        text = text.replaceAll("&nbsp;", " ").trim();
        final String[] value = text.split(" ");
        Logger.debug(">" + value[0] + "< - " + ">");
        stock.setActValue(new BigDecimal(value[0]));
        stock.setCurrency(currencyCode(value));
        // Änderung zum Vortag
        start = response.indexOf("nderung zum Vortag");
        posEnd = response.indexOf("</span>", start);
        // Matching from "nderung" leaves out the leading capital A-umlaut, so the match does not
        // depend on how that letter is written; plus 20 skips these 18 characters and two more.
        text = response.substring(start + 20, posEnd);
        text = text.replace(".", "");
        text = text.replace(PLUSMINUS, "");
        text = text.replace(",", ".");
        text = text.replaceAll("&nbsp;", " ").trim();
        // Drops the last character of the trimmed text; what remains, with any + or - sign, must
        // parse as a BigDecimal.
        final String changeRate = text.substring(0, text.length() - 1);
        stock.setChangeRate(new BigDecimal(changeRate));
        // Zeit & Datum
        posEnd = response.indexOf("Kursinformationen", start);
        // Confines the date search to the text between the change section and "Kursinformationen",
        // so dates elsewhere on the page are ignored.
        final String toInspect = response.substring(start, posEnd);
        // The unescaped dots match any character. The two &nbsp; entities become two spaces below,
        // which the two spaces in the SimpleDateFormat pattern expect.
        final Pattern timeDate = Pattern.compile("\\d\\d.\\d\\d.\\d\\d\\d\\d&nbsp;&nbsp;\\d\\d:\\d\\d");
        final Matcher timeDateMatcher = timeDate.matcher(toInspect);
        Date date = null;
        if (timeDateMatcher.find()) {
            String strDate = timeDateMatcher.group();
            strDate = strDate.replace("&nbsp;", " ");
            Logger.debug("Date:" + strDate);
            final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy  HH:mm", Locale.GERMAN);
            try {
                date = sdf.parse(strDate);
            } catch (ParseException e) {
                Logger.error("Datum konnte nicht gelesen werden", e);
            }
        }
        // The date stays null when no timestamp matches or parsing fails; the failure is logged,
        // not thrown.
        stock.setDate(date);
        //Börse
        start = response.indexOf("headers=\"boerse");
        // The exchange and type cells are located by their headers attribute, and each value is
        // the text from the cell's closing > up to </td>.
        start = response.indexOf(TAG_CLOSE, start) + 1;
        posEnd = response.indexOf(TAG_TD_END, start);
        final String borse = response.substring(start, posEnd);
        stock.setExchange(borse);
        //Gattung
        start = response.indexOf("headers=\"gattung");
        start = response.indexOf(TAG_CLOSE, start) + 1;
        posEnd = response.indexOf(TAG_TD_END, start);
        final String type = response.substring(start, posEnd);
        stock.setType(type);

        stock.setExchanges(getExchanges(response));
    }

    /**
     * Maps the currency token after the number to an ISO code. For example, ["12.50", "&euro;"]
     * gives EUR. A missing token or any symbol other than the four listed gives an empty string.
     */
    private String currencyCode(String... value) {
        String currency = "";
        if (value.length > 1) {
            // TODO Währung in Locale wandeln
            switch (value[1]) {
                case "&euro;":
                    currency = "EUR";
                    break;
                case "$":
                    currency = "USD";
                    break;
                case "&yen;":
                    currency = "JPY";
                    break;
                case "&pound;":
                    currency = "GBP";
                    break;
                default:
                    break;
            }
        }
        return currency;
    }

    @Override
    public List<ArdStockInfoBean> getSearchResults(final String searchText) throws FinanceException {
        return search(searchText);
    }

    /**
     * Builds a map from exchange name to site id out of the table after the exchanges heading, and
     * returns an empty map when that heading is absent. In each row, the first link's text is the
     * name and the href text after "i=" is the id; for example, "...htn?i=12345" gives 12345. Rows
     * with the same name keep the last id.
     */
    private ConcurrentHashMap<String, String> getExchanges(final String content) {
        final ConcurrentHashMap<String, String> list = new ConcurrentHashMap<>();
        int startPos = content.indexOf("<h2>B&ouml;rsenpl&auml;tze");
        // found
        if (startPos > 0) {
            startPos = content.indexOf(TAG_TBODY_BEGIN, startPos);
            final int endTbody = content.indexOf(TAG_TBODY_END, startPos);
            final String tbody = content.substring(startPos, endTbody);
            // Read rows
            int startRow = tbody.indexOf(TAG_TR_BEGIN);
            // loop table body
            while (startRow > 0) {
                final int startLink = tbody.indexOf(TAG_A_BEGIN, startRow);
                final int endLink = tbody.indexOf(TAG_CLOSE, startLink);
                final int startHref = tbody.indexOf("href=", startLink) + 6;
                final int endHref = tbody.indexOf('"', startHref);
                final int startEndLinkTag = tbody.indexOf(TAG_A_END, endLink);
                final String exchangeName = tbody.substring(endLink + 1, startEndLinkTag);
                final String exchangeLink = tbody.substring(startHref, endHref);
                final int paramStart = exchangeLink.indexOf("i=");
                final String exchangeId = exchangeLink.substring(paramStart + 2);
                Logger.debug("Börse : " + exchangeName + ": " + exchangeId);
                list.put(exchangeName, exchangeId);

                // The next row is searched from after the current link tag, so each row is read
                // once. Because tbody starts with <tbody>, a row is never at index 0, and the loop
                // ends only when indexOf returns -1.
                startRow = tbody.indexOf(TAG_TR_BEGIN, endLink);
            }
        }
        return list;
    }

    private String getResonseGETRequest(final URL url) throws FinanceException {
        return getResonseGETRequest(url, false);
    }

    /**
     * With useCache set, a URL seen before is answered from the map without a request. Otherwise
     * the page is fetched, a status other than 200 becomes a NETWORK FinanceException, and IO
     * failures are wrapped the same way. A body is stored only after a successful read, and only
     * when useCache is set.
     */
    private String getResonseGETRequest(final URL url, final boolean useCache) throws FinanceException {
        String response;
        if (useCache && cacheUrlResponse.containsKey(url)) {
            Logger.debug("Lese aus Cache");
            response = cacheUrlResponse.get(url);
        } else {
            response = NOT_A_RESOURCE;
            try {
                if (Level.DEBUG.equals(Logger.getLevel())) {
                    Logger.debug("URL: " + url.toString());
                }
                final HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(2000);
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("User-Agent", "JaDepot");

                Logger.debug(conn.getResponseMessage());
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.error("Repose Error: " + conn.getResponseCode());
                    throw new FinanceException("Netzwerkfehler aufgetreten. HTTP Fehlercode:" + Integer.toString(conn.getResponseCode()),
                            FinanceExceptionType.NETWORK);
                } else {
                    // Lines are re-joined with the platform line separator, so the returned text
                    // ends with one and may use different line breaks than the server sent.
                    final BufferedReader bufferReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    final StringBuffer sBuffer = new StringBuffer("");
                    String output;
                    while ((output = bufferReader.readLine()) != null) {
                        sBuffer.append(output).append(System.lineSeparator());
                    }
                    response = sBuffer.toString();
                }

                conn.disconnect();
                if (useCache) {
                    cacheUrlResponse.put(url, response);
                }
            } catch (IOException e) {
                Logger.debug(e.getLocalizedMessage());
                throw (FinanceException) new FinanceException("IOException: " + e.getMessage(), FinanceExceptionType.NETWORK).initCause(e);
            }
        }
        return response;
    }

    /**
     * Fetches the search endpoint through the cache and creates one bean per table row, filling
     * only name, type and id. A reply without the valid-response marker is logged and yields an
     * empty list rather than an exception.
     */
    private List<ArdStockInfoBean> search(final String searchText) throws FinanceException {
        final List<ArdStockInfoBean> results = new ArrayList<>();
        try {
            final String encodedText = URLEncoder.encode(searchText, "UTF-8");
            final String urlString = SEARCH_URL.replaceFirst("XXX", encodedText);
            final URL url = new URL(urlString);
            final String response = getResonseGETRequest(url, true);
            Logger.debug("Response: " + response);
            if (response.contains("response\":\"valid")) {
                int aktPos = 0;
                while (response.indexOf(TAG_TR_BEGIN, aktPos) > 0) {
                    int pos = response.indexOf(TAG_A_BEGIN, aktPos);
                    // The HTML sits inside a JSON string, so its quotes arrive escaped as \". Plus
                    // 7 skips href=\" and the value runs up to the next quote, which leaves a
                    // trailing backslash that is cut off below. For example, href=\"/x.htn?i=42\"
                    // gives /x.htn?i=42\, then /x.htn?i=42, and the id 42.
                    final int startHref = response.indexOf("href=", pos) + 7;
                    final int endHref = response.indexOf('"', startHref);
                    String exchangeLink = response.substring(startHref, endHref);
                    if ("\\".equals(exchangeLink.substring(exchangeLink.length() - 1))) {
                        exchangeLink = exchangeLink.substring(0, exchangeLink.length() - 1);
                    }
                    final int paramStart = exchangeLink.indexOf("i=");
                    final String exchangeId = exchangeLink.substring(paramStart + 2);
                    int posStart = response.indexOf(TAG_CLOSE, pos);
                    int posEnd = response.indexOf(TAG_A_END, posStart);
                    final String name = StringEscapeUtils.unescapeHtml(response.substring(posStart + 1, posEnd));
                    Logger.debug("Text: " + name);

                    pos = response.indexOf(TAG_TD_BEGIN, posEnd);
                    posStart = response.indexOf(TAG_CLOSE, pos);
                    posEnd = response.indexOf(TAG_TD_END, posStart);
                    final String type = StringEscapeUtils.unescapeHtml(response.substring(posStart + 1, posEnd));
                    Logger.debug("Type: " + type);
                    // Moving aktPos past the type cell makes the next pass start at the following
                    // row; the loop stops once no further <tr follows aktPos.
                    aktPos = posEnd;
                    final ArdStockInfoBean stock = new ArdStockInfoBean();
                    stock.setName(name);
                    stock.setType(type);
                    stock.setId(exchangeId);
                    results.add(stock);
                }
            } else {
                Logger.error("Invalid answer");
            }
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            Logger.error(URL_FORMAT_ERROR, e);
            throw (FinanceException) new FinanceException("URL ist nicht korrekt formatiert: " + e.getMessage(),
                    FinanceExceptionType.NETWORK).initCause(e);
        }
        return results;
    }

    /**
     * Reads the detail page through the cache, so repeated history loads for the same id reuse the
     * first download. A page without the USFdata.history marker is DATA_NOT_FOUND. The parsed
     * history is attached to the passed bean, which is then returned.
     */
    @Override
    public ArdStockInfoBean loadHistoryValues(ArdStockInfoBean stock) throws FinanceException {
        if (StringUtils.isEmpty(stock.getId())) {
            throw new FinanceException("ID des Wertpapiers nicht gesetzt", FinanceExceptionType.DATA_NOT_FOUND);
        }
        final String urlString = DETAIL_URL + stock.getId();
        try {
            final URL url = new URL(urlString);
            final String response = getResonseGETRequest(url, true);
            if (!response.contains("USFdata.history")) {
                throw new FinanceException("Wertpapier nicht gefunden", FinanceExceptionType.DATA_NOT_FOUND);
            }
            readHistory(stock, response);
            return stock;
        } catch (MalformedURLException e) {
            Logger.error(URL_FORMAT_ERROR, e);
            throw (FinanceException) new FinanceException(URL_FORMAT_ERROR + e.getMessage(), FinanceExceptionType.NETWORK).initCause(e);
        } catch (NumberFormatException e) {
            Logger.error("Wert ist falsch formatiert.", e);
            throw new FinanceException("Wert ist falsch formatiert " + e.getMessage(), FinanceExceptionType.OTHER, e);
        } catch (JsonCastException e) {
            Logger.error("SON Daten konnten nicht geladen werden.", e);
            throw new FinanceException("JSON Daten konnten nicht geladen werden. " + e.getMessage(), FinanceExceptionType.OTHER, e);
        }
    }

    /**
     * The first USFdata.history block holds prices and an optional second one holds volumes. Each
     * JSON text starts 17 characters after the marker, past its 15 characters and two more. It
     * ends one past the next "});", so the closing brace is kept and ");" is dropped. The debug
     * lines read the first and last 20 characters, so each block must be at least that long.
     */
    private void readHistory(ArdStockInfoBean stock, String response) throws JsonCastException {
        JsonArdBoerseHistory histValues, histVolumne;
        int start = response.indexOf("USFdata.history") + 17;
        int end = response.indexOf("});", start) + 1;
        String json = response.substring(start, end);
        Logger.debug(json.substring(0, 20) + "..." + json.substring(json.length() - 20));
        histValues = JsonReader.read(json, JsonArdBoerseHistory.class);
        histVolumne = null;
        // check volumne
        start = response.indexOf("USFdata.history", end);
        // The second search starts at the end of the first block, so the first block is not found
        // again. When no second marker exists, the volume series stays null and every history
        // entry gets volume 0.
        if (start > 0) {
            start = start + 17;
            end = response.indexOf("});", start) + 1;
            json = response.substring(start, end);
            Logger.debug(json.substring(0, 20) + "..." + json.substring(json.length() - 20));
            histVolumne = JsonReader.read(json, JsonArdBoerseHistory.class);
        }
        final WertpapierHistory historyValues = new ArdBoerseWertpapierHistory(stock.getId(), histValues, histVolumne);
        stock.setHistoryValues(historyValues);
    }
}
