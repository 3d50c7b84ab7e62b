package de.bravenor.jameica.qrcodehandler.bezahlcode;

import de.bravenor.jameica.qrcodehandler.QrCodeHandler;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerException;
import de.bravenor.jameica.qrcodehandler.QrCodeHandlerRegsistry;
import de.bravenor.jameica.qrscanner.DefaultSepaTransaction;
import de.bravenor.jameica.qrscanner.Settings;
import de.bravenor.jameica.qrscanner.utils.I18N;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.hbci.gui.views.AuslandsUeberweisungNew;
import de.willuhn.jameica.hbci.rmi.AuslandsUeberweisung;
import de.willuhn.jameica.system.Application;
import de.willuhn.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Handles Qr codes with the following start "bank://singlepaymentsepa?".
 * The qr code is build like: bank://singlepaymentsepa?name=Test+GmbH&bnc=50123456&ac...
 *
 */
public class BezahlcodeSinglePaymentSepaHandler implements QrCodeHandler
{

	private static final String HANDLER_NAME = "BezahlCode - Authority:singelpaymentsepa";
	private static final String HANDLER_ID = "bank://singlepaymentsepa?";

	static
	{
		// Register as handler at creation
		QrCodeHandlerRegsistry.register(new BezahlcodeSinglePaymentSepaHandler());
	}

	@Override
	public boolean canHandle(String qrCode)
	{
		return qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID);
	}

	@Override
	public String getHandlerName()
	{
		return HANDLER_NAME;
	}

	@Override
	public void handleQrCode(String qrCode) throws QrCodeHandlerException
	{
		if (!qrCode.toLowerCase(Locale.getDefault()).startsWith(HANDLER_ID))
		{
			// Log error
			Logger.error(I18N.tr("Bezahlcode.wrongQrCode", HANDLER_ID));
			Logger.debug("Qr-Code: " + qrCode);
			// Throw exception.
			throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCode"));
		}
		if (Settings.isHibiscusInstalled())
		{
			try
			{
				// Text to display to the user if a value is missing
				StringBuffer notifyText = new StringBuffer();
				// Decode string (maybe the qr scanner already has done that)
				String qrCodeDecode = URLDecoder.decode(qrCode, "ISO-8859-1");
				// remove authority (bank://singlepaymentsepa?)
				String qrCodeQuery = qrCodeDecode.substring(qrCodeDecode.indexOf('?') + 1);
				Map<String, String> params = BezahlCodeCommenFunctions.getQueryMap(qrCodeQuery);
				// notifyText is filled as a side effect of getSEPA and read only after the view
				// has been started.
				AuslandsUeberweisung transaction = getSEPA(params, notifyText);
				if (transaction != null)
					// Start view.
					GUI.startView(AuslandsUeberweisungNew.class, transaction);

				// Only a non-empty buffer means getSEPA found a problem; the form stays open
				// either way.
				if (notifyText.length() > 0)
				{
					// remove trailing Newline
					notifyText.deleteCharAt(notifyText.length() - 1);
					notifyText.deleteCharAt(notifyText.length() - 1);
					GUI.getStatusBar().setErrorText(I18N.tr("Bezahlcode.qrCodeErroText", notifyText.toString()));


				}

			}
			catch (UnsupportedEncodingException e1)
			{
				// Throw exception.
				throw new QrCodeHandlerException(I18N.tr("Bezahlcode.invalidQrCodeExceptionText"), e1);
			}
			catch (RemoteException e)
			{
				// Throw exception.
				throw new QrCodeHandlerException(I18N.tr("BezahlcodeSinglePayment.errCreatingSepaExceptionText"), e);
			}
		}
		else
		{
			String text = I18N.tr("Bezahlcode.hibiscusNotInstalledLine1") + I18N.tr("Bezahlcode.hibiscusNotInstalledLine2");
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

	@Override
	public boolean isUeberweisung()
	{
		return true;
	}

	/**
	 * Does not create an object itself but modifies the default SEPA transaction. When bic,
	 * amount, separeference or executiondate is absent, that field keeps whatever the default
	 * held.
	 */
	private AuslandsUeberweisung getSEPA(Map<String, String> params, StringBuffer notifyText) throws RemoteException
	{
		AuslandsUeberweisung sepaUeberweisung = null;
		//get the default sepaTransaction
		sepaUeberweisung = DefaultSepaTransaction.getDefaultSepaTransaction();
		String value;
		if ((value = params.get("name")) != null)
		{
			// The length check keeps an empty name from opening the re-capitalise question. Here a
			// failing dialog is logged with its exception and the name is kept.
			if (value.length() > 0 && (value.equals(value.toUpperCase(Locale.getDefault()))))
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
					Logger.error(I18N.tr("BezahlcodeSinglePayment.errorAskUser"), e);
				}
			}
			sepaUeberweisung.setGegenkontoName(value);
		}

		value = params.get("iban");
		// A missing or empty iban is reported rather than thrown. The IBAN goes into the account
		// number field, and the BIC below goes into the bank code field.
		if (StringUtils.isEmpty(value))
		{
			notifyText.append(I18N.tr("BezahlcodeibanEmpty"));
		}
		else
		{
			sepaUeberweisung.setGegenkontoNummer(value);
		}

		value = params.get("bic");
		if (StringUtils.isNotEmpty(value))
			sepaUeberweisung.setGegenkontoBLZ(value);
		value = params.get("amount");
		if (StringUtils.isNotEmpty(value))
		{
			// A comma is accepted as decimal separator as well.
			try
			{
				// A value such as "13,37" becomes 13.37. Text such as "abc" throws
				// NumberFormatException, which is caught and reported, leaving the amount as it
				// was.
				sepaUeberweisung.setBetrag(Double.valueOf(value.replace(",", ".")));
			}
			catch (NumberFormatException nfe)
			{
				notifyText.append(I18N.tr("BezahlcodeamountWrong"));
			}
		}
		// Start with an empty purpose
		sepaUeberweisung.setZweck("");
		// The purpose follows the same rules as the single-payment handler: reason wins, else
		// reason1 to reason4 are joined by spaces.
		if ((value = params.get("reason")) == null)
		{
			StringBuilder zweck = new StringBuilder();
			if ((value = params.get("reason1")) != null)
			{
				zweck.append(value).append(' ');
			}
			if ((value = params.get("reason2")) != null)
			{
				zweck.append(value).append(' ');
			}
			if ((value = params.get("reason3")) != null)
			{
				zweck.append(value).append(' ');
			}
			if ((value = params.get("reason4")) != null)
			{
				zweck.append(value);
			}
			sepaUeberweisung.setZweck(zweck.toString());
		}
		else
			sepaUeberweisung.setZweck(value);
		// An empty reason, or no reason keys at all, leaves the purpose empty and adds a message.
		if (sepaUeberweisung.getZweck().equals(""))
		{
			notifyText.append(I18N.tr("BezahlcodepurposeEmpty"));
		}
		if ((value = params.get("separeference")) != null)
			sepaUeberweisung.setEndtoEndId(value);
		if ((value = params.get("executiondate")) != null)
		{
			// If presented its the duration in milliseconds since 1970.
			Date termin = new Date(Long.valueOf(value).longValue());
			sepaUeberweisung.setTermin(termin);
		}

		return sepaUeberweisung;
	}
}
