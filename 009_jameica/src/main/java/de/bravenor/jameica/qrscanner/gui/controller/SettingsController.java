/*
 * Backs the plugin settings view. Each getter builds its input on first use, fills it from
 * Settings and caches it, so the view and the save step work on the same widgets. speichern reads
 * those cached widgets back, checks the camera host, writes the values to Settings and then calls
 * updateCamList. updateCamList registers the chosen IP camera from the saved host and port and
 * reloads the camera list. The view must call the getters before speichern or updateCamList runs,
 * because those methods use the cached fields directly. For the account and purpose fields this
 * applies only when Hibiscus is installed.
 */
package de.bravenor.jameica.qrscanner.gui.controller;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.ipcam.IpCamDevice;
import com.github.sarxos.webcam.ds.ipcam.IpCamDeviceRegistry;
import com.github.sarxos.webcam.ds.ipcam.IpCamMode;

import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.WebcamWatchdog;
import de.bravenor.jameica.qrscanner.gui.views.SettingsView;
import de.bravenor.jameica.qrscanner.ipcam.DroidCamDevice;
import de.bravenor.jameica.qrscanner.ipcam.IphoneIpCameraCamDevice;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.bravenor.jameica.qrscanner.utils.Utils;
import de.bravenor.jameica.qrscanner.utils.Validators;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.CheckboxInput;
import de.willuhn.jameica.gui.input.IntegerInput;
import de.willuhn.jameica.gui.input.SelectInput;
import de.willuhn.jameica.gui.input.TextAreaInput;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.jameica.hbci.gui.filter.KontoFilter;
import de.willuhn.jameica.hbci.gui.input.KontoInput;
import de.willuhn.jameica.hbci.gui.input.PurposeCodeInput;
import de.willuhn.jameica.hbci.rmi.Konto;
import de.willuhn.jameica.hbci.synchronize.jobs.SynchronizeJobSepaUeberweisung;
import de.willuhn.logging.Logger;
import de.willuhn.util.ApplicationException;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Controller for Pulginsettings
 */
public class SettingsController extends AbstractControl {

    /**
     * Purpose code input. It is read by speichern only when Hibiscus is installed.
     */
    private transient PurposeCodeInput purposeCode;

    /**
     * Default account selector. It stays null if building the account list failed.
     */
    private transient KontoInput defaultAccount;

    /**
     * Camera type choice. Its text value selects the branch in speichern and updateCamList.
     */
    private transient SelectInput ipCam;

    private transient TextInput ipCamHost;

    private transient IntegerInput ipCamPort;

    /**
     * Text area listing the known camera names, one per line. It is rewritten by
     * getDiscoverdWebcams and updateCamList.
     */
    private transient TextAreaInput discoverdWebcams;

    private transient Button refreshBtn;

    /**
     * Unlike the other inputs, this field is not marked transient.
     */
    private CheckboxInput dataMatrixHack;

    /**
     * Standard Konstructor.
     * @param view zugehoerige View.
     */
    public SettingsController(SettingsView view) {
        super(view);
    }

    /**
     * Liefert eine Checkbox fuer die DataMatrix-Unterstuetzung.
     * @return Checkbox fuer die DataMatrix-Unterstuetzung.
     */
    public CheckboxInput getDataMatrixHack() {
        // Created once, so speichern later reads the value the user set on this same checkbox.
        if (this.dataMatrixHack == null) {
            this.dataMatrixHack = new CheckboxInput(Settings.isDataMatrixSupport());

        }
        return dataMatrixHack;
    }

    public KontoInput getDefaultAccount() {
        if (this.defaultAccount == null) {
            // The initial selection is the account found for the stored default account ID.
            Konto konto = Utils.getKonto(Settings.getDefaultAccountId());

            try {
                // The account list is filtered through KontoFilter.createForeign for the SEPA
                // transfer job class.
                KontoFilter ktoFilter = KontoFilter.createForeign(SynchronizeJobSepaUeberweisung.class);
                this.defaultAccount = new KontoInput(konto, ktoFilter);
            } catch (RemoteException e) {
                // On failure the field stays null, so the next call tries to build the input
                // again.
                Logger.error("Fehler beim Erstellen der KontoListe.", e);
            }

        }
        return this.defaultAccount;
    }

