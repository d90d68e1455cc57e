/*
 * A small enemy that falls two pixels per update from a random column above the play area and owns
 * one bullet sprite. Each update gives an alive enemy that is not firing a one-in-eight chance to
 * fire. The bullet then drops four pixels per update until it reaches the bottom. GameScreen reads
 * firing and bulletSprite directly for its hit tests and clears firing on impact.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy extends Sprite
{

    private boolean alive;
    private Random random;
    private int width;
    private int height;
    private int areaWidth;
    private int areaHeight;
    /**
     * True while the bullet is in flight.
     */
    public boolean firing;
    private Image bulletImage;
    public Sprite bulletSprite;
    private int bulletOffsetX;
    private int bulletOffsetY;

    public Enemy(Image image, int frameWidth, int frameHeight)
    {
        super(image, frameWidth, frameHeight);

        this.width = frameWidth;
        this.height = frameHeight;

        this.defineReferencePixel(frameWidth / 2, frameHeight / 2);

        this.random = new Random();
        this.bulletImage = RaiderMIDlet.loadImage("/bullet3456.png");
        this.bulletSprite = new Sprite(this.bulletImage, this.bulletImage.getWidth(), this.bulletImage.getHeight());
        // Centres the bullet under the enemy and starts it at the enemy's bottom edge; for
        // example, a 20-pixel frame and a 4-pixel bullet give an offset of 8.
        this.bulletOffsetX = (frameWidth - this.bulletImage.getWidth()) / 2;
        this.bulletOffsetY = frameHeight;
    }

    public final void render(Graphics g)
    {
        if (this.alive)
        {
            this.paint(g);
        }
        if (this.firing)
        {
            this.bulletSprite.paint(g);
        }

    }

    public final void setLimits(int screenW, int screenH)
    {
        this.areaWidth = screenW;
        this.areaHeight = screenH;
    }

    public final void setActive(boolean active)
    {
        this.alive = active;
        if (active)
        {
            this.setPosition((this.random.nextInt() & Integer.MAX_VALUE) % (this.areaWidth - this.width), -this.height);
        }
    }

    public final boolean isActive()
    {
        return this.alive;
    }

    public final void update()
    {
        if (this.alive)
        {
            this.move(0, 2);
            if (this.getY() > this.areaHeight)
            {
                this.alive = false;
            }
            // The firing check keeps one bullet per enemy, so a new shot waits until the previous
            // one leaves the screen or is cleared by a hit.
            if (((this.random.nextInt() & Integer.MAX_VALUE) % 8 == 0) && (!this.firing))
            {
                this.bulletSprite.setPosition(this.getX() + this.bulletOffsetX, this.getY() + this.bulletOffsetY);

                this.firing = true;
            }
        }

        // This runs outside the alive check, so a bullet already fired keeps falling after its
        // enemy is shot down or leaves the area.
        if (this.firing)
        {
            this.bulletSprite.move(0, 4);
            if (this.bulletSprite.getY() >= this.areaHeight)
            {
                this.firing = false;
            }
        }
    }

    public final void reset()
    {
        this.alive = false;
        this.firing = false;
    }
}
