/*
 * Turns a BezahlCode singlepayment QR text into a new Hibiscus transfer (Ueberweisung) and opens
 * the transfer form with it. The static initializer registers an instance with the handler
 * registry when the class loads. handleQrCode checks the prefix, checks that Hibiscus is
 * installed, parses the query through the shared helper, copies recipient name, account, bank
 * code, amount, purpose and execution date onto the transfer, and starts the view. canHandle uses
 * the same case-insensitive prefix test as handleQrCode.
 */
package de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers;

import de.bravenor.jameica.qrcodehandler.IQrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.UeberweisungNew;
import de.willuhn.jameica.hbci.rmi.Ueberweisung;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class BezahlcodeSinglePaymentHandler implements IQrCodeHandler {
	
	static final String	HANDLER_NAME	= "BezahlCode - Authority:singelpayment";
	
	private final static String	HANDLER_ID	= "bank://singlepayment?";
	
	static {
		QrCodeHandlerRegsistry.register(new BezahlcodeSinglePaymentHandler());
	}
	
	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException {
		if (!qrCode.toLowerCase().startsWith(HANDLER_ID)) {
			Logger.error("Falscher Qr-Code. Beginnt nicht mit: '" + HANDLER_ID + "'");
			Logger.debug("Qr-Code: " + qrCode);
			throw new QrCodeHandlerException("Qr-Code not valid");
		}
		
		// Without Hibiscus the user is only notified; no transfer is created and no exception
		// reaches the caller.
		if (!Settings.isHibiscusInstalled()) {
			String text = "Der QR-Code enthält eine Überweisung, aber Hibiscus ist nicht installiert.\nBitte installieren sie das Hibiscus-Plugin.";
			Logger.warn(text);
			try {
				Application.getCallback().notifyUser(text);
			} catch (Exception e) {
				Logger.error("Info-Fenster konnte nicht geöffnet werden. Fehler:\n" + e.getMessage());
			}
		} else {
			try {
				String qrCodeDecode = qrCode;
				String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf("?") + 1);
				Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);
				
				Ueberweisung u = null;
				u = de.willuhn.jameica.hbci.Settings.getDBService().createObject(Ueberweisung.class, null);
				
				String value;
				
				// The all-caps test also matches an empty name; the user's answer decides whether
				// formatString rewrites it, and any exception from the dialog leaves the value
				// unchanged.
				if ((value = params.get("name")) != null) {
					if (value.equals(value.toUpperCase())) {
						try {
							if (Application.getCallback()
									.askUser(BezahlCodeCommenFunctions.QUESTION_TEXT, new String[] { value })) {
								value = BezahlCodeCommenFunctions.formatString(value);
							}
						} catch (Exception e) {
						}
					}
					u.setGegenkontoName(value);
				}
				
				if ((value = params.get("account")) != null) {
					u.setGegenkontoNummer(value);
				}
				
				if ((value = params.get("bnc")) != null) {
					u.setGegenkontoBLZ(value);
				}
				
				if ((value = params.get("amount")) != null) {
					// A comma decimal separator is turned into a dot first, so "12,50" becomes
					// 12.5.
					u.setBetrag(Double.valueOf(value.replace(",", ".")));
				}
				
				// Here reason1 to reason4 are joined with spaces into one purpose line, and every
				// part but reason4 keeps a trailing space, so reason1=A and reason2=B give "A B ".
				if ((value = params.get("reason")) != null) {
					u.setZweck(value);
				} else {
					String zweck = "";
					if ((value = params.get("reason1")) != null) {
						zweck = value + " ";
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
					u.setZweck(zweck);
				}
				
				// The date is read as day, month and year digits (ddMMyyyy); any other format
				// throws QrCodeHandlerException.
				if ((value = params.get("executiondate")) != null) {
					// SimpleDateFormat is lenient by default, so out-of-range digits roll over
					// instead of failing, for example a day of 32 moves into the next month.
					Date termin = new SimpleDateFormat("ddMMyyyy").parse(value);
					u.setTermin(termin);
				}
				
				if (u != null) {
					GUI.startView(UeberweisungNew.class, u);
				}
				
			} catch (UnsupportedEncodingException e1) {
				// Decoding, object creation and date parsing failures are each mapped to their own
				// QrCodeHandlerException message.
				throw new QrCodeHandlerException("QR-Code konnte nicht valide dekodiert werden.");
			} catch (RemoteException e) {
				throw new QrCodeHandlerException("Hibiscus Überweisungsobject konnte nicht erstellt werden");
			} catch (ParseException e) {
				throw new QrCodeHandlerException("Ausführungsdatum im QR-Code ist ungültig.");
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
		// True marks this handler's result as a transfer, unlike the contact handler.
		return true;
	}
	
}
