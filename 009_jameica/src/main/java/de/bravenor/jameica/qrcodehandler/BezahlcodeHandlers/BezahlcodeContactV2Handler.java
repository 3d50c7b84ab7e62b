package de.bravenor.jameica.qrcodehandler.BezahlcodeHandlers;

import de.bravenor.jameica.qrcodehandler.IQrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.EmpfaengerNew;
import de.willuhn.jameica.hbci.rmi.HibiscusAddress;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

public class BezahlcodeContactV2Handler implements IQrCodeHandler {
	static final String	HANDLER_NAME	= "BezahlCode - Authority:contact and contact_v2";

	private final static String	HANDLER_ID_1	= "bank://contact?";
	private final static String	HANDLER_ID_2	= "bank://contact_v2?";

	static {
		QrCodeHandlerRegsistry.register(new BezahlcodeContactV2Handler());
	}

	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException {
		if (!qrCode.toLowerCase().startsWith(HANDLER_ID_1) && !qrCode.toLowerCase().startsWith(HANDLER_ID_2)) {
			Logger.error("Falscher Qr-Code. Beginnt nicht mit: '" + HANDLER_ID_1 + "' oder '" + HANDLER_ID_2 + "'");
			Logger.debug("Qr-Code: " + qrCode);
			throw new QrCodeHandlerException("Qr-Code not valid");
		}

		// Without Hibiscus the method returns normally after telling the user, and a failure to
		// show that notice is only logged, so the caller sees no exception.
		if (!Settings.isHibiscusInstalled()) {
			String text = "Der QR-Code enthält eine Überweisung, aber Hibiscus ist nicht installiert.\nBitte installieren sie das Hibiscus-Plugin.";
			Logger.warn(text);
			try {
				Application.getCallback().notifyUser(text);
			}
			catch (Exception e) {
				Logger.error("Info-Fenster konnte nicht geöffnet werden. Fehler:\n" + e.getMessage());
			}
		}
		else {
			try {
				String qrCodeDecode = qrCode;
				// The prefix check guarantees a '?', so the query is everything after the first
				// one.
				String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf("?") + 1);
				Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);

				HibiscusAddress address = null;
				address = de.willuhn.jameica.hbci.Settings.getDBService().createObject(HibiscusAddress.class, null);

				String value;

				if ((value = params.get("name")) != null) {
					// An all-caps name, including the empty string, asks the user first; on yes,
					// formatString capitalizes only words longer than three letters, so "MAX
					// MUSTERMANN" becomes "MAX Mustermann". A failing dialog is swallowed and the
					// name stays as scanned.
					if (value.equals(value.toUpperCase())) {
						try {
							if (Application.getCallback().askUser(BezahlCodeCommenFunctions.QUESTION_TEXT, new String[] { value })) {
								value = BezahlCodeCommenFunctions.formatString(value);
							}
						}
						catch (Exception e) {
						}
					}
					address.setName(value);
				}

				if ((value = params.get("account")) != null) {
					address.setKontonummer(value);
				}

				if ((value = params.get("bnc")) != null) {
					address.setBlz(value);
				}

				if ((value = params.get("iban")) != null) {
					address.setIban(value);
				}

				if ((value = params.get("bic")) != null) {
					address.setBic(value);
				}

				// A single "reason" wins; otherwise reason1 to reason4 are joined with line
				// separators, so reason1=A and reason3=C give "A", a separator, then "C", and a
				// missing reason1 makes the comment start with a separator.
				if ((value = params.get("reason")) != null) {
					address.setKommentar(value);
				}
				else {
					String reasonN = "";
					if ((value = params.get("reason1")) != null) {
						reasonN = value;
					}
					if ((value = params.get("reason2")) != null) {
						reasonN += SystemUtils.LINE_SEPARATOR + value;
					}
					if ((value = params.get("reason3")) != null) {
						reasonN += SystemUtils.LINE_SEPARATOR + value;
					}
					if ((value = params.get("reason4")) != null) {
						reasonN += SystemUtils.LINE_SEPARATOR + value;
					}
					address.setKommentar(reasonN);
				}

				if (address != null) {
					GUI.startView(EmpfaengerNew.class, address);
				}
			}
			catch (UnsupportedEncodingException e1) {
				// Decoding failures and a RemoteException from creating the address both surface
				// as QrCodeHandlerException with a German message.
				throw new QrCodeHandlerException("QR-Code konnte nicht valide dekodiert werden.");
			}
			catch (RemoteException e) {
				throw new QrCodeHandlerException("Hibiscus Empfängersobject konnte nicht erstellt werden");
			}

		}
	}

	@Override
	public boolean canHandle(String qrCode) {
		if (!qrCode.toLowerCase().startsWith(HANDLER_ID_1) && !qrCode.toLowerCase().startsWith(HANDLER_ID_2)) {
			return false;
		}
		return true;
	}

	@Override
	public String getHandlerName() {
		return HANDLER_NAME;
	}

	@Override
	public boolean isUeberweisung() {
		return false;
	}

}
