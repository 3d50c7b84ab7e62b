package de.bravenor.jameica.depot.gui.input;

import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.Input;
import de.willuhn.jameica.gui.input.RadioInput;
import de.willuhn.jameica.gui.util.Color;
import de.willuhn.jameica.gui.util.Font;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Dieses Element ermöglicht die Auswahl zwischen mehreren Zeitspannen.
 */
public class PeriodChooserInput implements Input {

	/**
	 * User-Data Konstante für die Gewichtung bei der Darstellung.
	 * Bei der Darstellung wird jedem Element implizit die gleiche Breite
	 * zugewiesen. Wenn Sie dieses Element beim Aufruf von getData() setzen und
	 * einen Wert > 1 zurückliefern, wird das Element entsprechend breiter oder
	 * bei Werten kleiner 1 schmaler dargestellt.
	 */
	private static final String DATA_WEIGHT = "jameica.multiinput.weight";

	/**
	 * Konstante für den den RadioButton-Namen - Die <i>group</i>.
	 */
	public static final String GROUP_ID = "periodChooser";

	/**
	 * User-Data Konstante für den Tooltip-Text eines Elements.
	 */
	private static final String TOOLTIP = "tooltip";

	/**
	 * Periods are given in days. This value has no radio button, and setPeriod ignores it.
	 */
	public static final int PERIOD_1W = 7;

	/**
	 * Months count as 30 days and years as 365 days, ignoring leap years, e.g. 5 years = 5 × 365 =
	 * 1825.
	 */
	public static final int PERIOD_1M = 30;
	public static final int PERIOD_3M = 90;
	public static final int PERIOD_6M = 180;
	public static final int PERIOD_1J = 365;
	public static final int PERIOD_2J = 730;
	public static final int PERIOD_5J = 1825;

	/**
	 * ConcurrentHashMap rejects null keys and values, so setData with a null argument throws
	 * NullPointerException.
	 */
	private final Map<String, Object> data = new ConcurrentHashMap<>();
	/**
	 * The order of this list is the order of the buttons from left to right and the order of the
	 * values returned by getValue.
	 */
	private final transient List<Input> inputs = new ArrayList<>();

	private transient Composite composite;
	private String name;
	private transient String comment;

	/**
	 * Ct.
	 */
	public PeriodChooserInput() {
		// One Month
		RadioInput radioInput = new RadioInput(GROUP_ID, PERIOD_1M);
		radioInput.setName(I18N.tr("PeriodChooserInput.oneMonthName"));
		radioInput.setData(TOOLTIP, I18N.tr("PeriodChooserInput.oneMonthTooltip"));
		inputs.add(radioInput);

		// Three Month
		radioInput = new RadioInput(GROUP_ID, PERIOD_3M);
		radioInput.setName(I18N.tr("PeriodChooserInput.threeMonthName"));
		radioInput.setData(TOOLTIP, I18N.tr("PeriodChooserInput.threeMonthTooltip"));
		inputs.add(radioInput);

		// Six Month
		radioInput = new RadioInput(GROUP_ID, PERIOD_6M);
		radioInput.setName(I18N.tr("PeriodChooserInput.sixMonthName"));
		radioInput.setData(TOOLTIP, I18N.tr("PeriodChooserInput.sixMonthTooltip"));
		inputs.add(radioInput);

		// One Year
		radioInput = new RadioInput(GROUP_ID, PERIOD_1J);
		radioInput.setName(I18N.tr("PeriodChooserInput.oneYearName"));
		radioInput.setData(TOOLTIP, I18N.tr("PeriodChooserInput.oneYearTooltip"));
		inputs.add(radioInput);

		// Two Year
		radioInput = new RadioInput(GROUP_ID, PERIOD_2J);
		radioInput.setName(I18N.tr("PeriodChooserInput.twoYearName"));
		radioInput.setData(TOOLTIP, I18N.tr("PeriodChooserInput.twoYearTooltip"));
		inputs.add(radioInput);

		// Five Year
		radioInput = new RadioInput(GROUP_ID, PERIOD_5J);
		radioInput.setName(I18N.tr("PeriodChooserInput.fiveYearName"));
		radioInput.setData(TOOLTIP, I18N.tr("PeriodChooserInput.fiveYearTooltip"));
		inputs.add(radioInput);
	}

	/**
	 * The listener is added to every radio button, so it is called for each of them.
	 */
	@Override
	public void addListener(final Listener listener) {
		for (final Input input : inputs) {
			input.addListener(listener);
		}
	}

	public void disable() {
		setEnabled(false);
	}

