/*
 * Builds the inputs of the settings view lazily: each getter creates its widget on the first call
 * from the defaults in Settings and caches it in a field, and later calls return that same widget.
 * The widgets share state through barColor and lblBgColor. Listeners and colour-dialog actions
 * push changes into the preview lines and the title, content and footer style inputs. speichern
 * reads every cached input and writes it back to Settings, so the view must have called all the
 * getters before saving.
 */
package de.bravenor.jameica.orverw.gui.controller;

import de.bravenor.jameica.orverw.Settings;
import de.bravenor.jameica.orverw.gui.input.TextStyle;
import de.bravenor.jameica.orverw.gui.input.TextStyleInput;
import de.bravenor.jameica.orverw.gui.views.SettingsView;
import de.bravenor.jameica.orverw.parts.HorizontalLinePart;
import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.jameica.gui.AbstractControl;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.GUI;
import de.willuhn.jameica.gui.input.CheckboxInput;
import de.willuhn.jameica.gui.input.TextInput;
import de.willuhn.jameica.gui.parts.Button;
import de.willuhn.util.ApplicationException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Controller für {@link SettingsView}
 * 
 */
public class SettingsController extends AbstractControl
{
	/**
	 * Preview lines drawn in barColor; their visibility follows the barVisible checkbox, whichever
	 * of the two is created first.
	 */
	private transient HorizontalLinePart	barUpper;
	private transient HorizontalLinePart	barLower;
	/**
	 * Current bar colour: first loaded in getBarColorButton and replaced on each confirmed colour
	 * dialog; lines created before that call get whatever value it held then.
	 */
	private transient Color					barColor;
	private transient Button				barColorButton;
	private transient CheckboxInput			barVisible;
	private transient TextStyleInput		contentStyle;
	private transient TextStyleInput		footerStyle;
	private transient TextInput				idExample;
	private transient CheckboxInput			idVisible;
	/**
	 * Label background colour, loaded in getLabelBackgroundButton and copied into the title,
	 * content and footer styles.
	 */
	private transient Color					lblBgColor;
	private transient Button				lblBgButton;
	private transient TextStyleInput		regContentStyle;
	private transient TextStyleInput		regIndexStyle;
	private transient TextStyleInput		titleSytle;

	/**
	 * ct.
	 * 
	 * @param view
	 */
	public SettingsController(SettingsView view) {
		super(view);
		this.view = view;
	}

	/**
	 * On the first call loads the default bar colour and builds the button; its action opens a
	 * ColorDialog preset to the current colour, and a cancelled dialog (null RGB) keeps the old
	 * colour.
	 */
	public Button getBarColorButton()
	{
		if (barColorButton == null) {
			barColor = Settings.getDefaultBarColor();
			barColorButton = new Button(I18N.tr("SettingsController.lineColour"), new Action() {
				public void handleAction(Object context) throws ApplicationException
				{
					final ColorDialog colorDialog = new ColorDialog(GUI.getShell());
					colorDialog.setRGB(barColor.getRGB());
					colorDialog.setText(I18N.tr("SettingsController.chooseColour"));
					final RGB colour = colorDialog.open();
					if (colour != null) {
						barColor = new Color(GUI.getDisplay(), colour);
						updateBarColours();
					}
				}
			});
			// Pushes the just-loaded default colour into any lines that were created before this
			// button.
			updateBarColours();
		}
		return barColorButton;
	}

	/**
	 * Creates a 200 by 8 line in the current bar colour; if the checkbox does not exist yet,
	 * getBarVisible applies its state later, so either creation order ends with matching
	 * visibility.
	 */
	public HorizontalLinePart getBarLower()
	{
		if (barLower == null) {
			Point size = new Point(200, 8);
			barLower = new HorizontalLinePart(barColor, size, false);
			if (barVisible != null) {
				barLower.setVisible((Boolean) barVisible.getValue());
			}
		}
		return barLower;
	}

	public HorizontalLinePart getBarUpper()
	{
		if (barUpper == null) {
			Point size = new Point(200, 8);
			barUpper = new HorizontalLinePart(barColor, size, false);
			if (barVisible != null) {
				barUpper.setVisible((Boolean) barVisible.getValue());
			}
		}
		return barUpper;
	}

	/**
	 * The listener copies the checkbox state into both lines on every event; lines that already
	 * exist are synced right after creation below.
	 */
	public CheckboxInput getBarVisible()
	{
		if (barVisible == null) {
			barVisible = new CheckboxInput(Settings.isDefaultBarVisible());
			barVisible.setName(I18N.tr("SettingsController.showLines"));
			barVisible.addListener(new Listener() {
				public void handleEvent(Event event)
				{
					if (barUpper != null) {
						barUpper.setVisible((Boolean) barVisible.getValue());
					}
					if (barLower != null) {
						barLower.setVisible((Boolean) barVisible.getValue());
					}
				}
			});

			if (barUpper != null) {
				barUpper.setVisible((Boolean) barVisible.getValue());
			}
			if (barLower != null) {
				barLower.setVisible((Boolean) barVisible.getValue());
			}
		}

		return barVisible;
	}

	/**
	 * The style takes lblBgColor as its background, which is still null unless
	 * getLabelBackgroundButton ran before this getter.
	 */
	public TextStyleInput getContentStyle() throws ApplicationException
	{
		if (contentStyle == null) {
			TextStyle content = Settings.getDefaultContentStyle();
			content.setBackgroundColor(lblBgColor);
			contentStyle = new TextStyleInput(content, 5);
		}
		return contentStyle;
	}

