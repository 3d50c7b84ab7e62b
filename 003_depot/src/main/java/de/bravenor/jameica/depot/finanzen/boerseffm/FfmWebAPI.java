/*
 * Sends HTTP GET requests and returns the body as text, optionally caching successful bodies per
 * URL. A single shared instance holds the cache, so every caller using the cache sees the same
 * entries. The entries stay as long as that instance does. A non-200 status, a bad URL or an I/O
 * error is raised as a FinanceException of type NETWORK.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.finanzen.FinanceException;
import de.bravenor.jameica.depot.finanzen.FinanceExceptionType;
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

/**
 * Implements a simple singleton HTTP Web API without callbacks.
 * The response to a request can be automatically cached.
 */
public final class FfmWebAPI {
    private static final String NOT_A_RESOURCE = "NaR";
    /**
     * Concurrent map so that several threads can read and fill the cache; nothing shown ever
     * removes an entry.
     */
    private final transient Map<URL, String> cacheUrlResponse = new ConcurrentHashMap<>();
    private static FfmWebAPI instance;

    private FfmWebAPI()
    {}
    
    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get one
     * shared object.
     */
    public static FfmWebAPI getInstance() {
        synchronized(FfmWebAPI.class) {
            if ( instance == null) {
                instance = new FfmWebAPI();
            }
        }
        
        return instance;
    }
    
    /**
     * Returns the result of a GET request to the given URL
     * 
     * @param url
     *            parameter to be passed to the REST service
     * @return String with result from REST
     *  @throws FinanceException
     */
    public String getResonseGETRequest(URL url) throws FinanceException {
        return this.getResonseGETRequest(url, false);
    }

    /**
     * A cache hit returns the stored body without any network access. Otherwise the body is
     * fetched, and it is stored only if useCache is set and the status is 200.
     */
    public String getResonseGETRequest(URL url, boolean useCache) throws FinanceException {
        String response;

        if (useCache && cacheUrlResponse.containsKey(url)) {
            Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.loadfromCacheInfo"));
            response = cacheUrlResponse.get(url);
        } else {
            response = NOT_A_RESOURCE;

            HttpURLConnection conn;
            try {
                if (Level.DEBUG.equals(Logger.getLevel())) {
                    Logger.debug(Settings.getI18n().tr("YahooFinanceAPI.url", url.toString()));
                }
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting must succeed within 2000 ms; no read timeout is set here.
                conn.setConnectTimeout(2000);
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("User-Agent", "JaDepot");
                // Asking for the response message sends the request, so the following status check
                // reads the same reply.
                Logger.info(conn.getResponseMessage());
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // throws.
                if (conn.getResponseCode() == 200) {
                    // success
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
                            "UTF-8"));
                    StringBuffer sBuffer = new StringBuffer("");
                    String output;

                    // readLine drops line endings, so each line is re-terminated with the platform
                    // separator. The stored body therefore ends with one.
                    while ((output = bufferReader.readLine()) != null) {
                        sBuffer.append(output).append(System.lineSeparator());
                    }
                    response = sBuffer.toString();
                    conn.disconnect();
                    if (useCache) {
                        cacheUrlResponse.put(url, response);
                    }
                } else {
                    // fail
                    throw new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.httpError",
                            Integer.toString(conn.getResponseCode())), FinanceExceptionType.NETWORK);
                }
            } catch (MalformedURLException e) {
                throw (FinanceException) new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.malformedUrl",
                        e.getMessage()), FinanceExceptionType.NETWORK).initCause(e);
            } catch (IOException e) {
                throw (FinanceException) new FinanceException(Settings.getI18n().tr("YahooFinanceAPI.ioException",
                        e.getMessage()), FinanceExceptionType.NETWORK).initCause(e);
            }
        }
        return response;
    }
}