    /**
     * Liefert ein Textfeld mit den gefundenen Webcams.
     *
     * @return Liste der Webcams.
     */
    public TextAreaInput getDiscoverdWebcams() {
        if (this.discoverdWebcams == null) {
            // The placeholder text is replaced right below by the actual camera list.
            this.discoverdWebcams = new TextAreaInput(I18N.tr("SettingsController.noWebcamFound"));
            this.discoverdWebcams.setHeight(130);
            this.discoverdWebcams.setComment("");
        }
        // Runs on every call, not only the first one, so each call queries the webcam library
        // again. If no camera is found, the text area is left empty.
        List<Webcam> webcams = Webcam.getWebcams(); // get all connectet webcams

        StringBuffer webcamNames = new StringBuffer();

        for (Webcam webcam: webcams) {
            webcamNames.append(webcam.getName()).append('\n');  // collect text from web cams
        }

        discoverdWebcams.setValue(webcamNames.toString()); // give text to text area

        return this.discoverdWebcams;
    }

    /**
     * Liefert ein Select Input fuer die unterstuetzen IP cams.
     *
     * @return IpCam.
     */
    public SelectInput getIpCam() {
        if (this.ipCam == null) {
            Logger.debug("IpCam: " + Settings.getIpCam());
            // These exact strings are compared literally elsewhere. "Keine" skips IP cameras, and
            // any value other than the two app names is handled as a standard IP camera.
            String[] ipCams = {"Keine", "Standard IP Kamera", "DroidCam", "Iphone IP Camera"};
            // The option matching the stored setting is preselected.
            this.ipCam = new SelectInput(ipCams, Settings.getIpCam());
            this.ipCam.addListener(new Listener() {
                @Override
                public void handleEvent(Event event) {
                }
            });
            this.ipCam.setComment("");
        }
        return this.ipCam;
    }

    /**
     * Liefert ein Eingabe fuer die IP des ip cam device.
     *
     * @return IpCamHost.
     */
    public TextInput getIpCamHost() {
        if (this.ipCamHost == null) {
            // The length limit of 15 just fits a dotted IPv4 address such as 255.255.255.255.
            this.ipCamHost = new TextInput(Settings.getIpCamHost(), 15, "ex. 203.0.113.200");
        }
        return this.ipCamHost;
    }

    /**
     * Liefert ein Eingabe fuer die Port des ip cam device.
     *
     * @return IpCamPot.
     */
    public IntegerInput getIpCamPort() {
        if (this.ipCamPort == null) {
            this.ipCamPort = new IntegerInput(Settings.getIpCamPort());
            this.ipCamPort.setComment("");
        }
        return this.ipCamPort;
    }

    /**
     * Liefert ein Eingabefeld fuer den Verwendungszweck.
     * @return Eingabefeld fuer den Verwendungszweck.
     */
    public PurposeCodeInput getPurposeCode() {
        if (this.purposeCode == null) {
            this.purposeCode = new PurposeCodeInput(Settings.getPursposeCode());
        }
        return this.purposeCode;
    }

    /**
     * Button for refresh the webcams.
     *
     * @return refresh button.
     */
    public Button getRefeshBtn() {
        if (this.refreshBtn == null) {
            // The refresh action resets the webcam driver and sets the watchdog's driver again.
            // Webcam.getDefault makes the library discover devices anew before the text area is
            // rebuilt.
            this.refreshBtn = new Button(I18N.tr("SettingsController.Refresh"), new Action() {
                @Override
                public void handleAction(Object context) throws ApplicationException {
                    Webcam.resetDriver();
                    Webcam.setDriver(WebcamWatchdog.getDriver());
                    Webcam.getDefault();
                    updateCamList();
                }
            });

        }
        return this.refreshBtn;
    }

