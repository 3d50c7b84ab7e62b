package de.bravenor.jameica.depot.finanzen.boerseffm;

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
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton for HTTP GET requests to Börse Frankfurt with an optional per-URI response cache.
 */
public final class FfmWebAPI
{
   public static final ObjectMapper MAPPER = new ObjectMapper();
   public static final String MAIN_URL = "http://www.boerse-frankfurt.de/"; //$NON-NLS-1$
   public static final String PROXY_URL = "http://proxy.boerse-frankfurt.de/"; //$NON-NLS-1$
   public static final String SEARCH_URL = MAIN_URL + "Ajax/SearchController_JsonSuggest?Query="; //$NON-NLS-1$
   public static final String SEARCH_URL_PARAMS = "&SearchType=false"; //$NON-NLS-1$
   private static final String NOT_A_RESOURCE = "NaR";

   private static FfmWebAPI    instance;
   /**
    * Cache for each Url and content for a Wertpapier.
    */
   private final Map<URI,String> cacheUrlResponse = new ConcurrentHashMap<>();  

   /**
    * Ermittelt die einzige Instanz dieser Klasse.
    * 
    * @return die einzige Instanz dieser Klasse.
    */
   public static FfmWebAPI getInstance()
   {
      synchronized (FfmWebAPI.class)
      {
         if (instance == null)
         {
            instance = new FfmWebAPI();
         }
      }
      return instance;
   }

   private FfmWebAPI()
   {
      // Singleton!
   }
   
   /**
    * Send a GET-request to the given URL. The call will return the HTTP-Response as String.
    * The response will not be cached. See {@link #getResonseGETRequest(URL, boolean)}.
    * 
    * @param url The url.
    * @return the String for HTTP-Response (as UTF-8).
    * @throws FinanceException
    */
   public String getResonseGETRequest(URL url) throws FinanceException
   {
      return getResonseGETRequest(url, false);
   }
   
   /**
    * Send a GET-request to the given URL. The call will return the HTTP-Response 
    * as String.
    * 
    * @param url The url.
    * @param cache if true a cached response is used if present, otherwise the new response will be cached.
    * @return the String for HTTP-Response (as UTF-8).
    * @throws FinanceException On any error.
    */
   public String getResonseGETRequest(URL url, boolean cache) throws FinanceException
   {
      try {
         String response;
         URI uri = url.toURI();
         // The cache is keyed by URI rather than URL because URL.equals and hashCode may resolve
         // host names.
         if (cache && cacheUrlResponse.containsKey(uri))
         {
            Logger.debug(I18N.tr("WebAPI.loadfromCacheInfo"));
            response = cacheUrlResponse.get(uri);
         }
         else
         {
            // This placeholder is only ever returned if no exception escapes; in practice every
            // error is thrown instead.
            response = NOT_A_RESOURCE;
            if (Level.DEBUG.equals(Logger.getLevel()))
            {
               Logger.debug(I18N.tr("WebAPI.url", url.toString()));
            }
            
            final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET"); //$NON-NLS-1$
            // Connecting may take at most 2 s and each read at most 5 s; when one of them times
            // out, it is reported as a NETWORK FinanceException.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "JaDepot");
            
            Logger.info(conn.getResponseMessage());
            
            // Any status other than 200, redirects included, is treated as an error.
            if (conn.getResponseCode() != 200)
            {
               throw new FinanceException(I18N.tr("WebAPI.httpError", Integer.toString(conn.getResponseCode())),
                     FinanceExceptionType.NETWORK);
            }
     
            final BufferedReader bufferReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            
            String output;
            StringBuilder sBuffer = new StringBuilder();
     
            while ((output = bufferReader.readLine()) != null) {
               // Line breaks are normalised to the platform separator, so cached text can differ
               // from the raw bytes.
               sBuffer.append(output).append(System.lineSeparator());
            }
            response = sBuffer.toString();
            conn.disconnect(); //save resources!
            
            if (cache)
            {
               // Only successful responses are cached; failures throw before reaching this line.
               cacheUrlResponse.put(uri, response);
            }
         }
         return response;
      }
      catch (URISyntaxException e)
      {
         throw new FinanceException(I18N.tr("WebAPI.malformedUrl", //$NON-NLS-1$
               e.getMessage()), FinanceExceptionType.NETWORK, e);
      }
      catch (IOException e)
      {
         throw new FinanceException(I18N.tr("WebAPI.ioException", //$NON-NLS-1$
               e.getMessage()), FinanceExceptionType.NETWORK, e);
      }
   }   
}
