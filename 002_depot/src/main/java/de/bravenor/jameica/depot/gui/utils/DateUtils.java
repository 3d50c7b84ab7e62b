package de.bravenor.jameica.depot.gui.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * Umrechnungen zwischen Date und LocalDate(Time) in der Zeitzone des Systems, und Tagesabstände.
 */
public final class DateUtils {

	private DateUtils() {
	}

	public static Date asDate(final LocalDate localDate) {
		// Midnight at the start of the day, in the system time zone.
		return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** null ergibt null. */
	public static LocalDate asLocalDate(final Date date) {
		if (date == null) {
			return null;
		}
		// über getTime, da java.sql.Date aus der DB kein toInstant kennt
		return new Date(date.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** null ergibt null. */
	public static LocalDateTime asLocalDateTime(final Date date) {
		if (date == null) {
			return null;
		}
		return new Date(date.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

	/** Tage vom angegebenen Tag bis heute. */
	public static long dateDiff(final LocalDate date) {
		return dateDiff(date, LocalDate.now());
	}

	/** Ganze Tage vom angegebenen Zeitpunkt bis jetzt. */
	public static long dateDiff(final LocalDateTime date) {
		return ChronoUnit.DAYS.between(date, LocalDateTime.now());
	}

	/** Tage von from bis to. */
	public static long dateDiff(final LocalDate from, final LocalDate to) {
		return ChronoUnit.DAYS.between(from, to);
	}

	/** Heute minus die angegebenen Tage. */
	public static LocalDate subtractDays(final int days) {
		return LocalDate.now().minusDays(days);
	}

	/** Beide Grenzen zählen mit. */
	public static boolean isInRange(final LocalDate date, final LocalDate from, final LocalDate to) {
		return !date.isBefore(from) && !date.isAfter(to);
	}

	/**
	 * Uses the default time zone, like the conversions above.
	 */
	public static int getYear(final Date date) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}
}