    /**
     * Speichert die geaenderten Settings.
     */
    public void speichern() {
        // Reads the cached widgets, so the settings view must already have created them.
        String ipCam = (String) this.ipCam.getValue();
        String ipCamIp = (String) this.ipCamHost.getValue();

        if ("Keine".equals(ipCam) || Validators.isValidInet4Address(ipCamIp)) {
            if (Settings.isHibiscusInstalled()) {
                // An empty ID is stored when no account is selected or reading the ID fails.
                String accountID = "";
                Konto defaultAccount = (Konto) this.defaultAccount.getValue();

                try {
                    if (defaultAccount != null) {
                        accountID = defaultAccount.getID();
                    }
                } catch (RemoteException e) {
                    Logger.error(I18N.tr("SettingsController.errorReadinAccountId"), e);
                }

                Settings.setDefaultAccountId(accountID);
                Settings.setPursposeCode((String) this.purposeCode.getValue());
            }

            // The camera values are stored before updateCamList, which reads the host and port
            // back from Settings.
            Settings.setIpCam((String) this.ipCam.getValue());
            Settings.setIpCamHost((String) this.ipCamHost.getValue());
            Settings.setIpCamPort((Integer) this.ipCamPort.getValue());
            Settings.setDataMatrixSupport((Boolean) this.dataMatrixHack.getValue());
            GUI.getStatusBar().setSuccessText(I18N.tr("SettingsController.settingSaved"));
            // Registers the camera from the values just saved and refreshes the list shown.
            updateCamList();
        } else {
            GUI.getStatusBar().setErrorText(I18N.tr("SettingsController.wrongIpCanAddress"));
        }
    }

    /**
     * Enable oder Disable des Input fields fuer cam Host Ip und Port. In abhngigkeit
     * des selekten Wertes bei Drop down fuer ip cam.
     *
     * @param event SWT Event.
     */
    protected void handleUseDroidCamEvent(Event event) {
        Logger.debug("ipCam Event" + event.toString());
        // Host and port are always enabled or disabled together.
        if ((Boolean) this.ipCam.getValue()) {
            Logger.debug("Enable droidCam Fields");
            this.ipCamHost.enable();
            this.ipCamPort.enable();
        } else {
            Logger.debug("Disable droidCam Fields");
            this.ipCamHost.disable();
            this.ipCamPort.disable();
        }
    }

    /**
     * Update web cam list.
     */
    private void updateCamList() {
        // Runs first, so each save or refresh passes the watchdog's unregister step before at most
        // one IP device is registered.
        WebcamWatchdog.unregisterIpCams();

        // The camera type comes from the widget, while the host and port come from Settings.
        String camName = (String) this.ipCam.getValue();

        if (!"Keine".equals(camName)) {
            try {
                IpCamDevice ipCam = null;

                switch(camName) {
                    case "DroidCam":
                        Logger.debug("Adding DroidCam App device: " + Settings.getIpCamHost() + ":" + Settings.getIpCamPort());
                        ipCam = new DroidCamDevice(Settings.getIpCamHost(), Settings.getIpCamPort());
                        break;

                    case "Iphone IP Camera":
                        Logger.debug("Adding Iphone IP Camera App device: " + Settings.getIpCamHost() + ":" + Settings.getIpCamPort());
                        ipCam = new IphoneIpCameraCamDevice(Settings.getIpCamHost(), Settings.getIpCamPort());
                        break;

                    default:
                        Logger.debug("Adding standard IP cam: " + Settings.getIpCamHost() + ":" + Settings.getIpCamPort());
                        StringBuffer urlBuilder = new StringBuffer("http://");
                        urlBuilder.append(Settings.getIpCamHost()).append(':').append(Settings.getIpCamPort());
                        // The device is created in push mode.
                        ipCam = new IpCamDevice("Standard IP Kamera", urlBuilder.toString(), IpCamMode.PUSH);
                        break;
                }

                if (ipCam != null) {
                    IpCamDeviceRegistry.register(ipCam);
                }
            } catch (MalformedURLException e) {
                Logger.error(I18N.tr("SettingsController.wrongIpFormat"), e);
                GUI.getStatusBar().setErrorText(I18N.tr("SettingsController.wrongIpFormat"));
            }
        }

        StringBuffer webcamNames = new StringBuffer();
        // The names come from the watchdog rather than directly from Webcam.getWebcams.
        List<String> dev = WebcamWatchdog.getInstance().getWebcamNames();
        for (String webcamDevice: dev) {
            Logger.debug("Dev: " + webcamDevice);
            webcamNames.append(webcamDevice).append('\n');  // collect text from web cams
        }

        discoverdWebcams.setValue(webcamNames.toString()); // give text to text area
        // Makes the SWT control redraw with the new text. This requires that getDiscoverdWebcams
        // has already created the area.
        discoverdWebcams.getControl().update();
    }

}
