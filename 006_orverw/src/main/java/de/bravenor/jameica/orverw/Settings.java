package de.bravenor.jameica.orverw;

import de.bravenor.jameica.orverw.gui.input.TextStyle;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.system.Application;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * Static access to the plugin's default display settings. The settings object is fetched once when
 * the class loads, so the plugin must already be loaded by the plugin loader before first use.
 */
public final class Settings {
	private static de.willuhn.jameica.system.Settings	jameicaSettings	= Application.getPluginLoader()
			.getPlugin(OrdnerVerwaltung.class).getResources().getSettings();
	private static DBService							dbService;

	/**
	 * get the DBService for the extern Database.
	 *
	 * @return the DBService
	 * @throws RemoteException
	 * @see DBService
	 */
	public static DBService getDBService() throws RemoteException {
		// The lock makes the lookup happen at most once across threads. A failed lookup leaves the
		// field null, so the next call tries again.
		synchronized (DBService.class) {
			if (dbService == null) {
				try {
					dbService = (DBService) Application.getServiceFactory().lookup(OrdnerVerwaltung.class,
							"orVerwDB");
				} catch (Exception e) {
					// Any lookup failure is turned into a RemoteException, so callers handle one
					// exception type.
					throw new RemoteException(I18N.tr("Settings.dbServiceDown"), e);
				}
			}
		}
		return dbService;
	}

	/**
	 * get the default bar color from the settings
	 *
	 * @return the default bar color
	 */
	public static Color getDefaultBarColor() {
		// Every getter creates new SWT Color and Font objects on the GUI display. Each call
		// returns fresh resources to the caller. The default bar colour is RGB(0, 0, 240).
		return new Color(GUI.getDisplay(), jameicaSettings.getRGB("orverw.barColor", new RGB(0, 0, 240)));
	}

	/**
	 * get the default content style from the settings
	 *
	 * @return the default content style
	 */
	public static TextStyle getDefaultContentStyle() {
		TextStyle style = new TextStyle();
		// Alignment falls back to SWT.LEFT, colour to black, and the font to a default FontData.
		style.setAlignment(jameicaSettings.getInt("orverw.contentAlignment", SWT.LEFT));
		Color color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.contentColor", new RGB(0, 0, 0)));
		style.setTextColor(color);
		Font font = new Font(GUI.getDisplay(),
				jameicaSettings.getFontData("orverw.contentFont", new FontData()));
		style.setFont(font);

		return style;
	}

	/**
	 * get the default footer style from the settings
	 *
	 * @return the default footer style
	 */
	public static TextStyle getDefaultFooterStyle() {
		TextStyle style = new TextStyle();
		style.setAlignment(jameicaSettings.getInt("orverw.footerAlignment", SWT.LEFT));
		Color color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.footerColor", new RGB(0, 0, 0)));
		style.setTextColor(color);
		Font font = new Font(GUI.getDisplay(),
				jameicaSettings.getFontData("orverw.footertFont", new FontData()));
		style.setFont(font);

		return style;
	}

	/**
	 * get the default label background color from the settings
	 *
	 * @return the default label color
	 */
	public static Color getDefaultLabelBackground() {
		return new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.labelBackground", new RGB(250, 250, 190)));
	}

	/**
	 * get the default register content style from the settings
	 *
	 * @return the default register content style
	 */
	public static TextStyle getDefaultRegisterContentStyle() {
		// Register styles carry a background colour but no alignment, unlike the title, content
		// and footer styles.
		TextStyle style = new TextStyle();

		Color color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.registerContentBackground", new RGB(230, 230, 230)));
		style.setBackgroundColor(color);
		color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.registerContentColor", new RGB(0, 0, 0)));
		style.setTextColor(color);
		Font font = new Font(GUI.getDisplay(),
				jameicaSettings.getFontData("orverw.registerContentFont", new FontData()));
		style.setFont(font);

		return style;
	}

	/**
	 * get the default register index style from the settings
	 *
	 * @return the default register index style
	 */
	public static TextStyle getDefaultRegisterIndexStyle() {
		TextStyle style = new TextStyle();

		Color color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.registerIndexBackground", new RGB(230, 230, 230)));
		style.setBackgroundColor(color);
		color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.registerIndexColor", new RGB(0, 0, 0)));
		style.setTextColor(color);
		Font font = new Font(GUI.getDisplay(),
				jameicaSettings.getFontData("orverw.registerIndexFont", new FontData()));
		style.setFont(font);

		return style;
	}

