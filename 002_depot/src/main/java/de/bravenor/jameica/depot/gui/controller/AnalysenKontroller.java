package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.db.rmi.Wertpapier;
import de.bravenor.jameica.depot.finanzen.WertpapierHistoryBean;
import de.bravenor.jameica.depot.finanzen.boerseffm.FfmStockInfoBean;
import de.bravenor.jameica.depot.gui.input.PeriodChooserInput;
import de.bravenor.jameica.depot.gui.input.ZeitauswahlSchieberInput;
import de.bravenor.jameica.depot.gui.input.ZeitauswahlSchieberInputListener;
import de.bravenor.jameica.depot.gui.parts.AnalyseButtonPart;
import de.bravenor.jameica.depot.gui.parts.DiagrammAnzeigeAuswahlPart;
import de.bravenor.jameica.depot.gui.parts.KursHistoryGrafikPart;
import de.bravenor.jameica.depot.internal.objects.DateRange;
import de.bravenor.jameica.depot.kursanalyse.Analysen;
import de.bravenor.jameica.depot.kursanalyse.IKursAnalyse;
import de.bravenor.jameica.depot.kursanalyse.MethodeAddRemoveListener;
import de.bravenor.jameica.depot.utils.I18N;
import de.bravenor.jameica.finanzen.FinanceException;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.AbstractView;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.input.CheckboxInput;
import de.willuhn.jameica.gui.input.RadioInput;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Kontrolliert die Parts der Analyse-Ansicht eines Wertpapiers: Zeitschiene, Anzeigeoptionen, die Buttons der
 * Analysen und die Grafik mit den Analysen. Neue und entfernte Analysen kommen als {@link MethodeAddRemoveListener}
 * an und werden in {@link Analysen} gehalten.
 */
public class AnalysenKontroller extends AbstractControl implements MethodeAddRemoveListener {
	private transient Wertpapier wertpapier; // Wertpapier, dessen Kurse analysiert werden

	private transient KursHistoryGrafikPart grafik; // Grafik und Tabelle mit den Kursdaten und Analysen
	private transient AnalyseButtonPart analyseButtons; // Buttons der Analysen
	private transient WertpapierHistoryBean wpHistoryBean; // Kursdaten des Wertpapiers
	/**
	 * Stays null if the DAX could not be loaded. The DAX option is then not offered.
	 */
	private transient WertpapierHistoryBean daxHistory; // Kursdaten des DAX
	private transient PeriodChooserInput zeitAuswahlBttns; // Buttons für die Auswahl des Anzeigezeitraums
	private transient ZeitauswahlSchieberInput zeitAuswahl; // Zeitschiene für den Anzeigezeitraum
	private transient CheckboxInput showCandle; // Checkbox, ob High-Low-Werte angezeigt werden sollen
	private transient CheckboxInput showDax; // Checkbox, ob Dax-Werte angezeigt werden sollen
	private transient DiagrammAnzeigeAuswahlPart grafikWerkzeuge;

	/**
	 * @param view View, für den die Analysen angezeigt werden
	 */
	public AnalysenKontroller(final AbstractView view) {
		super(view);
		// Both loads run in the constructor, before any part is created. Every getter below can
		// therefore rely on the loaded data or on null.
		loadData();
		loadDaxData();
	}

	/**
	 * @return true, wenn Kursdaten des Wertpapiers geladen werden konnten
	 */
	public boolean isHistoDataAvailable() {
		return wpHistoryBean != null;
	}

	/**
	 * Liefert den Part mit den Buttons der Analysen.
	 * 
	 * @return Part mit den Buttons
	 */
	public Part getAnalyseButtons() {
		if (analyseButtons == null) {
			analyseButtons = new AnalyseButtonPart(this);
		}
		return analyseButtons;
	}

