/*
 * Performs HTTP GET requests against the fixer.io API and returns the response body as text,
 * optionally remembering bodies per URL. A single lazily created instance holds the cache, so
 * cached responses are shared by every caller for as long as the instance lives. The static MAPPER
 * is shared for parsing the returned JSON.
 */
package de.bravenor.jameica.depot.finanzen.fixer_io;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FixerIOWebAPI {

    public static final ObjectMapper MAPPER = new ObjectMapper();
    
    /** Hauptanteil der URL, die für Requests bei fixer.io notwendig ist.*/
    public static final String MAIN_URL = "https://api.fixer.io/";

    private static FixerIOWebAPI instance;

    private final static String NOT_A_RESOURCE = "NaR";

    /** Cache, um Requests und zugehörige Responses zu puffern */
    private final transient Map<URL, String> cacheUrlResponse = new ConcurrentHashMap<>();

    private FixerIOWebAPI() {
    }

    public static FixerIOWebAPI getInstance() {
        synchronized (FixerIOWebAPI.class) {
            if (instance == null) {
                instance = new FixerIOWebAPI();
            }
        }
        return instance;
    }

    /**
     * Convenience overload that always performs a fresh request and leaves the cache untouched.
     */
    public String getResonseGETRequest(final URL url) throws FinanceException {
        return getResonseGETRequest(url, false);
    }

    /**
     * With useCache set, a stored body for an equal URL is returned without any network access.
     * Otherwise the request is made, and only a successful 200 response is stored, so a failed
     * request is tried again on the next call.
     */
    public String getResonseGETRequest(final URL url, final boolean useCache) throws FinanceException {
        String response;
        if (useCache && this.cacheUrlResponse.containsKey(url)) {
            Logger.debug("Lese aus Cache");
            response = this.cacheUrlResponse.get(url);
        } else {
            response = NOT_A_RESOURCE;
            try {
                if (Level.DEBUG.equals(Logger.getLevel())) {
                    Logger.debug("FixerIO.url" + url.toString());
                }                
                final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                Logger.debug("Using proxy:  " + conn.usingProxy());
                conn.setRequestMethod("GET");
                // Only the connect phase is bounded, at 2000 ms.
                conn.setConnectTimeout(2000);
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("User-Agent", "JaDepot");

                // getResponseMessage sends the request and reads the status line, so the
                // connection is established before the response code check.
                Logger.info(conn.getResponseMessage());
                Logger.debug("Using proxy:  " + conn.usingProxy());
                
                // Any status other than 200, such as 404 or 500, becomes a NETWORK
                // FinanceException carrying the code, and nothing is cached.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new FinanceException(I18N.tr("WebAPI.httpError", Integer.toString(conn.getResponseCode())),
                        FinanceExceptionType.NETWORK);
                }

                final BufferedReader bufferReader = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
                final StringBuffer sBuffer = new StringBuffer("");
                String output;
                while ((output = bufferReader.readLine()) != null) {
                    // Each line gets the platform line separator appended, so the returned text
                    // ends with one; a JSON parser ignores that trailing whitespace.
                    sBuffer.append(output).append(System.lineSeparator());
                }
                response = sBuffer.toString();
                conn.disconnect();
                if (useCache) {
                    this.cacheUrlResponse.put(url, response);
                }
            } catch (final MalformedURLException e) {
                // Both URL and I/O failures are reported as NETWORK errors with the original
                // exception attached as the cause.
                throw (FinanceException) new FinanceException(I18N.tr("WebAPI.malformedUrl", e.getMessage()),
                    FinanceExceptionType.NETWORK).initCause(e);
            } catch (final IOException e) {
                throw (FinanceException) new FinanceException(I18N.tr("WebAPI.ioException", e.getMessage()),
                    FinanceExceptionType.NETWORK).initCause(e);
            }
        }
        return response;
    }
}
