package de.bravenor.jameica.depot.gui.navigation;

import de.bravenor.jameica.depot.utils.I18N;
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
 * Dienst für ein Navigationselement zum Laden des Programms.
 */
public class AktienKontoItem implements NavigationItem
{
    /**
     * Pseudo-Attribut für den Namen.
     */
    private static final String NAME_ATTRIBUTE = "name";

    /**
     * Fields are transient and never serialized with the item.
     */
    private transient NavigationItem parent;

    private transient Action action;

    private transient String navitext;

    private transient List<Item> children;

    private transient String icon;

    /**
     * Boxed Boolean; passing null to the full constructor makes isEnabled throw on unboxing.
     */
    private Boolean enabled;

    /**
     * ct.
     * 
     * @param parent
     * @param navitext
     * @param action
     */
    public AktienKontoItem(NavigationItem parent, String navitext, Action action)
    {
        this(parent, navitext, action, null);
    }

    /**
     * ct.
     * 
     * @param parent
     * @param navitext
     * @param action
     * @param icon
     */
    public AktienKontoItem(NavigationItem parent, String navitext, Action action, String icon)
    {
        this(parent, navitext, action, icon, true);
    }

    /**
     * ct.
     * 
     * @param parent
     * @param navitext
     * @param action
     * @param icon
     * @param enabled
     */
    public AktienKontoItem(NavigationItem parent, String navitext, Action action, String icon, Boolean enabled)
    {
        this.parent = parent;
        this.action = action;
        this.navitext = navitext;
        this.icon = icon;
        this.enabled = enabled;

        // The list stays empty, since addChild always throws and nothing else adds to it.
        this.children = new ArrayList<>();
    }

    /**
     * Kindknoten sind nicht erlaubt.
     *
     * @param item zu hängendes Kind.
     * @throws RemoteException immer.
     * @see de.willuhn.jameica.gui.Item#addChild(de.willuhn.jameica.gui.Item)
     */
    @Override
    public void addChild(Item item) throws RemoteException
    {
        // The item is a leaf; any attempt to add a child fails.
        throw new RemoteException(I18N.tr("AktienKontoItem.childNotAllowed"));
    }

