package de.bravenor.jameica.orverw.db.server;

import de.bravenor.jameica.orverw.Settings;
import de.bravenor.jameica.orverw.db.rmi.Ordner;
import de.bravenor.jameica.orverw.db.rmi.Register;
import de.bravenor.jameica.orverw.gui.input.TextStyle;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.db.AbstractDBObject;
import de.willuhn.datasource.rmi.DBIterator;
import de.willuhn.datasource.rmi.DBService;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.rmi.RemoteException;
import java.util.Date;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Ordner Implementierung auf der Datenbank-Ebene.
 * 
 */
public class OrdnerImpl extends AbstractDBObject implements Ordner {
	private static final long serialVersionUID = 1896984444569382973L;
	private static final int CORRECT_FONT_ATTRIBUTE_LENNGTH = 4;

	/**
	 * Konstruktor
	 * 
	 * @throws RemoteException
	 */
	public OrdnerImpl() throws RemoteException {
		super();
	}

	/**
	 * Farbe des horizontalen Balkens.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getBarColor()
	 */
	public Color getBarColor() throws RemoteException {
		Integer rgb = (Integer)getAttribute("horizontalBarColor");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Ordner-Inhalt.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getContent()
	 */
	public String getContent() throws RemoteException {
		return (String) getAttribute("content");
	}

	/**
	 * Ausrichtung der Ordner-Content.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getContentAlignment()
	 */
	public int getContentAlignment() throws RemoteException {
		// The column name is spelled "contentAlignmnet", matching its setter; both must change
		// together with the schema. The unboxing throws NullPointerException while the column is
		// null.
		return (Integer) getAttribute("contentAlignmnet");
	}

	/**
	 * Farbe des Ordner-Inhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getContentColor()
	 */
	public Color getContentColor() throws RemoteException {
		Integer rgb = (Integer)getAttribute("contentColor");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Schriftart des Ordner-Inhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getContentFont()
	 */
	public Font getContentFont() throws RemoteException {
		String fontAsString = (String)getAttribute("contentFont");
		return convertStringToFont(fontAsString);
	}

	/**
	 * Datum der letzten Ordner-Bearbeitung.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getDate()
	 */
	public Date getDate() throws RemoteException {
		return (Date) getAttribute("lastSaveDate");
	}

	/**
	 * Ordner Footer/ Fußnote.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getFooter()
	 */
	public String getFooter() throws RemoteException {
		return (String) getAttribute("footer");
	}

	/**
	 * Ausrichtung der Fußnote.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getFooterAlignment()
	 */
	public int getFooterAlignment() throws RemoteException {
		// Same spelling "footerAlignmnet" as the setter; a null value fails on unboxing.
		return (Integer) getAttribute("footerAlignmnet");
	}

	/**
	 * Farbe der Fußnote.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getFooterColor()
	 */
	public Color getFooterColor() throws RemoteException {
		Integer rgb = (Integer)getAttribute("footerColor");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Schirftart der Fußnote.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getFooterFont()
	 */
	public Font getFooterFont() throws RemoteException {
		String fontAsString = (String)getAttribute("footerFont");
		return convertStringToFont(fontAsString);
	}

	/**
	 * Inhaltsverzeichnis des Ordners.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getInhaltsverzeichniss()
	 */
	public DBIterator<Register> getInhaltsverzeichniss() throws RemoteException {
		try {
			DBService service = this.getService();
			DBIterator<Register> register = service.createList(Register.class);
			// Lists the registers of this folder in ascending position order; the filter uses this
			// object's own ID.
			register.addFilter("ordner_id = " + this.getID());
			register.setOrder("ORDER BY position asc");
			return register;
		} catch (RemoteException e) {
			// The failure is rewrapped with a translated message, keeping the original as cause.
			throw new RemoteException(I18N
					.tr("OrdnerImpl.ErrorLoadFolterContent"), e);
		}

	}

	/**
	 * Ordner-Label Hintergrund.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getLabelBackground()
	 */
	public Color getLabelBackground() throws RemoteException {
		Integer rgb = (Integer)getAttribute("labelBackground");
		return convertRgbIntToColor(rgb);
	}

	public String getPrimaryAttribute() throws RemoteException {
		return "id";
	}

	/**
	 * Hintergrundfarbe des aktuellen Registerinhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getRegisterContentBackground()
	 */
	public Color getRegisterContentBackground() throws RemoteException {
		Integer rgb = (Integer)getAttribute("registerContentBackground");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Farbe des Registerinhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getRegisterContentColor()
	 */
	public Color getRegisterContentColor() throws RemoteException {
		Integer rgb = (Integer)getAttribute("registerContentColor");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Schriftart des Registerinhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getRegisterContentFont()
	 */
	public Font getRegisterContentFont() throws RemoteException {
		String fontAsString = (String)getAttribute("registerContentFont");
		return convertStringToFont(fontAsString);
	}

	/**
	 * Hintergrundfarbe des Registerindex.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getRegisterIndexBackground()
	 */
	public Color getRegisterIndexBackground() throws RemoteException {
		Integer rgb = (Integer)getAttribute("registerIndexBackground");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Farbe des Registerindex.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getRegisterIndexColor()
	 */
	public Color getRegisterIndexColor() throws RemoteException {
		Integer rgb = (Integer)getAttribute("registerIndexColor");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Schriftart des Registerindex.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getRegisterIndexFont()
	 */
	public Font getRegisterIndexFont() throws RemoteException {
		String fontAsString = (String)getAttribute("registerIndexFont");
		return convertStringToFont(fontAsString);
	}

	/**
	 * Ordner-Titel.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getTitel()
	 */
	public String getTitel() throws RemoteException {
		return (String) getAttribute("title");
	}

	/**
	 * Ausrichtung des Ordner-Titels.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getTitelAlignment()
	 */
	public int getTitelAlignment() throws RemoteException {
		// Same spelling "titleAlignmnet" as the setter; a null value fails on unboxing.
		return (Integer) getAttribute("titleAlignmnet");
	}

	/**
	 * Farbe des Ordner-Titels.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getTitelColor()
	 */
	public Color getTitelColor() throws RemoteException {
		Integer rgb = (Integer)getAttribute("titleColor");
		return convertRgbIntToColor(rgb);
	}

	/**
	 * Schriftart des Ordner-Titels.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getTitelFont()
	 */
	public Font getTitelFont() throws RemoteException {
		String fontAsString = (String)getAttribute("titleFont");
		return convertStringToFont(fontAsString);
	}

	/**
	 * Breite des Ordners in Pixel.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#getWidth()
	 */
	public Integer getWidth() throws RemoteException {
		return (Integer) getAttribute("width");
	}

	/**
	 * Sichtbarkeit des Horizontalen Balkens.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#isBarVisible()
	 */
	public boolean isBarVisible() throws RemoteException {
		// Unboxing throws NullPointerException while the flag has not been set.
		return (Boolean)getAttribute("horizontalBarVisible");
	}

	/**
	 * Sichtbarkeit der Ordner-Id.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#isIdVisible()
	 */
	public boolean isIdVisible() throws RemoteException {
		return (Boolean)getAttribute("idVisible");
	}

	/**
	 * Setzt Standard Einstellungen in den Ordner.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#loadDefaults()
	 */
	public void loadDefaults() throws RemoteException {
		// Fills every display attribute from Settings and sets translated default texts; width and
		// date are not set here.
		this.setBarColor(Settings.getDefaultBarColor());
		this.setBarVisible(Settings.isDefaultBarVisible());
		TextStyle defaultStyle = Settings.getDefaultContentStyle();
		this.setContentAlignment(defaultStyle.getAlignment());
		this.setContentColor(defaultStyle.getTextColor());
		this.setContentFont(defaultStyle.getFont());
		defaultStyle = Settings.getDefaultFooterStyle();
		this.setFooterAlignment(defaultStyle.getAlignment());
		this.setFooterColor(defaultStyle.getTextColor());
		this.setFooterFont(defaultStyle.getFont());
		this.setIdVisible(Settings.isDefaultIdVisible());
		this.setLabelBackground(Settings.getDefaultLabelBackground());
		defaultStyle = Settings.getDefaultRegisterContentStyle();
		this.setRegisterContentBackground(defaultStyle.getBackgroundColor());
		this.setRegisterContentColor(defaultStyle.getTextColor());
		this.setRegisterContentFont(defaultStyle.getFont());
		defaultStyle = Settings.getDefaultRegisterIndexStyle();
		this.setRegisterIndexBackground(defaultStyle.getBackgroundColor());
		this.setRegisterIndexColor(defaultStyle.getTextColor());
		this.setRegisterIndexFont(defaultStyle.getFont());
		defaultStyle = Settings.getDefaultTitleStyle();
		this.setTitelAlignment(defaultStyle.getAlignment());
		this.setTitelColor(defaultStyle.getTextColor());
		this.setTitelFont(defaultStyle.getFont());
		this.setContent(I18N.tr("OrdnerImpl.defaultContent"));
		this.setFooter(I18N.tr("OrdnerImpl.defaultFooter"));
		this.setTitel(I18N.tr("OrdnerImpl.defaultTitel"));
	}

	/**
	 * Setzt die Hintergrundfarbe des horizontalen Balkens.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setBarColor(org.eclipse.swt.graphics.Color)
	 */
	public void setBarColor(Color c) throws RemoteException {
		setAttribute("horizontalBarColor", convertColorToRgbInt(c));
	}

	/**
	 * Setzt die Sichtbarkeit des horizontalen Balkens.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setBarVisible(boolean)
	 */
	public void setBarVisible(boolean b) throws RemoteException {
		setAttribute("horizontalBarVisible", b);
	}

	/**
	 * Setzt Inhalt des Ordners.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setContent(java.lang.String)
	 */
	public void setContent(String inhalt) throws RemoteException {
		setAttribute("content", inhalt);
	}

	/**
	 * Setzt Ausrichtung des Inhalts des Ordners.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setContentAlignment(int)
	 */
	public void setContentAlignment(int c) throws RemoteException {
		setAttribute("contentAlignmnet", c);
	}

	/**
	 * Setztd Schriftfarbe des Inhalts des Ordners.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setContentColor(org.eclipse.swt.graphics.Color)
	 */
	public void setContentColor(Color c) throws RemoteException {
		setAttribute("contentColor", convertColorToRgbInt(c));
	}

	/**
	 * Setzt Schriftart der Inhalts des Ordners.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setContentFont(org.eclipse.swt.graphics.Font)
	 */
	public void setContentFont(Font font) throws RemoteException {
		setAttribute("contentFont", convertFontToString(font));
	}

	/**
	 * Setzt Datum der letzten Speicherung.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setDate(java.util.Date)
	 */
	public void setDate(Date datum) throws RemoteException {
		setAttribute("lastSaveDate", datum);
	}

	/**
	 * Setzt Text des Footers im Ordner.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setFooter(java.lang.String)
	 */
	public void setFooter(String fussnote) throws RemoteException {
		setAttribute("footer", fussnote);
	}

	/**
	 * Setzt die Ausrichtung des Footers im Ordner.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setFooterAlignment(int)
	 */
	public void setFooterAlignment(int c) throws RemoteException {
		setAttribute("footerAlignmnet", c);
	}

	/**
	 * Setzt Schriftfarbe der Fußnote im Ordner.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setFooterColor(org.eclipse.swt.graphics.Color)
	 */
	public void setFooterColor(Color c) throws RemoteException {
		setAttribute("footerColor", convertColorToRgbInt(c));

	}

	/**
	 * Setzt die Schriftart der Fußnote im Ordner.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setFooterFont(org.eclipse.swt.graphics.Font)
	 */
	public void setFooterFont(Font font) throws RemoteException {
		setAttribute("footerFont", convertFontToString(font));
	}

	/**
	 * Setzt Ordner Id sichtbar.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setIdVisible(boolean)
	 */
	public void setIdVisible(boolean visible) throws RemoteException {
		setAttribute("idVisible", visible);

	}

	/**
	 * Setzt Ordner label Hintergrund.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setLabelBackground(org.eclipse.swt.graphics.Color)
	 */
	public void setLabelBackground(Color c) throws RemoteException {
		setAttribute("labelBackground", convertColorToRgbInt(c));
	}

	/**
	 * Setzt Hintergrund des aktuellen Registerinhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setRegisterContentBackground(org.eclipse.swt.graphics.Color)
	 */
	public void setRegisterContentBackground(Color c) throws RemoteException {
		setAttribute("registerContentBackground", convertColorToRgbInt(c));

	}

	/**
	 * Setzt Schriftfarbe des aktuellen Registerinhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setRegisterContentColor(org.eclipse.swt.graphics.Color)
	 */
	public void setRegisterContentColor(Color c) throws RemoteException {
		setAttribute("registerContentColor", convertColorToRgbInt(c));

	}

	/**
	 * Setzt Schriftart des aktuellen Registerinhalts.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setRegisterContentFont(org.eclipse.swt.graphics.Font)
	 */
	public void setRegisterContentFont(Font font) throws RemoteException {
		setAttribute("registerContentFont", convertFontToString(font));
	}

	/**
	 * Setzt Hintergrundfarbe des Registerindex.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setRegisterIndexBackground(org.eclipse.swt.graphics.Color)
	 */
	public void setRegisterIndexBackground(Color c) throws RemoteException {
		setAttribute("registerIndexBackground", convertColorToRgbInt(c));
	}

	/**
	 * Setzt Schriftfarbe des Registerindex.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setRegisterIndexColor(org.eclipse.swt.graphics.Color)
	 */
	public void setRegisterIndexColor(Color c) throws RemoteException {
		setAttribute("registerIndexColor", convertColorToRgbInt(c));
	}

	/**
	 * Setzt Schriftart des Registerindex.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setRegisterIndexFont(org.eclipse.swt.graphics.Font)
	 */
	public void setRegisterIndexFont(Font font) throws RemoteException {
		setAttribute("registerIndexFont", convertFontToString(font));
	}

	/**
	 * Setzt Ordner-Titel.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setTitel(java.lang.String)
	 */
	public void setTitel(String titel) throws RemoteException {
		setAttribute("title", titel);
	}

	/**
	 * Setzt Ausrichtung des Ordner-Titels.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setTitelAlignment(int)
	 */
	public void setTitelAlignment(int c) throws RemoteException {
		setAttribute("titleAlignmnet", c);
	}

	/**
	 * Setzt Schriftfarbe des Ordner-Titels.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setTitelColor(org.eclipse.swt.graphics.Color)
	 */
	public void setTitelColor(Color c) throws RemoteException {
		setAttribute("titleColor", convertColorToRgbInt(c));
	}

	/**
	 * Setzt Schriftart des Ordner-Titels.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setTitelFont(org.eclipse.swt.graphics.Font)
	 */
	public void setTitelFont(Font font) throws RemoteException {
		setAttribute("titleFont", convertFontToString(font));
	}

	/**
	 * Setzt Breite des Ordners.
	 * 
	 * @see de.bravenor.jameica.orverw.db.rmi.Ordner#setWidth(java.lang.Integer)
	 */
	public void setWidth(Integer width) throws RemoteException {
		setAttribute("width", width);
	}

	/**
	 * Löschroutine (nicht benötigt).
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#deleteCheck()
	 */
	protected void deleteCheck() throws ApplicationException {
	}

	/**
	 * Getter für den Datenbank Tabellennamen.
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#getTableName()
	 */
	protected String getTableName() {
		return "ordner";
	}

	/**
	 * Prüf-Routine vor Einfügen des Ordners
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#insertCheck()
	 */
	protected void insertCheck() throws ApplicationException {
		try {
			// Null texts become empty strings and the date becomes now (date of the last save), so
			// stored rows never have null in these columns.
			if (this.getTitel() == null) {
				this.setTitel("");
			}
			if (getContent() == null) {
				setContent("");
			}
			if (getFooter() == null) {
				setFooter("");
			}
			setDate(new Date());
		} catch (RemoteException e) {
			Logger.error("insert check of ordner failed", e);
			throw new ApplicationException(I18N.tr("OrdnerImpl.errorStoreFolder"), e);
		}

	}

	/**
	 * Prüf-Routine vor Update des Ordners. Verwendet gleiche Routine wie
	 * Einfüge-Routine.
	 * 
	 * @see de.willuhn.datasource.db.AbstractDBobject#updateCheck()
	 */
	protected void updateCheck() throws ApplicationException {
		// Updates apply the same defaulting as inserts.
		this.insertCheck();
	}

	/**
	 * Konvertiert Farb-Argument in einen einzigen rgb-Int-Wert.
	 * 
	 * @param color
	 * @return Interger-Wert des RGB encodierten Farbwertes.
	 */
	private int convertColorToRgbInt(Color color) {
		int rgb;
		if (color == null) {
			rgb = -1;
		} else {
			// Packs the color as 0xRRGGBB, e.g. red 18, green 52, blue 86 gives 18*65536 + 52*256
			// + 86 = 1193046. A null color is stored as -1.
			rgb = color.getRed() * 65536 + color.getGreen() * 256
					+ color.getBlue();
		}

		return rgb;
	}

	private String convertFontToString(Font font)  {
		 String converted;
		
		// A null font is stored as an empty string, which reads back as the shell font because
		// splitting it does not give four parts.
		if (font == null) {
			converted = "";
		} else {
			/*
			 * Achtung, Änderung der Verarbeitungsreihenfolge
			 * sind nur mit Migration möglich.
			 */
			StringBuilder fontData = new StringBuilder(30);
			// Only the first FontData entry is stored; any further entries of a multi-part font
			// are lost.
			FontData fontdata = font.getFontData()[0];
			
			// Stored as "height;locale;name;style;", e.g. "10;de_DE;Arial;1;". The trailing
			// separator yields no empty part on split, so reading sees exactly four fields.
			fontData.append(fontdata.getHeight()).append(';');
			fontData.append(fontdata.getLocale()).append(';');
			fontData.append(fontdata.getName()).append(';');
			fontData.append(fontdata.getStyle()).append(';');
			converted = fontData.toString();
		};
		return converted;
	}

	/**
	 * Konvertiert RGB-Int-Wert in ein Eclipse-Farb-Objekt.
	 * 
	 * @param rgbInt
	 * @return SWT-Farb-Objekt.
	 */
	private Color convertRgbIntToColor(Integer rgbInt) {
		Color color;
		// -1 steht fuer "keine Farbe"
		if (rgbInt == null || rgbInt < 0) {
			color = null;
		} else {
			// Unpacks 0xRRGGBB, e.g. 1193046 gives red 18, green 52, blue 86. Each call builds a
			// new SWT Color on the display.
			int red = (rgbInt % (16777216)) / 65536;
			int green = (rgbInt % 65536) / 256;
			int blue = rgbInt % 256;
			color = new Color(GUI.getDisplay(), red, green, blue);
		}

		return color ;
	}

	private Font convertStringToFont(String fontAsString)  {
		 Font font;
		
		if (fontAsString == null) {
			font = GUI.getShell().getFont();
		} else {
			// Any value without exactly four parts, such as a name containing ';', falls back to
			// the shell font instead of failing.
			String[] fontAttributtes = fontAsString.split(";");
			if (fontAttributtes.length == CORRECT_FONT_ATTRIBUTE_LENNGTH) {
				FontData fontdata = new FontData();
				// Height and style must be integers here; otherwise Integer.valueOf throws
				// NumberFormatException.
				fontdata.setHeight(Integer.valueOf(fontAttributtes[0]));
				fontdata.setLocale(fontAttributtes[1]);
				fontdata.setName(fontAttributtes[2]);
				fontdata.setStyle(Integer.valueOf(fontAttributtes[3]));
				// Each call creates a new Font on the display.
				font = new Font(GUI.getDisplay(),fontdata);
	
			} else {
				font = GUI.getShell().getFont();
			}
			
		}
		return font;
	}


	
}
