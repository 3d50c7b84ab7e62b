/*
 * Fetches JSON text from the currency web service with HTTP GET and turns failed responses into
 * FinanceExceptions. Callers take the single instance from getInstance and call
 * getResonseGETRequest. That method either answers from a per-URI cache or calls getRespone, which
 * performs the request and packs status and body into an HttpRespone. Any status other than 200
 * goes to inspectError, which parses the body as a CurRateError and always throws. The cache lives
 * in the single instance, so every caller shares it.
 */
package de.bravenor.jameica.depot.finanzen.currate;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.bravenor.jameica.depot.finanzen.currate.json.CurRateError;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.willuhn.logging.Level;
import de.willuhn.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Provides methods for reading data from CurRate WebAPI. Uses Jacksons ObjectMapper to deserialise the JSON responses to java object and
 * HttpURLConnection to perform HTTP requests.
 * 
 */
public final class CurRateWebAPI
{
  public static final ObjectMapper MAPPER = new ObjectMapper();
  public static final String MAIN_URL = "https://services.example/currency/";

  /**
   * Map that caches the JSON Strings returned per request URI.
   */
  private final Map<URI, String> cacheUrlResponse = new ConcurrentHashMap<URI, String>();

  /**
   * Holder pairing an HTTP status code with the body text read from the body or error stream;
   * getRespone fills it and the other methods only read it.
   */
  private class HttpRespone
  {
    private int code;
    private String response;

    public HttpRespone(int code,  String reponse)
    {
      this.code = code;
      this.response = reponse;
    }

    public int getCode()
    {
      return code;
    }

    public String getResponse()
    {
      return response;
    }

    public void setCode(int code)
    {
      this.code = code;
    }

    public void setResponse(String response)
    {
      this.response = response;
    }
  }

  private CurRateWebAPI()
  {
  }

  private static CurRateWebAPI instance;
  private static final String NOT_A_RESOURCE = "NaR";
  
  /**
   * The instance is created lazily under the class lock, so concurrent first calls still yield one
   * object and one shared cache.
   */
  public static CurRateWebAPI getInstance()
  {
    synchronized (CurRateWebAPI.class)
    {
    	if (instance == null)
        {
            instance = new CurRateWebAPI();
        }
    }
    return instance;
  }

  /**
   * Calls through this overload never read or fill the cache, so each one causes a network
   * request.
   */
  public String getResonseGETRequest(URL url) throws FinanceException
  {
    return getResonseGETRequest( url, false);
  }
  
  public String getResonseGETRequest(URL url, boolean useCache) throws FinanceException
  {
    try
    {
      URI uri = url.toURI();
      String response;
      
      // A cached URI is answered without any request; only bodies that came with HTTP 200 are ever
      // stored.
      if (useCache && this.cacheUrlResponse.containsKey(uri))
      {
        Logger.debug("Lese aus Cache");
        response = this.cacheUrlResponse.get(uri);
      }
      else
      {
        HttpRespone httpResponse = getRespone(url);
        
        // only successful responses are cached, cache hits are returned unchecked
        if (useCache && httpResponse.getCode() == HttpURLConnection.HTTP_OK)
          this.cacheUrlResponse.put(uri, httpResponse.getResponse());
        // inspectError always throws, so the following line is reached only for status 200.
        // Example: a 204 response is read as a success by getRespone but still ends in
        // inspectError's default branch.
        if (httpResponse.getCode() != 200)
           inspectError(httpResponse);
        
        response = httpResponse.getResponse();
      }
      
      return response; 
    }
    catch (URISyntaxException e)
    {
      // Thrown by url.toURI when the URL is not a valid URI; it is reported as a NETWORK error
      // like the connection failures below.
      throw new FinanceException(I18N.tr("WebAPI.malformedUrl", e.getMessage()), FinanceExceptionType.NETWORK, e);
    }
  }

