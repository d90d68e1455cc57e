package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A menu entry: its label, its own font or null for the renderer's, and the id its menu tells it
 * by.
 */
public class Item
{

    public final String label;
    public final Font font;
    /**
     * MainMenu chooses by id, so items in one menu need distinct ids.
     */
    public final int id;

    public Item(String label, Font font, int id)
    {
        this.label = label;
        this.font = font;
        this.id = id;
    }

    /**
     * The image drawn beside the label, or null for none.
     */
    public Image getImage()
    {
        // Null makes the renderer draw the label alone.
        return null;
    }
}
