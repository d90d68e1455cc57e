/*
 * Controls an enemy that, while active, drops from the top of the play area and hovers near the
 * top fifth. Each tick it drifts one pixel towards the player's x and sometimes fires a pair of
 * bullets that fall until they leave the area. setLimits must be called before setActive and
 * chase, because both use the area size. chase is the per-tick update, and paintAll draws whatever
 * is active or in flight.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemySprite extends Sprite {
   private boolean active;
   public boolean leftFiring;
   public boolean rightFiring;
   private boolean hovering;
   private Random random;
   private int width;
   private int height;
   private int areaWidth;
   private int areaHeight;
   private Image bulletImage;
   private int offsetIndex;
   /**
    * Horizontal bullet spawn offsets from the enemy's left edge. The two bullets of a volley use
    * neighbouring entries.
    */
   private int[] bulletOffsets = new int[]{8, 25, 42, 59, 76};
   private int bulletDrop = 12;
   public Sprite leftBullet;
   public Sprite rightBullet;
   public int hitPoints = 4;

   public EnemySprite(Image sprite, int frameWidth, int frameHeight) {
      super(sprite, frameWidth, frameHeight);
      this.width = frameWidth;
      this.height = frameHeight;
      this.hovering = false;
      // The reference pixel is the frame centre, so chase compares the player's x with the enemy's
      // centre.
      this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
      this.random = new Random();
      this.bulletImage = RaiderMIDlet.loadImage("/bullet2.png");
      this.leftBullet = new Sprite(this.bulletImage, this.bulletImage.getWidth(), this.bulletImage.getHeight());
      this.rightBullet = new Sprite(this.bulletImage, this.bulletImage.getWidth(), this.bulletImage.getHeight());
   }

   public final void paintAll(Graphics g) {
      if (this.active) {
         this.paint(g);
      }

      if (this.leftFiring) {
         this.leftBullet.paint(g);
      }

      if (this.rightFiring) {
         this.rightBullet.paint(g);
      }
   }

   public final void setLimits(int w, int h) {
      this.areaWidth = w;
      this.areaHeight = h;
   }

   public final void setActive(boolean isActive) {
      this.active = isActive;
      if (isActive) {
         // Activation places the enemy at the top centre and restores its hit points.
         // Deactivation leaves its position as it was.
         this.setPosition(this.areaWidth / 2, 0);
         this.hitPoints = 4;
      }

   }

   public final boolean isActive() {
      return this.active;
   }

   /**
    * Bullets in flight keep moving after the enemy is deactivated, because their update runs
    * outside the active check.
    */
   public final void chase(int playerX) {
      if (this.active) {
         this.move(0, 2);
         // descend until the top fifth of the screen, then hover there
         if (this.getY() > this.areaHeight / 5 - this.height) {
            this.setPosition(this.getX(), this.areaHeight / 5 - this.height);
            this.hovering = true;
         }

         if (this.getX() > this.areaWidth - this.width) {
            this.setPosition(this.areaWidth - this.width, this.getY());
         }

         if (this.getX() < 0) {
            this.setPosition(0, this.getY());
         }

         if (playerX < this.getRefPixelX()) {
            this.move(-1, 0);
         } else {
            this.move(1, 0);
         }

         // Masking with MAX_VALUE keeps the value non-negative, which gives a one-in-five chance
         // per tick. A volley starts only while hovering and when neither bullet is in flight.
         if ((this.random.nextInt() & Integer.MAX_VALUE) % 5 == 0 && !this.leftFiring && !this.rightFiring && this.hovering) {
            this.offsetIndex = (this.random.nextInt() & Integer.MAX_VALUE) % 5;
            this.leftBullet.setPosition(this.getX() + this.bulletOffsets[this.offsetIndex], this.getY() + this.bulletDrop);
            ++this.offsetIndex;
            // The index wraps, so a starting index of 4 puts the left bullet at x + 76 and the
            // right one at x + 8.
            if (this.offsetIndex > 4) {
               this.offsetIndex = 0;
            }

            this.rightBullet.setPosition(this.getX() + this.bulletOffsets[this.offsetIndex], this.getY() + this.bulletDrop);
            this.leftFiring = true;
            this.rightFiring = true;
         }
      }

      if (this.leftFiring) {
         this.leftBullet.move(0, 5);
      }

      if (this.rightFiring) {
         this.rightBullet.move(0, 5);
      }

      // A bullet stops being drawn once its top reaches the area height. It moves 5 px per tick.
      if (this.leftBullet.getY() >= this.areaHeight) {
         this.leftFiring = false;
      }

      if (this.rightBullet.getY() >= this.areaHeight) {
         this.rightFiring = false;
      }

   }

   public final void reset() {
      this.active = false;
      this.leftFiring = false;
      this.rightFiring = false;
      // Clearing hovering here makes the next activation descend again before it can fire.
      // setActive alone does not clear it.
      this.hovering = false;
      this.hitPoints = 4;
   }
}
