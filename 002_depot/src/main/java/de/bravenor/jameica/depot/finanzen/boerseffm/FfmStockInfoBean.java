/*
 * Holds a security's Frankfurt exchange identifiers (instrument ID, instrument type, ISIN, WKN and
 * page URL) on top of the name, exchange and type kept by StockInfoBean.
 */
package de.bravenor.jameica.depot.finanzen.boerseffm;

import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.StockInfoBean;

import java.net.URL;

/**
 * Container for information about a stock.
 */
public class FfmStockInfoBean extends StockInfoBean
{
   private String instrumentType;
   private String instrumentId;
   private String isin;
   private URL    url;
   private String wkn;

   /**
    * Factory for a fixed index entry with a preset instrument ID and name.
    */
   public static FfmStockInfoBean getDaxBean()
   {
      return new FfmStockInfoBean("2108198", "DAX 30", null, null);
   }

   public FfmStockInfoBean()
   {
      this(null, null, null, null);
   }

   /**
    * Name, exchange and type go to the superclass with a null fourth argument; only the instrument
    * ID is stored here.
    */
   public FfmStockInfoBean(final String instrumentID, final String name, final String exchange, final String type)
   {
      super(name, exchange, type, null);
      this.instrumentId = instrumentID;
   }

   @Override
   public String getDescription()
   {
      // A missing WKN or ISIN is appended as the text null, and replaceAll then swaps every
      // occurrence of null for the localized not-available text.
      final StringBuilder builder = new StringBuilder(30);
      builder.append("WKN: ").append(wkn).append("<br/>ISIN : ").append(isin); //$NON-NLS-1$ //$NON-NLS-2$
      return builder.toString().replaceAll("null", I18N.tr("FfmStockInfoBean.notAvailable")); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getInstrumentId()
   {
      return instrumentId;
   }

   public String getInstrumentType()
   {
      return instrumentType;
   }

   public String getIsin()
   {
      return isin;
   }

   public URL getUrl()
   {
      return url;
   }

   public String getWkn()
   {
      return wkn;
   }

   public void setInstrumentId(final String instrumentId)
   {
      this.instrumentId = instrumentId;
   }

   /**
    * Separate from the type held by the superclass; toString shows only this one.
    */
   public void setInstrumentType(final String identifier)
   {
      instrumentType = identifier;
   }

   public void setIsin(final String isin)
   {
      this.isin = isin;
   }

   public void setUrl(final URL url)
   {
      this.url = url;
   }

   public void setWkn(final String wkn)
   {
      this.wkn = wkn;
   }

   @Override
   public String toString()
   {
      // Appends the ID, instrument type and URL to the superclass text, each one tab-separated and
      // only when not null.
      final StringBuilder stringBuffer = new StringBuilder(super.toString());
      if (instrumentId != null)
      {
         stringBuffer.append('\t');
         stringBuffer.append(instrumentId);
      }
      if (instrumentType != null)
      {
         stringBuffer.append('\t');
         stringBuffer.append(instrumentType);
      }
      if (url != null)
      {
         stringBuffer.append('\t');
         stringBuffer.append(url);
      }

      return stringBuffer.toString();
   }
}
