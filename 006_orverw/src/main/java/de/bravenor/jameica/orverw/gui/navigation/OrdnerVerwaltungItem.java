package de.bravenor.jameica.orverw.gui.navigation;

import de.bravenor.jameica.orverw.util.I18N;
import de.willuhn.datasource.GenericIterator;
import de.willuhn.datasource.GenericObject;
import de.willuhn.datasource.GenericObjectNode;
import de.willuhn.datasource.pseudo.PseudoIterator;
import de.willuhn.jameica.gui.Action;
import de.willuhn.jameica.gui.Item;
import de.willuhn.jameica.gui.NavigationItem;
import de.willuhn.jameica.gui.util.SWTUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf entry of the navigation tree: it never has children, is never expanded and is identified by
 * its class name plus display text.
 */
public class OrdnerVerwaltungItem implements NavigationItem
{
	/** Das übergeordnete Navi-Element. */
	private transient NavigationItem parent;
	/** Die Action für diesen Navi-Eintrag. */
	private transient Action action;
	/** Der Anzeige-Text für diesen Navi-Eintrag. */
	private transient String navitext;
	/** Die Liste der untergeordneten Navi-Elemente. */
	private transient List<Item> children;
	/** Icon / Grafik */
	private transient String icon;
	/** aktiviert...? */
	private transient Boolean enabled;

	
	/**
	 * Erzeugt ein NavigationItem für die Ordnerverwaltung. Verknüpft Informationen mit dem Item.
	 * @param item Das übergeordnete Navi-Element. 
	 * @param navitext Der Anzeige-Text für diesen Navi-Eintrag. 
	 * @param action Die Action für diesen Navi-Eintrag.
	 */
	public OrdnerVerwaltungItem(NavigationItem item, String navitext, Action action)
	{
		this(item, navitext, action, null);
	}

	/**
	 * Erzeugt ein NavigationItem für die Ordnerverwaltung. Verknüpft Informationen mit dem Item.
	 * @param item Das übergeordnete Navi-Element. 
	 * @param navitext Der Anzeige-Text für diesen Navi-Eintrag. 
	 * @param action Die Action für diesen Navi-Eintrag.
	 * @param icon Der Icon für den Navi-Eintrag. 
	 */
	public OrdnerVerwaltungItem(NavigationItem item, String navitext, Action action, String icon)
	{
		this(item, navitext, action, icon, true);
	}

	
	/** Erzeugt ein NavigationItem für die Ordnerverwaltung. Verknüpft Informationen mit dem Item.
	 * @param item Das übergeordnete Navi-Element. 
	 * @param navitext Der Anzeige-Text für diesen Navi-Eintrag. 
	 * @param action Die Action für diesen Navi-Eintrag.
	 * @param icon Der Icon für den Navi-Eintrag. 
	 * @param enabled {@link java.lang.Boolean Boolean} Ist das Navi-Element aktiviert ?
	 */
	public OrdnerVerwaltungItem(NavigationItem item, String navitext, Action action, String icon, Boolean enabled)
	{
		this.parent = item;
		this.action = action;
		this.navitext = navitext;
		this.icon = icon;
		this.enabled = enabled;
		this.children = new ArrayList<Item>();
	}

	
	/**
	 * Funktion zum Hinzufügen weiterer `children`. Ist hier deaktiviert
	 * 
	 * @throws RemoteException .
	 */
	@Override
	public void addChild(Item item) throws RemoteException
	{
		// Children are refused, so the list built in the constructor stays empty for the life of
		// the item.
		throw new RemoteException(I18N.tr("OrdnerVerwaltungItem.noChildrenAllowed"));
	}
	
	@Override
	public boolean equals(GenericObject other) throws RemoteException
	{
		// Two items are equal when both are of this class and show the same text, because getID is
		// built only from the class name and the name.
		return (other instanceof OrdnerVerwaltungItem && getID().equals(other.getID()));
	}

	/**@return Wenn ein entsprechendes Action-Objekt vorhanden ist, wird dies geliefert, ansonsten `null`.
	 */
	@Override
	public Action getAction() throws RemoteException
	{
		return this.action;
	}
	
