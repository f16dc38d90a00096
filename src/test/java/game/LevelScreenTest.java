/*
 * Plays world 1 levels through the harness by sending touches to the level screen and rendering
 * frames at 60 a second. It then checks the level's public state: where pieces sit, the chicken's
 * body, the level's flags and lists, the sounds played and the screen that follows. The game is
 * built once for the class with loading skipped, and each test opens its level through open, which
 * builds a fresh LevelScreen. Touches and body changes run on the GL thread through the harness,
 * where the level renders.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import org.junit.BeforeClass;
import org.junit.Test;
import support.GameHarness;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** Levels played as a player plays them: touches on the level's window, frames at 60 a second. */
public class LevelScreenTest {
    private static GameHarness harness;
    private static ChickenScreen game;
    private LevelScreen level;

    @BeforeClass
    public static void start() {
        harness = new GameHarness();
        game = harness.game;
        harness.skipLoading();
    }

    /**
     * currentLevel is zero-based and the collected count is static, so both are set before the
     * screen is built, keeping a count from the test before from carrying over.
     */
    private void open(int levelNumber) {
        game.currentWorld = 1;
        game.currentLevel = levelNumber - 1;
        ChickenScreen.collectedCount = 0;
        harness.show(() -> game.levelScreen = new LevelScreen(game));
        level = game.levelScreen;
    }

    /**
     * Maps a world x to a pixel on the 480-wide screen, so a point at half of worldWidth lands at
     * 240.
     */
    private static int screenX(float x) {
        return Math.round(x * 480 / LevelScreen.worldWidth);
    }

    /**
     * Screen y runs down from the top, so world y 0 maps to 800 and worldHeight maps to 0.
     */
    private static int screenY(float y) {
        return Math.round(800 - y * 800 / LevelScreen.worldHeight);
    }

    /** Presses at a world point, drags to another over a few frames and lets go. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        // A frame is rendered after the press and again after the move, so the level sees each in
        // its own frame before the release.
        harness.onGlThread(() -> {
            level.touchDown(screenX(fromX), screenY(fromY), 0, 0);
            game.render();
            level.touchDragged(screenX(toX), screenY(toY), 0);
            game.render();
            level.touchUp(screenX(toX), screenY(toY), 0, 0);
            return null;
        });
    }

    private void press(float x, float y) {
        drag(x, y, x, y);
    }

    private void pressStart() {
        // Presses one unit above the bottom of the start bounds at x 1, and fails at once if the
        // attempt did not start.
        press(1, level.startBounds.y + 1);
        assertTrue(level.started);
    }

    private void putOnGuide(String piece, Vector2 guide) {
        // Takes the first body with that name, drags it from its body position to the guide, and
        // requires it to end within 0.05 of the guide.
        Body body = LevelScreen.findBodies(piece).get(0);
        drag(body.getPosition().x, body.getPosition().y, guide.x, guide.y);
        assertEquals(guide.x, body.getPosition().x, 0.05f);
        assertEquals(guide.y, body.getPosition().y, 0.05f);
    }

    /** Renders frames until the level hands over to another screen; the frames it took. */
    private int playUntilResult(int maxFrames) {
        // Checks every 10 frames, so the count returned is the frames before the last batch; a
        // hand-over during frames 131 to 140 returns 130.
        for (int frames = 0; frames < maxFrames; frames += 10) {
            harness.frames(10);
            if (harness.screen() != level) return frames;
        }
        throw new AssertionError("the level did not end");
    }

    @Test
    public void levelOneIsWonWithThePiecesOnTheirGuides() {
        Map<String, Integer> springSounds = new HashMap<String, Integer>();
        // A recorder stands in for the chicken drop sound, so it counts the spring hits.
        game.sounds.chickenDropSound = GameHarness.recorder(Sound.class, springSounds);
        open(1);
        assertEquals(3, level.initialBoxCount);
        putOnGuide("wood", level.windPositions[0]);
        putOnGuide("sprB", level.springPositions[0]);
        pressStart();
        harness.frames(1);
        assertEquals(BodyDef.BodyType.DynamicBody, level.chicken.getType());
        int frames = playUntilResult(60 * 15);
        assertTrue(harness.screen() instanceof CompleteLevelScreen);
        assertEquals(3, ChickenScreen.collectedCount);
        assertTrue("about 2 s pass between landing and the result", frames > 120);
        assertEquals("the spring sounds when the chicken hits it", 1, (int) springSounds.getOrDefault("play", 0));
    }