	/**
	 * Liefert die Grafik mit Kursen und Analysen.
	 * 
	 * @return Part der Grafik
	 */
	public KursHistoryGrafikPart getGrafik() throws RemoteException {
		if (grafik == null) {
			grafik = new KursHistoryGrafikPart(getWertPapier().getName(), this);
			grafik.setKursDaxDaten(wpHistoryBean, daxHistory);
			if (zeitAuswahl == null) {
				grafik.setRange(wpHistoryBean.getPeriod());
			} else {
				grafik.setRange(new DateRange(zeitAuswahl.getLower(), zeitAuswahl.getUpper()));
			}
			grafik.setShowAsCandleStick(false);
			grafik.setShowDax(false);
		}
		return grafik;
	}

	/**
	 * Liefert den Part mit den Anzeigeoptionen der Grafik.
	 * 
	 * @return Part mit den Schaltknöpfen zur Diagramm-Auswahl
	 */
	public Part getGrafikWerkzeuge() {
		if (grafikWerkzeuge == null) {
			grafikWerkzeuge = new DiagrammAnzeigeAuswahlPart();
			// Without DAX data, null is passed instead of a checkbox, so the DAX checkbox is never
			// created.
			grafikWerkzeuge.setDax(daxHistory == null ? null : getShowDax());
			grafikWerkzeuge.setPeriod(getZeitauswahlButtons());
			grafikWerkzeuge.setHighLow(getShowCandle());
		}
		return grafikWerkzeuge;
	}

	/**
	 * Liefert die Zeitschiene für den angezeigten Zeitraum.
	 * 
	 * @return Part mit der Zeitschiene
	 */
	public Part getZeitauswahl() {
		if (zeitAuswahl == null) {
			zeitAuswahl = new ZeitauswahlSchieberInput();
			zeitAuswahl.setScaling(wpHistoryBean.getPeriod().getStartDate(), wpHistoryBean.getPeriod().getEndDate(), 1,
					10);
			zeitAuswahl.selectLastYear();
			zeitAuswahl.setComment("");
			zeitAuswahl.addListener(new ZeitauswahlSchieberInputListener() {
				@Override
				public void rangeChanged() {
					showRange();
				}
			});
		}
		return zeitAuswahl;
	}

	/**
	 * Eine neue Analyse bekommt die Kursdaten, wird in die Liste der Analysen aufgenommen und angezeigt.
	 */
	@Override
	public void notifyAddMethode(final IKursAnalyse<?, ?> methode) {
		methode.setWertpapierHistory(wpHistoryBean);
		Analysen.getInstance().add(toObjectAnalyse(methode));
		refresh();
	}

	@Override
	public void notifyRemoveAll() {
		Analysen.getInstance().clear();
		refresh();
	}

	@Override
	public void notifyRemoveMethode(final IKursAnalyse<?, ?> methode) {
		Analysen.getInstance().remove(methode);
		refresh();
	}

	/**
	 * Zeichnet Grafik und Buttons neu, nachdem sich die Liste der Analysen geändert hat.
	 */
	private void refresh() {
		if (grafik != null) {
			grafik.refresh();
		}
		if (analyseButtons != null) {
			analyseButtons.refresh();
		}
	}

	/**
	 * Übernimmt den Zeitraum der Zeitschiene in die Grafik.
	 */
	private void showRange() {
		if (grafik != null) {
			grafik.setRange(new DateRange(zeitAuswahl.getLower(), zeitAuswahl.getUpper()));
			grafik.refresh();
		}
	}

	@SuppressWarnings("unchecked")
	private static IKursAnalyse<Object, Object> toObjectAnalyse(final IKursAnalyse<?, ?> methode) {
		return (IKursAnalyse<Object, Object>) methode;
	}

