/*
 * Shows splash.jpg centred on a full-screen canvas, then hands control back through returnToMenu.
 * The constructor starts a thread that waits two seconds on this object; an interrupt only ends
 * the wait early, and returnToMenu is still called. paint draws the image once and then drops it,
 * so later repaints leave the screen undrawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

final class SplashScreen extends GameCanvas implements Runnable
{

    private final RaiderMIDlet midlet;
    private Image splashImage;

    SplashScreen(RaiderMIDlet midlet)
    {
        super(false);
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.splashImage = RaiderMIDlet.loadImage("/splash.jpg");
        new Thread(this).start();
    }

    public final void run()
    {
        synchronized (this)
        {
            try
            {
                this.wait(2000L);
            } catch (InterruptedException e)
            {
            }
            this.midlet.returnToMenu();
        }
    }

    public final void paint(Graphics g)
    {
        int screenW = this.getWidth();
        int screenH = this.getHeight();
        if (this.splashImage != null)
        {
            g.drawImage(this.splashImage, screenW / 2, screenH / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.splashImage = null;
        }
    }
}
