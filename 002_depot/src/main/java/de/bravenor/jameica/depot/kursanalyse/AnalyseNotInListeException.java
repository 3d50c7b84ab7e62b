/*
 * Checked exception with only a message constructor, which passes the given string unchanged to
 * Exception.
 */
package de.bravenor.jameica.depot.kursanalyse;

public class AnalyseNotInListeException extends Exception
{
	private static final long serialVersionUID = -7236832971721659564L;

	public AnalyseNotInListeException(final String string)
	{
		super(string);
	}
}
