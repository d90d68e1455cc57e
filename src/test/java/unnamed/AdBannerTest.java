package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import adserver.AdServer;

public class AdBannerTest
{

    @Test
    public void theGifBannerShowsAtTheTopOfTheGameAndPoundFollowsItsLink() throws Exception
    {
        startToMenu();
        Ad ad = RaiderMIDlet.adBanner;
        Image[] frames = get(ad, "images");
        assertEquals(2, frames.length);
        assertEquals(AdServer.WIDTH, frames[0].getWidth());
        assertEquals(AdServer.HEIGHT, frames[0].getHeight());
        int first = pixel(frames[0], 0, 0);
        int second = pixel(frames[1], 0, 0);
        assertNotEquals(first, second);

        GameScreen game = newGame();
        Image screen = get(game, "offscreenBuffer");
        int top = pixel(screen, game.getWidth() / 2, 2);
        assertTrue(top == first || top == second);
        assertEquals(1, tried());
        key(-5);
        frames(2);
        assertEquals(0x102040, pixel(screen, game.getWidth() / 2, 2));

        key(35);
        waitFor("the MIDlet to end", Emulator::destroyed);
        waitFor("the link", () -> requests.size() == 1 && requests.get(0).endsWith(ad.url));
        assertEquals(0, tried());
    }
}
