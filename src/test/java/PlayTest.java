/*
 * Checks the game while it plays, through the emulator that Phone starts once. Before each test,
 * Phone.newGame starts a fresh game from the menu, leaving the in-game menu first if play is still
 * running. Tests read and set GameCanvas and Player2 fields directly, between Phone.pause and
 * Phone.resume, which both press the left soft key, so the loop does not run during the change.
 * Timing rests on Phone.ticks, which sleeps 100 ms a tick, and on Phone.waitFor, which polls each
 * tick and fails after 40 s.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The jobs of a game in play, each from a new game started on the main menu. */
public class PlayTest {
    private GameCanvas game;
    private Player2 player;

    @Before
    public void startGame() {
        // Set again before every test, so player always belongs to the game just started.
        game = Phone.newGame();
        player = game.player;
    }

    @Test
    public void startLeadsThroughTheIntroToPlayOnMap1() {
        // After the intro, play runs on stage 1, loop 1, with music on.
        assertEquals(GameCanvas.STATE_PLAY_TIME, GameCanvas.state);
        assertEquals(1, game.stage);
        assertEquals(1, game.loop);
        assertEquals(1, game.soundFlags[0]);
        // Map 1 must have non-empty tiles at row 8, columns 15 and 16, and four spawn points, read
        // as int pairs from the first to the last.
        assertNotEquals(0, game.level.tiles[8][15]);
        assertNotEquals(0, game.level.tiles[8][16]);
        assertEquals(4, game.spawnPoints.size);
        assertArrayEquals(new int[] {2, 10}, (int[]) game.spawnPoints.get(0));
        assertArrayEquals(new int[] {13, 14}, (int[]) game.spawnPoints.get(3));
    }