	public TextStyleInput getFooterStyle() throws ApplicationException
	{
		if (footerStyle == null) {
			TextStyle footer = Settings.getDefaultFooterStyle();
			footer.setBackgroundColor(lblBgColor);
			footerStyle = new TextStyleInput(footer, 5);
		}
		return footerStyle;
	}

	/**
	 * Read-only sample field with the fixed text "99"; the idVisible listener shows or hides its
	 * control.
	 */
	public TextInput getIdExample()
	{
		if (idExample == null) {
			idExample = new TextInput("99");
			idExample.setEnabled(false);
		}
		return idExample;
	}

	/**
	 * The listener only reacts to checkbox events, so the initial visibility of the sample id is
	 * not set here, and nothing happens if idExample has not been created yet.
	 */
	public CheckboxInput getIdVisible()
	{
		if (idVisible == null) {
			idVisible = new CheckboxInput(Settings.isDefaultIdVisible());
			idVisible.setName(I18N.tr("SettingsController.showId"));
			idVisible.addListener(new Listener() {
				public void handleEvent(Event event)
				{
					if (idExample != null) {
						idExample.getControl().setVisible((Boolean) idVisible.getValue());
					}
				}
			});
		}
		return idVisible;
	}

	/**
	 * Loads the default label background on the first call; the colour logic lives in
	 * LabelBgButtonAction.
	 */
	public Button getLabelBackgroundButton()
	{
		if (lblBgButton == null) {
			lblBgColor = Settings.getDefaultLabelBackground();
			lblBgButton = new Button(I18N.tr("SettingsController.labelBgColour"), new LabelBgButtonAction());
		}
		return lblBgButton;
	}

	/**
	 * Register styles do not receive lblBgColor, so the label background button leaves them
	 * unchanged.
	 */
	public TextStyleInput getRegisterContentStyle() throws ApplicationException
	{
		if (regContentStyle == null) {
			regContentStyle = new TextStyleInput(Settings.getDefaultRegisterContentStyle(), 3, new Point(
					100, 0));
		}
		return regContentStyle;
	}

	public TextStyleInput getRegisterIndexStyle() throws ApplicationException
	{
		if (regIndexStyle == null) {
			regIndexStyle = new TextStyleInput(Settings.getDefaultRegisterIndexStyle(), 3, new Point(100, 0));
		}
		return regIndexStyle;
	}

	public TextStyleInput getTitleStyle() throws ApplicationException
	{
		if (titleSytle == null) {
			TextStyle title = Settings.getDefaultTitleStyle();
			title.setBackgroundColor(lblBgColor);
			titleSytle = new TextStyleInput(title, 5);
		}
		return titleSytle;
	}

	/**
	 * Writes every current value back to Settings and then reports success in the status bar; all
	 * the getters must have run before, because each field is dereferenced without a null check.
	 */
	public void speichern()
	{
		Settings.setDefaultBarColor(barColor);
		Settings.setDefaultBarVisible(((Boolean) this.barVisible.getValue()).booleanValue());
		Settings.setDefaultContentStyle((TextStyle) this.contentStyle.getValue());
		Settings.setDefaultFooterStyle((TextStyle) this.footerStyle.getValue());
		Settings.setDefaultIdVisible(((Boolean) this.idVisible.getValue()).booleanValue());
		Settings.setDefaultLabelBackground(lblBgColor);
		Settings.setDefaultRegisterContentStyle((TextStyle) this.regContentStyle.getValue());
		Settings.setDefaultRegisterIndexStyle((TextStyle) this.regIndexStyle.getValue());
		Settings.setDefaultTitleStyle((TextStyle) this.titleSytle.getValue());
		GUI.getStatusBar().setSuccessText(I18N.tr("SettingsController.settingsSaved"));
	}

	/**
	 * Recolours only the lines that exist; lines created later read barColor in their getters.
	 */
	private void updateBarColours()
	{

		if (barUpper != null) {
			barUpper.setColor(barColor);
		}
		if (barLower != null) {
			barLower.setColor(barColor);
		}
	}

	/**
	 * After a confirmed colour choice, for each existing style input it reads the TextStyle, sets
	 * the new background and writes it back with setValue; inputs created later pick up lblBgColor
	 * in their getters.
	 */
	private class LabelBgButtonAction implements Action
	{
		public void handleAction(Object context) throws ApplicationException
		{
			final ColorDialog colorDialog = new ColorDialog(GUI.getShell());
			colorDialog.setRGB(lblBgColor.getRGB());
			colorDialog.setText(I18N.tr("SettingsController.chooseColour"));
			final RGB colour = colorDialog.open();
			if (colour != null) {
				lblBgColor = new Color(GUI.getDisplay(), colour);
				if (titleSytle != null) {
					TextStyle style = (TextStyle) titleSytle.getValue();
					style.setBackgroundColor(lblBgColor);
					titleSytle.setValue(style);
				}
				if (contentStyle != null) {
					TextStyle style = (TextStyle) contentStyle.getValue();
					style.setBackgroundColor(lblBgColor);
					contentStyle.setValue(style);
				}
				if (footerStyle != null) {
					TextStyle style = (TextStyle) footerStyle.getValue();
					style.setBackgroundColor(lblBgColor);
					footerStyle.setValue(style);
				}
			}
		}
	}
}
