import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stages: maps 1 to 4, then the next stage's boss; the stage 5 boss ends the game. */
public class StageTest {
    private final GameCanvas game = Phone.newGame();

    /** Takes the map's remaining enemies away, as if all 20 were shot. */
    private void clearMap() {
        Phone.pause();
        game.enemies.clear();
        game.enemiesLeft = 0;
        Phone.resume();
    }

    /** Puts a player's shot on the boss, down to its last hit. */
    private void shootBoss(int kind) {
        Phone.waitFor(() -> game.enemies.size == 1);
        Phone.pause();
        Enemy boss = (Enemy) game.enemies.get(0);
        assertEquals(kind, boss.state);
        assertEquals(0, game.loop);
        assertEquals(0, game.enemiesLeft);
        boss.health = 1;
        Sprite shot = new Sprite();
        shot.init(0, 0, boss.x, boss.y + 8, 1, 0);
        game.shots.add(shot);
        Phone.resume();
    }

    @Test
    public void mapsLeadToBossesAndTheLastBossEndsTheGame() {
        clearMap();
        Phone.waitFor(() -> game.loop == 2);
        Phone.pause();
        assertEquals(1, game.stage);
        assertEquals(20, game.enemiesLeft);
        game.loop = 4;
        Phone.resume();
        clearMap();
        Phone.waitFor(() -> game.stage == 2);
        int score = game.player.score;
        shootBoss(4);
        Phone.waitFor(() -> GameCanvas.phase == 2);
        assertTrue(game.hitFlash);
        assertEquals(-1, game.enemiesLeft);
        assertTrue(game.player.score - score >= 105);
        Phone.waitFor(() -> game.loop == 1);
        assertEquals(2, game.stage);

        Phone.pause();
        game.stage = 4;
        game.loop = 4;
        Phone.resume();
        clearMap();
        Phone.waitFor(() -> game.stage == 5);
        shootBoss(7);
        Phone.waitFor(() -> GameCanvas.phase == 7);
        assertTrue(game.nameEntryActive);
    }
}
