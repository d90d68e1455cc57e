/*
 * A menu toggle that keeps no state of its own: isOn and setOn go to the menu's session at the
 * index given when the item is built.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import menu.ToggleItem;

final class SettingItem extends ToggleItem
{

    private int index;
    private final MainMenu menu;

    public SettingItem(MainMenu mainMenu, int index, String name, Image on, Image off, int id)
    {
        super(name, on, off, null, mainMenu, id);

        this.menu = mainMenu;
        this.index = index;
    }

    public final boolean isOn()
    {

        return this.menu.session.isOn(this.index);
    }

    public final void setOn(boolean on)
    {
        this.menu.session.setOn(this.index, on);
    }
}