    /**
     * Prüft auf Gleichheit mit einem anderen Objekt. {@inheritDoc}
     * 
     * @param other das andere AktienKontoItem.
     * @return wahr, wenn die ID beider Elemente identisch ist.
     * @throws RemoteException
     */
    @Override
    public boolean equals(GenericObject other) throws RemoteException
    {
        boolean isEqual;

        if (other instanceof AktienKontoItem)
        {
            // Equality is by ID, which is derived from the name, so two items with the same text
            // are equal.
            isEqual = this.getID().equals(other.getID());
        }
        else
        {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Liefert die Aktion, die beim Klick ausgeführt wird.
     *
     * @see de.willuhn.jameica.gui.NavigationItem#getAction()
     */
    @Override
    public Action getAction() throws RemoteException
    {
        return this.action;
    }

    /**
     * Prüft, ob der den Namen des Elements erfragt wurde.
     * 
     * @param name Attributname.
     * @return Der Name, wenn es nach "name" gefragt wurde. </BR> Ansonsten eine
     *         Exception.
     * @throws RemoteException Falls das gefragte AttributPparameter ungültig ist.
     * @see de.willuhn.jameica.gui.NavigationItem#getAttribute(java.lang.String)
     */
    @Override
    public Object getAttribute(String name) throws RemoteException
    {
        if (!NAME_ATTRIBUTE.equals(name))
        {
            // Only "name" is supported; every other attribute name fails instead of returning
            // null.
            throw new RemoteException(I18N.tr("AktienKontoItem.attributeNotFound"));
        }
        return getName();
    }

    /**
     * Liefert die gültigen Attribute zurück.
     *
     * @see de.willuhn.jameica.gui.NavigationItem#getAttributeNames()
     */
    @Override
    public String[] getAttributeNames() throws RemoteException
    {
        return new String[] { NAME_ATTRIBUTE };
    }

    /**
     * Liefert die Kindelemente.
     *
     * @see de.willuhn.jameica.gui.NavigationItem#getChildren()
     */
    @Override
    public GenericIterator<?> getChildren() throws RemoteException
    {
        // Always yields an empty iterator, because the children list is never filled.
        return PseudoIterator.fromArray(children.toArray(new AktienKontoItem[children.size()]));
    }

    /**
     * Liefert die ID des Elements, welches es eindeutig erweiterbar macht.
     * 
     * @see de.willuhn.jameica.gui.extension.Extendable#getExtendableID()
     */
    @Override
    public String getExtendableID()
    {
        return getID();
    }

    /**
     * Das Icon zum Schließen des Navigationselements.
     *
     * @throws RemoteException bei Fehler
     * @see de.willuhn.jameica.gui.NavigationItem#getIconClose()
     */
    @Override
    public Image getIconClose() throws RemoteException
    {
        // Without an icon name the default image is used for both open and closed state.
        return SWTUtil.getImage((null == icon) ? "jadepot_32x32.png" : icon);
    }

    /**
     * Das Icon zum Öffnen des Navigationselements.
     *
     * @throws RemoteException bei Fehler
     * @see de.willuhn.jameica.gui.NavigationItem#getIconOpen()
     */
    @Override
    public Image getIconOpen() throws RemoteException
    {
        return SWTUtil.getImage((null == icon) ? "jadepot_32x32.png" : icon);
    }

    /**
     * Liefert eine eindeutige ID.
     * 
     * @return eindeutige ID.
     * @see de.willuhn.datasource.GenericObject#getID()
     */
    @Override
    public String getID()
    {
        // The ID combines class name and navigation text, so it is unique only while texts differ.
        return this.getClass().getName() + "." + getName();
    }

    /**
     * Liefert den Namen des Kontos.
     * 
     * @return Der Name des Kontos.
     * @see de.willuhn.datasource.GenericObject#getName()
     */
    @Override
    public String getName()
    {
        return navitext;
    }

    /**
     * Liefert das übergeordnete Navigationselement.
     * 
     * @return das Elternelement.
     * @see de.willuhn.datasource.GenericObjectNode#getParent()
     */
    @Override
    public GenericObjectNode getParent() throws RemoteException
    {
        return parent;
    }

    /**
     * Liefert einen Pfad (Iterator mit NavigationItems) zum aktuellen Element.
     * 
     * @return iterierbarer Pfad mit Navigationelementen.
     * @throws RemoteException
     * @see de.willuhn.datasource.GenericObjectNode#getPath()
     */
    @Override
    public GenericIterator<?> getPath() throws RemoteException
    {
        // Builds the path from the parent's path plus this item; a null parent throws here.
        List<NavigationItem> list = PseudoIterator.asList(parent.getPath());
        list.add(this);
        return PseudoIterator.fromArray(list.toArray(new NavigationItem[0]));
    }

    /**
     * Muss implementiert werden. Wird aber aktuell nicht benötigt.
     *
     * @see de.willuhn.datasource.GenericObjectNode#getPossibleParents()
     */
    @Override
    public GenericIterator<?> getPossibleParents() throws RemoteException
    {
        // Always fails; callers must not rely on possible parents.
        throw new RemoteException(I18N.tr("AktienKontoItem.notImplemented"));
    }

    /**
     * Liefert das primäre Attribut. </BR> Name ist default.
     *
     * @see de.willuhn.datasource.GenericObjectNode#getPrimaryAttribute()
     */
    @Override
    public String getPrimaryAttribute() throws RemoteException
    {
        return NAME_ATTRIBUTE;
    }

    /**
     * Prüft, ob dieses Navigationselement ein bestimmtes Kind enthält.
     *
     * @param node zu prüfendes Kind.
     * @return immer falsch, da Kinder nicht erlaubt sind.
     * @see de.willuhn.datasource.GenericObjectNode#hasChild(de.willuhn.datasource.GenericObjectNode)
     */
    @Override
    public boolean hasChild(GenericObjectNode node) throws RemoteException
    {
        // Always false, consistent with addChild refusing children.
        return false;
    }

    /**
     * Prüft, ob dieses Navigationselement aktiv ist.
     * 
     * @return true bei aktiv.
     * @see de.willuhn.jameica.gui.Item#isEnabled()
     */
    @Override
    public boolean isEnabled() throws RemoteException
    {
        return enabled;
    }

    /**
     * Das Element ist nie aufgeklappt.
     *
     * @see de.willuhn.jameica.gui.NavigationItem#isExpanded()
     */
    @Override
    public boolean isExpanded() throws RemoteException
    {
        // A leaf item is never expanded.
        return false;
    }

    /**
     * Setzt, ob das Navigationselement aktiv ist.
     *
     * @see de.willuhn.jameica.gui.NavigationItem#setEnabled(boolean,
     *      boolean)
     */
    @Override
    public void setEnabled(boolean enabled, boolean recursive) throws RemoteException
    {
        // The recursive flag has no effect because the item has no children.
        this.enabled = enabled;

    }
}
