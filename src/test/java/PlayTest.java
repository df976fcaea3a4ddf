import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The jobs of a game in play, each from a new game started on the main menu. */
public class PlayTest {
    private GameCanvas game;
    private Player2 player;

    @Before
    public void startGame() {
        game = Phone.newGame();
        player = game.player;
    }

    @Test
    public void startLeadsThroughTheIntroToPlayOnMap1() {
        assertEquals(GameCanvas.STATE_PLAY_TIME, GameCanvas.state);
        assertEquals(1, game.stage);
        assertEquals(1, game.loop);
        assertEquals(1, game.soundFlags[0]);
        assertNotEquals(0, game.level.tiles[8][15]);
        assertNotEquals(0, game.level.tiles[8][16]);
        assertEquals(4, game.walls.size);
        assertArrayEquals(new int[] {2, 10}, (int[]) game.walls.get(0));
        assertArrayEquals(new int[] {13, 14}, (int[]) game.walls.get(3));
    }

    @Test
    public void playRunsAtItsOwnPace() {
        Phone.ticks(20);
        assertEquals(3, player.respawnTimer);
        assertTrue(player.rightLimit >= 90);
        assertTrue(player.standing);
        assertEquals(215, player.y);
    }
}
