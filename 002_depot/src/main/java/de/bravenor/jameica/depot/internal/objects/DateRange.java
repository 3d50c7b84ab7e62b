/*
 * Holds a start and an end date as a serializable pair, passing each value through LocalDate.from
 * in the constructor, the setters and the getters. The two dates are stored as given, and their
 * order is not checked.
 */
package de.bravenor.jameica.depot.internal.objects;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Ein Bereich von einem Anfangs- bis End-Datum.
**/

public class DateRange implements Serializable {
	private static final long serialVersionUID = 7413064455646018138L;
	private LocalDate startDate;
	private LocalDate endDate;

	public DateRange(LocalDate startDate, LocalDate endDate) {
		this.startDate = LocalDate.from(startDate);
		this.endDate = LocalDate.from(endDate);
	}

	public LocalDate getEndDate() {
		return LocalDate.from(endDate);
	}

	public LocalDate getStartDate() {
		return LocalDate.from(startDate);
	}

	public void setEndDate(LocalDate endDate) {
		this.endDate = LocalDate.from(endDate);
	}

	public void setStartDate(LocalDate startDate) {
		this.startDate = LocalDate.from(startDate);
	}

}
