/*
 * Mutable holder for one analysis parameter, such as the Bollinger period, plus a legend title
 * that stays null until setLegendTitle is called.
 */
package de.bravenor.jameica.depot.kursanalyse;

public class KursAnalyseParameter<P> {
	private P value;
	private String legendTitle;

	public KursAnalyseParameter(P value) {
		this.value = value;
	}

	public String getLegendTitle() {
		return this.legendTitle;
	}

	public P getValue() {
		return this.value;
	}

	public void setLegendTitle(String title) {
		this.legendTitle = title;
	}

	public void setValue(P value) {
		this.value = value;
	}

}
