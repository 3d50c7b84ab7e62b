/*
 * Searches Quandl by free text and keeps only free, daily time-series datasets, turning each into
 * a QuandlStockInfoBean. getIntance hands out one shared instance but rebinds its session through
 * MyQuandlSession on every call, so the token of the latest call decides which session search
 * uses. Filtering and parsing happen document by document: a document that fails is logged and
 * dropped while the rest are still processed.
 */
package de.bravenor.jameica.depot.finanzen.quandl;

import com.jimmoores.quandl.MetaDataResult;
import com.jimmoores.quandl.SearchRequest;
import com.jimmoores.quandl.SearchResult;
import com.jimmoores.quandl.classic.ClassicQuandlSession;
import com.jimmoores.quandl.util.QuandlRequestFailedException;

import de.bravenor.jameica.depot.finanzen.SearchWertpapier;
import de.willuhn.logging.Logger;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Suche nach dem Code in Quandl.
 *
 */
public final class QuandlSearch implements SearchWertpapier<QuandlStockInfoBean> {

  // Ergebnis
  private final static String FALSE_TEXT = "false";

  /**
   * Created lazily under the class lock in getIntance.
   */
  private static QuandlSearch instance = null;

  // interne Daten
  private transient ClassicQuandlSession session;

  private final static String QUANDL_FREQUENCY_ID = "frequency";
  private final static String QUANDL_PREMIUM_ID = "premium";
  private final static String QUANDL_TYPE_ID = "type";
  private final static String QUNADL_NAME = "name";

  private final static String QUNADL_FREQUENCY_DAILY = "daily";
  private final static String QUNADL_TYPE_TIME_SERIES = "Time Series";

  public static SearchWertpapier<QuandlStockInfoBean> getIntance(String authToken) {
    synchronized (QuandlSearch.class) {
      if (instance == null) {
        instance = new QuandlSearch();
      }
    }
    // Runs on every call, outside the lock, so a new token replaces the session even when the
    // instance already exists.
    instance.session = MyQuandlSession.getSession(authToken);
    return instance;
  }

  /**
   * Private constructor for the singelton pattern.
   */
  private QuandlSearch() {
    // Intentionally empty.
  }

  @Override
  public List<QuandlStockInfoBean> search(String name) {
    List<QuandlStockInfoBean> list = new ArrayList<>();
    // Asks for at most 100 documents per page, and only the first page is requested, so total
    // documents on the server can exceed what is examined.
    SearchRequest sRequest =
        SearchRequest.Builder.ofQuery(name).withMaxPerPage(100).build();
    try {
      SearchResult searchResult = session.search(sRequest);
      List<MetaDataResult> resultList = new ArrayList<>();
      for (MetaDataResult document : searchResult.getMetaDataResultList()) {
        try {
          // The premium flag is compared as the text "false", so a missing flag (null) also
          // excludes the document.
          if (FALSE_TEXT.equals(document.getString(
              QUANDL_PREMIUM_ID))
              && QUNADL_TYPE_TIME_SERIES.equals(document.getString(
                  QUANDL_TYPE_ID))
              && QUNADL_FREQUENCY_DAILY.equals(document.getString(
                  QUANDL_FREQUENCY_ID))) {
            resultList.add(document);
            QuandlStockInfoBean bean = new QuandlStockInfoBean();
            bean.setCode(document.getQuandlCode());
            bean.setExchange(document.getString("database_code"));
            bean.setName(document.getString(QUNADL_NAME));
            bean.setDescription(document.getString("description"));

            String dateStr = document.getString("refreshed_at");
            // A missing or malformed date throws a runtime exception here, which the catch below
            // turns into a log entry. The bean is never added because list.add comes last.
            OffsetDateTime offset = OffsetDateTime.parse(dateStr);
            bean.setRefeshedAt(offset);
            dateStr = document.getString("newest_available_date");
            LocalDate date = LocalDate.parse(dateStr);
            bean.setNewestAvailable(date);
            dateStr = document.getString("oldest_available_date");
            date = LocalDate.parse(dateStr);
            bean.setOldestAvailable(date);

            list.add(bean);
          }
        } catch (RuntimeException e) {
          Logger.error("Name: " + document.getString(QUNADL_NAME) + ". "
              + e.getLocalizedMessage(), e);
        }
      }
      Logger.debug(
          "Usable codes: " + list.size() + " out of "
              + searchResult.getTotalDocuments());
    } catch (QuandlRequestFailedException e) {
      // A failed request leaves the list as collected so far, normally empty, and nothing is
      // rethrown.
      Logger.info("Search request fails");
    }
    return list;
  }

}
