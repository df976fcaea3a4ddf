/*
 * Checks the rules the game depends on by calling the game objects directly, with no emulator
 * running. Maps are loaded with TileMap.loadLevel into a 256 by 256 map. Each update call on
 * Player2, Enemy, Sprite2 or Animation stands for one game tick. Where a path depends on chance, a
 * seeded Random fixes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Random;

import org.junit.Test;

/** The rules the game's jobs rest on, run on the game objects without the phone. */
public class RulesTest {
    /**
     * Loads level 1 at loop 1, with a throwaway list for its spawn points.
     */
    private static TileMap map1() throws IOException {
        TileMap map = new TileMap(256, 256);
        map.loadLevel("1", 1, new ObjectList());
        return map;
    }

    @Test
    public void mapRowsSkipNewlinesButNotCarriageReturns() throws IOException {
        TileMap map = new TileMap(256, 256);
        ObjectList spawns = new ObjectList();
        // Level 9 gives one spawn entry. Column 0 holds 1, 0 and 2 in rows 1 to 3, which shows
        // which line-end bytes take up a row.
        map.loadLevel("9", 1, spawns);
        assertEquals(1, spawns.size);
        assertEquals(0, ((int[]) spawns.get(0))[0]);
        assertEquals(1, map.tiles[1][0]);
        assertEquals(0, map.tiles[2][0]);
        assertEquals(2, map.tiles[3][0]);
    }

    @Test
    public void objectListGrowsRemovesInPlaceAndClears() {
        ObjectList list = new ObjectList();
        for (int i = 0; i < 4; i++) {
            list.add(i);
        }
        // Removing index 1 from [0, 1, 2, 3] shifts the later items down, leaving [2, 3] at
        // indexes 1 and 2.
        list.removeAt(1);
        assertEquals(3, list.size);
        assertEquals(2, list.get(1));
        assertEquals(3, list.get(2));
        list.clear();
        assertEquals(0, list.size);
        // After clear, add starts again at index 0.
        list.add("a");
        assertEquals("a", list.get(0));
    }

    @Test
    public void playerFallsAndLandsOnTheFloor() throws IOException {
        TileMap map = map1();
        Player2 player = new Player2();
        // Starting at y 100, 30 updates are enough to fall to the floor at 215, stand, and stop
        // with dy 0.
        player.init(128, 100);
        for (int i = 0; i < 30; i++) {
            player.update(map);
        }
        assertTrue(player.standing);
        assertEquals(215, player.y);
        assertEquals(0, player.dy);
    }

    @Test
    public void clockRunOutCostsALifeUnlessShieldedAndNoLivesFreeze() throws IOException {
        TileMap map = map1();
        Player2 player = new Player2();
        player.init(128, 215);
        // With the shield at 2 and the clock at 0, the first update takes no life. frameTimer is
        // put back to 0 before each of these updates.
        player.shieldTimer = 2;
        player.timeLeft = 0;
        player.frameTimer = 0;
        player.update(map);
        assertEquals(3, player.lifeCount);
        player.frameTimer = 0;
        player.update(map);
        // The second update with the clock still at 0 costs a life, 3 to 2, and starts state 2.
        assertEquals(2, player.lifeCount);
        assertEquals(2, player.state);
        for (int i = 0; i < 25; i++) {
            player.update(map);
        }
        // Within 25 updates the player is back in state 0, with the clock at 100, health 100 and
        // the shield at 5.
        assertEquals(0, player.state);
        assertEquals(100, player.timeLeft);
        assertEquals(100, player.health);
        assertEquals(5, player.shieldTimer);
        // With lives at -1, update leaves x at 128 despite dx 3.
        player.lifeCount = -1;
        player.dx = 3;
        player.update(map);
        assertEquals(128, player.x);
    }

    @Test
    public void higherWeaponLevelsShootMoreAtOnce() {
        Player2 player = new Player2();
        player.init(128, 215);
        ObjectList shots = new ObjectList();
        // At weapon level 4, one shoot call adds five shots.
        player.setWeaponLevel(4);
        player.shoot(shots);
        assertEquals(5, shots.size);
    }

