package de.bravenor.jameica.depot.gui.input;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.mihalis.opal.rangeSlider.RangeSlider;

/**
 * Bridges SWT events of the slider to the input, forwarding only changes of the selected range.
 */
public class ZeitauswahlSchieberInputChangedListener implements KeyListener, MouseMoveListener, SelectionListener
{
    private final transient ZeitauswahlSchieberInput source;

    /**
     * ct.
     * 
     * @param source Der an den Listener übergebene Objekt, über dessen Änderung dieser Listener informiert
     *            werden will.
     */
    public ZeitauswahlSchieberInputChangedListener(final ZeitauswahlSchieberInput source)
    {
        this.source = source;
    }

    /**
     * Soll nicht reagieren.
     * 
     * @param event Das <Code>KeyEvent</Code>, das das ändernde Ereignis verursacht hat.
     * 
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent event)
    {
    }

    /**
     * Sammelt alle Aktionen, die auf ein Event dieses Listeners zu reagieren haben.
     * 
     * @param event Das <Code>KeyEvent</Code>, das das ändernde Ereignis verursacht hat.
     * 
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent event)
    {
        handleAction();
    }

    /**
     * Sammelt alle Aktionen, die auf ein Event dieses Listeners zu reagieren haben.
     * 
     * @param event Das <Code>MouseEvent</Code>, das das ändernde Ereignis verursacht hat.
     * 
     * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseMove(MouseEvent event)
    {
        handleAction();
    }

    /**
     * Soll nicht reagieren.
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * Reagiert auf ein geändertes Event.
     * 
     * @param event Das <Code>SelectionEvent</Code>, das das ändernde Ereignis verursacht hat.
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent event)
    {
        handleAction();
    }

    /**
     * Wird von allen möglichen Event-tritt:
     * 
     * <ul>
     * <li>widgetSelected</li>
     * <li>keyReleased</li>
     * <li>mouseMove</li>
     * </ul>
     * 
     * gerufen werden, und bestimmt, ob der Listener seine Informationen letztendlich weitergibt.
     */
    private void handleAction()
    {
        // getControl returns the existing slider unless it is disposed, in which case it builds a
        // new one.
        final RangeSlider slider = (RangeSlider) source.getControl();
        final int lNew = slider.getLowerValue();
        final int uNew = slider.getUpperValue();
        // Old values come from the input's fields, which handleAction itself keeps in step with
        // the widget.
        final int lOld = ((int[]) source.getValue())[0];
        final int uOld = ((int[]) source.getValue())[1];

        // Mouse moves fire constantly; without this check listeners would be notified on every
        // pointer move.
        if ((lNew != lOld) || (uNew != uOld))
        {
            // setLower runs before setUpper, so its check compares against the previous upper
            // bound.
            source.setLower(lNew);
            source.setUpper(uNew);
            source.notifyListeners();
        }
    }
}
