/*
 * Offers a drop-down of the webcam devices reported by the WebcamWatchdog driver, preselecting the
 * default webcam's name when there is one. Each selection change fires notifyOfWebcamsChanged on
 * every registered WebcamSelectedListener. getValue returns the selected name and needs paint to
 * have created the input first.
 */
package de.bravenor.jameica.qrscanner.gui.parts;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDevice;

import de.bravenor.jameica.qrscanner.WebcamWatchdog;
import de.bravenor.jameica.qrscanner.gui.dialog.threads.WebcamSelectedListener;
import de.willuhn.jameica.gui.Part;
import de.willuhn.jameica.gui.input.SelectInput;
import de.willuhn.logging.Logger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class WebcamSelector implements Part
{
    /**
     * Copy-on-write allows listeners to be added or removed during a notification; a listener
     * added twice is stored once.
     */
    private final Set<WebcamSelectedListener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(WebcamSelectedListener listener)
    {
        listeners.add(listener);
    }

    public final void removeListener(WebcamSelectedListener listener)
    {
        listeners.remove(listener);
    }

    private final void notifyListeners()
    {
        for (WebcamSelectedListener listener : listeners)
            listener.notifyOfWebcamsChanged();
    }

    private SelectInput webcamList;

    /**
     * Looked up when the selector is constructed; it is null when there is no webcam, and then
     * nothing is preselected.
     */
    private WebcamDevice defaultWebcam = getDefaultDevice();

    private static WebcamDevice getDefaultDevice()
    {
        Webcam webcam = Webcam.getDefault();
        return webcam == null ? null : webcam.getDevice();
    }

    public String getValue()
    {
        return (String) webcamList.getValue();
    }

    @Override
    public void paint(Composite parent) throws RemoteException
    {
        if (parent == null)
            Logger.error("Parent is null");

        Composite container = new Composite(parent, SWT.NONE);

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        container.setLayout(gridLayout);

        // The SelectInput, and with it the device list, is built on the first paint only; later
        // paints reuse it.
        if (webcamList == null)
            webcamList = new SelectInput(getWebcamNames(), defaultWebcam == null ? null : defaultWebcam.getName());

        webcamList.paint(container);

        Listener webcamSelectionListener = new Listener() {
            @Override public void handleEvent(Event event)
            {
                notifyListeners();
            }
        };

        webcamList.getControl().addListener(SWT.Selection, webcamSelectionListener);
    }

    private List<String> getWebcamNames()
    {
        // The driver is reset and set again before listing, so the names come from the
        // WebcamWatchdog driver; getDefault is called only for its side effect, and its result is
        // discarded.
        Webcam.resetDriver();
        Webcam.setDriver(WebcamWatchdog.getDriver());
        Webcam.getDefault();

        List<String> webcams = new ArrayList<String>();

        // i only numbers the log lines from 1; names keep the driver's order, and duplicates are
        // kept.
        int i = 1;
        for (WebcamDevice device : Webcam.getDriver().getDevices())
        {
            Logger.debug("Webcam (" + i++ + "): " + device.getName());
            webcams.add(device.getName());
        }

        return webcams;
    }
}
