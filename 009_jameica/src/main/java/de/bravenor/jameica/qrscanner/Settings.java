/*
 * Wraps the plugin's Jameica settings store in static getters and setters whose keys all start
 * with "qrcode.", and each getter supplies a default for a key that was never set. The settings
 * object is fetched once, when the class is loaded, so the QrCodeScanner plugin must already be
 * known to the plugin loader before any member here is used. The I18N object and the Hibiscus
 * check are looked up on the first call, kept in static fields and returned unchanged by every
 * later call.
 */
package de.bravenor.jameica.qrscanner;

import de.willuhn.jameica.system.Application;
import de.willuhn.util.I18N;

/**
 * Klasse stellt Einstellungen fuer das gesamte Plugin zur Verfuegung.
 */
public class Settings {

	/**
	 * Einstellungen des Plugins in Jameica.
	 */
	private static de.willuhn.jameica.system.Settings jameicaSettings =
			Application.getPluginLoader().getPlugin(QrCodeScanner.class).getResources().getSettings();

	/**
	 * Resourcen-Objekt fuer Internationalisierung ("mehrsprachig").
	 */
	private static I18N i18n;

	/**
	 * Speicher fuer die Eigenschaft, ob Hibiscus installiert ist.
	 */
	private static Boolean hibiscusInstalled = null;

	/**
	 * Stellt das Internationalisierungsobjekt zur Verfuegung.
	 */
	public static I18N i18n()
	{
        // On the first call this field is still null and the plugin's I18N is fetched and stored.
        // Later calls return the stored object.
        if (Settings.i18n != null)
        {
        	return Settings.i18n;
        }

        Settings.i18n = Application.getPluginLoader().getPlugin(QrCodeScanner.class).getResources().getI18N();
        return Settings.i18n;
	}

	/**
	 * Prueft, ob das Hibiscus-Plugin installiert ist.
	 */
    public static Boolean isHibiscusInstalled()
    {
		// Once set, the stored answer is returned, so a Hibiscus plugin installed or removed while
		// running is not seen by later calls.
		if(Settings.hibiscusInstalled != null)
			return Settings.hibiscusInstalled;

		// Ueberpruefe, ob das jameica.hibiscus-Plugin vorhanden ist
		String hibiscusClassName = "de.willuhn.jameica.hbci.HBCI";
		// The plugin loader is asked whether a plugin with this main class name is installed, and
		// the autoboxed result is cached.
		hibiscusInstalled = Application.getPluginLoader().isInstalled(hibiscusClassName);

        return hibiscusInstalled;
    }

	public static void setUseIpStreamDriver(Boolean bln) {
		// bln is unboxed, so a null argument throws NullPointerException here, unlike
		// setDataMatrixSupport, which treats null as false.
		Settings.jameicaSettings.setAttribute("qrcode.useIpStreamDriver", bln.booleanValue());
	}

	public static boolean isUseIpStreamDriver() {
		return Settings.jameicaSettings.getBoolean("qrcode.useIpStreamDriver", false);
	}

	public static boolean isUseDroidCam() {
		return Settings.jameicaSettings.getBoolean("qrcode.useDroidCam", false);
	}

	public static void setUseDroidCam(Boolean bln) {
		Settings.jameicaSettings.setAttribute("qrcode.useDroidCam", bln.booleanValue());
	}

	public static String getDroidCamHost() {
		// The empty-string default stands for a host that was never entered.
		return Settings.jameicaSettings.getString("qrcode.droidCamHost", "");
	}

	public static void setDroidCamHost(String host) {
		Settings.jameicaSettings.setAttribute("qrcode.droidCamHost", host);
	}

    public static Integer getDroidCamPort()
    {
        // The default port 4747 matches the one used by getIpCamPort.
        return Settings.jameicaSettings.getInt("qrcode.droidCamPort", 4747);
    }

    public static void setDroidCamPort(int port)
    {
    	// The port is stored as an int, whereas setIpCamPort stores its text form.
    	Settings.jameicaSettings.setAttribute("qrcode.droidCamPort", port);
	}

	public static String getDefaultAccountId() {
		return Settings.jameicaSettings.getString("qrcode.defaultAccountId", "");
	}

	public static void setDefaultAccountId(String id) {
		Settings.jameicaSettings.setAttribute("qrcode.defaultAccountId", id);
	}

	public static String getPursposeCode() {
		// Unlike the other string getters, the default here is null, so callers get null when no
		// code was ever saved.
		return Settings.jameicaSettings.getString("qrcode.purposeCode", null);
	}

	public static void setPursposeCode(String code) {
		Settings.jameicaSettings.setAttribute("qrcode.purposeCode", code);
	}

	/**
	 * Art der IP-Kamera: "Keine", "Standard IP Kamera", "DroidCam" oder "Iphone IP Camera".
	 */
	public static String getIpCam() {
		// WebcamWatchdog compares this value literally with "Keine", "DroidCam" and "Iphone IP
		// Camera". Any other text, including "Standard IP Kamera", is treated as a plain IP
		// camera.
		return Settings.jameicaSettings.getString("qrcode.ipCam", "Keine");
	}

	public static void setIpCam(String ipCam) {
		Settings.jameicaSettings.setAttribute("qrcode.ipCam", ipCam);
	}

	public static String getIpCamHost() {
		return Settings.jameicaSettings.getString("qrcode.ipCamHost", "");
	}

	public static void setIpCamHost(String host) {
		Settings.jameicaSettings.setAttribute("qrcode.ipCamHost", host);
	}

	public static Integer getIpCamPort() {
		// 4747 ist der Port der DroidCam-App
		return Settings.jameicaSettings.getInt("qrcode.ipCamPort", 4747);
	}

	public static void setIpCamPort(Integer port) {
		// ein leeres Feld entfernt den Wert, dann gilt wieder der Standard
		Settings.jameicaSettings.setAttribute("qrcode.ipCamPort", port == null ? null : port.toString());
	}

	public static boolean isDataMatrixSupport() {
		return Settings.jameicaSettings.getBoolean("qrcode.dataMatrixSupport", false);
	}

	public static void setDataMatrixSupport(Boolean support) {
		// Null is stored as false, so the key always holds a boolean.
		Settings.jameicaSettings.setAttribute("qrcode.dataMatrixSupport", support != null && support.booleanValue());
	}

}
