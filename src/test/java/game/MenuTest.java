/*
 * Drives the menus end to end through GameHarness: each test taps layout points, renders fixed
 * 1/60 s frames, then checks the current screen, what SettingsStore holds, the pages Gdx.net was
 * asked to open and the calls made on the recording music and click sound. One game and window
 * serve every test, so the per-test setup first puts back the settings, recorders, world and
 * screen, and tests that change Gdx.net or the saved stars undo it themselves.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ScreenUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import support.GameHarness;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The menus as a player goes through them, each test from the main menu at rest. */
public class MenuTest {
    /**
     * Static because the window and game are started once for the whole class.
     */
    private static GameHarness harness;
    private static ChickenScreen game;
    /**
     * Call counts by method name, filled by the recorders installed before each test; JUnit makes
     * a new instance per test, so every count starts at zero.
     */
    private final Map<String, Integer> music = new HashMap<String, Integer>();
    private final Map<String, Integer> clicks = new HashMap<String, Integer>();

    @BeforeClass
    public static void start() {
        harness = new GameHarness();
        game = harness.game;
        // Renders past the loading view so every test begins in the menus.
        harness.skipLoading();
    }

    @Before
    public void toMainMenu() {
        harness.onGlThread(() -> {
            SettingsStore.setMusicEnabled(true);
            SettingsStore.setSoundEnabled(true);
            // The recorders go in before the main menu is shown, so its start of the music is
            // counted; menuMusicLoopsWhileMusicIsOn expects exactly one setLooping.
            game.sounds.mainMusic = GameHarness.recorder(Music.class, music);
            game.sounds.clickSound = GameHarness.recorder(Sound.class, clicks);
            game.currentWorld = 1;
            return null;
        });
        harness.show(() -> game.mainMenuScreen);
        // 61 frames let the main menu's buttons come to rest; a tap right after show is ignored,
        // as mainMenuTakesTouchesOnceTheButtonsRest shows.
        harness.frames(61);
    }

    private static int count(Map<String, Integer> calls, String name) {
        return calls.getOrDefault(name, 0);
    }

    @Test
    public void mainMenuTakesTouchesOnceTheButtonsRest() {
        // Showing the menu again restarts its slide, so the next tap lands while the buttons move.
        harness.show(() -> game.mainMenuScreen);
        harness.tapLayout(50, 70);
        assertSame("settings pressed while sliding", game.mainMenuScreen, harness.screen());
        harness.frames(60);
        harness.tapLayout(50, 70);
        assertTrue(harness.screen() instanceof SettingsScreen);
        assertEquals(1, count(clicks, "play"));

        harness.show(() -> game.mainMenuScreen);
        harness.frames(61);
        // The egg in the middle: the world select opens between 56 and 65 frames after the tap,
        // about one second later.
        harness.tapLayout(240, 400);
        harness.frames(55);
        assertSame("the egg cracks for a second first", game.mainMenuScreen, harness.screen());
        harness.frames(10);
        assertTrue(harness.screen() instanceof WorldSelectScreen);
    }

