/*
 * Two checks of the ad banner through the emulator. The first reads the banner fetched at start,
 * expects two distinct frames of AdServer's size and one of them at the top of the game screen,
 * then presses key 35 and expects the MIDlet to end, its link to be opened and the try count to
 * drop to 0. The second serves a PNG from a local HTTP server in two timed halves with no length
 * and expects the restarted MIDlet to decode all of it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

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
        // The corner pixels differ, so the screen pixel below can be matched to one frame.
        int first = pixel(frames[0], 0, 0);
        int second = pixel(frames[1], 0, 0);
        assertNotEquals(first, second);

        GameScreen game = newGame();
        Image screen = get(game, "offscreenBuffer");
        int top = pixel(screen, game.getWidth() / 2, 2);
        // Either frame may be on screen, as Ad.getImage picks one by the clock.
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

    @Test
    public void aPngBannerSentInPartsWithNoLengthIsReadWhole() throws Exception
    {
        startToMenu();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BufferedImage image = new BufferedImage(AdServer.WIDTH, AdServer.HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(AdServer.WIDTH - 1, AdServer.HEIGHT - 1, 0x2060e0);
        ImageIO.write(image, "png", bytes);
        byte[] png = bytes.toByteArray();
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // A length of 0 makes HttpServer send the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(png, 0, png.length / 2);
                out.flush();
                // The pause delivers the body in two pieces, so a reader that stops at the first
                // piece gets only half the image.
                Thread.sleep(300);
                out.write(png, png.length / 2, png.length - png.length / 2);
            } catch (InterruptedException e)
            {
            }
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        // Points the emulator's proxy at this server for the restart, and the finally block points
        // it back at AdServer for later tests.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try
        {
            startToMenu();
        } finally
        {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
        Image[] frames = get(RaiderMIDlet.adBanner, "images");
        assertEquals(1, frames.length);
        assertEquals(AdServer.HEIGHT, frames[0].getHeight());
        // The bottom-right pixel is the only one set, so it matches only if the image decoded in
        // full.
        assertEquals(0x2060e0, pixel(frames[0], AdServer.WIDTH - 1, AdServer.HEIGHT - 1));
    }
}