	/**
	 * get the default title style from the settings
	 *
	 * @return the default title style
	 */
	public static TextStyle getDefaultTitleStyle() {
		TextStyle style = new TextStyle();
		style.setAlignment(jameicaSettings.getInt("orverw.titleAlignment", SWT.LEFT));
		Color color = new Color(GUI.getDisplay(),
				jameicaSettings.getRGB("orverw.titleColor", new RGB(0, 0, 0)));
		style.setTextColor(color);
		Font font = new Font(GUI.getDisplay(),
				jameicaSettings.getFontData("orverw.titleFont", new FontData()));
		style.setFont(font);

		return style;
	}

	/**
	 * get the default bar visibility from the settings
	 *
	 * @return the default bar visibility
	 */
	public static boolean isDefaultBarVisible() {
		return jameicaSettings.getBoolean("orverw.barVisible", true);
	}

	/**
	 * get default id visible from the settings
	 *
	 * @return the default id visibility
	 */
	public static boolean isDefaultIdVisible() {
		return jameicaSettings.getBoolean("orverw.idVisible", true);
	}

	/**
	 * set the default bar color of a order
	 *
	 * @param color
	 */
	public static void setDefaultBarColor(Color color) {
		// Only the RGB values are stored, so the Color passed in is not referenced afterwards.
		jameicaSettings.setAttribute("orverw.barColor", color.getRGB());
	}

	/**
	 * set the default bar visibility
	 *
	 * @param visible
	 */
	public static void setDefaultBarVisible(Boolean visible) {
		// A null Boolean throws here on unboxing.
		jameicaSettings.setAttribute("orverw.barVisible", visible.booleanValue());
	}

	/**
	 * set the default content style of a order
	 *
	 * @param style
	 */
	public static void setDefaultContentStyle(TextStyle style) {
		jameicaSettings.setAttribute("orverw.contentAlignment", style.getAlignment());
		jameicaSettings.setAttribute("orverw.contentColor", style.getTextColor().getRGB());
		// Only the first FontData of the font is kept. The style must have its colour and font
		// set, or these lines throw.
		jameicaSettings.setAttribute("orverw.contentFont", style.getFont().getFontData()[0]);
	}

	/**
	 * set the default footer style of an order
	 *
	 * @param style
	 */
	public static void setDefaultFooterStyle(TextStyle style) {
		jameicaSettings.setAttribute("orverw.footerAlignment", style.getAlignment());
		jameicaSettings.setAttribute("orverw.footerColor", style.getTextColor().getRGB());
		jameicaSettings.setAttribute("orverw.footertFont", style.getFont().getFontData()[0]);
	}

	/**
	 * set the default id visibility of an order.
	 *
	 * @param visible
	 */
	public static void setDefaultIdVisible(Boolean visible) {
		jameicaSettings.setAttribute("orverw.idVisible", visible.booleanValue());
	}

	/**
	 * set the default label background of a order
	 *
	 * @param color
	 */
	public static void setDefaultLabelBackground(Color color) {
		jameicaSettings.setAttribute("orverw.labelBackground", color.getRGB());
	}

	/**
	 * set the default register content style of an order.
	 *
	 * @param style
	 */
	public static void setDefaultRegisterContentStyle(TextStyle style) {
		// Register styles need a background colour as well, because getBackgroundColor is
		// dereferenced here.
		jameicaSettings.setAttribute("orverw.registerContentBackground", style.getBackgroundColor().getRGB());
		jameicaSettings.setAttribute("orverw.registerContentColor", style.getTextColor().getRGB());
		jameicaSettings.setAttribute("orverw.registerContentFont", style.getFont().getFontData()[0]);
	}

	/**
	 * set the default register index style of an order.
	 *
	 * @param style
	 */
	public static void setDefaultRegisterIndexStyle(TextStyle style) {
		jameicaSettings.setAttribute("orverw.registerIndexBackground", style.getBackgroundColor().getRGB());
		jameicaSettings.setAttribute("orverw.registerIndexColor", style.getTextColor().getRGB());
		jameicaSettings.setAttribute("orverw.registerIndexFont", style.getFont().getFontData()[0]);
	}

	/**
	 * set the default title style of an order.
	 *
	 * @param style
	 */
	public static void setDefaultTitleStyle(TextStyle style) {
		jameicaSettings.setAttribute("orverw.titleAlignment", style.getAlignment());
		jameicaSettings.setAttribute("orverw.titleColor", style.getTextColor().getRGB());
		jameicaSettings.setAttribute("orverw.titleFont", style.getFont().getFontData()[0]);
	}

	private Settings() {
		// prevent instantiation of this final class.
	}
}
