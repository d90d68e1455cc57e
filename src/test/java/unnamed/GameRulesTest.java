/*
 * Game rules checked through the running emulator by setting private GameScreen and sprite fields
 * with reflection and waiting for the game loop to react. Each check starts from the menu, begins
 * a new game and resets all small enemies, so only the sprites a check places can collide. The
 * game loop runs on its own thread, so checks either wait for a condition or sleep a few frames;
 * setting paused freezes the loop while positions are arranged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Before;
import org.junit.Test;

public class GameRulesTest
{

    private GameScreen game;
    private PlayerSprite player;

    @Before
    public void newGameWithNoSmallEnemies() throws Exception
    {
        startToMenu();
        game = newGame();
        player = get(game, "player");
        Enemy[] enemies = get(game, "enemies");
        for (int i = 0; i < enemies.length; i++)
        {
            // Stops the small enemies from hitting the player or taking bullets during a check.
            enemies[i].reset();
        }
    }

    private int lives()
    {
        return get(game, "lives");
    }

    @Test
    public void atMostThreePlayerBulletsFly() throws Exception
    {
        RisingSprite[] bullets = get(game, "bullets");
        for (int i = 0; i < 4; i++)
        {
            key(-5);
        }
        // Four shots are fired but the array has three slots, so only three can fly at once.
        waitFor("three bullets", () -> bullets[0].isActive() && bullets[1].isActive() && bullets[2].isActive());
        assertEquals(3, bullets.length);

        // firing, on the event thread, leaves the run loop's index alone
        set(game, "paused", true);
        // The sleep lets the paused loop finish its current frame before fields are changed under
        // it.
        frames(2);
        bullets[0].deactivate(false);
        set(game, "loopIndex", 2);
        key(-5);
        waitFor("the shot", bullets[0]::isActive);
        assertEquals(2, (int) (Integer) get(game, "loopIndex"));
    }

    @Test
    public void eachBulletTakesOneHitPointFromABigEnemy() throws Exception
    {
        EnemySprite enemy1 = get(game, "enemy1");
        ShooterSprite enemy2 = get(game, "enemy2");
        RisingSprite[] bullets = get(game, "bullets");
        enemy1.setActive(true);
        enemy2.setActive(true);
        // enemy1 comes in at the right half, enemy2 is put in the left half
        enemy2.setPosition(0, game.getHeight() / 3 - enemy2.getHeight());
        bullets[0].placeAt(enemy1.getX() + 40, enemy1.getY() + 8);
        bullets[1].placeAt(enemy2.getX() + 24, enemy2.getY() + 8);
        waitFor("the hits", () -> !bullets[0].isActive() && !bullets[1].isActive());
        frames(4);
        // After one bullet each, hit points and lives read 3, and both enemies are still active.
        assertEquals(3, enemy1.hitPoints);
        assertEquals(3, enemy2.lives);
        assertTrue(enemy1.isActive() && enemy2.isActive());
    }

    @Test
    public void inactiveBigEnemiesCannotBeTouched() throws Exception
    {
        EnemySprite enemy1 = get(game, "enemy1");
        ShooterSprite enemy2 = get(game, "enemy2");
        enemy1.setPosition(player.getX(), player.getY());
        enemy2.setPosition(player.getX(), player.getY());
        frames(4);
        // Both inactive enemies sat on the player for four frames and the lives stayed at 2.
        assertEquals(2, lives());
        enemy1.setActive(true);
        player.setPosition(enemy1.getX() + 30, enemy1.getY() + 4);
        waitFor("a life lost", () -> lives() == 1);
    }

    @Test
    public void bonusesBoostAddALifeOrEnergyWithinTheirCaps() throws Exception
    {
        Bonus bonus = get(game, "bonus");
        // Each case is bonus frame, lives, energy, and each expected row is lives, energy, speed:
        // frame 0 raises speed 4 to 6; frame 1 adds a life, 2 to 3, but 3 stays at 3; frame 2
        // raises energy 16 to 32 and 32 only to 40.
        int[][] cases = {{0, 2, 40}, {1, 2, 40}, {1, 3, 40}, {2, 2, 16}, {2, 2, 32}};
        int[][] expected = {{2, 40, 6}, {3, 40, 4}, {3, 40, 4}, {2, 32, 4}, {2, 40, 4}};
        for (int i = 0; i < cases.length; i++)
        {
            set(player, "speed", 4);
            set(game, "lives", cases[i][1]);
            set(game, "energy", cases[i][2]);
            bonus.setActive(true);
            bonus.frame = cases[i][0];
            bonus.setPosition(player.getX() + 4, player.getY() + 4);
            waitFor("the bonus taken", () -> !bonus.isActive());
            frames(1);
            assertEquals("lives, case " + i, expected[i][0], lives());
            assertEquals("energy, case " + i, expected[i][1], (int) (Integer) get(game, "energy"));
            assertEquals("speed, case " + i, expected[i][2], (int) (Integer) get(player, "speed"));
        }
    }

    @Test
    public void runningOutOfEnergyCostsALifeAndMinusOneLivesLoses() throws Exception
    {
        Enemy enemy = ((Enemy[]) get(game, "enemies"))[0];
        set(game, "energy", 8);
        // Putting an enemy's bullet on the player and setting firing makes it hit on the next
        // frame.
        enemy.bulletSprite.setPosition(player.getX() + 10, player.getY());
        enemy.firing = true;
        waitFor("a life lost", () -> lives() == 1);
        frames(1);
        // Losing a life refills energy to 40.
        assertEquals(40, (int) (Integer) get(game, "energy"));

        // two hits in one frame take 8 energy below 0
        set(game, "paused", true);
        frames(2);
        Enemy other = ((Enemy[]) get(game, "enemies"))[1];
        set(game, "energy", 8);
        enemy.bulletSprite.setPosition(player.getX() + 10, player.getY());
        other.bulletSprite.setPosition(player.getX() + 10, player.getY());
        enemy.firing = true;
        other.firing = true;
        set(game, "paused", false);
        waitFor("the hits", () -> !enemy.firing && !other.firing);
        frames(1);
        // Two hits at 8 energy take the one life left, leaving 0 lives but no loss yet.
        assertEquals(0, lives());
        assertEquals(40, (int) (Integer) get(game, "energy"));
        frames(3);
        assertFalse((Boolean) get(game, "lost"));
        set(game, "energy", 0);
        waitFor("the loss", () -> (Boolean) get(game, "lost"));
        assertFalse((Boolean) get(game, "won"));
    }

    @Test
    public void theGameIsWonAtTenThousand() throws Exception
    {
        set(game, "score", 9999);
        frames(3);
        // 9999 is one short of the winning score, so won stays false.
        assertFalse((Boolean) get(game, "won"));
        set(game, "score", 10000);
        waitFor("the win", () -> (Boolean) get(game, "won"));
        frames(3);
        // the win vibrates once, not once a frame
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Vibra")).count());
    }
}
