package de.bravenor.jameica.depot.finanzen.currate;

/**
 * Fehlercodes, die der CurRate-Dienst bei HTTP 400 liefert.
 */
public enum CurRateServiceErrors {
	OTHER(0),
	CURRENCY_NOT_SUPPORTED(1),
	NO_RATE_FOR_DATE(2),
	DATE_TOO_OLD(3);

	private final int code;

	CurRateServiceErrors(final int code) {
		this.code = code;
	}

	/** Unbekannte Codes ergeben OTHER. */
	public static CurRateServiceErrors getError(final int code) {
		for (CurRateServiceErrors error : values()) {
			if (error.code == code) {
				return error;
			}
		}
		return OTHER;
	}
}
