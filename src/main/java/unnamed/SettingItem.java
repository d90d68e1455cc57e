package unnamed;

import javax.microedition.lcdui.Image;

import menu.ToggleItem;

/**
 * Menu toggle whose on/off state lives in the session at the given index rather than in the item.
 */
final class SettingItem extends ToggleItem
{

    private int index;
    private final MainMenu menu;

    public SettingItem(MainMenu mainMenu, int i, String name, Image ron, Image roff, int f)
    {
        super(name, ron, roff, null, mainMenu, f);

        this.menu = mainMenu;
        this.index = i;
    }

    public final boolean isOn()
    {

        return this.menu.session.isOn(this.index);
    }

    public final void setOn(boolean onf)
    {
        this.menu.session.setOn(this.index, onf);
    }
}
