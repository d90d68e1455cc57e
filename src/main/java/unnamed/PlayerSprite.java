/*
 * Moves the player's ship in fixed steps inside the area given to setLimits and clamps it to the
 * edges. startBoost raises the step from 4 to 6 px for 15 calls of updateBoost, and resetBoost
 * ends the boost and returns the ship to its start spot.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerSprite extends Sprite {
   private boolean boosting = false;
   private int boostTimer = 0;
   private int speed;
   private int width;
   private int height;
   public boolean placed;
   private int areaWidth;
   private int areaHeight;

   public PlayerSprite(Image sprite, int frameWidth, int frameHeight) {
      super(sprite, frameWidth, frameHeight);
      this.speed = 4;
      this.width = frameWidth;
      this.height = frameHeight;
      this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
   }

   public final void setLimits(int w, int h) {
      this.areaWidth = w;
      this.areaHeight = h;
   }

   public final void moveToStart(boolean updatePlaced) {
      this.placed = true;
      // Puts the ship's left edge at the middle of the area and its bottom 5 px above the bottom
      // edge.
      this.setPosition(this.areaWidth / 2, this.areaHeight - this.height - 5);
   }

   // direction is a Canvas game action
   public final void steer(int direction) {
      // Each check moves one axis and then clamps that axis, so the ship never ends past an edge.
      if (direction == Canvas.UP) {
         this.move(0, -this.speed);
         if (this.getY() < 0) {
            this.setPosition(this.getX(), 0);
         }
      }

      if (direction == Canvas.DOWN) {
         this.move(0, this.speed);
         if (this.getY() > this.areaHeight - this.height) {
            this.setPosition(this.getX(), this.areaHeight - this.height);
         }
      }

      if (direction == Canvas.LEFT) {
         this.move(-this.speed, 0);
         if (this.getX() < 0) {
            this.setPosition(0, this.getY());
         }
      }

      if (direction == Canvas.RIGHT) {
         this.move(this.speed, 0);
         if (this.getX() > this.areaWidth - this.width) {
            this.setPosition(this.areaWidth - this.width, this.getY());
         }
      }
   }

   public final void startBoost() {
      this.speed = 6;
      this.boosting = true;
      // Calling this during a boost restarts the count.
      this.boostTimer = 0;
   }

   public final void updateBoost() {
      if (this.boosting) {
         ++this.boostTimer;
      }

      // Counting happens only while boosting, so the 15th call after startBoost restores the
      // normal 4 px step.
      if (this.boostTimer == 15) {
         this.speed = 4;
         this.boosting = false;
         this.boostTimer = 0;
      }
   }

   public final void resetBoost() {
      this.boosting = false;
      this.speed = 4;
      this.boostTimer = 0;
      this.moveToStart(true);
   }
}
