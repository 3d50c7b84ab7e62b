/*
 * Models a leaf navigation entry that holds a display name, an Action, an optional icon and an
 * enabled flag, and answers the tree and GenericObject queries of the navigation. The name drives
 * identity: getID, getExtendableID, equals and the single "name" attribute all derive from it. The
 * item refuses children, so its child list stays empty and it never reports itself expanded. Its
 * path is the parent's path with the item appended.
 */
package de.bravenor.jameica.qrscanner.gui.navigation;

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

public class QrCodeScannerItem implements NavigationItem
{

    private NavigationItem parent = null;
    private Action         action;
    private String         navitext;
    private ArrayList<Item> children;
    private String         icon;
    private Boolean        enabled;

    public QrCodeScannerItem(final NavigationItem item, final String navitext, final Action action)
    {
        // Without an icon, both icon getters fall back to webcam_add.png.
        this(item, navitext, action, null);
    }

    public QrCodeScannerItem(final NavigationItem item, final String navitext, final Action action, final String icon)
    {
        // Items built without an explicit flag start enabled.
        this(item, navitext, action, icon, true);
    }

    public QrCodeScannerItem(final NavigationItem item, final String navitext, final Action action, final String icon,
                              final Boolean enabled)
    {
        this.parent = item;
        this.action = action;
        this.navitext = navitext;
        this.icon = icon;
        // isEnabled unboxes this flag, so a null passed here makes isEnabled throw a
        // NullPointerException.
        this.enabled = enabled;

        this.children = new ArrayList<Item>();
    }

    public String getName()
    {
        return this.navitext;
    }

    @Override
    public Action getAction() throws RemoteException
    {
        return this.action;
    }

    @Override
    public void addChild(final Item i) throws RemoteException
    {
        // Always throws, so children stays empty and getChildren yields an empty iterator.
        throw new RemoteException("Keine Kinder erlaubt");
    }

    @Override
    public boolean isEnabled() throws RemoteException
    {
        return this.enabled;
    }

    @Override
    public void setEnabled(final boolean enabled, final boolean recursive) throws RemoteException
    {
        // recursive has no effect because there are no children below this item.
        this.enabled = enabled;
    }

    @Override
    public GenericIterator getChildren() throws RemoteException
    {
        return PseudoIterator.fromArray(this.children.toArray(new QrCodeScannerItem[this.children.size()]));
    }

    @Override
    public GenericObjectNode getParent() throws RemoteException
    {
        return this.parent;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GenericIterator getPath() throws RemoteException
    {
        // Needs a non-null parent; a parent path [A, B] becomes [A, B, this].
        final List<NavigationItem> list = PseudoIterator.asList(this.parent.getPath());
        list.add(this);

        return PseudoIterator.fromArray(list.toArray(new NavigationItem[list.size()]));
    }

    @Override
    public GenericIterator getPossibleParents() throws RemoteException
    {
        throw new RemoteException("not implemented");
    }

    @Override
    public boolean hasChild(final GenericObjectNode node) throws RemoteException
    {
        return false;
    }

    @Override
    public boolean equals(final GenericObject other) throws RemoteException
    {
        if (other == null || !(other instanceof QrCodeScannerItem))
        {
            return false;
        }
        // Two items are equal when their class names and navitexts match, so two items named
        // ScannQR compare equal even with different actions.
        return this.getID().equals(other.getID());
    }

    @Override
    public Object getAttribute(final String name) throws RemoteException
    {
        // Any attribute name resolves to the display name, which matches the single name
        // getAttributeNames reports.
        return this.getName();
    }

    @Override
    public String[] getAttributeNames() throws RemoteException
    {
        return new String[] { "name" };
    }

    @Override
    public String getID()
    {
        // super.getClass() still gives the runtime class, so an item named ScannQR gets the ID
        // de.bravenor.jameica.qrscanner.gui.navigation.QrCodeScannerItem.ScannQR.
        return super.getClass().getName() + "." + this.getName();
    }

    @Override
    public String getPrimaryAttribute() throws RemoteException
    {
        return "name";
    }

    @Override
    public String getExtendableID()
    {
        return getID();
    }

    @Override
    public Image getIconOpen() throws RemoteException
    {
        // Uses the configured icon name, or webcam_add.png when none was set; getIconClose returns
        // the same image.
        return SWTUtil.getImage(this.icon != null ? this.icon : "webcam_add.png");
    }

    @Override
    public Image getIconClose() throws RemoteException
    {
        return SWTUtil.getImage(this.icon != null ? this.icon : "webcam_add.png");
    }

    @Override
    public boolean isExpanded() throws RemoteException
    {
        return false;
    }

}