    @Test
    public void walkerTurnsAtTheLedgeAndShooterFiresFacingThePlayer() throws IOException {
        TileMap map = map1();
        Player2 player = new Player2();
        player.init(200, 215);
        Enemy walker = new Enemy();
        // The last four arguments give a view at 0, 0, 176 by 220. After four updates the walker
        // has speed 2 and direction 1, and y stays 152, so it has not fallen off the ledge.
        walker.init(0, 18, 152, 1);
        ObjectList shots = new ObjectList();
        for (int i = 0; i < 4; i++) {
            walker.update(map, shots, player, 0, 0, 176, 220);
        }
        assertEquals(2, walker.speedX);
        assertEquals(1, walker.direction);
        assertEquals(152, walker.y);

        Enemy shooter = new Enemy();
        // With the player to its right at x 200, the shooter faces right within 40 updates and
        // fires shots with owner 1 moving right.
        shooter.init(1, 100, 216, 1);
        for (int i = 0; i < 40; i++) {
            shooter.update(map, shots, player, 0, 0, 176, 220);
        }
        assertEquals(1, shooter.direction);
        assertTrue(shots.size > 0);
        Sprite shot = (Sprite) shots.get(shots.size - 1);
        assertEquals(1, shot.owner);
        assertTrue(shot.speedX > 0);

        int fired = shots.size;
        Enemy offScreen = new Enemy();
        offScreen.init(1, 100, 216, 1);
        for (int i = 0; i < 40; i++) {
            // Moving the view to x 300 leaves the shooter at 100 outside it. It then fires
            // nothing, so the shot count stays the same.
            offScreen.update(map, shots, player, 300, 0, 176, 220);
        }
        assertEquals(fired, shots.size);
    }

    @Test
    public void powerMultipliesByTheBaseOnceAStep() {
        assertEquals(8, NumberUtil.power(2, 3));
    }

    @Test
    public void shotsEndOffScreenAndHitOnlyTheOtherSide() {
        Sprite shot = new Sprite();
        // A shot at x 160 moving right ends up dead after one move in a view 176 px wide.
        shot.init(0, 0, 160, 100, 1, 0);
        shot.move(0, 0, 176, 220, null);
        assertTrue(shot.dead);
        shot.init(1, 0, 50, 100, -1, 0);
        // For the same box, the last argument 0 gives no hit and 1 gives a hit, and that hit marks
        // the shot dead.
        assertFalse(shot.collides(40, 90, 24, 25, 0));
        assertTrue(shot.collides(40, 90, 24, 25, 1));
        assertTrue(shot.dead);
    }

    @Test
    public void dropBouncesOutThenBlinksAndExpires() throws IOException {
        TileMap map = map1();
        Sprite2 drop = new Sprite2();
        // The drop bounces until jumpVelocity reaches 0. The 500-tick limit stops the test if it
        // never settles.
        drop.init(100, 200, new Random(1), 0);
        int ticks = 0;
        while (drop.jumpVelocity != 0) {
            drop.update(map, 256, 256);
            assertTrue(++ticks < 500);
        }
        int x = drop.x;
        for (int i = 0; i < 40; i++) {
            drop.update(map, 256, 256);
        }
        // For 40 updates after landing it stays in place, blinks (flipped) and is still alive.
        // Nine more updates make it dead, so it expires between 41 and 49 updates after landing.
        assertEquals(x, drop.x);
        assertTrue(drop.flipped);
        assertFalse(drop.dead);
        for (int i = 0; i < 9; i++) {
            drop.update(map, 256, 256);
        }
        assertTrue(drop.dead);
    }

    @Test
    public void effectsFinishAfterOnePassButTheShieldLoops() {
        Animation once = new Animation();
        once.init(0, 0, 0);
        Animation shield = new Animation();
        shield.init(2, 0, 0);
        // 3 + 2 × 8 + 1 = 20 ticks. The kind-0 effect is unfinished before each tick and finished
        // after the twentieth. The kind-2 shield is still unfinished after the same 20.
        for (int i = 0; i < 3 + 2 * 8 + 1; i++) {
            assertFalse(once.finished);
            once.tick();
            shield.tick();
        }
        assertTrue(once.finished);
        assertFalse(shield.finished);
    }
}
