package menu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import ui.Item;
import unnamed.MainMenu;

/**
 * A menu item with an on/off state, shown by its on or off image. Subclasses keep the state.
 */
public abstract class ToggleItem extends Item
{

    private final Image onImage;
    private final Image offImage;
    private final MainMenu menu;

    public ToggleItem(String name, Image on, Image off, Font font, MainMenu menu, int id)
    {
        super(name, font, id);
        this.onImage = on;
        this.offImage = off;
        // Kept so toggle can repaint the menu that draws this item.
        this.menu = menu;
    }

    public abstract boolean isOn();

    public abstract void setOn(boolean on);

    /**
     * Flips the state and redraws the menu that shows it.
     */
    public final void toggle()
    {
        // Repaint after setOn: getImage reads the new state, so the menu shows it on its next
        // paint.
        setOn(!isOn());
        this.menu.repaint();
    }

    public final Image getImage()
    {
        return isOn() ? this.onImage : this.offImage;
    }
}
