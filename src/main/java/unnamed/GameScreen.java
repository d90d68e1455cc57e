/*
 * A full-screen canvas that runs the whole raid on its own thread. Each pass reads the keys,
 * spawns and moves the enemies, bullets and bonus, and turns every collision into score, energy
 * and lives. It then draws the background, sprites and HUD into the off-screen buffer and flushes
 * it. start creates the thread and stop ends it by clearing gameThread; reset restores a new game
 * and needs loadAssets to have run first, which the constructor ensures. keyPressed runs on the
 * event thread and fires player bullets, pauses into the main menu or follows the ad banner,
 * sharing the paused, won, lost and bullet state with the loop.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable
{
    /**
     * These are read while the canvas is still in normal mode; the constructor reads the height
     * again after switching to full screen, but not the width.
     */
    private int screenWidth = getWidth();
    private int screenHeight = getHeight();
    private Image tmpImage;
    private Image energyBarImage;
    private Image backImage1;
    private Image backImage2;
    private Image backImage3;
    private Image explodedImage;
    private Image lifeImage;
    private Image[] digitImages;
    private PlayerSprite player;
    private final Graphics graphics;
    /**
     * Player shots; keyPressed reuses the first inactive one, so at most three are in flight.
     */
    private RisingSprite[] bullets = new RisingSprite[3];
    private EnemySprite enemy1;
    private ShooterSprite enemy2;
    /**
     * Small falling enemies; slots i and i + 4 share one image, and every 15th frame one random
     * slot may be spawned.
     */
    private Enemy[] enemies = new Enemy[8];
    private int frameCount;
    /**
     * Top edge of the scrolling background; it runs from screenHeight minus the image height up to
     * screenHeight - 1, then wraps.
     */
    private int scrollY;
    private int score = 0;
    /**
     * Starts at 2 and is capped at 3 by the bonus; reaching -1 ends the game.
     */
    private int lives = 2;
    private Random random;
    /**
     * Loop counter of the run loop and of loadAssets. reset and keyPressed, which can run on the
     * event thread while a frame is drawn, count with their own.
     */
    private int loopIndex;
    private int innerIndex;
    /**
     * The run loop continues only while this still names the thread running it, so stop or a
     * second start ends an older loop at its next check.
     */
    private volatile Thread gameThread = null;
    private boolean paused = false;
    private boolean won = false;
    private boolean lost = false;
    /**
     * Full energy is 40, which is also the pixel width of the full energy bar fill.
     */
    private int energy = 40;
    private Bonus bonus;
    /**
     * Any hit during a frame sets this, and drawing the explosion clears it, so only the last hit
     * position of a frame is shown.
     */
    private boolean showHit;
    private int hitX;
    private int hitY;
    /**
     * Counts unpaused frames; a bonus is spawned on multiples of 5 when none is active.
     */
    private int bonusTimer;
    private RaiderMIDlet midlet;
    private int charWidth;
    private int fontHeight;
    private Font font;
    private Image winImage;
    private Image failImage;
    private Session soundPlayer;
    /**
     * Controls whether the ad banner is drawn; the first key press hides it for the rest of this
     * screen's life.
     */
    private boolean showHint = true;

    public GameScreen(RaiderMIDlet midlet)
    {
        // Key events are not suppressed, so keyPressed receives them alongside the key states
        // polled in the loop.
        super(false);
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenHeight = this.getHeight();
        this.graphics = this.getGraphics();
        this.random = new Random();
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.fontHeight = this.font.getHeight();
        this.charWidth = this.font.charWidth('B');
        // loadAssets must come before reset, which dereferences the player, enemies, bonus and
        // first background.
        this.loadAssets();
        this.reset();
        // Without a banner and with a status other than "OK", a banner is picked from that status
        // and the constructor returns. Otherwise a banner is picked only when
        // RaiderMIDlet.activated is set, replacing any existing one.
        String activationStatus = AdLoader.getActivationStatus(false);
        if ( RaiderMIDlet.adBanner == null && activationStatus != "OK" )
        {
            RaiderMIDlet.adBanner = AdLoader.selectAd(activationStatus, 0);
            return;
        }
        if ( RaiderMIDlet.activated )
        {
            RaiderMIDlet.adBanner = AdLoader.selectAd(activationStatus, 0);
        }
    }

    /**
     * Does nothing without a banner. Otherwise it asks the platform to open the banner's URL,
     * ignores any failure there, and destroys the MIDlet either way.
     */
    private static void exitOrLink()
    {
        if ( RaiderMIDlet.adBanner == null )
        {
            return;
        }
        try
        {
            AdLoader.ensureRecord();
            RaiderMIDlet.instance.platformRequest(RaiderMIDlet.adBanner.url);
        } catch (Exception e)
        {
        }
        RaiderMIDlet.instance.notifyDestroyed();
    }

    /**
     * Each call starts a new thread and makes it the current loop; a loop already running sees
     * gameThread change and exits.
     */
    public final synchronized void start()
    {
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Only clears the reference; the loop notices at its next check, after it finishes the current
     * frame and its wait.
     */
    public final synchronized void stop()
    {
        this.gameThread = null;
    }

    /**
     * Returns all game state to a new game without reloading images; clearing the pause flag lets
     * the loop resume at once.
     */
    public final void reset()
    {
        this.paused = false;
        this.won = false;
        this.lost = false;
        this.score = 0;
        // Aligns the bottom of the first background with the bottom of the screen; for example, a
        // 320-pixel screen and a 640-pixel image give -320.
        this.scrollY = this.screenHeight - this.backImage1.getHeight();

        this.player.resetBoost();
        this.enemy1.reset();
        this.enemy2.reset();
        for (int i = 0; i < 8; i++)
        {
            this.enemies[i].reset();
        }
        for (int i = 0; i < 3; i++)
        {
            this.bullets[i].deactivate(false);
        }
        this.lives = 2;
        this.energy = 40;
        this.frameCount = 0;
        this.bonusTimer = 0;
        this.showHit = false;
        this.hitX = 0;
        this.hitY = 0;
        this.bonus.setActive(false);
        // options[0] gates every sound this class plays, and options[1] gates the vibration.
        if (this.midlet.options[0])
        {
            this.soundPlayer.play(7);
        }
    }

    /**
     * Builds each sprite with its image and play-area limits. Each image is used as a single
     * frame, except bonus.png, which is split into three frames stacked vertically.
     */
    private void loadAssets()
    {
        this.soundPlayer = Session.getInstance();
        this.tmpImage = RaiderMIDlet.loadImage("/player.png");
        this.player = new PlayerSprite(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.player.setLimits(this.screenWidth, this.screenHeight);
        this.tmpImage = RaiderMIDlet.loadImage("/bullet.png");
        this.bullets[0] = new RisingSprite(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.bullets[1] = new RisingSprite(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.bullets[2] = new RisingSprite(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.tmpImage = RaiderMIDlet.loadImage("/e1.png");
        this.enemy1 = new EnemySprite(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.enemy1.setLimits(this.screenWidth, this.screenHeight);
        this.tmpImage = RaiderMIDlet.loadImage("/e2.png");
        this.enemy2 = new ShooterSprite(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.enemy2.setScreenSize(this.screenWidth, this.screenHeight);
        this.tmpImage = RaiderMIDlet.loadImage("/e3.png");
        this.enemies[0] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.enemies[4] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.tmpImage = RaiderMIDlet.loadImage("/e4.png");
        this.enemies[1] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.enemies[5] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.tmpImage = RaiderMIDlet.loadImage("/e5.png");
        this.enemies[2] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.enemies[6] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.tmpImage = RaiderMIDlet.loadImage("/e6.png");
        this.enemies[3] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.enemies[7] = new Enemy(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight());
        this.tmpImage = RaiderMIDlet.loadImage("/bonus.png");
        this.bonus = new Bonus(this.tmpImage, this.tmpImage.getWidth(), this.tmpImage.getHeight() / 3);
        this.bonus.setLimits(this.screenWidth, this.screenHeight);
        for (this.loopIndex = 0; this.loopIndex < 8; this.loopIndex++)
        {
            this.enemies[this.loopIndex].setLimits(this.screenWidth, this.screenHeight);
        }
        this.energyBarImage = RaiderMIDlet.loadImage("/energy_bar.png");
        this.backImage1 = RaiderMIDlet.loadImage("/back_img1.png");
        this.backImage2 = RaiderMIDlet.loadImage("/back_img2.png");
        this.backImage3 = RaiderMIDlet.loadImage("/back_img3.png");
        this.explodedImage = RaiderMIDlet.loadImage("/explored.png");
        this.lifeImage = RaiderMIDlet.loadImage("/Life.png");
        this.digitImages = new Image[10];
        this.tmpImage = RaiderMIDlet.loadImage("/num.png");
        // Cut the vertical digit strip into ten 7x11 images
        for (this.loopIndex = 0; this.loopIndex <= 9; this.loopIndex++)
        {

            this.digitImages[this.loopIndex] = Image.createImage(7, 11);
            // Drawing the strip at y = -11 * i leaves only the rows for digit i inside the 7x11
            // image; digit 3, for example, is drawn at -33.
            this.digitImages[this.loopIndex].getGraphics().drawImage(this.tmpImage, 0, -this.loopIndex * 11, Graphics.TOP | Graphics.LEFT);
        }
        this.winImage = RaiderMIDlet.loadImage("/win.png");
        this.failImage = RaiderMIDlet.loadImage("/fail.png");
    }

    /**
     * Steers the player only once it is placed, and in one direction per frame: left wins over
     * right, right over up, and up over down.
     */
    private void processInput(int keyStates)
    {
        if (this.player.placed)
        {
            if ((keyStates & LEFT_PRESSED) != 0)
            {
                this.player.steer(LEFT);
            } else if ((keyStates & RIGHT_PRESSED) != 0)
            {
                this.player.steer(RIGHT);
            } else if ((keyStates & UP_PRESSED) != 0)
            {
                this.player.steer(UP);
            } else if ((keyStates & DOWN_PRESSED) != 0)
            {
                this.player.steer(DOWN);
            }
        }
    }

    public final void run()
    {
        Thread thread = Thread.currentThread();
        try
        {
            while (thread == this.gameThread)
            {

                long currentTimeMillis = System.currentTimeMillis();
                // While paused, a pass only keeps the timing, so nothing moves or is redrawn until
                // resume.
                if (!this.paused)
                {
                    this.processInput(this.getKeyStates());

                    this.frameCount++;
                    // Every 15th frame one of the 8 slots is drawn at random and spawned only if
                    // it is free. At most one enemy enters per 15 frames, and a busy slot wastes
                    // that chance.
                    if (this.frameCount % 15 == 0)
                    {
                        this.loopIndex = (this.random.nextInt() & Integer.MAX_VALUE) % 8;
                        if (!this.enemies[this.loopIndex].isActive())
                        {
                            this.enemies[this.loopIndex].setActive(true);
                        }
                    }
                    this.bonusTimer++;
                    // A new bonus follows within 5 frames of the previous one being picked up or
                    // falling off.
                    if (this.bonusTimer % 5 == 0 && !this.bonus.isActive())
                    {
                        this.bonus.setActive(true);
                    }
                    // The background scrolls one pixel per frame; with a 320-pixel screen and a
                    // 640-pixel image, scrollY runs from -320 to 319 and then jumps back to -320.
                    if (++this.scrollY == this.screenHeight)
                    {
                        this.scrollY = this.screenHeight - this.backImage1.getHeight();
                    }
                    // Updates run before the collision tests, so hits are judged on this frame's
                    // positions.
                    for (this.loopIndex = 0; this.loopIndex < 8; this.loopIndex++)
                    {
                        this.enemies[this.loopIndex].update();
                    }
                    this.bonus.update();
                    this.player.updateBoost();
                    // Pickup compares bounding rectangles, and the bonus switches off before its
                    // effect applies, so each one is collected once.
                    if (this.bonus.isActive() && this.player.collidesWith(this.bonus, false))
                    {
                        this.bonus.setActive(false);
                        if (this.midlet.options[0])
                        {
                            this.soundPlayer.play(3);
                        }

                        // The frame chosen at spawn decides the effect: 0 starts the player's
                        // boost, 1 adds a life up to 3, and 2 adds 16 energy up to 40 (32 becomes
                        // 40, not 48).
                        switch (this.bonus.frame)
                        {
                            case 0:
                                this.player.startBoost();
                                break;
                            case 1:
                                this.lives++;
                                if (this.lives > 3)
                                {
                                    this.lives = 3;
                                }
                                break;
                            case 2:
                                this.energy += 16;
                                if (this.energy > 40)
                                {
                                    this.energy = 40;
                                }
                                break;
                        }
                    }
                    for (this.loopIndex = 0; this.loopIndex < 3; this.loopIndex++)
                    {
                        this.bullets[this.loopIndex].update();
                    }
                    // enemy1 is respawned whenever it is inactive inside the score windows
                    // 1000-1400, 2000-2400 and 6000-6400. A kill is worth 400, so a kill at
                    // exactly 1000 lands on 1400 and a new one appears at once.
                    if (((((1400 >= this.score) && (this.score >= 1000)) || ((2400 >= this.score) && (this.score >= 2000)) || ((6400 >= this.score) && (this.score >= 6000)))) && (!this.enemy1.isActive()))
                    {
                        this.enemy1.setActive(true);
                    }
                    // enemy2 works the same way in the windows 3100-3500, 8000-8500 and 9000-9500;
                    // the last window groups correctly because && binds tighter than ||.
                    if (((((3500 >= this.score) && (this.score >= 3100)) || ((8500 >= this.score) && (this.score >= 8000)) || (9500 >= this.score) && (this.score >= 9000))) && (!this.enemy2.isActive()))
                    {
                        this.enemy2.setActive(true);
                    }

                    // enemy1 and enemy2 stay visible as sprites while inactive, so only an active one
                    // can be touched.
                    this.enemy1.chase(this.player.getRefPixelX());
                    // Touching an active enemy1 or enemy2 costs a life, refills energy and returns
                    // the player to the start; the enemy itself stays active.
                    if (this.enemy1.isActive() && this.player.collidesWith(this.enemy1, false))
                    {
                        this.lives--;
                        this.energy = 40;
                        this.player.moveToStart(true);
                    }
                    this.enemy2.update();
                    if (this.enemy2.isActive() && this.player.collidesWith(this.enemy2, false))
                    {
                        this.lives--;
                        this.energy = 40;
                        this.player.moveToStart(true);
                    }
                    // Each of enemy1's two bullets is cleared on impact, so one bullet hits at
                    // most once.
                    if (this.enemy1.leftFiring && this.player.collidesWith(this.enemy1.leftBullet, false))
                    {
                        this.enemy1.leftFiring = false;
                        this.showHit = true;
                        this.hitX = this.player.getX();
                        this.hitY = this.player.getY();
                        // Each hit costs 8 energy, one fifth of the full 40. Two hits in one frame
                        // can take it below 0.
                        this.energy -= 8;
                    }
                    if (this.enemy1.rightFiring && this.player.collidesWith(this.enemy1.rightBullet, false))
                    {
                        this.enemy1.rightFiring = false;
                        this.showHit = true;
                        this.hitX = this.player.getX();
                        this.hitY = this.player.getY();
                        this.energy -= 8;
                    }
                    // enemy2's bullets are tested pixel by pixel, while every other test here
                    // compares bounding rectangles only.
                    if (this.enemy2.leftActive && this.player.collidesWith(this.enemy2.leftBullet,
                            true))
                    {
                        this.enemy2.leftActive = false;
                        this.showHit = true;
                        this.hitX = this.player.getX();
                        this.hitY = this.player.getY();
                        this.energy -= 8;
                    }
                    if (this.enemy2.rightActive && this.player.collidesWith(this.enemy2.rightBullet,
                            true))
                    {
                        this.enemy2.rightActive = false;
                        this.showHit = true;
                        this.hitX = this.player.getX();
                        this.hitY = this.player.getY();
                        this.energy -= 8;
                    }
                    for (this.loopIndex = 0; this.loopIndex < 3; this.loopIndex++)
                    {

                        // A bullet that hits enemy1 or enemy2 is freed, so each bullet takes one
                        // hit point.
                        if (this.enemy1.isActive() && this.bullets[this.loopIndex].isActive() && this.bullets[this.loopIndex].collidesWith(this.enemy1, false))
                        {
                            this.showHit = true;
                            this.hitX = this.bullets[this.loopIndex].getRefPixelX();
                            this.hitY = this.bullets[this.loopIndex].getRefPixelY();
                            this.bullets[this.loopIndex].deactivate(false);
                            // enemy1 is destroyed when its hit points reach exactly 0.
                            this.enemy1.hitPoints--;
                            if (this.enemy1.hitPoints == 0)
                            {
                                this.enemy1.setActive(false);
                                this.score += 400;
                                if (this.midlet.options[0])
                                {
                                    this.soundPlayer.play(4);
                                }
                            }

                        }
                        if (this.enemy2.isActive() && this.bullets[this.loopIndex].isActive() && this.bullets[this.loopIndex].collidesWith(this.enemy2, false))
                        {
                            this.showHit = true;
                            this.hitX = this.bullets[this.loopIndex].getRefPixelX();
                            this.hitY = this.bullets[this.loopIndex].getRefPixelY();
                            this.bullets[this.loopIndex].deactivate(false);
                            this.enemy2.lives--;
                            // enemy2 keeps its own counter and is destroyed when it reaches
                            // exactly 0, also for 400 points.
                            if (this.enemy2.lives == 0)
                            {
                                this.enemy2.setActive(false);
                                this.score += 400;
                                if (this.midlet.options[0])
                                {
                                    this.soundPlayer.play(4);
                                }
                            }
                        }
                    }

                    // Each small enemy is tested against all three shots, then against the player,
                    // then for its bullet. A shot that destroys it clears isActive, so neither
                    // later shots nor the player can hit it again in this frame.
                    for (this.loopIndex = 0; this.loopIndex < 8; this.loopIndex++)
                    {
                        for (this.innerIndex = 0; this.innerIndex < 3; this.innerIndex++)
                        {
                            if (this.enemies[this.loopIndex].isActive() && this.bullets[this.innerIndex].isActive() && this.bullets[this.innerIndex].collidesWith(this.enemies[this.loopIndex], false))
                            {
                                this.showHit = true;
                                this.hitX = this.enemies[this.loopIndex].getX();
                                this.hitY = this.enemies[this.loopIndex].getY();
                                this.enemies[this.loopIndex].setActive(false);
                                this.bullets[this.innerIndex].deactivate(false);
                                // A small enemy is worth 100, a quarter of what enemy1 or enemy2
                                // gives.
                                this.score += 100;
                                if (this.midlet.options[0])
                                {
                                    this.soundPlayer.play(5);
                                }

                            }
                        }
                        if (this.enemies[this.loopIndex].isActive() && this.player.collidesWith(this.enemies[this.loopIndex], false))
                        {
                            this.enemies[this.loopIndex].setActive(false);
                            this.showHit = true;
                            this.hitX = this.enemies[this.loopIndex].getX();
                            this.hitY = this.enemies[this.loopIndex].getY();
                            // Ramming a small enemy costs a whole life, whereas its bullet costs
                            // only energy.
                            this.lives--;
                            this.energy = 40;
                            this.player.moveToStart(true);
                        }
                        // The bullet is tested even when its enemy is gone, since it keeps falling
                        // after the enemy dies.
                        if (this.enemies[this.loopIndex].firing && this.player.collidesWith(this.enemies[this.loopIndex].bulletSprite, false))
                        {
                            this.enemies[this.loopIndex].firing = false;
                            this.showHit = true;
                            this.hitX = this.player.getX();
                            this.hitY = this.player.getY();
                            this.energy -= 8;
                        }
                    }
                    // Running out of energy costs a life and refills energy to 40, so energy lies
                    // between 1 and 40 when the bar is drawn; from full, five hits of 8 reach 0.
                    if (this.energy <= 0)
                    {
                        this.lives--;
                        this.energy = 40;
                        if (this.midlet.options[0])
                        {
                            this.soundPlayer.play(1);
                        }
                    }
                    // Lives start at 2, so the game is lost on the third lost life, when lives
                    // reach -1. The loss and the win sound only in the frame they happen.
                    if (this.lives == -1 && !this.lost)
                    {
                        this.lost = true;
                        if (this.midlet.options[0])
                        {
                            this.soundPlayer.play(2);
                        }
                    }
                    // Reaching 10000 points wins, but updates continue underneath the end screen
                    // until the player leaves it.
                    if (this.score >= 10000 && !this.won)
                    {
                        this.won = true;
                        if (this.midlet.options[0])
                        {
                            this.soundPlayer.play(6);
                        }
                        if (this.midlet.options[1])
                        {
                            this.midlet.vibrate(100, 100, 3);
                        }
                    }
                    // The background follows the score: image 1 up to 4000, image 2 from 4001 to
                    // 7000, and image 3 from 7001 to 10100; above 10100 none of the three is
                    // drawn.
                    if (this.score <= 4000)
                    {
                        this.graphics.drawImage(this.backImage1, 0, this.scrollY, Graphics.TOP | Graphics.LEFT);
                        // When the image's top edge is inside the screen, a second copy drawn
                        // above it fills the gap left by the scroll.
                        if ((this.scrollY > 0) && (this.scrollY < this.screenHeight))
                        {
                            this.graphics.drawImage(this.backImage1, 0, this.scrollY - this.backImage2.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if ((this.score > 4000) && (this.score <= 7000))
                    {
                        this.graphics.drawImage(this.backImage2, 0, this.scrollY, Graphics.TOP | Graphics.LEFT);
                        if ((this.scrollY > 0) && (this.scrollY < this.screenHeight))
                        {
                            this.graphics.drawImage(this.backImage2, 0, this.scrollY - this.backImage2.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if ((this.score > 7000) && (this.score <= 10100))
                    {
                        this.graphics.drawImage(this.backImage3, 0, this.scrollY, Graphics.TOP | Graphics.LEFT);
                        if ((this.scrollY > 0) && (this.scrollY < this.screenHeight))
                        {
                            this.graphics.drawImage(this.backImage3, 0, this.scrollY - this.backImage2.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Painting order sets the overlap: background, player, shots, enemy1, enemy2,
                    // small enemies and bonus, then the HUD and any end screen on top.
                    this.player.paint(this.graphics);
                    for (this.loopIndex = 0; this.loopIndex < 3; this.loopIndex++)
                    {
                        this.bullets[this.loopIndex].drawSprites(this.graphics);
                    }
                    this.enemy1.paintAll(this.graphics);
                    this.enemy2.drawSprites(this.graphics);
                    for (this.loopIndex = 0; this.loopIndex < 8; this.loopIndex++)
                    {
                        this.enemies[this.loopIndex].render(this.graphics);
                    }
                    this.bonus.render(this.graphics);
                    // The energy bar sits in the bottom 10 pixels; its fill starts 8 pixels in and
                    // is energy pixels wide, for example 24 after two hits from full.
                    this.graphics.drawImage(this.energyBarImage, 0, this.screenHeight - 10, Graphics.TOP | Graphics.LEFT);
                    this.graphics.setColor(0xFFFF00);
                    this.graphics.fillRect(8, this.screenHeight - 10 + 3, this.energy, 4);
                    if (this.showHit)
                    {
                        this.graphics.drawImage(this.explodedImage, this.hitX, this.hitY, Graphics.TOP | Graphics.LEFT);
                        this.showHit = false;
                    }
                    // One life icon is drawn per life for 1 to 3, with icon k at x = 60 + k times
                    // the icon width; 0 and -1 draw none.
                    switch (this.lives)
                    {
                        case 1:
                            this.graphics.drawImage(this.lifeImage, 60 + this.lifeImage.getWidth(), this.screenHeight - this.lifeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            this.graphics.drawImage(this.lifeImage, 60 + this.lifeImage.getWidth(), this.screenHeight - this.lifeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(this.lifeImage, 60 + 2 * this.lifeImage.getWidth(), this.screenHeight - this.lifeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            this.graphics.drawImage(this.lifeImage, 60 + this.lifeImage.getWidth(), this.screenHeight - this.lifeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(this.lifeImage, 60 + 2 * this.lifeImage.getWidth(), this.screenHeight - this.lifeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawImage(this.lifeImage, 60 + 3 * this.lifeImage.getWidth(), this.screenHeight - this.lifeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                            break;
                    }
                    this.graphics.setFont(this.font);
                    this.graphics.setColor(0xFFFFFF);
                    // The label's left edge is five widths of a bold "B" from the right edge.
                    this.graphics.drawString("Pause", this.screenWidth - 5 * this.charWidth, this.screenHeight - this.fontHeight, Graphics.TOP | Graphics.LEFT);
                    // Five score digits go on the top row at 40, 32, 24, 16 and 8 pixels from the
                    // right edge, leaving 1-pixel gaps between the 7-pixel digits; 10300, for
                    // example, shows 1 0 3 0 0.
                    this.graphics.drawImage(this.digitImages[this.score / 10000], this.screenWidth - 35 - 5, 0, Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(this.digitImages[this.score % 10000 / 1000], this.screenWidth - 28 - 4, 0, Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(this.digitImages[this.score % 1000 / 100], this.screenWidth - 21 - 3, 0, Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(this.digitImages[this.score % 100 / 10], this.screenWidth - 14 - 2, 0, Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(this.digitImages[this.score % 10], this.screenWidth - 7 - 1, 0, Graphics.TOP | Graphics.LEFT);
                    // The end screen blanks the whole frame drawn above and shows the win or fail
                    // image; since the loop keeps running, this overlay is repainted every frame.
                    if (this.won || this.lost)
                    {

                        this.graphics.setColor(0);
                        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                        if (this.won)
                        {
                            this.graphics.drawImage(this.winImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }

                        if (this.lost)
                        {
                            this.graphics.drawImage(this.failImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }

                        // The record message is shown only when the final score beats the best
                        // score and the game was not lost.
                        if (this.score > midlet.bestScore && !this.lost)
                        {
                            this.graphics.setColor(0xffffff);
                            this.graphics.drawString("Congratulation, break record!", this.screenWidth / 2, (this.screenHeight / 2) + 40, Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                    // The banner is drawn last each frame until the first key press clears
                    // showHint.
                    if (RaiderMIDlet.adBanner != null && showHint)
                    {
                        this.graphics.drawImage(RaiderMIDlet.adBanner.getImage(), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
                    }

                    // Only this call makes the frame visible, copying the off-screen buffer to the
                    // display.
                    flushGraphics();
                }
                // Frames are spaced at least 50 ms apart
                long elapsedMillis;
                if ((elapsedMillis = System.currentTimeMillis() - currentTimeMillis) < 50L)
                {
                    synchronized (this)
                    {
                        // An interrupt during this wait leaves run through the catch below, ending
                        // the loop.
                        this.wait(50L - elapsedMillis);
                    }
                } else
                {
                    // A frame that took 50 ms or more starts the next one at once, after yielding.
                    Thread.yield();
                }
            }

            return;
        } catch (InterruptedException e)
        {
            return;
        }
    }

    /**
     * Runs on the event thread, alongside the key states polled by processInput. Every press hides
     * the banner, and while the game is won or lost every press calls submitScore again.
     */
    protected final void keyPressed(int keyCode)
    {
        showHint = false;

        String keyName = this.getKeyName(keyCode);

        if (this.won || this.lost)
        {
            this.midlet.submitScore(this.score);
        }
        if (this.getGameAction(keyCode) == FIRE)
        {
            // Fires from the first free slot of three, 6 pixels left of the player's reference
            // point at its top edge; with all three shots in flight the press does nothing.
            for (int i = 0; i < 3; i++)
            {
                if (!this.bullets[i].isActive())
                {
                    this.bullets[i].placeAt(
                            this.player.getRefPixelX() - 6,
                            this.player.getY());
                    return;
                }
            }
        } else
        {
            // -7 pauses and shows the main menu; the run loop keeps going but skips each frame
            // until resume.
            if (keyCode == -7)
            {
                this.paused = true;
                midlet.showMainMenu();
                return;
            }
            if (!keyName.equals("END") && !keyName.equals("CLEAR"))
            {
                if (keyName.equals("#") || keyCode == KEY_POUND)
                {
                    exitOrLink();
                    return;
                }
                // Soft keys are ignored; some number keys follow the ad link
                if (keyCode != -6 && !keyName.equals("Left Selection") && !keyName.equals("SOFT1") && keyCode != -7
                        && !keyName.equals("Right Selection") && !keyName.equals("SOFT2"))
                {
                    // Of the number keys, only 0, 1, 3, 7 and 9 act here, each through exitOrLink.
                    if (keyCode == KEY_NUM0)
                    {
                        exitOrLink();
                        return;
                    }
                    if (keyCode == KEY_NUM1)
                    {
                        exitOrLink();
                        return;
                    }
                    if (keyCode == KEY_NUM3)
                    {
                        exitOrLink();
                        return;
                    }
                    if (keyCode == KEY_NUM7)
                    {
                        exitOrLink();
                        return;
                    }
                    if (keyCode == KEY_NUM9)
                    {
                        exitOrLink();
                    }
                }
            }
        }
    }

    /**
     * Clears the pause flag; the loop picks this up on its next pass, at most about 50 ms later,
     * without any notify.
     */
    public final void resume()
    {
        this.paused = false;
    }


}
