/*
 * Holds the momentum settings: a period that defaults to 14 and two flags that default to false.
 */
package de.bravenor.jameica.depot.kursanalyse.mom;

/**
 * Parameter zum Erzeugen der Kurslinien für den MOM.
 * 
 */
public class MomentumParameter {
	
	/**
	 * Distance in closing prices between the two compared values; Momentum reads only this field.
	 */
	private int period = 14;
	private Boolean showAsBar = false;
	private Boolean showAsROC = false;
	
    public int getPeriod() {
        return period;
    }

    public Boolean getShowAsBar() {
        return showAsBar;
    }
    
    public Boolean getShowAsROC() {
        return showAsROC;
    }
    
    public void setPeriod(int period) {
		this.period = period;
	}
    
    public void setShowAsBar(Boolean showAsBar) {
		this.showAsBar = showAsBar;
	}
    
    public void setShowAsROC(Boolean showAsROC) {
		this.showAsROC = showAsROC;
	}
}
