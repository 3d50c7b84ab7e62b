/*
 * Turns a BezahlCode singlepaymentsepa QR text into a new Hibiscus SEPA transfer
 * (AuslandsUeberweisung) and opens its form. After the same prefix and Hibiscus checks as the
 * other BezahlCode handlers, it parses the query through the shared helper and copies name, IBAN,
 * BIC, amount, purpose, SEPA reference and execution date onto the transfer. Unlike those handlers
 * it keeps going on some bad fields: a missing IBAN, an unparsable amount or an empty purpose are
 * collected in a buffer and reported as one error status-bar message after the form has been
 * opened. The static initializer registers an instance when the class loads.
 */
package de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers;

import de.bravenor.jameica.qrcodehandler.IQrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.AuslandsUeberweisungNew;
import de.willuhn.jameica.hbci.rmi.AuslandsUeberweisung;
import de.willuhn.jameica.messaging.StatusBarMessage;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

public class BezahlcodeSinglePaymentSepaHandler implements IQrCodeHandler {

	static final String	HANDLER_NAME	= "BezahlCode - Authority:singelpaymentsepa";

	private final static String HANDLER_ID = "bank://singlepaymentsepa?";

	static {
		QrCodeHandlerRegsistry.register(new BezahlcodeSinglePaymentSepaHandler());
	}

	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException {
		if (!qrCode.toLowerCase().startsWith(HANDLER_ID)) {
			Logger.error("Falscher Qr-Code. Beginnt nicht mit: '" + HANDLER_ID + "'");
			Logger.debug("Qr-Code: " + qrCode);
			throw new QrCodeHandlerException("Qr-Code not valid");
		}

		if (!Settings.isHibiscusInstalled()) {
			String text = "Der QR-Code enthält eine SEPA-Überweisung, aber Hibiscus ist nicht installiert.\n" +
					"Bitte installieren sie das Hibiscus-Plugin.";
			Logger.warn(text);
			try {
				Application.getCallback().notifyUser(text);
			} catch (Exception e) {
				Logger.error("Info-Fenster konnte nicht geöffnet werden. Fehler:\n" + e.getMessage());
			}
		} else {
			try {
				// Collects problem notes, each written as " text |", for the single status-bar
				// message at the end.
				StringBuffer notifyText = new StringBuffer();

				String qrCodeDecode = qrCode;
				String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf("?") + 1);
				Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);

				AuslandsUeberweisung au = null;
				au = de.willuhn.jameica.hbci.Settings.getDBService().createObject(AuslandsUeberweisung.class, null);

				String value;

				if ((value = params.get("name")) != null) {
					// The length check keeps an empty name from triggering the capitalization
					// question, which the other BezahlCode handlers still ask.
					if (value.length() > 0 &&value.equals(value.toUpperCase())) {
						try {
							if (Application.getCallback()
									.askUser(BezahlCodeCommenFunctions.QUESTION_TEXT, new String[] { value })) {
								value = BezahlCodeCommenFunctions.formatString(value);
							}
						} catch (Exception e) {
						}
					}
					au.setGegenkontoName(value);
				}

				// IBAN and BIC go into the counter-account number and bank code fields; a missing
				// or empty IBAN is noted as a problem, while a missing or empty BIC is just
				// skipped.
				if ((value = params.get("iban")) != null && !value.equals("")) {
					au.setGegenkontoNummer(value);
				}
				else {
					notifyText.append(" IBAN leer |");
				}

				if ((value = params.get("bic")) != null && !value.equals("")) {
					au.setGegenkontoBLZ(value);
				}

				if ((value = params.get("amount")) != null) {
					try {
						// Comma becomes dot, so "12,50" gives 12.5; a value Double.valueOf rejects
						// is noted as " Betrag ungültig |" and the amount stays unset.
						au.setBetrag(Double.valueOf(value.replace(",", ".")));
					}
					catch (NumberFormatException nfe) {
						notifyText.append(" Betrag ungültig |");
					}
				}

				au.setZweck("");
				if ((value = params.get("reason")) != null) {
					au.setZweck(value);
				} else {
					// reason1 to reason4 are joined with spaces as in the singlepayment handler,
					// so reason1=A alone gives "A ".
					String zweck = "";
					if ((value = params.get("reason1")) != null) {
						zweck += value + " ";
					}
					if ((value = params.get("reason2")) != null) {
						zweck += value + " ";
					}
					if ((value = params.get("reason3")) != null) {
						zweck += value + " ";
					}
					if ((value = params.get("reason4")) != null) {
						zweck += value;
					}
					au.setZweck(zweck);
				}
				// True when the purpose ended up empty, such as with no reason keys at all or an
				// empty "reason" value.
				if (au.getZweck().equals("")) {
					notifyText.append(" Verwendungszweck leer |");
				}

				if ((value = params.get("separeference")) != null) {
					au.setEndtoEndId(value);
				}

				if ((value = params.get("executiondate")) != null) {
					// Unlike the singlepayment handler, the execution date is read as milliseconds
					// since the epoch, not as ddMMyyyy digits.
					Date termin = new Date(Long.valueOf(value).longValue());
					au.setTermin(termin);
				}

				if (au != null) {
					GUI.startView(AuslandsUeberweisungNew.class, au);
				}

				// A code without IBAN and without purpose ends up showing "Der QR-Code enthält
				// folgende Probleme: IBAN leer | Verwendungszweck leer".
				if (!notifyText.toString().equals("")) {
					// drop the trailing " |"
					notifyText.deleteCharAt(notifyText.length() - 1);
					notifyText.deleteCharAt(notifyText.length() - 1);
					// The message goes out after GUI.startView, so the form is already open while
					// the problems show in the status bar.
					Application.getMessagingFactory().sendMessage(new StatusBarMessage(
							"Der QR-Code enthält folgende Probleme:" + notifyText.toString(), StatusBarMessage.TYPE_ERROR));
				}

			} catch (UnsupportedEncodingException e1) {
				// Decoding and object creation failures become QrCodeHandlerException; field
				// problems above only reach the status bar.
				throw new QrCodeHandlerException("QR-Code konnte nicht valide dekodiert werden.");
			} catch (RemoteException e) {
				throw new QrCodeHandlerException("Hibiscus Auslandsüberweisungsobject konnte nicht erstellt werden");
			}
		}
	}

	@Override
	public boolean canHandle(String qrCode) {
		return qrCode.toLowerCase().startsWith(HANDLER_ID);
	}

	@Override
	public String getHandlerName() {
		return HANDLER_NAME;
	}

	@Override
	public boolean isUeberweisung() {
		return true;
	}
}
