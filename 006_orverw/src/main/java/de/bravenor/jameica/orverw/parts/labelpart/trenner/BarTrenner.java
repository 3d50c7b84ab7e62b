/*
 * Draws a coloured horizontal bar on a fixed-size background panel, as a separator part. The
 * constructors check the bar height and top margin against the area size and fill in default
 * colours when none are given. paint then builds the panel and bar from these values. The setters
 * store a new colour or visibility and, once paint has run, also apply it to the most recently
 * painted panel and bar.
 */
package de.bravenor.jameica.orverw.parts.labelpart.trenner;

import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.Part;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BarTrenner implements Part
{
	private transient int marginTop;
	private transient int barHight;
	private transient Point size;
	private transient Color barColor;
	private transient Color background;
	private transient boolean visible;
	private transient Composite container;
	private transient Label bar;
	
	public BarTrenner(Point areaSize, int barMarginTop, int barHight)
	{
		this(areaSize, barMarginTop, barHight, null, null);
	}
	
	public BarTrenner(Point areaSize, int barMarginTop, int barHight, Color barColour, Color background)
	{
		this(areaSize, barMarginTop, barHight, barColour, background, true);
	}
	
	public BarTrenner(Point areaSize, int barMarginTop, int barHight, Color barColour, Color background, boolean visible)
	{
		if ( areaSize != null )
		{
			this.size = areaSize;
		}
		else
		{
			throw new IllegalArgumentException("Size cannot be Null");
		}
		
		// A height outside the open range from 0 to the area height falls back to half the area
		// height, for example 30 for an area 60 high.
		if ( barHight > 0 && barHight < this.size.y)
		{
			this.barHight = barHight;
		}
		else
		{
			this.barHight = (areaSize.y / 2);
		}
		
		if ( barMarginTop < (this.size.y + barHight) )
		{
			this.marginTop = barMarginTop;
		}
		else
		{
			this.marginTop = (this.size.y - barHight);
		}
		
		if ( barColour != null )
		{
			this.barColor = barColour;
		}
		else
		{
			this.barColor = new Color(GUI.getDisplay(), 0, 0, 240); // R, G, B
		}
		
		if ( background != null )
		{
			this.background = background;
		}
		else
		{
			this.background = new Color(GUI.getDisplay(), 255, 255, 224); // R, G, B
		}
		
		this.visible = visible;
	}

	@Override
	public void paint(Composite parent)
	{
		this.container = new Composite(parent, SWT.NONE);

		// Layout erzeugen
		final RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		container.setLayout(rowLayout);
		
		// The cast truncates, so an area 210 wide gets a margin of 10 (from 10.5).
		final int marginLeftRight = (int)(size.x * 0.05); // 5% Links und Rechts

		rowLayout.center = true;
		rowLayout.marginTop = marginTop;
		rowLayout.marginLeft = marginLeftRight;
		
		// Spaltenbreite der Partarea setzen
		final GridData gridData = new GridData();
		// These hints fix the panel to the given size; GridData only takes effect when the parent
		// uses a GridLayout.
		gridData.heightHint = size.y;
		gridData.widthHint = size.x;
		container.setLayoutData(gridData);
		
		// Hintergrundfarbe
		container.setBackground(background);

		// The label is created anew in each container that paint creates.
		bar = new Label(container, SWT.NONE);
		
		// Linie
		final RowData rowData = new RowData();
		rowData.height = barHight;
		// Subtracting the margin twice leaves the same gap on the right as on the left: in a
		// 210-wide area the bar is 190 wide.
		rowData.width = (size.x - (2 * marginLeftRight));
		bar.setLayoutData(rowData);
		bar.setBackground(barColor);
		bar.setVisible(visible);
	}

	public void setBackground(Color background)
	{
		// A null colour is ignored and the previous one is kept. Before paint, the value is only
		// stored and is applied when paint builds the panel.
		if ( background != null )
		{
			this.background = background;
			
			if ( container != null )
				container.setBackground(background);
		}
	}
	
	public void setBarColor(Color barColor)
	{
		if ( barColor != null )
		{
			this.barColor = barColor;
			
			if ( bar != null )
				bar.setBackground(barColor);
		}
	}
	
	public void setVisible(boolean visible)
	{
		// The flag is stored even before paint, so the first painted bar already starts with this
		// visibility.
		this.visible = visible;
		
		if ( this.bar != null )
			this.bar.setVisible(visible);
	}
}