    @Test
    public void piecesFollowADragOnlyBeforeTheStart() {
        open(6);
        Body roller = LevelScreen.findBodies("roll").get(0);
        // The second body named fw is measured against the roller first, so the drag can be
        // checked to keep the same offset.
        Body wheel = LevelScreen.findBodies("fw").get(1);
        Vector2 wheelOffset = new Vector2(wheel.getPosition()).sub(roller.getPosition());
        drag(roller.getPosition().x, roller.getPosition().y, 10, 12);
        assertEquals(10, roller.getPosition().x, 0.05f);
        assertEquals("the wheels come along", wheelOffset.x, wheel.getPosition().x - 10, 0.05f);
        assertEquals(wheelOffset.y, wheel.getPosition().y - 12, 0.05f);

        open(9);
        float fanX = level.fanBounds.x;
        // The fan is grabbed one unit inside and dragged 4 to the right, so its bounds move by 4
        // and the grab keeps its offset.
        drag(fanX + 1, level.fanBounds.y + 1, fanX + 5, level.fanBounds.y + 1);
        assertEquals(fanX + 4, level.fanBounds.x, 0.05f);
        assertEquals("the push area moves with the fan", level.fanBounds.x + 3, level.fanPushBounds.x, 0.05f);
        float balloonY = level.balloonPositions[0].y;
        // The balloon is grabbed 1 above its stored y and dragged to 2 below it, so the stored y
        // drops by 3.
        drag(level.balloonBounds.x + 1, balloonY + 1, level.balloonBounds.x + 1, balloonY - 2);
        assertEquals(balloonY - 3, level.balloonPositions[0].y, 0.05f);

        pressStart();
        drag(level.fanBounds.x + 1, level.fanBounds.y + 1, 15, 5);
        assertEquals("nothing moves once started", fanX + 4, level.fanBounds.x, 0.05f);
    }

    @Test
    public void theRollerCarriesTheChicken() {
        open(6);
        pressStart();
        while (!level.rolling) {
            harness.frames(1);
            assertTrue(level.chicken.getPosition().y > 10);
        }
        float x = level.chicken.getPosition().x;
        // Over 5 frames the x must grow by more than 0.2, a pace of over 2.4 units a second.
        harness.frames(5);
        assertTrue("the belt's wheels turn clockwise: it carries to the right", level.chicken.getPosition().x > x + 0.2f);
    }

    @Test
    public void theFanPushesAPassingChicken() {
        open(4);
        pressStart();
        // Until it enters the push area the chicken falls with no sideways speed and stays above
        // the area's bottom, so the fan is the only sideways push.
        while (!level.fanPushBounds.contains(level.chicken.getPosition().x, level.chicken.getPosition().y)) {
            assertEquals("it falls straight down", 0, level.chicken.getLinearVelocity().x, 0.01f);
            assertTrue(level.chicken.getPosition().y > level.fanPushBounds.y);
            harness.frames(1);
        }
        harness.frames(1);
        assertTrue("each frame inside adds 5 / mass", level.chicken.getLinearVelocity().x > 3);
    }

    @Test
    public void theBalloonLiftsTheChickenThenPops() {
        Map<String, Integer> pops = new HashMap<String, Integer>();
        // Pops are counted through the balloon blast sound, with sound switched on so the level
        // plays it.
        game.sounds.balloonBlastSound = GameHarness.recorder(Sound.class, pops);
        SettingsStore.setSoundEnabled(true);
        open(5);
        // Copied, because the level may change this Vector2 in place.
        Vector2 balloonPlaced = new Vector2(level.balloonPositions[0]);
        pressStart();
        while (!level.balloonAttached) {
            harness.frames(1);
        }
        harness.frames(2);
        assertEquals(4, level.chicken.getLinearVelocity().y, 0.01f);
        // A tap at (1, 1) during the lift must not pop the balloon early; only reaching the top
        // pops it.
        press(1, 1);
        while (!level.reachedTop) {
            assertEquals(0, (int) pops.getOrDefault("play", 0));
            harness.frames(1);
        }
        assertTrue(level.chicken.getPosition().y > LevelScreen.worldHeight - 9);
        harness.frames(30);
        assertEquals(1, (int) pops.getOrDefault("play", 0));
        assertTrue(level.chicken.getLinearVelocity().y < 0);
        press(level.replayBounds.x + 1, level.replayBounds.y + 1);
        assertEquals("a tap during the lift does not move the balloon's start", balloonPlaced,
                level.balloonPositions[0]);
    }

    @Test
    public void aBombExplodesAndTheAttemptStartsOver() {
        Map<String, Integer> blasts = new HashMap<String, Integer>();
        game.sounds.blastSound = GameHarness.recorder(Sound.class, blasts);
        SettingsStore.setSoundEnabled(true);
        open(7);
        // The wood is placed at (15, 30) before the start. The loop then waits for the explosion
        // and fails if the chicken drops to y 10 first.
        Body wood = LevelScreen.findBodies("wood").get(0);
        drag(wood.getPosition().x, wood.getPosition().y, 15, 30);
        pressStart();
        while (!level.exploded) {
            harness.frames(1);
            assertTrue(level.chicken.getPosition().y > 10);
        }
        assertEquals(1, (int) blasts.get("play"));
        assertTrue(LevelScreen.bombList.isEmpty());
        // After 150 frames, or 2.5 s, the attempt has started over, with the bomb and all three
        // toffs back and the collected count cleared.
        harness.frames(150);
        assertFalse(level.started);
        assertFalse(level.exploded);
        assertEquals(new Vector2(3, 35), level.chicken.getPosition());
        assertEquals(1, LevelScreen.bombList.size());
        assertEquals(3, LevelScreen.toffList.size());
        assertEquals(0, ChickenScreen.collectedCount);
    }

