package de.bravenor.jameica.depot.gui.input;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.utils.DateUtils;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.input.AbstractInput;

import java.time.LocalDate;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.mihalis.opal.rangeSlider.RangeSlider;

/**
 * Range input backed by an Opal RangeSlider whose positions count days, where position maximum is
 * today and position p is the date maximum - p days back.
 */
public class ZeitauswahlSchieberInput extends AbstractInput
{
    /**
     * Merkt sich, ob das Feld den Focus bereits mal hatte.
     */
    private transient Boolean   hasFocus  = false;

    /**
     * Hält, ob das Feld bearbeitbar ist.
     */
    private boolean             enabled   = true;

    /**
     * Für minimale Untergrenze 
     */
    private transient int       minimun;

    /**
     * Für maximale Obergrenze 
     */
    private transient int       maximum   = 365;

    /**
     * Für aktuelle Untergrenze 
     */
    private int                 lower;

    /**
     * Für aktuelle Obergrenze 
     */
    private int                 upper;

    /**
     * Der eigentlich Slider.
     */
    private transient RangeSlider      slider;
    
    /**
     * Die Liste der Listener, die informiert werden, wenn eine Editierung stattgefunden hat.
     */
    private final transient Set<ZeitauswahlSchieberInputListener> listeners = new CopyOnWriteArraySet<ZeitauswahlSchieberInputListener>();

    /**
     * ct.
     */
    public ZeitauswahlSchieberInput()
    {
        // Default range covers the last 365 days up to today.
        this(DateUtils.subtractDays(365), LocalDate.now());
    }

    /**
     * ct.
     */
    public ZeitauswahlSchieberInput(LocalDate lower, LocalDate upper)
    {
        // Upper is set before lower because setLower only keeps a value smaller than the current
        // upper bound.
        setUpper(upper);
        setLower(lower);
    }

    /**
     * Registriert einen neuen Listener für das Editieren des Inhalts.
     * 
     * @param listener Der Listener.
     */
    public final void addListener(final ZeitauswahlSchieberInputListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * Deaktiviert das Feld.
     */
    public void disable()
    {
        this.setEnabled(false);
    }
    
    /**
     * Aktiviert das Feld.
     */
    public void enable()
    {
        this.setEnabled(true);
    }
    
    /**
     * Setzt den Fokus auf das Feld.
     * 
     * @see de.willuhn.jameica.gui.input.AbstractInput#focus()
     */
    @Override
    public void focus()
    {
        // Wir merken uns, dass das Feld den Fokus hat.
        hasFocus = true;

        if (slider != null && !slider.isDisposed())
        {
            slider.setFocus();
        }
    }

    /**
     * Erzeugt bei Bedarf einen neuen Slider zur Auswahl eines Zeitraums.
     * 
     * @see de.willuhn.jameica.gui.input.AbstractInput#getControl()
     */
    @Override
    public Control getControl()
    {
        // The slider is rebuilt after disposal, so every setting kept in the fields must be
        // reapplied here.
        if (slider == null || slider.isDisposed())
        {
            // neuen Slider erzeugen
            slider = new RangeSlider(this.getParent(), SWT.HORIZONTAL);

            // Layoutdaten setzen
            GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 2);
            gridData.widthHint = 250;
            slider.setLayoutData(gridData);

            // initiale Parameter setzen
            slider.setMinimum(minimun);
            slider.setMaximum(maximum);
            // Upper goes in before lower so the widget does not clamp lower against a smaller
            // default upper value.
            slider.setUpperValue(upper);
            slider.setLowerValue(lower);
            final LocalDate fromDate = getLower();
            final LocalDate toDate = getUpper();
            final String lString = Settings.DATE_FORMATTER.format(fromDate);
            final String uString = Settings.DATE_FORMATTER.format(toDate);
            // The comment shows the day count between the two dates, e.g. lower 300 and upper 365
            // give 65 days.
            final int tage = (int) DateUtils.dateDiff(fromDate, toDate);
            setComment(createCommentText(lString, uString, tage));

            // Listener registrieren
            ZeitauswahlSchieberInputChangedListener changed = new ZeitauswahlSchieberInputChangedListener(this);
            // One listener instance handles selection, mouse move and key release; it only
            // forwards changes that differ from the stored values.
            slider.addSelectionListener(changed);
            slider.addMouseMoveListener(changed);
            slider.addKeyListener(changed);

            // Focus erzeugen, wenn es bereits den Focus hatte
            if (hasFocus)
            {
                // Restores focus that was requested through focus() before the control existed.
                slider.setFocus();
            }
        }

        return slider;
    }