	@SuppressWarnings("deprecation")
	private CheckboxInput getShowCandle() {
		if (showCandle == null) {
			showCandle = new CheckboxInput(false);
			showCandle.setName(I18N.tr("WertpapierDetailController.candle"));
			showCandle.addListener(new Listener() {
				@Override
				public void handleEvent(final Event event) {
					// Candles and the DAX comparison exclude each other. Turning candles on clears
					// the DAX checkbox, which may not exist when there is no DAX data.
					if (event.type != SWT.Selection || grafik == null) {
						return;
					}
					grafik.setShowAsCandleStick((Boolean) showCandle.getValue());
					if ((Boolean) showCandle.getValue() && showDax != null) {
						showDax.setValue(false);
						grafik.setShowDax(false);
					}
					grafik.refresh();
				}
			});
			if ("Börese ARD".equals(wpHistoryBean.getDataSource())) {
				showCandle.setEnabled(false);
			}
		}
		return showCandle;
	}

	@SuppressWarnings("deprecation")
	private CheckboxInput getShowDax() {
		if (showDax == null) {
			showDax = new CheckboxInput(false);
			showDax.setName("DAX");
			showDax.addListener(new Listener() {
				@Override
				public void handleEvent(final Event event) {
					if (event.type != SWT.Selection || grafik == null) {
						return;
					}
					grafik.setShowDax((Boolean) showDax.getValue());
					// The reverse rule: turning DAX on clears candles.
					if ((Boolean) showDax.getValue()) {
						showCandle.setValue(false);
						grafik.setShowAsCandleStick(false);
					}
					grafik.refresh();
				}
			});
		}
		return showDax;
	}

	private PeriodChooserInput getZeitauswahlButtons() {
		if (zeitAuswahlBttns == null) {
			zeitAuswahlBttns = new PeriodChooserInput();
			zeitAuswahlBttns.addListener(new Listener() {
				@Override
				public void handleEvent(final Event event) {
					// Reacts only to real Button events; focus changes and other widgets are
					// ignored. It also needs the slider, because the range is set there.
					if (event.type == SWT.FocusIn || event.type == SWT.FocusOut
							|| !(event.widget instanceof org.eclipse.swt.widgets.Button) || zeitAuswahl == null) {
						return;
					}
					// The radio value is subtracted directly from the slider maximum. For example,
					// maximum 1000 and value 30 give 970..1000, always ending at the newest
					// position.
					final int tage = (Integer) RadioInput.getValue("periodChooser");
					final int toDate = zeitAuswahl.getMaximun();
					zeitAuswahl.setUpper(toDate);
					zeitAuswahl.setLower(toDate - tage);
					showRange();
				}
			});
		}
		return zeitAuswahlBttns;
	}

	/**
	 * Read once from the view's current object and cached.
	 */
	private Wertpapier getWertPapier() {
		if (wertpapier == null) {
			wertpapier = (Wertpapier) getCurrentObject();
		}
		return wertpapier;
	}

	/**
	 * Lädt die Kursdaten des Wertpapiers (Quandl, Börse Frankfurt, Börse ARD).
	 */
	private void loadData() {
		try {
			final String ardId = getWertPapier().getArdId();
			// Without an ARD id nothing is loaded and wpHistoryBean stays null.
			if (StringUtils.isNotEmpty(ardId)) {
				final FfmStockInfoBean ffmInfoBean = new FfmStockInfoBean(getWertPapier().getFfmInstrument(),
						getWertPapier().getFfmName(), null, null);
				wpHistoryBean = new WertpapierHistoryBean(ardId, getWertPapier().getQuandlCode(), ffmInfoBean);
			}
		} catch (FinanceException | RemoteException e) {
			// Only the message is logged. The view then sees isHistoDataAvailable() as false.
			Logger.error(e.getMessage());
			wpHistoryBean = null;
		}
	}

	/**
	 * Lädt die Kursdaten des DAX.
	 */
	private void loadDaxData() {
		try {
			// ARD-ID des DAX
			daxHistory = new WertpapierHistoryBean(WertpapierHistoryBean.DAX_ID, null, FfmStockInfoBean.getDaxBean());
		} catch (final FinanceException e) {
			// A failed DAX load is not logged; the view just has no DAX comparison.
			daxHistory = null;
		}
	}
}
