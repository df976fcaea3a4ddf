/*
 * Tests the main menu of one MIDlet, started once in startPhone and shared by every test. Name
 * order runs them in sequence, and each test leaves the selection back on item 0 for the next.
 * From item 0, '8' steps down and '2' steps up with wrapping, so item 1 is help, 2 scores, 3 about
 * and 4 exit. The last test exits, so no test can follow it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu's jobs; the last one quits the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Taken by reflection from the game's menuScreen field, because the canvas keeps it private.
     */
    private static MenuScreen menu;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        menu = Phone.menu();
    }

    /**
     * selected and state are private fields of the menu, read by reflection on each call, so they
     * always show the current value.
     */
    private static Object selected() {
        return Phone.field(menu, "selected");
    }

    private static Object scene() {
        return Phone.field(menu, "state");
    }

    /**
     * The main menu has five options; the in-game menu in PlayTest has six.
     */
    @Test(timeout = 10000)
    public void a_loadingScreenLeadsToMainMenu() {
        assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
        assertEquals(MenuScreen.SCENE_MENU, scene());
        assertEquals(5, menu.optionCount);
        ((ProgressBar) Phone.field(Phone.game, "loadingScreen")).idle();
    }

    @Test
    public void b_upAndDownWrapAndThreeKeysOpen() {
        // From item 0, up wraps to the last item (4), and down from 4 wraps back to 0.
        Phone.press('2');
        assertEquals(4, selected());
        Phone.press(Phone.DOWN);
        assertEquals(0, selected());
        Phone.press('8');
        assertEquals(MenuScreen.ITEM_HELP, selected());
        // Fire, '5' and the left soft key each open the selected item. The right soft key closes
        // help each time, so all three are tried from the menu.
        for (int key : new int[] {Phone.FIRE, '5', Phone.LEFT_SOFT}) {
            Phone.press(key);
            assertEquals(MenuScreen.SCENE_HELP, scene());
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(MenuScreen.SCENE_MENU, scene());
        }
        // Moves from help (item 1) back to item 0 for the next test.
        Phone.press(Phone.UP);
        assertEquals(0, selected());
    }

    @Test
    public void c_helpTurnsPagesAndReopensOnPageOne() {
        Phone.type("85");
        // Left soft turns help to its second page, index 1.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(1, Phone.field(menu, "helpPage"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MenuScreen.SCENE_MENU, scene());
        // Opening help again starts on page 0, not the page last shown.
        Phone.press('5');
        assertEquals(0, Phone.field(menu, "helpPage"));
        Phone.press(Phone.RIGHT_SOFT);
        // Goes back from item 1 to item 0.
        Phone.press('2');
    }

    @Test
    public void d_highScoresShowTheSeededTable() {
        // Two steps down reach item 2 and open the score table, which holds five seeded 'FAN'
        // entries scored 500 down to 100.
        Phone.type("885");
        assertEquals(MenuScreen.SCENE_SCORES, scene());
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, (int[]) Phone.field(menu, "scoreValues"));
        assertArrayEquals(new String[] {"FAN", "FAN", "FAN", "FAN", "FAN"}, (String[]) Phone.field(menu, "playerNames"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MenuScreen.SCENE_MENU, scene());
        // Goes back from item 2 to item 0.
        Phone.type("22");
    }

    @Test
    public void e_aboutOpensAndGoesBack() {
        // Up twice wraps 0 to 4 to 3, the about item.
        Phone.type("225");
        assertEquals(MenuScreen.SCENE_ABOUT, scene());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MenuScreen.SCENE_MENU, scene());
        // Down twice wraps 3 to 4 to 0.
        Phone.type("88");
    }

    @Test
    public void f_starTogglesMusic() {
        // Each press flips the music flag, so two presses restore it to 1.
        Phone.press('*');
        assertEquals(0, Phone.game.soundFlags[0]);
        Phone.press('*');
        assertEquals(1, Phone.game.soundFlags[0]);
    }

    @Test
    public void z_exitQuitsTheMidlet() {
        // Kept from before the exit, so the test can check that the emulator no longer holds this
        // MIDlet.
        Startup midlet = GameCanvas.midlet;
        // Up wraps to item 4, exit, and '5' confirms it.
        Phone.type("25");
        assertFalse(GameCanvas.running);
        assertNull(Phone.field(Phone.game, "gameThread"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
