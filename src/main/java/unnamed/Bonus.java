/*
 * A falling pickup that enters just above the play area at a random column, showing a random one
 * of its three frames. It drops one pixel per update and switches itself off once below the
 * bottom. setLimits must come before setActive(true), because the spawn column is taken modulo the
 * area width less the sprite width.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bonus extends Sprite
{

    private Random random;
    private int width;
    private int height;
    private int areaWidth;
    private int areaHeight;
    private boolean active = false;
    public int frame;

    public Bonus(Image image, int frameWidth, int frameHeight)
    {
        super(image, frameWidth, frameHeight);

        this.width = frameWidth;
        this.height = frameHeight;
        this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
        this.random = new Random();
    }

    public final void render(Graphics g)
    {
        if (this.active)
        {
            this.paint(g);
        }
    }

    public final void setLimits(int screenW, int screenH)
    {
        this.areaWidth = screenW;
        this.areaHeight = screenH;
    }

    public final void setActive(boolean active)
    {
        this.active = active;
        if (active)
        {
            // Masking the sign bit keeps the random value non-negative (for example -5 becomes
            // 2147483643), so x lies between 0 and areaWidth - width - 1.
            this.setPosition((((this.random.nextInt() & Integer.MAX_VALUE) % (this.areaWidth - this.width))), (-this.height));

            // GameScreen reads this index to pick the pickup's effect: 0, 1 or 2.
            this.frame = ((this.random.nextInt() & Integer.MAX_VALUE) % 3);
            this.setFrame(this.frame);
        }
    }

    public final boolean isActive()
    {
        return this.active;
    }

    public final void update()
    {
        if (this.active)
        {
            this.move(0, 1);
            if (this.getY() > this.areaHeight)
            {

                this.active = false;
            }
        }
    }
}
