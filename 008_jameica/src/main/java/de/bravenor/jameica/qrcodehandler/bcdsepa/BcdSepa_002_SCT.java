package de.bravenor.jameica.qrcodehandler.bcdsepa;

import de.bravenor.jameica.qrcodehandler.QrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Handles QR-Codes of Type GiroCode EPC-QR-Code and SEPA Credit Transfer
 * Version: 002 This is the class that self-registers with the QR-Code handlers.
 * It checks if the qr-code is of the expected format and adds the values if
 * required.
 */
public class BcdSepa_002_SCT implements QrCodeHandler {

	/**
	 * This static intializer ensures the registration.
	 */
	static {
		// Runs only when the class is loaded, so it must be loaded before lookups to be in the
		// registry.
		QrCodeHandlerRegsistry.register(new BcdSepa_002_SCT());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandle(final String qrCode) {
		// Throws NullPointerException on a null code. Lower-case matching makes "BCD" and "bcd"
		// both match.
		String qrCodeLow = qrCode.toLowerCase(Locale.getDefault());
		return qrCodeLow.startsWith("bcd\n002") || qrCodeLow.startsWith("bcd\r\n002");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHandlerName() {
		return "BCD Vers. 002";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleQrCode(final String qrCode) throws QrCodeHandlerException {
		Logger.debug("BCD Code Version 002 - SCT");

		String qrCodeLow = qrCode.toLowerCase(Locale.getDefault());
		// Checks only the "bcd" line, not the version, so this also runs on any code the registry
		// sends here.
		if (!qrCodeLow.startsWith("bcd\n") && !qrCodeLow.startsWith("bcd\r\n")) {
			Logger.error(I18N.tr("BcdSepa.wrongBcdCode"));
			Logger.debug("Qr-Code: " + qrCode);

			throw new QrCodeHandlerException(I18N.tr("BcdSepa.invalidQrCodeExceptionText"));
		}

		if (Settings.isHibiscusInstalled()) {
			// A trailing empty line is dropped by split, and a blank line in the middle stays as
			// an empty field.
			String[] qrCodeFields = qrCode.split("\\r?\\n"); // split by \n or
																// \r\n (Windows)
			ArrayList<String> qrFields = new ArrayList<String>(Arrays.asList(qrCodeFields));

			// Seven lines are needed, up to and including the IBAN at index 6.
			if (qrFields.size() < 7) {
				// not all mandatory fields are present - this code is too
				// short.
				throw new QrCodeHandlerException(I18N.tr("BcdSepa.codeTooShortExceptionText"));
			}

			if (qrFields.size() < 12) {
				// pad missing optional fields
				for (int i = qrFields.size(); i <= 11; i++) {
					qrFields.add("");
				}
			}

			BcdDataTransferObject bcdData = new BcdDataTransferObject();

			try {
				bcdData.setServiceKennung(qrFields.get(0));
				// The version must be set before the BIC, because setBic allows an empty BIC only
				// for "002".
				bcdData.setVersion(qrFields.get(1));
				bcdData.setKodierung(qrFields.get(2));
				bcdData.setFunktion(qrFields.get(3));
				bcdData.setBic(qrFields.get(4));
				bcdData.setEmpfaenger(qrFields.get(5));
				bcdData.setIban(qrFields.get(6));
				bcdData.setBetrag(qrFields.get(7));
				bcdData.setGeschaeftsCode(qrFields.get(8));
				bcdData.setReferenze(qrFields.get(9));
				bcdData.setVerwendungszweck(qrFields.get(10));
				bcdData.setBenutzerhinweis(qrFields.get(11));
				// Errors opening the view are logged inside, not thrown, so this method returns
				// normally even then.
				bcdData.oeffneNeueSEPA();

			} catch (BcdDataTransferObjcetDefinitionException bcde) {
				Logger.error(I18N.tr("BcdSepa.erroropenBcdSepa") + bcde.getMessage());
				throw new QrCodeHandlerException(bcde.getMessage(), bcde);
			}
		} else {
			String text = I18N.tr("BcdSepa.hibisusNotInstalledLine1")
					+ I18N.tr("BcdSepa.hibisusNotInstalledLine2");
			Logger.warn(text);

			try {
				Application.getCallback().notifyUser(text);
			} catch (Exception e) {
				Logger.error(I18N.tr("BcdSepa.errorOpenInfoDialog") + e.getMessage());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isUeberweisung() {
		return true;
	}
}