    @Test
    public void rateMoreAndShareOpenTheirPages() {
        List<String> opened = new ArrayList<String>();
        Net net = Gdx.net;
        // Every call on this Net records its first argument as a page; the real Net is put back in
        // finally because Gdx.net is shared by all later tests.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class},
                (p, m, a) -> opened.add((String) a[0]));
        try {
            harness.tapLayout(50, 250);
            harness.tapLayout(430, 70);
            harness.tapLayout(430, 250);
        } finally {
            Gdx.net = net;
        }
        assertEquals(3, opened.size());
        assertTrue(opened.get(0).startsWith("market://details?id=com.criptgames.chicken.drop"));
        assertTrue(opened.get(1).startsWith("market://search"));
        assertTrue(opened.get(2).contains("twitter"));
        assertSame(game.mainMenuScreen, harness.screen());
    }

    @Test
    public void menuMusicLoopsWhileMusicIsOn() {
        assertEquals(1, count(music, "setLooping"));
        assertTrue(game.sounds.mainMusic.isPlaying());
        harness.show(() -> new SettingsScreen(game));
        harness.frames(50);
        // The music toggle: the store changes at once, but the music stops only on the next
        // rendered frame.
        harness.tapLayout(240, 582);
        assertFalse(SettingsStore.getMusicEnabled());
        harness.frames(1);
        assertFalse("music stops on the next frame", game.sounds.mainMusic.isPlaying());
        harness.tapLayout(240, 582);
        harness.frames(1);
        assertTrue(game.sounds.mainMusic.isPlaying());
    }

    @Test
    public void settingsToggleAndResetWhatIsSaved() {
        harness.show(() -> new SettingsScreen(game));
        harness.frames(50);
        // Sound toggle. Tap one, made with sound on, clicks and tap two, made with sound off, does
        // not, giving 1; tap three clicks and the music tap after it, with sound off, does not,
        // giving 2. So the click follows the setting as it was before the tap.
        harness.tapLayout(240, 407);
        assertFalse(SettingsStore.getSoundEnabled());
        harness.tapLayout(240, 407);
        assertTrue(SettingsStore.getSoundEnabled());
        assertEquals("the click plays with sound on only", 1, count(clicks, "play"));
        harness.tapLayout(240, 407);
        harness.tapLayout(240, 582);
        assertEquals(2, count(clicks, "play"));
        harness.onGlThread(() -> {
            // A restart reads the saved settings; only missing keys take defaults.
            SettingsStore.initPreferences();
            return null;
        });
        // Both stay off: sound from the third sound tap, music from the single music tap.
        assertFalse(SettingsStore.getSoundEnabled());
        assertFalse(SettingsStore.getMusicEnabled());

        for (int world = 0; world < 5; world++) {
            SettingsStore.setLevelStars(world, 7);
            SettingsStore.setWorldStars(world, 21);
        }
        // Reset: every world's level stars go back to 1 and its world stars to 0.
        harness.tapLayout(240, 225);
        for (int world = 0; world < 5; world++) {
            assertEquals(1, SettingsStore.getLevelStars(world));
            assertEquals(0, SettingsStore.getWorldStars(world));
        }
        harness.tapLayout(240, 62);
        assertSame(game.mainMenuScreen, harness.screen());
    }

    @Test
    public void worldArrowsStopAtTheEnds() {
        harness.show(() -> new WorldSelectScreen(game));
        // The left arrow at world 1 does nothing, and six right taps stop at world 5.
        harness.tapLayout(60, 400);
        assertEquals(1, game.currentWorld);
        for (int i = 0; i < 6; i++) {
            harness.tapLayout(420, 400);
        }
        assertEquals(5, game.currentWorld);
        harness.tapLayout(240, 400);
        assertTrue("world 5 is coming soon", harness.screen() instanceof WorldSelectScreen);
        for (int i = 0; i < 3; i++) {
            harness.tapLayout(60, 400);
        }
        assertEquals(2, game.currentWorld);
        harness.tapLayout(240, 400);
        assertTrue(harness.screen() instanceof LevelSelectScreen);
        assertEquals(20, game.currentLevel);

        harness.show(() -> new WorldSelectScreen(game));
        // The back button at the top left.
        harness.tapLayout(56, 744);
        assertSame(game.mainMenuScreen, harness.screen());
    }

    @Test
    public void aFullWorldShowsThreeGoldStars() {
        // 48 stars fill world 0; they are cleared below before the asserts, so a failing assert
        // leaves no stars behind.
        SettingsStore.setWorldStars(0, 48);
        harness.show(() -> new WorldSelectScreen(game));
        int[] colours = harness.onGlThread(() -> {
            game.render();
            TextureAtlas.AtlasRegion star = game.atlas.findRegion("star");
            Pixmap art = new Pixmap(Gdx.files.internal("assets/textures/packWorldSelect.png"));
            // getPixel gives RGBA8888, so >>> 8 drops the alpha and leaves 0xRRGGBB, taken 20
            // pixels inside the star's region of the art.
            int gold = art.getPixel(star.getRegionX() + 20, star.getRegionY() + 20) >>> 8;
            art.dispose();
            // The third slot: 2.5 star widths in from the box, which sits at the top right.
            byte[] shown = ScreenUtils.getFrameBufferPixels(420, 740, 1, 1, false);
            // The frame buffer pixel comes back as RGBA bytes and is packed here into the same
            // 0xRRGGBB form.
            return new int[]{gold, (shown[0] & 255) << 16 | (shown[1] & 255) << 8 | shown[2] & 255};
        });
        SettingsStore.setWorldStars(0, 0);
        // Blue, green and red in turn (shift 0, 8, 16), each within 2 of the art.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals("gold, not the empty star over it", colours[0] >> shift & 255, colours[1] >> shift & 255, 2);
        }
    }

    @Test
    public void levelTilesOpenByTheWorldsProgress() {
        // World 2's progress is kept at index 1: three level stars open its first three tiles.
        SettingsStore.setLevelStars(1, 3);
        game.currentWorld = 2;
        // Back returns to game.worldSelectScreen, so a fresh one is set here for the assertSame
        // below.
        game.worldSelectScreen = new WorldSelectScreen(game);
        harness.show(() -> new LevelSelectScreen(game));
        // Tiles are 118.8 layout units apart from x = 60; this fourth one rounds to 416.
        harness.tapLayout(60 + 3 * 118.8f, 583);
        assertTrue("tile 4 is locked", harness.screen() instanceof LevelSelectScreen);
        harness.tapLayout(60 + 2 * 118.8f, 583);
        assertSame(game.levelScreen, harness.screen());
        // The third tile of world 2, whose first level is 20, opens level 22.
        assertEquals(22, game.currentLevel);

        harness.show(() -> new LevelSelectScreen(game));
        harness.tapLayout(56, 744);
        assertSame(game.worldSelectScreen, harness.screen());
    }
}
