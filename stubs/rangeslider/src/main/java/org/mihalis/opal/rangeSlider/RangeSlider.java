/*
 * Stand-in for the RangeSlider widget of the Opal SWT widget library (org.mihalis.opal), which is not
 * on Maven Central. A small SWT control with two thumbs (lower and upper value) on one track; it offers
 * only the members the depot plugin calls. Written from the callers.
 */
package org.mihalis.opal.rangeSlider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public class RangeSlider extends Canvas
{
    private static final int THUMB = 10;

    private int minimum = 0;
    private int maximum = 100;
    private int lowerValue = 0;
    private int upperValue = 100;
    private int increment = 1;
    private int pageIncrement = 10;

    /** 0 = none, 1 = lower thumb, 2 = upper thumb */
    private int dragged = 0;
    /** thumb the keys move */
    private int focusThumb = 2;

    public RangeSlider(Composite parent, int style)
    {
        // The style argument is ignored here, and the control is always horizontal and
        // double-buffered in this stub, unlike Opal's RangeSlider, which takes its orientation
        // (SWT.HORIZONTAL or SWT.VERTICAL) from the style it is given.
        super(parent, SWT.DOUBLE_BUFFERED);
        addListener(SWT.Paint, e -> paint(e.gc));
        addListener(SWT.MouseDown, this::mouseDown);
        addListener(SWT.MouseMove, this::mouseMove);
        addListener(SWT.MouseUp, e -> dragged = 0);
        addListener(SWT.KeyDown, this::keyDown);
        addListener(SWT.Traverse, e -> e.doit = true);
        addListener(SWT.FocusIn, e -> redraw());
        addListener(SWT.FocusOut, e -> redraw());
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        return new Point(wHint == SWT.DEFAULT ? 200 : wHint, hHint == SWT.DEFAULT ? 24 : hHint);
    }

    public void addSelectionListener(SelectionListener listener)
    {
        checkWidget();
        TypedListener typed = new TypedListener(listener);
        addListener(SWT.Selection, typed);
        addListener(SWT.DefaultSelection, typed);
    }

    public int getLowerValue() { return lowerValue; }
    public int getUpperValue() { return upperValue; }

    public void setMinimum(int minimum)
    {
        checkWidget();
        this.minimum = Math.min(minimum, maximum);
        lowerValue = Math.max(lowerValue, this.minimum);
        upperValue = Math.max(upperValue, lowerValue);
        redraw();
    }

    public void setMaximum(int maximum)
    {
        checkWidget();
        this.maximum = Math.max(maximum, minimum);
        upperValue = Math.min(upperValue, this.maximum);
        lowerValue = Math.min(lowerValue, upperValue);
        redraw();
    }

    public void setLowerValue(int value)
    {
        checkWidget();
        lowerValue = Math.max(minimum, Math.min(value, upperValue));
        redraw();
    }

    public void setUpperValue(int value)
    {
        checkWidget();
        upperValue = Math.min(maximum, Math.max(value, lowerValue));
        redraw();
    }

    public void setIncrement(int increment) { checkWidget(); this.increment = Math.max(1, increment); }
    public void setPageIncrement(int pageIncrement) { checkWidget(); this.pageIncrement = Math.max(1, pageIncrement); }

    private int track() { return Math.max(1, getClientArea().width - 2 * THUMB); }

    private int toX(int value)
    {
        int range = Math.max(1, maximum - minimum);
        return THUMB + (int) ((long) (value - minimum) * track() / range);
    }

    private int toValue(int x)
    {
        int range = maximum - minimum;
        int v = minimum + (int) Math.round((double) (x - THUMB) * range / track());
        return Math.max(minimum, Math.min(maximum, v));
    }

    private void paint(GC gc)
    {
        Rectangle r = getClientArea();
        int mid = r.height / 2;
        gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        gc.fillRectangle(THUMB, mid - 2, track(), 4);
        int xl = toX(lowerValue), xu = toX(upperValue);
        gc.setBackground(getDisplay().getSystemColor(isEnabled() ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_GRAY));
        gc.fillRectangle(xl, mid - 2, xu - xl, 4);
        for (int thumb = 1; thumb <= 2; thumb++)
        {
            int x = thumb == 1 ? xl : xu;
            gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            gc.fillRectangle(x - THUMB / 2, mid - 8, THUMB, 16);
            gc.setForeground(getDisplay().getSystemColor(isFocusControl() && thumb == focusThumb ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_DARK_SHADOW));
            gc.drawRectangle(x - THUMB / 2, mid - 8, THUMB - 1, 15);
        }
    }

    private void mouseDown(Event e)
    {
        if (!isEnabled() || e.button != 1)
            return;
        setFocus();
        int dl = Math.abs(e.x - toX(lowerValue)), du = Math.abs(e.x - toX(upperValue));
        dragged = (dl < du || (dl == du && e.x < toX(lowerValue))) ? 1 : 2;
        focusThumb = dragged;
        moveTo(dragged, toValue(e.x));
    }

    private void mouseMove(Event e)
    {
        if (dragged != 0)
            moveTo(dragged, toValue(e.x));
    }

    private void keyDown(Event e)
    {
        if (!isEnabled())
            return;
        int current = focusThumb == 1 ? lowerValue : upperValue;
        switch (e.keyCode)
        {
            case SWT.ARROW_LEFT: case SWT.ARROW_DOWN: moveTo(focusThumb, current - increment); break;
            case SWT.ARROW_RIGHT: case SWT.ARROW_UP: moveTo(focusThumb, current + increment); break;
            case SWT.PAGE_DOWN: moveTo(focusThumb, current - pageIncrement); break;
            case SWT.PAGE_UP: moveTo(focusThumb, current + pageIncrement); break;
            case SWT.HOME: moveTo(focusThumb, minimum); break;
            case SWT.END: moveTo(focusThumb, maximum); break;
            default:
                if (e.character == '\t' || e.character == ' ')
                {
                    focusThumb = 3 - focusThumb;
                    redraw();
                }
        }
    }

    private void moveTo(int thumb, int value)
    {
        int oldLower = lowerValue, oldUpper = upperValue;
        if (thumb == 1)
            setLowerValue(value);
        else
            setUpperValue(value);
        if (oldLower != lowerValue || oldUpper != upperValue)
        {
            Event ev = new Event();
            ev.widget = this;
            notifyListeners(SWT.Selection, ev);
        }
    }
}
