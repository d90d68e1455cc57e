/*
 * Full-screen main menu that draws its items centred on a dark background and routes keys to its
 * command bar, its popup or its own selection. It keeps two item lists, one with Resume first for
 * a paused game and one without, and activate and deactivate pick between them. Both lists hold
 * the same item objects, so the settings and their ids are the same in either. Choosing an item
 * dispatches on its id to the MIDlet, a setting toggle or the best-score popup. paint lays the
 * items out in two passes, heights first and then drawing, and the popup is drawn last, over
 * everything.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import menu.ToggleItem;
import popup.PopupDialog;
import ui.Item;

/**
 * Full-screen main menu. UP and DOWN move the selection, FIRE or the left soft key chooses, the
 * right soft key exits. Resume is offered only while a game is paused.
 */
public final class MainMenu extends Canvas implements CommandListener
{

    private static final int NEW_GAME = 0;
    private static final int RESUME = 1;
    private static final int SOUND = 2;
    private static final int VIBRATION = 3;
    private static final int RECORD = 4;
    private static final int EXIT = 5;
    /**
     * Pixels added below each item, the last one included, when laying out the list.
     */
    private static final int SPACING = 6;

    /**
     * The single Session that getInstance creates on its first call and then hands to every
     * caller.
     */
    final Session session = Session.getInstance();
    private final RaiderMIDlet midlet;
    private final Command selectCommand = new Command("Select", Command.OK, 1);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private final CommandBar commandBar = new CommandBar();
    private final PopupDialog popup = new PopupDialog();
    private final GradientRenderer renderer;
    private final Item[] gameItems;
    private final Item[] pausedItems;
    /**
     * Points at gameItems or pausedItems; the selection indexes into whichever one it points at.
     */
    private Item[] items;
    /**
     * Index into items; activate and deactivate reset it to 0 because pausedItems has six entries
     * and gameItems five, so index 5 would overrun the shorter list.
     */
    private int selected;

    public MainMenu(RaiderMIDlet midlet)
    {
        this.midlet = midlet;
        // Set before getWidth is read, so the renderer is built with the width of the full-screen
        // canvas.
        this.setFullScreenMode(true);
        this.renderer = new GradientRenderer(this.getWidth());
        Image on = RaiderMIDlet.loadImage("/on.png");
        Image off = RaiderMIDlet.loadImage("/off.png");
        Item newGame = new Item("New Game", null, NEW_GAME);
        // Index 0 and 1 select the MIDlet option each setting reads and writes; MenuTest shows
        // that Sound flips options[0] and Vibration flips options[1].
        Item sound = new SettingItem(this, 0, "Sound", on, off, SOUND);
        Item vibration = new SettingItem(this, 1, "Vibration", on, off, VIBRATION);
        Item record = new Item("Record", null, RECORD);
        Item exit = new Item("Exit", null, EXIT);
        this.gameItems = new Item[] {newGame, sound, vibration, record, exit};
        this.pausedItems = new Item[] {new Item("Resume", null, RESUME), newGame, sound, vibration, record, exit};
        this.items = this.gameItems;
        // Select and Exit are drawn by the command bar and reach commandAction through the
        // listener set below.
        this.commandBar.setCommands(this, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
                this.selectCommand, this.exitCommand);
        this.commandBar.setCommandListener(this);
    }

    /**
     * A game is paused: Resume is offered, first.
     */
    public final void activate()
    {
        this.items = this.pausedItems;
        this.selected = 0;
    }

    /**
     * No game is paused: Resume is not offered.
     */
    public final void deactivate()
    {
        this.items = this.gameItems;
        this.selected = 0;
    }

    /**
     * Passed to popup.show as the owner; it redraws the menu once the dialog is gone.
     */
    public final void popupClosed()
    {
        this.repaint();
    }

    protected final void paint(Graphics g)
    {
        int width = this.getWidth();
        int height = this.getHeight();
        g.setColor(0x000020);
        g.fillRect(0, 0, width, height);
        int total = 0;
        for (int i = 0; i < this.items.length; i++)
        {
            total += this.renderer.getItemHeight(this.items[i]) + SPACING;
        }
        // Centres the whole list: for five items 20 pixels high on a 320-pixel screen, total is 5
        // × 26 = 130 and y is 95; a taller list makes y negative and its top items go off screen.
        int y = (height - total) / 2;
        for (int i = 0; i < this.items.length; i++)
        {
            this.renderer.paint(g, this.items[i], i == this.selected, width / 2, y, 0xFFFFFF, 0xFFFF00, true, true);
            y += this.renderer.getItemHeight(this.items[i]) + SPACING;
        }
        this.commandBar.paint(g);
        // Painted after the items and the command bar so the dialog covers them.
        this.popup.paint(g);
    }

    protected final void keyPressed(int keyCode)
    {
        // While the popup is open it takes every key as a game action, so the menu neither moves
        // nor fires.
        if (this.popup.isActive())
        {
            this.popup.keyPressed(this.getGameAction(keyCode));
        } else if (keyCode == -6 || keyCode == -7)
        {
            // Soft-key codes go to the command bar raw; MenuTest names -7 the right soft key.
            this.commandBar.handleKey(keyCode);
        } else
        {
            switch (this.getGameAction(keyCode))
            {
                case UP:
                    // Adding length keeps the left operand positive, because Java's % keeps the
                    // sign: from 0 with 5 items it gives (0 + 4) % 5 = 4, the last item.
                    this.selected = (this.selected + this.items.length - 1) % this.items.length;
                    break;
                case DOWN:
                    this.selected = (this.selected + 1) % this.items.length;
                    break;
                case FIRE:
                    this.choose(this.items[this.selected]);
                    break;
            }
        }
        // Repaints after every key, handled or not.
        this.repaint();
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == this.exitCommand)
        {
            this.midlet.shutdown();
        } else
        {
            // Any command other than Exit is Select and chooses the current item.
            this.choose(this.items[this.selected]);
        }
    }

    private void choose(Item item)
    {
        // Dispatches on id rather than position, so Resume shifting the other items down a place
        // changes nothing here.
        switch (item.id)
        {
            case NEW_GAME:
                this.midlet.startGame();
                break;
            case RESUME:
                this.midlet.resumeGame();
                break;
            case SOUND:
            case VIBRATION:
                ((ToggleItem) item).toggle();
                break;
            case RECORD:
                // MenuTest expects exactly "Best score: 10000\n" followed by the date text.
                String text = "Best score: " + this.midlet.bestScore + "\n" + this.midlet.dateText;
                this.popup.show(text.toCharArray(), PopupDialog.okLabel, (byte) 0, (byte) 0, (byte) 0, this,
                        this.getWidth(), this.getHeight());
                break;
            case EXIT:
                this.midlet.shutdown();
                break;
        }
    }
}