	public void enable() {
		setEnabled(true);
	}

	/**
	 * Focuses the first button, if there is one.
	 */
	@Override
	public void focus() {
		if (!inputs.isEmpty()) {
			inputs.get(0).focus();
		}
	}

	@Override
	public Control getControl() {
		// Null until paint has run.
		return composite;
	}

	@Override
	public Object getData(final String key) {
		return data.get(key);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<Object> getValue() {
		// Returns the value of every button in list order, not only the selected one.
		final List<Object> values = new ArrayList<>();
		for (final Input input : inputs) {
			values.add(input.getValue());
		}
		return values;
	}

	@Override
	public boolean hasChanged() {
		// True as soon as one button has changed.
		boolean hasChanged = false;
		for (final Input input : inputs) {
			if (input.hasChanged()) {
				hasChanged = true;
				break;
			}
		}
		return hasChanged;
	}

	@Override
	public boolean isEnabled() {
		// True only if every button is enabled; with no buttons it is true.
		boolean isenabled = true;
		for (final Input input : inputs) {
			if (!input.isEnabled()) {
				isenabled = false;
				break;
			}
		}
		return isenabled;
	}

	@Override
	public boolean isMandatory() {
		// Wenn nur ein einziger Input mandatory ist, dann
		// geben wir als Ganzes auch mandatory zurück
		boolean isMandatory = false;
		for (final Input input : inputs) {
			if (input.isMandatory()) {
				isMandatory = true; // Ja, es ist zumindest einer mandatory
				break;
			}
		}
		return isMandatory;
	}

	@Override
	public void paint(final Composite parent) {
		paint(parent, 250);
	}

	/**
	 * Paint ends by selecting the one-year period, which overrides any period set earlier, so
	 * setPeriod takes effect only after paint.
	 */
	@Override
	public void paint(final Composite parent, final int width) {
		final Font small = Font.SMALL;
		// One grid column per button plus one for the comment label, currently 6 + 1 = 7.
		int size = inputs.size();
		size++; // wir brauchen noch eine fuer das Label
		composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(size, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);

		final GridData gridDatad = new GridData(GridData.FILL_HORIZONTAL);
		gridDatad.widthHint = width;
		composite.setLayoutData(gridDatad);
		for (final Input input : inputs) {
			final Number weightHint = (Number) input.getData(DATA_WEIGHT);
			// Integer division gives each button the same share, e.g. 250 / 7 = 35 pixels. A
			// weight scales that share, e.g. 1.5 gives 52 pixels.
			final int len = width / size + 0; // Breite des Feldes
			if (weightHint == null) {
				input.paint(composite, len); // Keine Angabe - Standardbreite
			}
			else {
				input.paint(composite, (int) (len * weightHint.doubleValue()));
			}
			// Each button shows its own text, taken from its TOOLTIP data entry.
			input.getControl().setToolTipText(I18N.tr("PeriodChooserInput.show", (String) input.getData(TOOLTIP)));
		}
		// Wir schliessen das Label ans Ende an
		final Label commentLabel = GUI.getStyleFactory().createLabel(composite, SWT.NONE);
		// Without a comment the label stays empty but still fills the remaining width.
		if (comment == null) {
			commentLabel.setText("");
			commentLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		else {
			commentLabel.setFont(small.getSWTFont());
			commentLabel.setText(comment);
			commentLabel.setForeground(Color.COMMENT.getSWTColor());
			commentLabel.setAlignment(SWT.LEFT);
			commentLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		// Wir waehlen bei der Darstellung zunaechst den Zeitraum von einem Jahr an
		RadioInput.select(GROUP_ID, PERIOD_1J);
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	@Override
	public void setData(final String key, final Object data) {
		this.data.put(key, data);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		for (final Input input : inputs) {
			input.setEnabled(enabled);
		}
	}

	@Override
	public void setMandatory(final boolean mandatory) {
		for (final Input input : inputs) {
			input.setMandatory(mandatory);
		}
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public void setValue(final Object value) {
		// Wert wird nicht übernommen, die Auswahl erfolgt über setPeriod
	}

	/**
	 * Wählt den neuen Wert aus
	 * 
	 * @param period Eine der PERIOD_* Konstanten außer PERIOD_1W.
	 */
	public void setPeriod(final int period) {
		// Any other value, including PERIOD_1W, is ignored and leaves the selection unchanged.
		if (period == PERIOD_1M || period == PERIOD_3M || period == PERIOD_6M || period == PERIOD_1J || period == PERIOD_2J || period == PERIOD_5J) {
			RadioInput.select(GROUP_ID, period);
		}
	}
}
