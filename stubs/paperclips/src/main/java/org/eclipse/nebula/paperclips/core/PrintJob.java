// Stand-in for Nebula PaperClips org.eclipse.nebula.paperclips.core.PrintJob: net.sf.paperclips.PrintJob (1.0.4) whose margins are of the type above.
package org.eclipse.nebula.paperclips.core;

public class PrintJob extends net.sf.paperclips.PrintJob
{
    public PrintJob(String name, Print document)
    {
        super(name, document);
        setMargins(new Margins());
    }

    @Override
    public Margins getMargins()
    {
        return (Margins) super.getMargins();
    }
}
