/*
 * Main-menu behaviour driven through raw key presses in the emulator. It checks the two item
 * lists, that pausing freezes the game and Resume or New Game return to the same GameScreen, the
 * settings toggles, the saved best score and Exit. labels reads the shown menu's private items to
 * tell which list is in use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import popup.PopupDialog;
import ui.Item;

public class MenuTest
{

    /**
     * Raw codes passed to Emulator.key; MainMenu turns UP, DOWN and FIRE into game actions and
     * hands -7 to its command bar.
     */
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int FIRE = -5;
    private static final int RIGHT_SOFT_KEY = -7;

    private static String labels()
    {
        Item[] items = get(shown(), "items");
        String labels = "";
        for (int i = 0; i < items.length; i++)
        {
            // Every label is followed by a comma, the last one too.
            labels += items[i].label + ",";
        }
        return labels;
    }

    @Test
    public void newGamePauseAndResumeGoBackToTheSameRunningGame() throws Exception
    {
        startToMenu();
        assertEquals("New Game,Sound,Vibration,Record,Exit,", labels());
        GameScreen game = newGame();
        key(RIGHT_SOFT_KEY);
        waitFor("the menu", () -> shown() instanceof MainMenu);
        assertEquals("Resume,New Game,Sound,Vibration,Record,Exit,", labels());
        int frame = get(game, "frameCount");
        frames(3);
        // The frame count does not move while the menu is shown, so the game is paused.
        assertEquals(frame, (int) (Integer) get(game, "frameCount"));
        // FIRE chooses index 0, which is Resume in the paused list.
        key(FIRE);
        waitFor("the game", () -> shown() == game);
        waitFor("the game to go on", () -> (Integer) get(game, "frameCount") > frame);
        key(RIGHT_SOFT_KEY);
        waitFor("the menu", () -> shown() instanceof MainMenu);
        key(DOWN);
        key(FIRE);
        // New Game reuses the same GameScreen, seen as its frame count starting again from below
        // the old value.
        waitFor("a new game", () -> shown() == game && (Integer) get(game, "frameCount") < frame);
    }

    @Test
    public void thePhonePausingAndResumingTheMidletKeepsTheRunningGame() throws Exception
    {
        RaiderMIDlet midlet = startToMenu();
        GameScreen game = newGame();
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        frames(2);
        assertSame(game, shown());
        assertSame(game, get(midlet, "gameScreen"));
    }

    @Test
    public void soundAndVibrationTogglesChangeTheOptions() throws Exception
    {
        RaiderMIDlet midlet = startToMenu();
        // With no game paused, DOWN from New Game lands on Sound.
        key(DOWN);
        key(FIRE);
        waitFor("sound off", () -> !midlet.options[0]);
        assertTrue(midlet.options[1]);
        key(DOWN);
        key(FIRE);
        waitFor("vibration off", () -> !midlet.options[1]);
        key(FIRE);
        waitFor("vibration on", () -> midlet.options[1]);
        assertFalse(midlet.options[0]);
    }

    @Test
    public void aWonGameSavesTheBestScoreShownByRecordAndKeptOverARestart() throws Exception
    {
        RaiderMIDlet midlet = startToMenu();
        GameScreen game = newGame();
        set(game, "score", 10000);
        waitFor("the win", () -> (Boolean) get(game, "won"));
        frames(2);
        // "Congratulation, break record!" is centred on the screen, so it reaches its right part
        Image screen = get(game, "offscreenBuffer");
        boolean right = false;
        for (int y = game.getHeight() / 2 + 40; y < game.getHeight() / 2 + 60; y++)
        {
            right |= pixel(screen, game.getWidth() - 20, y) == 0xFFFFFF;
        }
        assertTrue(right);
        // After key 53 the menu shows the list without Resume, so the won game cannot be resumed.
        key(53);
        waitFor("the menu", () -> shown() instanceof MainMenu);
        assertEquals("New Game,Sound,Vibration,Record,Exit,", labels());
        String date = midlet.dateText;
        // Two UPs wrap from New Game: 0 becomes 4, Exit, then 3, Record.
        key(UP);
        key(UP);
        key(FIRE);
        PopupDialog popup = get(shown(), "popup");
        waitFor("the record", popup::isActive);
        assertEquals("Best score: 10000\n" + date, new String((char[]) get(popup, "text")));
        key(FIRE);
        waitFor("the popup to close", () -> !popup.isActive());

        // A lower score leaves the best score at 10000.
        midlet.submitScore(9000);
        assertEquals(10000, midlet.bestScore);
        // A restart keeps the record stores, so the best score and date come back.
        RaiderMIDlet again = startToMenu();
        assertEquals(10000, again.bestScore);
        assertEquals(date, again.dateText);
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception
    {
        startToMenu();
        // UP from New Game wraps to Exit, the last item.
        key(UP);
        key(FIRE);
        waitFor("the MIDlet to end", Emulator::destroyed);
    }
}
