/*
 * Constants for HTML fragments: opening-tag prefixes such as "<td" without their closing '>' so
 * attributes may follow, the matching full end tags, two entities, a space and the single
 * angle-bracket characters.
 */
package de.bravenor.jameica.finanzen;

public final class AdditionalHtmlTags {
	public static final String NBSP = "&nbsp;";
	/**
	 * Typed as CharSequence, unlike the other text constants; it can still be passed to String
	 * methods such as replace or contains, which accept CharSequence.
	 */
	public static final CharSequence PLUSMINUS = "&plusmn;";
	public static final String SPACE = " ";
	public static final String TAG_A_BEGIN = "<a";
	public static final String TAG_A_END = "</a>";
	public static final char TAG_OPEN = '<';
	public static final char TAG_CLOSE = '>';
	public static final String TAG_TBODY_BEGIN = "<tbody";
	public static final String TAG_TBODY_END = "</tbody>";
	public static final String TAG_TD_BEGIN = "<td";
	public static final String TAG_TD_END = "</td>";
	public static final String TAG_TR_BEGIN = "<tr";
	
	public static final String TAG_LI_BEGIN = "<li";
	public static final String TAG_LI_END = "</li>";
	
	public static final String TAG_SPAN_BEGIN = "<span";
	public static final String TAG_SPAN_END = "</span>";

	public static final String TAG_OPTION_BEGIN = "<option";
	public static final String TAG_OPTION_END = "</option>";

	public static final String TAG_SELECT_BEGIN = "<select";
	public static final String TAG_SELECT_END = "</select>";
	
	
	/**
	 * The class only holds constants and cannot be instantiated.
	 */
	private AdditionalHtmlTags () {
		super();
	}
}