    /**
     * Liefert die aktuelle Untergrenze.
     * 
     * @return Liefert die aktuelle Untergrenze.
     */
    public LocalDate getLower()
    {
        // Converts the slider position to a date: with maximum 365 and lower 0 this is 365 days
        // before today.
        return DateUtils.subtractDays(maximum - lower);
    }

    /**
     * Liefert die maximale Obergrenze.
     * 
     * @return Liefert die maximale Obergrenze.
     */
    public int getMaximun()
    {
        return maximum;
    }

    /**
     * Liefert die minimale Untergrenze.
     * 
     * @return Liefert die minimale Untergrenze.
     */
    public int getMinimum()
    {
        return minimun;
    }

    /**
     * Liefert die aktuelle Obergrenze.
     * 
     * @return Liefert die aktuelle Obergrenze.
     */
    public LocalDate getUpper()
    {
        // With upper equal to maximum the result is today.
        return DateUtils.subtractDays(maximum - upper);
    }

    /**
     * 
     * @see de.willuhn.jameica.gui.Input#getValue()
     */
    @Override
    public Object getValue()
    {
        // Returns the slider positions as {lower, upper}, not dates; setValue expects the same
        // shape.
        return new int[] {lower, upper};
    }

    /**
     * Liefert true, wenn das Feld editiert werden darf.
     * 
     * @see de.willuhn.jameica.gui.input.AbstractInput#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Benachrichtigt alle Listener ueber eine Veraenderung im Feld.
     */
    public final void notifyListeners()
    {
        // The comment is refreshed before listeners run, so they see the new text; this reads the
        // slider and needs it to exist.
        this.updateComment();
        
        for (ZeitauswahlSchieberInputListener listener : this.listeners)
        {
            listener.rangeChanged();
        }
    }

    /**
     * Löscht den Listener.
     * 
     * @param listener Der Listener.
     */
    public final void removeListener(final ZeitauswahlSchieberInputListener listener)
    {
        this.listeners.remove(listener);
    }
    
    /**
     * Wählt ein Jahr zurückgehend im Slider aus.
     */
    public void selectLastYear()
    {
        // Selects at most the last 365 positions, e.g. maximum 500 gives lower 135, upper 500; a
        // smaller maximum starts at 0.
        this.lower = maximum > 365 ? maximum - 365 : 0;
        this.upper = maximum;
        
        if (slider != null && !slider.isDisposed())
        {
            slider.setLowerValue(lower);
            slider.setUpperValue(maximum);
            
            final LocalDate fromDate = getLower();
            final LocalDate toDate = getUpper();
            final String lString = Settings.DATE_FORMATTER.format(fromDate);
            final String uString = Settings.DATE_FORMATTER.format(toDate);
            final int tage = (int) DateUtils.dateDiff(fromDate, toDate);
            setComment(createCommentText(lString, uString, tage));
            
            // Listeners are only told when the slider exists.
            notifyListeners();
        }
    }
    
    /**
     * Setzt, ob das Feld editiert werden darf.
     * 
     * @param enabled true, wenn das Feld editiert werden darf.
     * 
     * @see de.willuhn.jameica.gui.input.AbstractInput#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;

        if (slider != null && !slider.isDisposed())
        {
            slider.setEnabled(this.enabled);
        }
    }

    /**
     * Setzt die aktuelle Untergrenze.
     * 
     * @param lower Untergrenze der aktuellen Werte des Sliders.
     */
    public void setLower(final int lower)
    {
        // Values not strictly between minimum and the current upper fall back to 0, so setting
        // lower at or above upper resets it to the start.
        this.lower = (lower > minimun && lower < upper) ? lower : 0;

        // Updates the widget and comment only on a real change, which keeps listener round-trips
        // from repeating work.
        if (slider != null && (this.lower != slider.getLowerValue()))
        {
            slider.setLowerValue(this.lower);
            updateComment();
        }
    }

