/*
 * Loads a security's price history from the first source that yields data, trying Quandl, then the
 * Frankfurt exchange, then the ARD exchange API, and then answers range and date lookups on it.
 * Both constructors end in init, which runs the loaders in that order, each one only while the
 * shared list is still empty. On success a loader replaces the list and the source name. After
 * loading, init sorts the list and records its first and last dates as the period, or throws
 * DATA_NOT_FOUND when no source delivered values.
 */
package de.bravenor.jameica.depot.finanzen;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmStockInfoBean;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmWertpapierHistory;
import de.bravenor.jameica.depot.finanzen.quandl.QuandlWertpapierHistory;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.finanzen.FinanceException;
import de.bravenor.jameica.finanzen.FinanceExceptionType;
import de.bravenor.jameica.finanzen.HistoryValueBean;
import de.bravenor.jameica.finanzen.WertpapierHistory;
import de.bravenor.jameica.finanzen.boerseard.ArdStockInfoBean;
import de.bravenor.jameica.finanzen.boerseard.BoerseArdApi;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WertpapierHistoryBean
{
   public static final String DAX_ID = "159096"; //$NON-NLS-1$

   private String          dataSource;
   private boolean         dataRequestOK;
   private DateRange       period;
   private String          wpId;
   /**
    * Replaced as a whole by whichever loader succeeds; after init it is non-empty and sorted.
    */
   private List<HistoryValueBean>  wphv = new ArrayList<>();

   public WertpapierHistoryBean(final String wpId, final String quandlCode, final FfmStockInfoBean ffmInfoBean)
         throws FinanceException
   {
      init(wpId, quandlCode, ffmInfoBean);
   }

   /**
    * Each remote getter has its own try block, so one failing lookup only drops that source; if
    * the Frankfurt lookups fail, the bean stays null and that source is skipped.
    */
   public WertpapierHistoryBean(final Wertpapier wertpapier) throws FinanceException
   {
      String wertPapierId = null;
      try
      {
         wertPapierId = wertpapier.getArdId();
      }
      catch (RemoteException e)
      {
         // nichts
      }
      String quandlCode = null;
      try
      {
         quandlCode = wertpapier.getQuandlCode();
      }
      catch (RemoteException e)
      {
         // nichts
      }

      FfmStockInfoBean ffmInfoBean = null;
      try
      {
         ffmInfoBean = new FfmStockInfoBean(wertpapier.getFfmInstrument(), wertpapier.getFfmName(), null, null);
      }
      catch (RemoteException e)
      {
         // nichts
      }

      init(wertPapierId, quandlCode, ffmInfoBean);
   }

   public String getDataSource()
   {
      return dataSource;
   }

   /**
    * Returns the internal list itself, so changes made by the caller show up in the range and date
    * lookups.
    */
   public List<HistoryValueBean> getHistoryValues()
   {
      return wphv;
   }
   
   /**
    * Returns a fresh DateRange rather than the stored one; period is set whenever construction
    * succeeded.
    */
   public DateRange getPeriod()
   {
      return new DateRange(period.getStartDate(), period.getEndDate());
   }

   /**
    * Both bounds are inclusive and the result keeps the list's sorted order; a range with no
    * values gives an empty list.
    */
   public List<HistoryValueBean> getTimeRangeValues(final DateRange timeRange)
   {
      LocalDate fromDate = timeRange.getStartDate();
      LocalDate toDate = timeRange.getEndDate();
      List<HistoryValueBean> rangeValues = new ArrayList<>();
      for (HistoryValueBean value : wphv)
      {
         LocalDate valueDate = value.getLocalDate();
         if (valueDate.compareTo(fromDate) >= 0 && valueDate.compareTo(toDate) <= 0)
         {
            rangeValues.add(value);
         }
      }
      return rangeValues;
   }

   /**
    * Walks the sorted list and returns the exact match, else the last value before the date, else
    * the first value. Example: with values on days 2, 3 and 6, a request for day 5 stops at day 6
    * and returns day 3; a request for day 1 returns day 2; an empty list gives null.
    */
   public HistoryValueBean getValuesAtDate(final LocalDate date)
   {
      HistoryValueBean returnValue = null;
      if (!wphv.isEmpty())
      {
         returnValue = wphv.get(0);
         for (HistoryValueBean value : wphv)
         {
            LocalDate dateValue = value.getLocalDate();
            if (dateValue.isEqual(date))
            {
               returnValue = value;
               break;
            }
            if (date.isBefore(dateValue))
            {
               break;
            }
            returnValue = value;
         }
      }
      return returnValue;
   }

   public String getwpId()
   {
      return wpId;
   }

   /**
    * Always true for a constructed bean, since init throws before setting it when no data was
    * found.
    */
   public Boolean isDataRequestOK()
   {
      return dataRequestOK;
   }

   /**
    * wpId is stored first because loadArdBoerse reads it from the field rather than from a
    * parameter.
    */
   private void init(final String wpId, final String quandlCode, final FfmStockInfoBean ffmInfoBean) throws FinanceException
   {
      this.wpId = wpId;
      this.dataRequestOK = false;
      this.dataSource = ""; //$NON-NLS-1$

      if (StringUtils.isNotEmpty(quandlCode))
      {
         loadHistory(quandlCode);
      }

      if (wphv.isEmpty() && ffmInfoBean != null)
      {
         loadFfm(ffmInfoBean);
      }

      if (wphv.isEmpty() && StringUtils.isNotEmpty(wpId))
      {
         loadArdBoerse();
      }

      // Resets the source name, which a loader may have set while returning an empty list.
      if (wphv.isEmpty())
      {
         dataSource = ""; //$NON-NLS-1$
         throw new FinanceException("Keine historischen Daten gefunden", FinanceExceptionType.DATA_NOT_FOUND);
      }

      dataRequestOK = true;
      // The period and getValuesAtDate treat the sorted list as ordered by date, taking the first
      // and last entries as its bounds.
      Collections.sort(wphv);
      LocalDate fromDate = wphv.get(0).getLocalDate();
      LocalDate toDate = wphv.get(wphv.size() - 1).getLocalDate();
      period = new DateRange(fromDate, toDate);
   }

   /**
    * Any FinanceException is logged and leaves the list and source name as they were, so init
    * falls through to its next source or its empty-list check.
    */
   private void loadArdBoerse()
   {
      try
      {
         ArdStockInfoBean stockInfo = new ArdStockInfoBean();
         stockInfo.setId(this.wpId);
         BoerseArdApi.getInstance().loadHistoryValues(stockInfo);
         this.wphv = stockInfo.getHistoryValues().getValues();
         this.dataSource = stockInfo.getHistoryValues().getSourceName();
      }
      catch (FinanceException ex)
      {
         Logger.error(ex.getLocalizedMessage(), ex);
      }
   }

   private void loadFfm(final FfmStockInfoBean ffmInfoBean)
   {
      try
      {
         final WertpapierHistory fwh = new FfmWertpapierHistory(ffmInfoBean);
         this.wphv = fwh.getValues();
         this.dataSource = fwh.getSourceName();
      }
      catch (FinanceException ex)
      {
         Logger.error(ex.getLocalizedMessage(), ex);
      }
   }

   /**
    * Uses the configured Quandl API key; failures are logged with the message only, without the
    * exception.
    */
   private void loadHistory(final String quandlCode)
   {
      try
      {
         final WertpapierHistory qwh = new QuandlWertpapierHistory(quandlCode, Settings.getQuandlApiKey());
         this.wphv = qwh.getValues();
         this.dataSource = qwh.getSourceName();
      }
      catch (FinanceException ex)
      {
         Logger.error(ex.getLocalizedMessage());
      }
   }
}
