package de.bravenor.jameica.orverw.parts.labelpart.buttons;

import de.bravenor.jameica.orverw.parts.labelpart.LabelPartSectionsEnum;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Zeichnet eine Reihe von Buttons zur Bearbeitung der im Label-Part verwendeten Sektions/Bereiche.
 *
 * @see {@link LabelPartSectionsEnum} für definierte Part-Sektionen
 * 
 */
public abstract class AbstractButtonArea extends Composite implements SelectionListener
{
	/**
	 * CopyOnWriteArraySet lets a listener add or remove listeners while notifyListeners iterates,
	 * and a listener registered twice is notified only once.
	 */
	private final transient Set<LabelButtonListener> listeners = new CopyOnWriteArraySet<LabelButtonListener>();
	protected final transient LabelPartSectionsEnum section;
	
	protected static final int MARGIN = 5;
	
	public AbstractButtonArea(Composite parent, LabelPartSectionsEnum section, LabelButtonListener listener)
	{
		super(parent, SWT.NONE);
		// The listener is registered before drawButtons runs, so it is already in place when the
		// buttons exist.
		this.addListener(listener);
		
		this.section = section;
		// drawButtons must set this composite's size; the layout hints below read that size right
		// after.
		this.drawButtons(this);
		
		final GridData gridData = new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1);
		// getSize is read here, after drawButtons, so the hints carry the packed size plus MARGIN.
		gridData.heightHint = this.getSize().y;
		gridData.widthHint = this.getSize().x; 
		
		this.setLayoutData(gridData);
	}
	
	/**
	 * Fügt einen zu benachrichtigenden Listener hinzu.
	 * 
	 * @see CopyOnWriteArraySet
	 * 
	 * @param listener Zu notifizierender Listener.
	 */
	public final void addListener(LabelButtonListener listener) { listeners.add(listener); }

	/**
	 * @return Definierte Label-Part-Sektion
	 */
	public LabelPartSectionsEnum getSection() { return this.section; }
	
	/**
	 * Benachrichtigt alle registrierten Listener über einen Button-Klick
	 * 
	 * @param button Geklickter Button
	 */
	public final void notifyListeners(LabelPartButtonsEnum button)
	{
		// Listeners are called in the set's insertion order, on the thread that delivered the
		// selection event.
		for ( LabelButtonListener listener : listeners )
		{
			listener.notifyInputButtonClicked(section, button);
		}
	}
	
	/**
	 * Entfernt einen zu entfernenden Listener.
	 * 
	 * @see Set#remove
	 * @see CopyOnWriteArraySet
	 * 
	 * @param listener Zu entfernender Listener.
	 */
	public final void removeListener(LabelButtonListener listener) { listeners.remove(listener); }
	
	/**
	 * Zeichnet die für den Part relevanten Buttons
	 * 
	 * @param parent Zeichenfläche
	 */
	protected abstract void drawButtons(Composite parent);
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent evt) { }
	
	@Override
	public void widgetSelected(SelectionEvent evt)
	{
		Object object = evt.getSource();
		
		if ( object instanceof Button )
		{
			// Every button wired to this listener must carry a LabelPartButtonsEnum as data, or
			// this cast throws ClassCastException.
			final LabelPartButtonsEnum button = (LabelPartButtonsEnum) ((Button) object).getData();
			notifyListeners(button);
		}
	}
}
