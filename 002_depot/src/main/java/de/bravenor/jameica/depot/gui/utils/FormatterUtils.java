/*
 * Holds per-thread formatters for numbers, currency amounts, dates and times as public static
 * ThreadLocal constants that callers read with get(). Each ThreadLocal builds its formatter lazily
 * in initialValue the first time a thread asks for it. A thread then keeps reusing that one
 * instance, so no two threads share a mutable DecimalFormat or SimpleDateFormat. Each currency
 * formatter is built on the same thread's matching decimal formatter.
 */
package de.bravenor.jameica.depot.gui.utils;

import de.willuhn.jameica.gui.formatter.CurrencyFormatter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class FormatterUtils {
	/**
	 * Groups thousands and always shows two decimals, using the default locale's symbols. For
	 * example, 1234.5 becomes 1,234.50 with English symbols or 1.234,50 with German ones.
	 */
	public static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT
		= new ThreadLocal<DecimalFormat>() {
				@Override
				protected DecimalFormat initialValue() {
					return new DecimalFormat("###,###,##0.00");
		};
	};

	/**
	 * Shows two or three fraction digits: 1.2 gives 1.20, while 1.234 stays 1.234.
	 */
	public static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT_3
		= new ThreadLocal<DecimalFormat>() {
				@Override
				protected DecimalFormat initialValue() {
					return new DecimalFormat("###,###,##0.00#");
		};
	};

	/**
	 * Shows two to six fraction digits, so 0.1234567 is rounded to 0.123457.
	 */
	public static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT_6
		= new ThreadLocal<DecimalFormat>() {
				@Override
				protected DecimalFormat initialValue() {
					return new DecimalFormat("###,###,##0.00####");
		};
	};

	/**
	 * Wraps the calling thread's DECIMAL_FORMAT object itself, so within one thread this formatter
	 * and DECIMAL_FORMAT share a single DecimalFormat.
	 */
	public static final ThreadLocal<CurrencyFormatter> CURRENCY_FORMAT
		= new ThreadLocal<CurrencyFormatter>() {
				@Override
				protected CurrencyFormatter initialValue() {
					return new CurrencyFormatter(null, DECIMAL_FORMAT.get());
		};
	};

	public static final ThreadLocal<CurrencyFormatter> CURRENCY_FORMAT_3
		= new ThreadLocal<CurrencyFormatter>() {
				@Override
				protected CurrencyFormatter initialValue() {
					return new CurrencyFormatter(null, DECIMAL_FORMAT_3.get());
		};
	};

	public static final ThreadLocal<CurrencyFormatter> CURRENCY_FORMAT_6
		= new ThreadLocal<CurrencyFormatter>() {
				@Override
				protected CurrencyFormatter initialValue() {
					return new CurrencyFormatter(null, DECIMAL_FORMAT_6.get());
		};
	};

	public static final ThreadLocal<DateFormat> GERMAN_DATE_FORMAT
		= new ThreadLocal<DateFormat>() {
				@Override
				protected DateFormat initialValue() {
					return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
		};
	};

	public static final ThreadLocal<DateTimeFormatter> GERMAN_DATE_TIME_FORMATER
		= new ThreadLocal<DateTimeFormatter>() {
				@Override
				protected DateTimeFormatter initialValue() {
					return DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMAN);
		};
	};

	public final static ThreadLocal<DateFormat> SIMPLE_TIME_FORMAT
		= new ThreadLocal<DateFormat>() {
				@Override
				protected DateFormat initialValue() {
					// Uses a 12-hour hour without a leading zero, then minutes and an AM/PM
					// marker, so 14:05 prints as 2:05 followed by the afternoon marker.
					return new SimpleDateFormat("h:mma", Locale.GERMAN);
			};
	};

	public final static ThreadLocal<DateTimeFormatter> SIMPLE_DATE_TIME_FORMATTER
		= new ThreadLocal<DateTimeFormatter>() {
				@Override
				protected DateTimeFormatter initialValue() {
					return DateTimeFormatter.ofPattern("h:mma", Locale.GERMAN);
			};
	};

	/**
	 * The class is not instantiable; it only holds the constants.
	 */
	private FormatterUtils() {

	}
}