    /**
     * Setzt die aktuelle Untergrenze des Sliders anhand des angegebenen Zeitpunkts.
     * 
     * @param lower Untergrenze als Zeitpunkt.
     */
    public final void setLower(LocalDate lower)
    {
        // The date is turned into a day offset relative to today by DateUtils.dateDiff.
        final int low = (int) DateUtils.dateDiff(lower);
        setLower(maximum - low);
    }

    /**
     * Ermittelt die realen Grenzen zur Skalierung des Sliders.
     * 
     * @param fromDate Startdatum des Wertebereichs.
     * @param toDate Enddatum des Wertebereichs.
     * @param increment Minimale Schrittweite der Wertänderung.
     * @param pageIncrement Seitenweise Schrittweite der Wertänderung.
     */
    public void setScaling(LocalDate fromDate, LocalDate toDate, int increment, int pageIncrement)
    {
        this.minimun = 0;
        // Maximum becomes the day span between the two dates, so position maximum maps to today in
        // getLower and getUpper.
        this.maximum = (int) DateUtils.dateDiff(fromDate, toDate);

        if (slider != null && !slider.isDisposed())
        {
            slider.setMinimum(minimun);
            slider.setMaximum(maximum);

            slider.setIncrement(increment);
            slider.setPageIncrement(pageIncrement);
        }
    }

    /**
     * Setzt die aktuelle Obergrenze.
     * 
     * @param upper Obergrenze der aktuellen Werte des Sliders.
     */
    public void setUpper(int upper)
    {
        // Values not strictly between lower and maximum fall back to maximum.
        this.upper = (upper < maximum && upper > lower) ? upper : maximum;

        if (slider != null && (this.upper != slider.getUpperValue()))
        {
            slider.setUpperValue(this.upper);
            updateComment();
        }
    }

    /**
     * Setzt die aktuelle Obergrenze des Sliders anhand des angegebenen Zeitpunkts.
     * 
     * @param upper Obergrenze als Zeitpunkt.
     */
    public final void setUpper(LocalDate upper)
    {
        final int upperDay = (int) DateUtils.dateDiff(upper);
        setUpper(maximum - upperDay);
    }

    /**
     * Verändert die real anzuzeigenden Daten.
     * 
     * @param value Dieses Feld muss zwei Integer-Werte enthalten, die die Unter- und Obergrenze darstellen.
     * 
     * @see de.willuhn.jameica.gui.Input#setValue(java.lang.Object)
     */
    public void setValue(Object value)
    {
        // Anything other than a two-element int array is ignored without error.
        if ((value instanceof int[]) && ((int[]) value).length == 2)
        {
            setLower(((int[]) value)[0]);
            setUpper(((int[]) value)[1]);
        }
    }
    
    /**
     * Generiert den Kommentartext.
     * 
     * @param lValue Wert der Untergrenze als String.
     * @param uValue Wert der Obergrenze als String.
     * @param days Anzahl der Tage im selektierten Zeitraum
     * @return Der generierte Kommentartext.
     */
    private String createCommentText(String lValue, String uValue, long days)
    {
        final String comment;
        
        // Chooses the text key by whether the span is exactly one day.
        if (days == 1L)
        {
            comment = I18N.tr("ZeitauswahlSchieberInput.commentTextDays", lValue, uValue, Long.toString(days));
        }
        else
        {
            comment = I18N.tr("ZeitauswahlSchieberInput.commentTextDay", lValue, uValue, Long.toString(days));
        }
        
        return comment;
    }
    
    /**
     * Updated den Kommentartext zu den selektierten Zeitraum.
     */
    private void updateComment()
    {
        // Reads the widget's values rather than the fields, so it must only be called while the
        // slider exists.
        final int lValue = slider.getLowerValue();
        final int uValue = slider.getUpperValue();
        final LocalDate fromDate = DateUtils.subtractDays(maximum - lValue);
        final LocalDate toDate = DateUtils.subtractDays(maximum - uValue);
        final String lString = Settings.DATE_FORMATTER.format(fromDate);
        final String uString = Settings.DATE_FORMATTER.format(toDate);
        final long tage = DateUtils.dateDiff(fromDate, toDate);

        setComment(createCommentText(lString, uString, tage));
    }
}
