import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host, the way the phone does,
 * and plays it through the canvas's own key handlers.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3;
    static GameCanvas game;

    /** Starts the MIDlet and waits for the main menu after the loading screen. */
    static GameCanvas start() {
        if (game == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Startup"});
            game = GameCanvas.midlet.game;
            waitFor(() -> GameCanvas.state == GameCanvas.STATE_MENU);
        }
        return game;
    }

    static void press(int key) {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    /** Presses each key in turn. */
    static void type(String keys) {
        for (char key : keys.toCharArray()) {
            press(key);
        }
    }

    /** Starts a new game from the main menu (the in-game menu while playing) and waits for play. */
    static GameCanvas newGame() {
        start();
        if (GameCanvas.state == GameCanvas.STATE_PLAY_TIME) {
            press(RIGHT_SOFT);
        }
        while ((Integer) field(menu(), "selected") != MenuScreen.ITEM_START) {
            press(UP);
        }
        press(FIRE);
        waitFor(() -> GameCanvas.phase == 1);
        return game;
    }

    /** Freezes the game loop (the game's own pause) so a test can set up a scene. */
    static void pause() {
        press(LEFT_SOFT);
        ticks(2);
    }

    static void resume() {
        press(LEFT_SOFT);
    }

    static MenuScreen menu() {
        return (MenuScreen) field(game, "menuScreen");
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits about n play ticks of 100 ms. */
    static void ticks(int n) {
        try {
            Thread.sleep(100L * n);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ticks(1);
        }
    }
}