	/**
	 * Liefert unabhängig vom angefragten Attribut den Anzeige-Text dieses Eintrags.
	 *
	 * @return der Wert von {@link OrdnerVerwaltungItem#getName()}.
	 */
	@Override
	public Object getAttribute(String arg0) throws RemoteException
	{
		return this.getName();
	}
	
	@Override
	public String[] getAttributeNames() throws RemoteException
	{
		// der einzige Attribut-Name ist <b>immer</b> {@link #getName()}.
		return new String[] { "name"};
	}
	
	@Override
	public GenericIterator<?> getChildren() throws RemoteException
	{
		// The children list is never filled, so this always yields an empty iterator; the array
		// type only works while every child is an OrdnerVerwaltungItem.
		return PseudoIterator.fromArray(this.children.toArray(new OrdnerVerwaltungItem[this.children.size()]));
	}
	
	@Override
	public String getExtendableID()
	{
		return this.getID();
	}
	
	/**
	 * @return erzeugt das Bild, das mit diesem Item verknüpft wird - wenn es "hinein"-expandiert ist.
	 * @throws java.rmi.RemoteException .
	 * 
	 * @see de.willuhn.jameica.gui.NavigationItem#getIconClose()
	 */
	@Override
	public Image getIconClose() throws RemoteException
	{
		// A null icon falls back to "ordner.png"; open and closed state always show the same
		// image.
		return SWTUtil.getImage(this.icon == null?"ordner.png":this.icon);
	}
	
	/**
	 * @return erzeugt und lädt das Bild, das mit diesem Item verknüpft wird - wenn es "hinaus"-expandiert ist.
	 * @throws java.rmi.RemoteException .
	 * 
	 * @see de.willuhn.jameica.gui.NavigationItem#getIconOpen()
	 */
	@Override
	public Image getIconOpen() throws RemoteException
	{
		return SWTUtil.getImage(this.icon == null?"ordner.png":this.icon);
	}

	/** @return Der Bezeichner für Vergleiche.
	 */
	@Override
	public String getID()
	{
		// For example, a text of "Ordner" gives the ID with ".Ordner" appended to the class name;
		// two entries with the same text therefore share one ID.
		return this.getClass().getName() + "." + this.getName();
	}
	
	/** @return Der Text, der innerhalb der Navigation-Tree angezeigt wird.
	 */
	@Override
	public String getName()
	{
		return this.navitext;
	}	

	/** @return Das übergeordnete Navi-Element bzw. `null` für Root-Elemente.
	 */
	@Override
	public GenericObjectNode getParent() throws RemoteException
	{
		return this.parent;
	}

	
	@Override
	public GenericIterator<?> getPath() throws RemoteException
	{
		// Needs a non-null parent; an item created as a root entry with a null parent throws
		// NullPointerException here.
		List<NavigationItem> l = PseudoIterator.asList(this.parent.getPath());
		l.add(this);
		// The path is the parent's path with this item appended as its last element.
		return PseudoIterator.fromArray(l.toArray(new NavigationItem[0]));
	}
	
	/** Nicht implementiert.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public GenericIterator<?> getPossibleParents() throws RemoteException
	{
		throw new RemoteException("not implemented");
	}
	
	/**
	 * @return der Text des 1. Attribut-Namens, nämlich {@link OrdnerVerwaltungItem#getAttributeNames()}.
	 */
	@Override
	public String getPrimaryAttribute() throws RemoteException
	{
		return "name";
	}

	
	/** Hier deaktiviert.
	 */
	@Override
	public boolean hasChild(GenericObjectNode arg0) throws RemoteException
	{
		return false;
	}
	
	/**@return Sind wir grad <i>aktiviert</i>.
	 */
	@Override
	public boolean isEnabled() throws RemoteException
	{
		// Unboxing throws NullPointerException if null was passed as enabled to the five-argument
		// constructor.
		return this.enabled;
	}

	/**@return Sind wir grad <i>offen</i>, ist immer `false`.
	 */
	@Override
	public boolean isExpanded() throws RemoteException
	{
		return false;
	}

	@Override
	public void setEnabled(boolean enabled, boolean disablechilds) throws RemoteException
	{
		// The disablechilds flag is ignored because the item never has children.
		this.enabled = enabled;
	}

}