    @Test
    public void aChickenAtRestAndReplayStartTheAttemptOver() {
        open(1);
        // The plank is moved on the GL thread, where the level renders.
        harness.onGlThread(() -> {
            // A plank laid flat under the platform stops the chicken halfway down.
            LevelScreen.findBodies("wood").get(0).setTransform(3, 20, 0);
            return null;
        });
        pressStart();
        int frames = 0;
        // The chicken has 600 frames, or 10 s, to come to rest and be reset, and must never drop
        // below y 19, which shows the plank at y 20 held it.
        while (level.started) {
            harness.frames(10);
            assertTrue("at rest, the attempt starts over", (frames += 10) < 60 * 10);
            assertTrue(level.chicken.getPosition().y > 19);
        }
        assertEquals(new Vector2(3, 35), level.chicken.getPosition());
        assertEquals(BodyDef.BodyType.KinematicBody, level.chicken.getType());

        pressStart();
        harness.frames(30);
        // Replay during a running attempt resets it the same way, here after half a second of
        // play.
        press(level.replayBounds.x + 1, level.replayBounds.y + 1);
        assertFalse(level.started);
        assertEquals(new Vector2(3, 35), level.chicken.getPosition());

        open(100); // test data: a level with nothing to collect
        press(level.replayBounds.x + 1, level.replayBounds.y + 1);
        assertTrue(LevelScreen.toffList.isEmpty());
    }

    @Test
    public void pauseFreezesTheLevelUntilResumed() {
        open(1);
        pressStart();
        harness.frames(20);
        // The menu button pauses the level, which shows as finished being true.
        press(level.menuBounds.x + 1, level.menuBounds.y + 1);
        assertTrue(level.finished);
        Vector2 frozen = new Vector2(level.chicken.getPosition());
        harness.frames(30);
        assertEquals(frozen, level.chicken.getPosition());
        // Pause menu entries are tapped in the 480 by 800 layout at x 240: y 540 resumes, 400 goes
        // to level select, 260 to world select and 120 to the main menu.
        harness.tapLayout(240, 540);
        assertFalse(level.finished);
        harness.frames(5);
        assertNotEquals(frozen, level.chicken.getPosition());

        // Holding the back key for one frame and then releasing it also pauses the level.
        harness.holdKey(Input.Keys.BACKSPACE, true);
        harness.frames(1);
        harness.holdKey(Input.Keys.BACKSPACE, false);
        assertTrue(level.finished);
        harness.tapLayout(240, 400);
        assertTrue(harness.screen() instanceof LevelSelectScreen);

        open(1);
        press(level.menuBounds.x + 1, level.menuBounds.y + 1);
        harness.tapLayout(240, 260);
        assertTrue(harness.screen() instanceof WorldSelectScreen);
        open(1);
        press(level.menuBounds.x + 1, level.menuBounds.y + 1);
        harness.tapLayout(240, 120);
        assertSame(game.mainMenuScreen, harness.screen());
    }

    @Test
    public void leavingALevelReleasesItsArt() {
        // Each visit opens a level from the level select screen with the tap at (60, 583) and
        // leaves it through the pause menu. The managed texture count taken before the second
        // visit must match the count after it.
        game.currentWorld = 1;
        int textures = 0;
        // The first visit lets go of what earlier levels left loaded; the second is measured.
        for (int visit = 0; visit < 2; visit++) {
            harness.show(() -> new LevelSelectScreen(game));
            textures = harness.onGlThread(Texture::getNumManagedTextures);
            harness.tapLayout(60, 583);
            level = game.levelScreen;
            assertSame(level, harness.screen());
            press(level.menuBounds.x + 1, level.menuBounds.y + 1);
            harness.tapLayout(240, 400);
            assertTrue(harness.screen() instanceof LevelSelectScreen);
        }
        assertEquals(textures, (int) harness.onGlThread(Texture::getNumManagedTextures));
    }

    @Test
    public void restoringTheWindowReloadsTheLevelsArt() {
        open(1);
        harness.frames(2);
        harness.onGlThread(() -> {
            game.pause();
            assertFalse(game.assets.isLoaded("assets/textures/packPlay"));
            game.resume();
            return null;
        });
        assertTrue(game.assets.isLoaded("assets/textures/packPlay"));
        // The level's static background region must point into the reloaded atlas, not into the
        // texture that pause let go.
        assertSame(game.assets.get("assets/textures/packPlay", com.badlogic.gdx.graphics.g2d.TextureAtlas.class)
                .findRegion("bg").getTexture(), LevelScreen.backgroundRegion.getTexture());
        harness.frames(2);
    }
}