    /** The colour of one pixel of a screen image. */
    private static int pixel(Image screen, int x, int y) {
        // getRGB fills one ARGB int for a 1 by 1 area. The mask drops the alpha byte, so results
        // compare with 24-bit colour constants.
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void theIntroSceneShowsItsSpritesAndEachSceneStartsFromTheWholeSheet() {
        // Paused so the loop does not draw at the same time. Pointing the static graphics at an
        // off-screen 176 by 220 image makes drawPlaying draw into it.
        Phone.pause();
        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        GameCanvas.graphics = g;
        game.firstFrame = false;
        game.buildLevel();
        game.drawPlaying();
        assertEquals(0xF08C28, pixel(screen, 40, 90));
        Phone.resume();
        Phone.waitFor(() -> GameCanvas.phase == 1);

        AnimatedSprite sprite = new AnimatedSprite(88, 110);
        sprite.reset();
        sprite.posX = 140;
        screen = Image.createImage(176, 220);
        sprite.drawClipped(screen.getGraphics(), 88, 110);
        assertEquals(0xF08C28, pixel(screen, 150, 90));
        // These loops have no bound: they end only if animate moves state up to 6, so a stuck
        // animation hangs the test.
        while (sprite.state < 6) {
            sprite.animate(g);
        }
        sprite.reset();
        sprite.animate(g);
        // After reset, the first animate shows frame 0, so each scene starts again from the first
        // frame of the sheet.
        assertEquals(0, sprite.frames[sprite.frameIndex]);
        while (sprite.state < 6) {
            sprite.animate(g);
        }
        sprite.restart();
        while (sprite.state == 0) {
            sprite.playScene(g);
        }
    }

    @Test
    public void playRunsAtItsOwnPace() {
        // After about 2 s of play, no life is lost, the clock has dropped at most 10, and the
        // player stands at y 215.
        Phone.ticks(20);
        assertEquals(3, player.lifeCount);
        assertTrue(player.timeLeft >= 90);
        assertTrue(player.standing);
        assertEquals(215, player.y);
    }

    @Test
    public void keysMoveJumpAndShoot() {
        // Holding '6' moves right. Letting go brings dx to 0, so movement lasts only while the key
        // is held.
        game.keyPressed('6');
        Phone.waitFor(() -> player.x > 140);
        game.keyReleased('6');
        Phone.waitFor(() -> player.dx == 0);
        int x = player.x;
        game.keyPressed(Phone.LEFT);
        Phone.waitFor(() -> player.x < x);
        game.keyReleased(Phone.LEFT);
        // Waits until the jump passes y 200 and reaches its top. One tick later dy is above 0, so
        // holding '2' does not keep the player rising.
        game.keyPressed('2');
        Phone.waitFor(() -> player.y < 200 && player.dy >= 0);
        Phone.ticks(1);
        assertTrue(player.dy > 0);
        game.keyReleased('2');
        Phone.waitFor(() -> player.standing);
        // '3' moves right and up at once. Letting go clears both held flags.
        game.keyPressed('3');
        Phone.waitFor(() -> player.dx > 0 && player.y < 215);
        game.keyReleased('3');
        assertTrue(!GameCanvas.keyRightHeld && !GameCanvas.keyUpHeld);
        game.keyPressed('5');
        Phone.ticks(1);
        game.keyReleased('5');
        assertTrue(game.shots.size > 0);
    }

    @Test
    public void enemiesSpawnAtSpawnPointsAndShotsEndThem() {
        // Over about 3 s, no more than four enemies are ever on the map.
        Phone.waitFor(() -> game.enemies.size > 0);
        for (int i = 0; i < 30; i++) {
            assertTrue(game.enemies.size <= 4);
            Phone.ticks(1);
        }
        // Clears the map, then puts one kind-0 enemy 40 px to the right, with the player facing
        // right so the shot flies at it.
        Phone.pause();
        game.enemies.clear();
        game.drops.clear();
        player.score = 0;
        Enemy enemy = new Enemy();
        enemy.init(0, player.x + 40, player.y - 1, 1);
        game.enemies.add(enemy);
        player.standDir = 1;
        Phone.resume();
        game.keyPressed('5');
        Phone.waitFor(() -> enemy.explode);
        game.keyReleased('5');
        Phone.ticks(2);
        // Each kill takes one from the map's 20 and adds 5 points, so score modulo 100 is 5. The
        // last check counts drops still lying plus whole hundreds of score, so it holds whether or
        // not any drops were already picked up.
        assertEquals(19, game.enemiesLeft);
        assertEquals(5, player.score % 100);
        assertTrue(game.drops.size + player.score / 100 >= 3);
    }

    @Test
    public void dropsGivePointsWeaponHealthAndLife() {
        Phone.pause();
        // At 5001 points, the drop made by spawnDrop has variant 4, and the next health-drop score
        // becomes 10000.
        player.score = 5001;
        game.spawnDrop(0, 0);
        assertEquals(4, ((Sprite2) game.drops.get(game.drops.size - 1)).variant);
        assertEquals(10000, player.healthDropScore);
        game.drops.clear();
        player.score = 0;
        player.health = 40;
        for (int type = 1; type <= 3; type++) {
            Sprite2 drop = new Sprite2();
            // The seeded Random makes each drop's bounce repeat from run to run. The drops are put
            // 8 px from the player so that they are picked up.
            drop.init(player.x + 8, player.y + 8, new java.util.Random(type), type);
            game.drops.add(drop);
        }
        Phone.resume();
        Phone.waitFor(() -> game.drops.size == 0);
        // The three drops, types 1 to 3, together give 300 points, weapon level 1, full health
        // from 40, and one extra life.
        assertEquals(300, player.score);
        assertEquals(1, player.weaponLevel);
        assertEquals(100, player.health);
        assertEquals(4, player.lifeCount);
    }

    @Test
    public void enemiesTakeHealthAndLivesUntilTheGameEnds() {
        Phone.pause();
        // With the shield off, the enemy spawned on the player costs health at once.
        player.shieldTimer = 0;
        game.spawnEnemy(1, player.x, player.y);
        Phone.resume();
        Phone.waitFor(() -> player.health < 95);
        player.health = 1;
        // At health 1, the next hit starts the death state 2 and takes a life, 3 to 2. Back in
        // state 0, health is full again and stays 100 for another second.
        Phone.waitFor(() -> player.state == 2);
        assertEquals(2, player.lifeCount);
        Phone.waitFor(() -> player.state == 0);
        assertEquals(100, player.health);
        Phone.ticks(10);
        assertEquals(100, player.health);
        // With no lives left, the next death ends the game, reaching phase 3.
        player.lifeCount = 0;
        player.shieldTimer = 0;
        player.health = 1;
        Phone.waitFor(() -> GameCanvas.phase == 3);
    }

    @Test
    public void pauseFreezesPlayUntilPressedAgain() {
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.state);
        // frameTimer stays the same over five ticks while paused and changes once play resumes.
        int timer = player.frameTimer;
        Phone.ticks(5);
        assertEquals(timer, player.frameTimer);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(GameCanvas.STATE_PLAY_TIME, GameCanvas.state);
        Phone.ticks(3);
        assertNotEquals(timer, player.frameTimer);
    }

    @Test
    public void inGameMenuContinuesTheSameGameOrStartsANewOne() {
        player.score = 42;
        // The right soft key opens the in-game menu with six options and turns the music off.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
        assertEquals(0, game.soundFlags[0]);
        assertEquals(6, Phone.menu().optionCount);
        // Up wraps to the last option, and '5' continues the same Player2 object with its score.
        Phone.type("25");
        assertEquals(GameCanvas.STATE_PLAY_TIME, GameCanvas.state);
        assertEquals(1, game.soundFlags[0]);
        assertSame(player, game.player);
        assertEquals(42, player.score);
        // A new game from the in-game menu replaces the player and resets the score.
        Phone.newGame();
        assertNotSame(player, game.player);
        assertEquals(0, game.player.score);
    }

    @Test
    public void hidingHaltsTheLoopAndShowingResumesIt() {
        Display display = Display.getDisplay(GameCanvas.midlet);
        // Putting another screen on the display hides the canvas, which stops the loop. Putting
        // the canvas back starts it again.
        display.setCurrent(new Form("other"));
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_HIDDEN);
        int timer = player.frameTimer;
        Phone.ticks(5);
        assertEquals(timer, player.frameTimer);
        display.setCurrent(game);
        Phone.waitFor(() -> GameCanvas.state == GameCanvas.STATE_PLAY_TIME);
        Phone.ticks(3);
        assertNotEquals(timer, player.frameTimer);
    }
}
