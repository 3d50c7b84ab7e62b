package de.bravenor.jameica.depot;

import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.system.Application;
import de.willuhn.util.I18N;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * Diese Klasse haelt alle noetigen Konstanten fuer das Programm.
 */
public final class Settings {
  
  /**
   * Gibt das Waehrungskuerzel an. 
   */
  public final static String CURRENCY                    = "EUR";
  /**
   * Formatiert das Datum bei Anzeige des Datums in Tabellen usw.
   * Nutzt die Locales der Jameica Config.
   */
  public final static DateFormat DATEFORMAT               = DateFormat.getDateInstance(DateFormat.MEDIUM, Application.getConfig().getLocale());
  /**
   * Formatiert das Datum bei Anzeige des Datums in Tabellen usw.
   */
  public final static DateTimeFormatter DATE_FORMATTER     = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
  /**
   * Formatiert Zahlen bei Anzeige in Tabellen usw.
   * Nutzt die Locales der Jameica Config.
   */
  public final static DecimalFormat DECIMALFORMAT         = (DecimalFormat)DecimalFormat.getInstance(Application.getConfig().getLocale());
  
  /**
   * Service-Referenz
   */
  private static DBService dbService;
  
  
  /**
   * These static fields are evaluated when the class loads. The plugin loader must already know
   * JaDepot by then, or class initialisation fails.
   */
  private static I18N i18n = Application
      .getPluginLoader()
      .getPlugin(JaDepot.class)
      .getResources()
      .getI18N();
  
  private static de.willuhn.jameica.system.Settings settings = Application
      .getPluginLoader()
      .getPlugin(JaDepot.class)
      .getResources()
      .getSettings();
  
  /**
   * Whether Hibiscus is installed is read once at class load and is not refreshed afterwards.
   */
  private static Boolean hibiscusInstalled = Application.getPluginLoader().isInstalled("de.willuhn.jameica.hbci.HBCI"); // Hibiscus ist installiert
  
  /**
   * Gibt die DB Referenz zur DB des Plugins zurück.
   * 
   * @return Die Datenbank welche zum Plugin gehört.
   * @throws RemoteException Wird geworfen wenn ein Fehler beim Zugriff auf die Datenbank auftritt.
   */
  public static DBService getDBService() throws RemoteException {
    // The first successful lookup is cached for all later calls. A failed lookup leaves the field
    // null, so the next call tries again.
    if (dbService != null) {
      return dbService;
    }
    try {
      dbService = (DBService) Application.getServiceFactory().lookup(JaDepot.class, "jaDepotDB");
      return dbService;
    }
    catch (Exception e) {
      // Every lookup failure reaches callers as a RemoteException with the original cause.
      throw new RemoteException(getI18n().tr("Settings.errorDbService"), e);
    }
  }
  
  /**
   * Gibt das Waehrungskuerzel (z.B. EUR) der für das Depot gültigen Waehrung zurück.
   * @return Gibt das Waehrungskuerzel als String zurück.
   */
  public static String getDepotWaehrung() {
    return CURRENCY;
  }
  
  /**
   * Gibt das Objekt der Internationalisierung zurück.
   * @return das Objekt der I18N
   */
  public static I18N getI18n(){
    return i18n;
  }
  
  /**
   * Gibt an ob Hibiscus installiert ist oder nicht.
   * @return TRUE wenn Hibiscus installiert ist, ansonsten FALSE.
   */
  public static Boolean isHibiscusInstalled(){
    return hibiscusInstalled;
  }
  
  
  /**
   * Gibt zurück, ob die Hibiscus Zusammenfassung angezeigt werden soll, oder nicht.
   * @return TRUE wenn die Hibiscus Zusammenfassung angezeigt werden soll, ansonsten FALSE.
   */
  public static boolean isShowHibiscusSummery(){
    boolean isShowHibiscus = false;
    // Without Hibiscus the result is always false, whatever is stored. With Hibiscus and no stored
    // value it defaults to true.
    if(isHibiscusInstalled()) { 
      isShowHibiscus = settings.getBoolean("JaDepot.showHibiscusSummery", true);
    }
    
    return isShowHibiscus;
  }
  
  /**
   * Setzt die Einstellung ob die Hibiscus Zusammenfassung angezeigt werden soll oder nicht.
   * @param showHibiscus TRUE wenn die Hibiscus Zusammenfassung angezeigt werden soll, ansonsten FALSE.
   */
  public static void setShowHibiscusSummery(Boolean showHibiscus){
    settings.setAttribute("JaDepot.showHibiscusSummery", showHibiscus);
  }
  
  /**
   * Gibt den QuandlApiKey zurück.
   * @return Der QuandlApiKey.
   */
  public static String getQuandlApiKey(){
    // The key defaults to an empty string when none is stored.
    return settings.getString("JaDepot.quandlApiKey", "");
  }
  
  /**
   * Setzt den QuandlApiKey
   * @param quandlApiKey Der QuandlApiKey.
   */
  public static void setQuandlApiKey(String quandlApiKey){
    settings.setAttribute("JaDepot.quandlApiKey", quandlApiKey);
  }
  
  /**
   * Gibt zurück ob ein Premium Key für Quandl gegeben ist.
   * @return TRUE wenn ein Premium Key gegeben ist, ansonsten FALSE.
   */
  public static boolean isQuandlPremium(){
    // Premium is off unless explicitly stored as true.
    return settings.getBoolean("JaDepot.quandlPremium", false);
  }

  /**
   * Setzt ob ein Premium Key für Quandl gegeben ist.
   * @param quandlPremium TRUE wenn ein Premium Key gegeben ist, ansonsten FALSE.
   */
  public static void setQuandlPremium(Boolean quandlPremium){
    settings.setAttribute("JaDepot.quandlPremium", quandlPremium);
  }
  
  /**
   * Versteckter Konstruktor. 
   * Privat zum verhindern von Instanzierungen.
   */
  private Settings() {
    // nix zu tun
  }

}
