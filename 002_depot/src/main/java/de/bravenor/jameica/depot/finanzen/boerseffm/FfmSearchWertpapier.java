/*
 * Searches the Frankfurt exchange by name and turns each hit whose instrument type maps to a page
 * path into an FfmStockInfoBean carrying that page's URL. The search response is fetched with
 * caching through FfmWebAPI and parsed as JSON; on errors the failure is logged and the beans
 * built so far are returned.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import de.bravenor.jameica.depot.finanzen.SearchWertpapier;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.InstrumentType;
import de.bravenor.jameica.depot.finanzen.boerseffm.json.SearchResponse;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FfmSearchWertpapier implements SearchWertpapier<FfmStockInfoBean>
{
   private static FfmSearchWertpapier instance;

   /**
    * Creates the single instance lazily under the class lock.
    */
   public static FfmSearchWertpapier getIntance()
   {
      synchronized (FfmSearchWertpapier.class)
      {
         if (instance == null)
         {
            instance = new FfmSearchWertpapier();
         }
      }
      return instance;
   }

   private FfmSearchWertpapier()
   {
      // singleton
   }

   @Override
   public List<FfmStockInfoBean> search(final String name)
   {
      final List<FfmStockInfoBean> list = new ArrayList<>();
      URL url = null;
      try
      {
         // The name is URL-encoded as UTF-8 before being placed between the search prefix and its
         // fixed parameters.
         final String encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.name());
         StringBuilder urlSB = new StringBuilder(130);
         urlSB.append(FfmWebAPI.SEARCH_URL).append(encodedName).append(FfmWebAPI.SEARCH_URL_PARAMS);
         URL searchUrl = new URL(urlSB.toString());
         // Cached request, so repeating the same query does not go to the network again.
         String responseString = FfmWebAPI.getInstance().getResonseGETRequest(searchUrl, true);
         SearchResponse searchResponse = FfmWebAPI.MAPPER.readValue(responseString, SearchResponse.class);
         urlSB = new StringBuilder();
         List<InstrumentType> inst = searchResponse.getInstruments();
         for (InstrumentType instrument : inst)
         {
            Logger.debug(instrument.getName());
            Logger.debug("ID : " + instrument.getInstrumentID()); //$NON-NLS-1$
            // Instruments whose type has no URL path are skipped.
            final String urlType = InstrumentTypeEnum.getUrl(instrument.getInstrumentType());
            if (urlType != null)
            {
               // The builder is reused for each hit: it is cleared, filled with type/urlName and
               // then prefixed with the main URL.
               urlSB.setLength(0);
               urlSB.append(urlType).append('/').append(instrument.getUrlName());
               if (urlSB.length() > 0)
               {
                  urlSB.insert(0, FfmWebAPI.MAIN_URL);
                  url = new URL(urlSB.toString());
                  final FfmStockInfoBean bean = new FfmStockInfoBean();
                  bean.setExchange("B\u00f6rse FFM");
                  bean.setName(instrument.getName());
                  bean.setType(instrument.getInstrumentType());
                  bean.setWkn(instrument.getWKN());
                  bean.setIsin(instrument.getISIN());
                  // The numeric instrument ID is stored as its decimal string, the form
                  // FfmWertpapierHistory compares against.
                  bean.setInstrumentId(Integer.toString(instrument.getInstrumentID()));
                  bean.setUrl(url);
                  list.add(bean);
               }
            }
         }
      }
      catch (final IOException | FinanceException e)
      {
         // Covers URL, JSON parse and network failures, which end the loop early; the caller gets
         // the partial or empty list.
         Logger.error(I18N.tr("FfmWertpapierHistory.createSearchURLFailed"), e);
      }
      return list;
   } 
}
