/*
 * Plays the game-over flow through the shared Phone harness. Each test gets a fresh game from its
 * field, then loseWith ends it with a chosen score and waits for phase 7. From there the tests
 * check the keypad name entry, the two score tables, and the yes and no answers to the restart
 * prompt. Name order keeps z_ last, because it ends the MIDlet the other tests run in.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Game over: name entry and the restart prompt; the last test quits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from a new game, even if the
     * one before left play or the prompt running.
     */
    private final GameCanvas game = Phone.newGame();

    /**
     * Pausing first keeps the loop from acting between the two writes. A life count of -1 makes
     * the next ticks end the game with this score.
     */
    private void loseWith(int score) {
        Phone.pause();
        game.player.score = score;
        game.player.lifeCount = -1;
        Phone.resume();
        Phone.waitFor(() -> GameCanvas.phase == 7);
    }

    @Test
    public void a_highScoreEntersANameIntoBothTables() throws IOException {
        loseWith(1500);
        // -1 means the score qualified and name entry is open; a score of 50 in b_ skips straight
        // to -2.
        assertEquals(-1, game.nameEntryMode);
        // B, O and B; delete the last B, blank its slot, then S and end.
        Phone.type("65" + "866665" + "244445" + "448" + "5" + "8" + "5" + "65" + "4225");
        // -2 is the restart prompt, reached here only after the name is ended.
        assertEquals(-2, game.nameEntryMode);
        int[] scores = new int[5];
        String[] names = new String[5];
        // 1500 takes the top slot, so the seeded 500, 400, 300, 200 move down one and 100 falls
        // off.
        new ScoreStore().loadScores(scores, names, new byte[2]);
        assertArrayEquals(new int[] {1500, 500, 400, 300, 200}, scores);
        assertEquals("BOS", names[0]);
        // '5' answers the prompt. The second table stores the name in lower case and has 1000 in
        // its next slot, so it is checked apart from the first.
        Phone.press('5');
        RecordStorage table = new RecordStorage("SmashMeleeHS");
        assertTrue(table.read());
        assertEquals(1500, table.input.readInt());
        assertEquals("bos", table.input.readUTF());
        assertEquals(1000, table.input.readInt());
    }

    @Test
    public void b_lowScoreGoesToThePromptAndYesRestarts() throws IOException {
        loseWith(50);
        assertEquals(-2, game.nameEntryMode);
        Phone.press('5');
        RecordStorage table = new RecordStorage("SmashMeleeHS");
        assertTrue(table.read());
        // Reads all five score and name pairs and finds no 50, since the score was too low to be
        // written.
        for (int i = 0; i < 5; i++) {
            assertNotEquals(50, table.input.readInt());
            table.input.readUTF();
        }
        // The yes answer starts a new game at stage 1, loop 1, with the score back at 0.
        Phone.waitFor(() -> GameCanvas.phase == 1);
        assertEquals(1, game.stage);
        assertEquals(1, game.loop);
        assertEquals(0, game.player.score);
    }

    @Test
    public void z_noQuits() {
        Startup midlet = GameCanvas.midlet;
        loseWith(0);
        // '8' moves the prompt to no and '5' confirms it.
        Phone.type("85");
        assertFalse(GameCanvas.running);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
