package de.bravenor.jameica.qrcodehandler.bezahlcode;

import de.bravenor.jameica.qrcodehandler.QrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.EmpfaengerNew;
import de.willuhn.jameica.hbci.rmi.HibiscusAddress;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

/**
 * Handles Qr codes with the following start "bank://contact?" or "bank://contact_v2?".
 * General handler to identify correct handler.
 * The qr code is build like: bank://contact?name=Test+GmbH&bnc=50123456&ac...
 *
 */
public class BezahlcodeContactV2Handler implements QrCodeHandler
{

	private static final String HANDLER_NAME = "BezahlCode - Authority:contact and contact_v2";
	private static final String HANDLER_ID_1 = "bank://contact?";
	private static final String HANDLER_ID_2 = "bank://contact_v2?";

	static
	{
		// Register as handler at creation
		QrCodeHandlerRegsistry.register(new BezahlcodeContactV2Handler());
	}


	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException
	{
		// A code that starts with neither prefix is logged and rejected with an exception, even
		// when the caller skipped canHandle.
		if (!qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID_1) && !qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID_2))
		{
			// Log error
			Logger.error(I18N.tr("Bezahlcode.wrongQrCode", HANDLER_ID_1)
					+ I18N.tr("Bezahlcode.wrongQrCode2", HANDLER_ID_2));
			Logger.debug("QR-Code: " + qrCode);
			// Throw exception.
			throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCode"));
		}
		if (Settings.isHibiscusInstalled())
		{
			// Decoding before the split turns '+' into a space and %XX escapes into ISO-8859-1
			// characters, so name=Test+GmbH arrives as "Test GmbH". The first '?' ends the prefix,
			// since the prefix check has already passed.
			try
			{
				// Decode string (maybe the qr scanner already has done that)
				String qrCodeDecode = URLDecoder.decode(qrCode, "ISO-8859-1");
				// remove authority (bank://contact?)
				String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf('?') + 1);
				// Keys come back lower-cased, so NAME= and name= both reach the lookups in
				// getAdress.
				Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);
				HibiscusAddress address = getAdress(params);
				if (address != null)
				{
					GUI.startView(EmpfaengerNew.class, address);
				}
			}
			catch (UnsupportedEncodingException e1)
			{
				throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCodeExceptionText"), e1);
			}
			catch (RemoteException e)
			{
				throw new QrCodeHandlerException(I18N.tr("Bezahlcode.errorCreatingAddressObject"), e);
			}
		}
		else
		{
			// Without Hibiscus the handler only warns, in the log and if possible in a dialog, and
			// then returns normally.
			String text = I18N.tr("BezahlcodeContactV2Handler.hibiscusNotInstalledLine1") + I18N.tr("Bezahlcode.hibiscusNotInstalledLine2");
			Logger.warn(text);
			try
			{
				// Try to open a dialog. Maybe it throws an exception, but at
				// least we tried.
				Application.getCallback().notifyUser(text);
			}
			catch (Exception e)
			{
				// Well, we did what we could...
				Logger.error(I18N.tr("Bezahlcode.errorOpenDialog") + e.getMessage());
			}
		}
	}

	/**
	 * Creates a new address object through the Hibiscus DB service and sets each field only when
	 * its key is present. The comment field is always set, and stays empty when no reason keys
	 * exist.
	 */
	private HibiscusAddress getAdress(Map<String, String> params) throws RemoteException
	{
		HibiscusAddress address = (HibiscusAddress) de.willuhn.jameica.hbci.Settings.getDBService().createObject(HibiscusAddress.class, null);
		String value;
		if ((value = params.get("name")) != null)
		{
			// Only a name equal to its upper-case form, such as "TEST GMBH", triggers the
			// question. If the user agrees, formatString gives "Test Gmbh", and words of up to
			// three characters stay as they are. A failing dialog is logged and the name kept.
			if (value.equals(value.toUpperCase(Locale.getDefault())))
			{
				try
				{
					// re capitalize name
					if (Application.getCallback().askUser(BezahlCodeCommenFunctions.QUESTION_TEXT, new String[] { value }))
					{
						value = BezahlCodeCommenFunctions.formatString(value);
					}
				}
				catch (Exception e)
				{
					Logger.error(I18N.tr("BezahlcodeSinglePayment.errorAskUser") + e.getMessage());
				}
			}
			address.setName(value);
		}
		if ((value = params.get("account")) != null)
			address.setKontonummer(value);
		if ((value = params.get("bnc")) != null)
			address.setBlz(value);
		if ((value = params.get("iban")) != null)
			address.setIban(value);
		if ((value = params.get("bic")) != null)
			address.setBic(value);
		// A single reason key wins; otherwise reason1 to reason4 are joined with line separators,
		// so reason1=A and reason2=B give "A", a separator, then "B".
		if ((value = params.get("reason")) == null)
		{
			StringBuilder reasonN = new StringBuilder();
			if ((value = params.get("reason1")) != null)
			{
				reasonN.append(value);
			}
			if ((value = params.get("reason2")) != null)
			{
				reasonN.append(SystemUtils.LINE_SEPARATOR).append(value);
			}
			if ((value = params.get("reason3")) != null)
			{
				reasonN.append(SystemUtils.LINE_SEPARATOR).append(value);
			}
			if ((value = params.get("reason4")) != null)
			{
				reasonN.append(SystemUtils.LINE_SEPARATOR).append(value);
			}
			address.setKommentar(reasonN.toString());
		}
		else
		{
			address.setKommentar(value);
		}
		return address;
	}

	@Override
	public boolean canHandle(String qrCode)
	{
		return qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID_1)
				|| qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID_2);
	}


	@Override
	public String getHandlerName()
	{
		return HANDLER_NAME;
	}

	@Override
	public boolean isUeberweisung()
	{
		// Does not transfer money.
		return false;
	}


}
