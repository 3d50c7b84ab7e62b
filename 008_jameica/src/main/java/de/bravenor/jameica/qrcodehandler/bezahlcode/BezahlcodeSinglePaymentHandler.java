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
 * Handles Qr codes with the following start "bank://singlepayment?".
 * The qr code is build like: bank://singlepayment?name=Test+GmbH&bnc=50123456&ac...
 * 
 */
public class BezahlcodeSinglePaymentHandler implements QrCodeHandler {

	private static final String HANDLER_NAME = "BezahlCode - Authority:singelpayment";
	private static final String HANDLER_ID = "bank://singlepayment?";

	static {
		// Register as handler at creation
		QrCodeHandlerRegsistry.register(new BezahlcodeSinglePaymentHandler());
	}

	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException {
		// Rejects anything not starting with the prefix after lower-casing, even when canHandle
		// was skipped.
		if (!qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID)) {
			// Log error
			Logger.error(I18N.tr("Bezahlcode.wrongQrCode", HANDLER_ID));
			Logger.debug("Qr-Code: " + qrCode);
			// Throw exception.
			throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCode"));
		}
		if (Settings.isHibiscusInstalled()) {
			try {
				// Decode string (maybe the qr scanner already has done that)
				String qrCodeDecode = URLDecoder.decode(qrCode, "ISO-8859-1");
				// remove authority (bank://singlepayment?)
				String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf('?') + 1);
				// The query after the first '?' is split into lower-cased keys, so name=Test+GmbH
				// has already become "Test GmbH" through the decoding above.
				Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);
				Ueberweisung sepa = getSEPA(params);
				if (sepa != null) {
					// Start view.
					GUI.startView(UeberweisungNew.class, sepa);
				}
			} catch (UnsupportedEncodingException e1) {
				// Throw exception.
				throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCodeExceptionText", e1));
			} catch (RemoteException e) {
				// Throw exception.
				throw new QrCodeHandlerException(I18N.tr("BezahlcodeSinglePayment.errCreatingSepaExceptionText", e));
			} catch (ParseException e) {
				// An executiondate that does not fit the ddMMyyyy pattern arrives here as a
				// ParseException from getSEPA.
				throw new QrCodeHandlerException(I18N.tr("BezahlcodeSinglePayment.invalidExecutionDate", e));
			}
		} else {
			String text = I18N.tr("Bezahlcode.hibiscusNotInstalledLine1") + I18N.tr("Bezahlcode.hibiscusNotInstalledLine2");
			Logger.warn(text);
			try {
				// Try to open a dialog. Maybe it throws an exception, but at least we tried.
				Application.getCallback().notifyUser(text);
			} catch (Exception e) {
				// Well, we did what we could...
				Logger.error(I18N.tr("Bezahlcode.errorOpenDialog") + e.getMessage());
			}
		}
	}

	/**
	 * Creates a new transfer through the Hibiscus DB service and copies only the parameters that
	 * are present. An all-upper-case name is offered for reformatting in the same way as in the
	 * contact handler.
	 */
	private Ueberweisung getSEPA(Map<String, String> params) throws RemoteException, ParseException {
		Ueberweisung sepa = (Ueberweisung) de.willuhn.jameica.hbci.Settings.getDBService().createObject(Ueberweisung.class, null);
		String value;
		if ((value = params.get("name")) != null) {
			if (value.equals(value.toUpperCase(Locale.getDefault()))) {
				try {
					if (Application.getCallback().askUser(BezahlCodeCommenFunctions.QUESTION_TEXT, new String[] { value })) {
						value = BezahlCodeCommenFunctions.formatString(value);
					}
				} catch (Exception e) {
					Logger.error(I18N.tr("BezahlcodeSinglePayment.errorOpeningDialog") + e.getMessage());
				}
			}
			sepa.setGegenkontoName(value);
		}
		if ((value = params.get("account")) != null)
			sepa.setGegenkontoNummer(value);
		if ((value = params.get("bnc")) != null)
			sepa.setGegenkontoBLZ(value);
		// A comma is accepted as decimal separator as well.
		if ((value = params.get("amount")) != null)
			sepa.setBetrag(Double.valueOf(value.replace(",", ".")));
		// A reason key is used as given; otherwise reason1 to reason4 are joined with single
		// spaces. Each of the first three keeps its trailing space, so reason1=A and reason2=B
		// give "A B ".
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
		} else
			sepa.setZweck(value);
		if ((value = params.get("executiondate")) != null) {
			// The date is given as day, month and year digits (ddMMyyyy).
			Date termin = new SimpleDateFormat("ddMMyyyy").parse(value);
			// SimpleDateFormat is lenient by default and uses the default time zone, so
			// out-of-range digits roll over and the result is local midnight of that day.
			sepa.setTermin(termin);
		}
		
		return sepa;
	}

	@Override
	public boolean canHandle(String qrCode) {
		return qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID);
	}

	@Override
	public String getHandlerName() {
		return HANDLER_NAME;
	}

	@Override
	public boolean isUeberweisung() {
		// True marks this handler as producing a money transfer, unlike the contact handler.
		return true;
	}

}
