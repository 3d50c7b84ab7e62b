package de.bravenor.jameica.qrcodehandler.bezahlcode;

import de.bravenor.jameica.qrcodehandler.QrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.UeberweisungNew;
import de.willuhn.jameica.hbci.rmi.Ueberweisung;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * BezahlCode Sigle Payment Ueberweisung QR Code Handler.
 * 
 *
 */
public class BezahlcodeSinglePaymentHandler implements QrCodeHandler {

  /**
   * Listed as this handler's name in the registry.
   */
  private static final String HANDLER_NAME = "BezahlCode - Authority:singelpayment";
  private static final String HANDLER_ID = "bank://singlepayment?";

  /**
   * Register the handler.
   * 
   */
  static {
    // Runs once, when the class is loaded, so the handler is only offered after something loads
    // this class.
    QrCodeHandlerRegsistry.register(new BezahlcodeSinglePaymentHandler());
  }

  /**
   * Handle the QR Code.
   * 
   * @param qrCode
   *          the QR Code "bank://singlepayment?....".
   * @throws QrCodeHandlerException
   *           occurs, when the QR-Code is invalid.
   */
  @Override
  public void handleQrCode(String qrCode) throws QrCodeHandlerException {
    // HANDLER_ID is all lowercase, so lowering the input makes the prefix test case-insensitive. A
    // null qrCode throws a NullPointerException here.
    if (!qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID)) {
      Logger.error(I18N.tr("Bezahlcode.wrongQrCode", HANDLER_ID));
      Logger.debug("Qr-Code: " + qrCode);
      throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCode"));
    }
    if (Settings.isHibiscusInstalled()) {
      try {
        // remove ?
        String qrCodeDecode = URLDecoder.decode(qrCode, "ISO-8859-1");
        String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf('?') + 1);

        Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);

        Ueberweisung sepa = getSEPA(params);
        if (sepa != null) {
          GUI.startView(UeberweisungNew.class, sepa);
        }

      } catch (UnsupportedEncodingException e1) {
        throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCodeExceptionText", e1));
      } catch (RemoteException e) {
        throw new QrCodeHandlerException(I18N.tr("BezahlcodeSinglePayment.errCreatingSepaExceptionText", e));
      } catch (ParseException e) {
        throw new QrCodeHandlerException(I18N.tr("BezahlcodeSinglePayment.invalidExecutionDate", e));
      }
    } else {
      // Without Hibiscus no transfer can be created, so the user is told instead of getting an
      // exception. A dialog failure is only logged.
      String text = I18N.tr("Bezahlcode.hibiscusNotInstalledLine1") + I18N.tr("Bezahlcode.hibiscusNotInstalledLine2");

      Logger.warn(text);

      try {
        Application.getCallback().notifyUser(text);
      } catch (Exception e) {
        Logger.error(I18N.tr("Bezahlcode.errorOpenDialog") + e.getMessage());
      }
    }
  }

  /**
   * Get filled Ueberweisung (SEPA end to end object).
   * 
   * @param params
   *          filled the parmeters to create the Uerberweisung object.
   * @return a SEPA end to end object.
   * @throws RemoteException
   *           occurs, when the SEPA object can not created.
   */
  private Ueberweisung getSEPA(Map<String, String> params) throws RemoteException, ParseException {
    // Creates a new transfer that is not stored. Keys missing from params leave their fields at
    // the defaults.
    Ueberweisung sepa = (Ueberweisung) de.willuhn.jameica.hbci.Settings.getDBService()
        .createObject(Ueberweisung.class, null);

    String value;

    if ((value = params.get("name")) != null) {
      // In case everything is uppercase, ask the user whether that should be
      // converted to lowercase
      if (value.equals(value.toUpperCase(Locale.getDefault()))) {
        try {
          if (Application.getCallback().askUser(BezahlCodeCommenFunctions.QUESTION_TEXT, new String[] { value })) {
            value = BezahlCodeCommenFunctions.formatString(value);
          }
        } catch (Exception e) {
          // If the dialog fails, the name is kept as scanned.
          Logger.error("Benutzerabfrage konnte nicht geöffnet werden. Fehler:\n" + e.getMessage());
        }
      }
      sepa.setGegenkontoName(value);
    }
    if ((value = params.get("account")) != null) {
      sepa.setGegenkontoNummer(value);
    }
    if ((value = params.get("bnc")) != null) {
      sepa.setGegenkontoBLZ(value);
    }
    if ((value = params.get("amount")) != null) {
      // A decimal comma is accepted: "12,50" becomes 12.5. Text that is not a number throws an
      // unchecked NumberFormatException, which neither catch block handles.
      sepa.setBetrag(Double.valueOf(value.replace(",", ".")));
    }

    // "reason" wins when present. Otherwise reason1 to reason4 are joined with spaces: reason1=A
    // and reason3=C give "A C ". With none of them, the purpose is set to "".
    if ((value = params.get("reason")) == null) {
      StringBuilder zweck = new StringBuilder();
      if ((value = params.get("reason1")) != null) {
        zweck.append(value).append(' ');
      }
      if ((value = params.get("reason2")) != null) {
        zweck.append(value).append(' ');
      }
      if ((value = params.get("reason3")) != null) {
        zweck.append(value).append(' ');
      }
      if ((value = params.get("reason4")) != null) {
        zweck.append(value);
      }
      sepa.setZweck(zweck.toString());
    } else {
      sepa.setZweck(value);
    }

    if ((value = params.get("executiondate")) != null) {
      // The value is read as day, month and year digits (ddMMyyyy); other text throws a
      // ParseException.
      Date termin = new SimpleDateFormat("ddMMyyyy").parse(value);
      sepa.setTermin(termin);
    }

    return sepa;
  }

  /**
   * Qr Code Handler can handle QR-Codes, which startet with
   * "bank://singlepayment?".
   * 
   */
  @Override
  public boolean canHandle(String qrCode) {
    return qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID);
  }

  /**
   * Get the name of the QR Code HANDLER_NAME.
   * 
   */
  @Override
  public String getHandlerName() {
    return HANDLER_NAME;
  }

  /**
   * Return true, because the QR Code contains only Ueberweisung data.
   * 
   */
  @Override
  public boolean isUeberweisung() {
    return true;
  }
}
