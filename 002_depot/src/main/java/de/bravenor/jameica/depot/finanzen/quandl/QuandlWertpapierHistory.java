/*
 * Supplies a security's price history from a Quandl dataset code. Each getValues call fetches the
 * shared session for the stored token, requests the full dataset and hands the table to
 * HistoryReader. The reader builds one HistoryValueBean per row.
 */
package de.bravenor.jameica.depot.finanzen.quandl;

import com.jimmoores.quandl.DataSetRequest;
import com.jimmoores.quandl.TabularResult;
import com.jimmoores.quandl.classic.ClassicQuandlSession;
import com.jimmoores.quandl.util.QuandlRuntimeException;

import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.bravenor.jameica.finanzen.WertpapierHistory;
import de.willuhn.logging.Logger;

import java.util.List;

public class QuandlWertpapierHistory implements WertpapierHistory {

  private final transient String authToken;
  private final transient String code;

  /**
   * Nutzt Authentifikations-String.
   *
   * @param code Quandl Code
   * @param authToken Authentifikations-String
   */
  public QuandlWertpapierHistory(String code, String authToken) {
    this.code = code;
    this.authToken = authToken;
  }

  @Override
  public String getSourceName() {
    return "Quandle: " + this.code;
  }

  @Override
  public List<HistoryValueBean> getValues() throws FinanceException {
    // Fetching the session on every call means a token differing from the last one used anywhere
    // replaces the shared session.
    ClassicQuandlSession session = MyQuandlSession.getSession(authToken);
    TabularResult result = null;
    try {
      result = session.getDataSet(
          DataSetRequest.Builder.of(code).build());
    } catch (QuandlRuntimeException e) {
      Logger.error(e.getLocalizedMessage());
    }
    return HistoryReader.resultReader(this.code, result);
  }
}
