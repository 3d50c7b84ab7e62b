package de.bravenor.jameica.depot.gui.controller;

import de.bravenor.jameica.depot.Settings;
import de.bravenor.jameica.depot.gui.views.SettingsView;
import de.bravenor.jameica.depot.utils.I18N;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.CheckboxInput;
import de.willuhn.jameica.gui.input.TextInput;

/**
 * Verwaltet und speichert Einstellungen
 */
public class SettingsController extends AbstractControl {
	private transient CheckboxInput showHibiscusInfo; // Checkbox ob Informationen aus Hibiscus angezeigt werden sollen
	private transient TextInput quandlApiKey; // API-Key von Quandl

	public SettingsController(final SettingsView view) {
		super(view);
	}

	/**
	 * Fragt das Eingabefeld des API-Keys von Quandl ab
	 * 
	 * @return	Eingabefeld
	 */
	public TextInput getQuandlApiKey() {
		if (quandlApiKey == null) {
			quandlApiKey = new TextInput(Settings.getQuandlApiKey());
			quandlApiKey.setComment(I18N.tr("SettingsController.seeQuandlWebsite"));
		}
		return quandlApiKey;
	}

	/**
	 * Fragt ab, ob Informationen aus Hibiscus angezeigt werden sollen
	 * 
	 * @return	Checkbox
	 */
	public CheckboxInput getShowHibiscusSummery() {
		if (showHibiscusInfo == null) {
			showHibiscusInfo = new CheckboxInput(Settings.isShowHibiscusSummery());
		}
		return showHibiscusInfo;
	}

	/**
	 * Speichert die Daten der eingaben
	 */
	public void speichern() {
		// Without Hibiscus the summary is always switched off, whatever the checkbox says.
		if (Settings.isHibiscusInstalled()) {
			// Requires getShowHibiscusSummery to have created the checkbox before saving.
			Settings.setShowHibiscusSummery((Boolean) showHibiscusInfo.getValue());
		} else {
			Settings.setShowHibiscusSummery(false);
		}

		// Requires getQuandlApiKey to have created the field before saving; the key is stored as
		// entered, including empty.
		Settings.setQuandlApiKey((String) quandlApiKey.getValue());

		GUI.getStatusBar().setSuccessText(I18N.tr("SettingsController.saveSuccess"));
	}

}