  private HttpRespone getRespone(URL url) throws FinanceException
  {
	  HttpRespone response = new HttpRespone(HttpURLConnection.HTTP_BAD_REQUEST,NOT_A_RESOURCE);
	  
	  try
	    {
	      if (Level.DEBUG.equals(Logger.getLevel()))
	    	  Logger.debug("CurRate.url " + url.toString());
	      
	      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	      
	      Logger.debug("Using proxy:  " + conn.usingProxy());
	      
	      conn.setRequestMethod("GET");
	      // Connection attempts give up after 2000 ms; no other timeout is configured here.
	      conn.setConnectTimeout(2000);
	      conn.setRequestProperty("Accept", "application/json");
	      conn.setRequestProperty("Accept-Charset", StandardCharsets.UTF_8.name());
	      conn.setRequestProperty("User-Agent", "JaDepot");
	      
	      // getResponseMessage sends the request, and the later getResponseCode calls reuse the
	      // status already received.
	      Logger.info(conn.getResponseMessage());
	      Logger.debug("Using proxy:  " + conn.usingProxy());
	      
	      BufferedReader bufferReader;

	      // 2xx bodies come from the input stream and codes from 400 up from the error stream. A
	      // 3xx code, or an error without an error stream, yields an empty body. Example: a 404
	      // without a body gives "", and inspectError then uses 404 as the error code.
	      if (HttpURLConnection.HTTP_OK <= conn.getResponseCode() &&  conn.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE) 
	    	  bufferReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
	      else if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST && conn.getErrorStream() != null)
	    	  bufferReader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), StandardCharsets.UTF_8));
	      else
	    	  bufferReader = new BufferedReader( new StringReader( "") );
	    	  
	      StringBuilder sBuffer = new StringBuilder();
	      String output;
	      
	      // readLine drops the original line ends and a platform separator is appended after every
	      // line, so a non-empty body always ends with one.
	      while ((output = bufferReader.readLine()) != null) 
	    	  sBuffer.append(output).append(System.lineSeparator());
	      
	      response.setCode(conn.getResponseCode());
	      response.setResponse(sBuffer.toString());
	      
	      conn.disconnect();
	    }
	    catch (MalformedURLException e)
	    {
	      throw (FinanceException) new FinanceException(I18N.tr("WebAPI.malformedUrl", e.getMessage()), FinanceExceptionType.NETWORK).initCause(e);
	    }
	    catch (IOException e)
	    {
	      // Any I/O failure while connecting or reading is reported as a NETWORK error carrying
	      // only the message text.
	      throw new FinanceException(I18N.tr("WebAPI.ioException", e.getMessage()), FinanceExceptionType.NETWORK);
	    }
	  
	  return response;
  }
  /**
   * Inspects the given HTTP response for extended error information. The error information is
   * converted to a localized string and a finance exception is thrown.
   * 
   * @param httpResponse
   *          Given HTTP response to check.
   * @throws FinanceException
   *           Always thrown; contains the localized error code and error message.
   */
  private void inspectError(HttpRespone httpResponse) throws FinanceException
  {
    try
    {
      CurRateError curError = null;
      int errorCode;
      String message;
      
      // A non-empty body must be CurRateError JSON. If parsing fails, for example on an HTML error
      // page, Jackson throws an IOException and the catch below reports DATA_NOT_FOUND.
      if( StringUtils.isNotEmpty(httpResponse.getResponse()))
      {
	      curError = MAPPER.readValue(httpResponse.getResponse(), CurRateError.class);
	      errorCode = curError.getErrorCode();
	      message = curError.getMessage();
      }
      else
      {
    	  errorCode = httpResponse.getCode();
	      message = "";
      }
      
      // The branch depends on the HTTP status. For 400 the service error code is mapped to a
      // specific exception type, and unmatched codes become OTHER with the code in the text.
      switch( httpResponse.getCode() )
      {
	      case HttpURLConnection.HTTP_BAD_REQUEST:
	        switch (CurRateServiceErrors.getError(errorCode))
	        {
	          case CURRENCY_NOT_SUPPORTED:
	            throw new FinanceException(I18N.tr("WebAPI.currencyNotSupported" ), FinanceExceptionType.CURRENCY_NOT_SUPPORTED);
	          case NO_RATE_FOR_DATE:
	            throw new FinanceException(I18N.tr("WebAPI.dataNotFound" ), FinanceExceptionType.DATA_NOT_FOUND);
	          case DATE_TOO_OLD:
	            throw new FinanceException(I18N.tr("WebAPI.dateTooOld" ), FinanceExceptionType.DATE_TOO_OLD);
	          default:
	            throw new FinanceException(I18N.tr("WebAPI.otherError", Integer.toString(errorCode)), FinanceExceptionType.OTHER);
	        }
	      case HttpURLConnection.HTTP_INTERNAL_ERROR:
	          throw new FinanceException(I18N.tr("WebAPI.serverError", Integer.toString(errorCode), message), FinanceExceptionType.OTHER);
	      default:
	          // Any other status, such as 401 or 503, is reported with the HTTP code itself rather
	          // than the service's error code.
	          throw new FinanceException(I18N.tr("WebAPI.unknownHttpError", Integer.toString(httpResponse.getCode()), message), FinanceExceptionType.OTHER);
      }
    }
    catch (IOException e)
    {
      Logger.error(I18N.tr("WebAPI.jsonDeserialisationFailed"), e);
      throw new FinanceException(I18N.tr("WebAPI.jsonDeserialisationFailed"), FinanceExceptionType.DATA_NOT_FOUND, e);
    }
  }
}
