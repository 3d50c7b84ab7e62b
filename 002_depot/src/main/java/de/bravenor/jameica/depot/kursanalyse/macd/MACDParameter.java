package de.bravenor.jameica.depot.kursanalyse.macd;

/**
 * Parameter für den MACD_Berechnungsalgorithmus.
 *
 *
 *
 */
public class MACDParameter {

	/**
	 * Default = 26
	 */
	private int emaLang = 26;
	/**
	 * Default = 12
	 */
	private int emaKurz = 12;
	/**
	 * Default = 9
	 */
	private int emaSignal = 9;

	/**
	 * @return the emaKurz
	 */
	public int getEmaKurz() {
		return emaKurz;
	}

	/**
	 * @return the emaLang
	 */
	public int getEmaLang() {
		return emaLang;
	}

	/**
	 * @return the emaSignal
	 */
	public int getEmaSignal() {
		return emaSignal;
	}

	/**
	 * @param emaKurz
	 *            the emaKurz to set
	 */
	public void setEmaKurz(final int emaKurz) {
		this.emaKurz = emaKurz;
	}

	/**
	 * @param emaLang
	 *            the emaLang to set
	 */
	public void setEmaLang(final int emaLang) {
		this.emaLang = emaLang;
	}

	/**
	 * @param emaSignal
	 *            the emaSignal to set
	 */
	public void setEmaSignal(final int emaSignal) {
		this.emaSignal = emaSignal;
	}

}
