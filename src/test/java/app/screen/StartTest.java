/*
 * Starts the whole game through the harness and checks the loading view's timing and the world
 * size. It then quits with the back key and checks that the game loop ends and the assets are
 * unloaded.
 */
package app.screen;

import com.badlogic.gdx.Input;
import game.MainMenuScreen;
import org.junit.Test;
import support.GameHarness;

import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void loadingViewEndsInTheMainMenuAndBackspaceQuits() throws Exception {
        GameHarness harness = new GameHarness();
        ChickenScreen game = harness.game;
        assertTrue(game.loading);
        assertTrue(harness.screen() instanceof MainMenuScreen);
        harness.frames(60 * 4);
        assertTrue("still loading before 4.5 s", game.loading);
        harness.frames(60);
        assertFalse(game.loading);
        assertSame(game.mainMenuScreen, harness.screen());
        assertEquals(480, ChickenScreen.worldWidth, 0);
        assertEquals(800, ChickenScreen.worldHeight, 0);

        Thread loop = null;
        // The loop thread is looked up by name before the key press, while it is still running and
        // so still listed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("LWJGL Application")) loop = thread;
        }
        harness.holdKey(Input.Keys.BACKSPACE, true);
        harness.frames(1);
        loop.join(10000);
        assertFalse("the game has quit", loop.isAlive());
        assertEquals("and released its art", 0, game.assets.getLoadedAssets());
    }
}
