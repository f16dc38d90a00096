/*
 * Drives the result screen through the harness for different levels and collected counts. Each
 * test checks the stars saved in SettingsStore, the sound played and where each button leads. The
 * game and its level screen are created once for the class, and each test starts from one open
 * level, no world stars and sound on.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.audio.Sound;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import support.GameHarness;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** The result screen after a level of world 1, with three pieces to collect. */
public class CompleteLevelScreenTest {
    private static GameHarness harness;
    private static ChickenScreen game;
    private final Map<String, Integer> complete = new HashMap<String, Integer>();
    private final Map<String, Integer> fail = new HashMap<String, Integer>();

    @BeforeClass
    public static void start() {
        harness = new GameHarness();
        game = harness.game;
        harness.skipLoading();
        game.currentWorld = 1;
        // The level screen holds the piece count the result is judged against, which is three
        // here.
        harness.show(() -> game.levelScreen = new LevelScreen(game));
    }

    @Before
    public void sounds() {
        // The recorders count calls per method name into maps that JUnit makes fresh for each
        // test.
        game.sounds.levelClearedSound = GameHarness.recorder(Sound.class, complete);
        game.sounds.levelFailSound = GameHarness.recorder(Sound.class, fail);
        SettingsStore.setSoundEnabled(true);
        // Reset before each test, since SettingsStore keeps its values from one test to the next.
        SettingsStore.setLevelStars(0, 1);
        SettingsStore.setWorldStars(0, 0);
    }

    private void result(int level, int collected) {
        // currentLevel is zero-based, so level 1 is index 0.
        game.currentLevel = level - 1;
        ChickenScreen.collectedCount = collected;
        harness.show(() -> game.completeLevelScreen = new CompleteLevelScreen(game));
        // Sixty frames let the screen run for one second at 60 a second before the checks.
        harness.frames(60);
    }

    @Test
    public void allCollectedAddsTheWorldsStarsOnce() {
        assertEquals(3, game.levelScreen.initialBoxCount);
        result(1, 3);
        assertEquals(3, SettingsStore.getWorldStars(0));
        assertEquals("the next level opens", 2, SettingsStore.getLevelStars(0));
        assertEquals(1, (int) complete.get("play"));
        assertFalse(fail.containsKey("play"));
        result(1, 3);
        assertEquals("a replayed level adds no more", 3, SettingsStore.getWorldStars(0));
        assertEquals("nor opens another", 2, SettingsStore.getLevelStars(0));

        result(2, 3);
        assertEquals(6, SettingsStore.getWorldStars(0));
        result(17, 3);
        assertEquals("levels past the 16th add nothing", 6, SettingsStore.getWorldStars(0));
    }

    @Test
    public void partOrNothingCollectedAddsNoStars() {
        result(1, 2);
        assertEquals(0, SettingsStore.getWorldStars(0));
        assertFalse(fail.containsKey("play"));
        // The call before, with two of three collected, already opened level 2, so failing level 2
        // takes the open count to 3.
        result(2, 0);
        assertEquals(1, (int) fail.get("play"));
        assertEquals("a failed level opens the next all the same", 3, SettingsStore.getLevelStars(0));
        SettingsStore.setSoundEnabled(false);
        result(1, 0);
        assertEquals(1, (int) fail.get("play"));
    }

    @Test
    public void buttonsReplayGoOnOrLeave() {
        result(3, 3);
        // Buttons are tapped in the 480 by 800 layout at x 240: y 210 replays, 140 goes on, and 70
        // leaves for world select.
        harness.tapLayout(240, 210);
        assertSame(game.levelScreen, harness.screen());
        assertEquals(2, game.currentLevel);
        assertEquals(0, ChickenScreen.collectedCount);

        result(3, 3);
        harness.tapLayout(240, 140);
        assertSame(game.levelScreen, harness.screen());
        assertEquals(3, game.currentLevel);

        result(16, 3);
        harness.tapLayout(240, 140);
        assertTrue("after the 16th comes level select", harness.screen() instanceof LevelSelectScreen);

        result(16, 3);
        harness.tapLayout(240, 70);
        assertTrue(harness.screen() instanceof WorldSelectScreen);
    }
}
