// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.grid.GridPrint: hands on to a net.sf.paperclips.GridPrint (1.0.4),
// which is final and so is wrapped, not subclassed.
package org.eclipse.nebula.paperclips.core.grid;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * Only these two add forms and getColumns are offered here, while Nebula's GridPrint also has
 * addHeader, addFooter and setColumnGroups.
 */
public class GridPrint implements Print
{
    private final net.sf.paperclips.GridPrint grid;

    public GridPrint(String columns)
    {
        this.grid = new net.sf.paperclips.GridPrint(columns);
    }

    public GridPrint(String columns, net.sf.paperclips.GridLook look)
    {
        this.grid = new net.sf.paperclips.GridPrint(columns, look);
    }

    public void add(net.sf.paperclips.Print cell)
    {
        this.grid.add(cell);
    }

    public void add(int hAlignment, net.sf.paperclips.Print cell, int colspan)
    {
        this.grid.add(hAlignment, cell, colspan);
    }

    public net.sf.paperclips.GridColumn[] getColumns()
    {
        return this.grid.getColumns();
    }

    @Override
    public net.sf.paperclips.PrintIterator iterator(Device device, GC gc)
    {
        return this.grid.iterator(device, gc);
    }
}
