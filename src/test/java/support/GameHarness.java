/*
 * Starts the real game in a 480x800 LWJGL window and takes over its timing and input: the window's
 * own loop never renders, so frames happen only when a test calls frames, tap or skipLoading, each
 * at a fixed delta, and the wrapped Gdx.input answers touches and keys from this class's fields.
 * All work reaches the game through onGlThread, which posts to the game's thread and blocks the
 * caller until it finishes. The constructor has to run before any other call, since it opens the
 * window and wraps Gdx.graphics and Gdx.input.
 */
package support;

import app.screen.ChickenScreen;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.criptgames.chicken.drop.Launching;
import game.BaseScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Runs the game in a real 480x800 window, as Launching does, with fresh progress. Frames are
 * drawn only when the test asks, at a fixed 1/60 s, and touches and keys are fed to the screens'
 * polling.
 */
public final class GameHarness {
    public static final float DELTA = 1 / 60f;
    /**
     * Built during field initialisation, before the constructor opens the window, so the listener
     * proxy already has a game to forward to.
     */
    public final ChickenScreen game = new ChickenScreen(new Launching());
    // Read and written on the game's thread only.
    private boolean touched;
    private int touchX;
    private int touchY;
    private final Set<Integer> keys = new HashSet<Integer>();

    public GameHarness() {
        // Removes the saved preferences so each run starts with no progress or settings.
        new File(System.getProperty("user.home"), ".prefs/ChickenDrop_1.0").delete();
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.width = 480;
        config.height = 800;
        // Without this, exiting the application would end the JVM that runs the tests.
        config.forceExit = false;
        // The test draws every frame itself: the window's loop hands on all but render.
        new LwjglApplication(proxy(ApplicationListener.class, game,
                (p, m, a) -> m.getName().equals("render") ? null : m.invoke(game, a)), config);
        onGlThread(() -> {
            Gdx.graphics.setContinuousRendering(false);
            final Graphics graphics = Gdx.graphics;
            Gdx.graphics = proxy(Graphics.class, graphics,
                    (p, m, a) -> m.getName().equals("getDeltaTime") ? DELTA : m.invoke(graphics, a));
            final Input input = Gdx.input;
            Gdx.input = proxy(Input.class, input, (p, m, a) -> {
                String name = m.getName();
                if (name.equals("justTouched")) return touched;
                // a is null for the no-argument getX and getY; getX(pointer) and every other
                // method go to the real input.
                if (name.equals("getX") && a == null) return touchX;
                if (name.equals("getY") && a == null) return touchY;
                if (name.equals("isKeyPressed")) return keys.contains(a[0]);
                return m.invoke(input, a);
            });
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, T target, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Runs the call on the game's thread and returns its result. */
    public <T> T onGlThread(final Callable<T> call) {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result.set(call.call());
            } catch (Throwable t) {
                failure.set(t);
            }
            done.countDown();
        });
        try {
            // A call that does not finish within 60 s, such as a hung frame, fails the test
            // instead of blocking it forever.
            if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("game thread did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure.get() != null) throw new AssertionError(failure.get());
        return result.get();
    }

    /** Renders n frames. */
    public void frames(final int n) {
        onGlThread(() -> {
            for (int i = 0; i < n; i++) {
                game.render();
            }
            return null;
        });
    }

    /** Renders frames until the loading view is over. */
    public void skipLoading() {
        // 4.6 s of frames at 60 per second, about 276.
        frames((int) (4.6f / DELTA));
    }

    /** A touch at window pixel (x, y), top-left origin, seen by the next frame; then one frame. */
    public void tap(int x, int y) {
        onGlThread(() -> {
            touchX = x;
            touchY = y;
            // touched is true for exactly this one render, so justTouched fires once per tap.
            touched = true;
            game.render();
            touched = false;
            return null;
        });
    }

    /** A touch on the 480x800 layout point (x, y), bottom-left origin. */
    public void tapLayout(float x, float y) {
        // Flips y: layout point (50, 70) becomes window pixel (50, 730); layout and window are
        // both 480x800.
        tap(Math.round(x), Math.round(800 - y));
    }

    public void holdKey(int key, boolean down) {
        if (down) keys.add(key);
        else keys.remove(key);
    }

    public BaseScreen screen() {
        try {
            // The current screen is read through the private field screenState.
            Field field = ChickenScreen.class.getDeclaredField("screenState");
            field.setAccessible(true);
            return (BaseScreen) field.get(game);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A Music or Sound that counts its calls by name; a Music is playing from play until stop.
     */
    public static <T> T recorder(Class<T> type, final java.util.Map<String, Integer> calls) {
        final boolean[] playing = {false};
        // There is no real target; every method is answered here.
        return proxy(type, null, (p, m, a) -> {
            String name = m.getName();
            calls.merge(name, 1, Integer::sum);
            if (name.equals("play")) playing[0] = true;
            if (name.equals("stop")) playing[0] = false;
            if (name.equals("isPlaying")) return playing[0];
            Class<?> r = m.getReturnType();
            // Primitive return types get zero or false, since a proxy returning null for them
            // would throw; all others, void included, get null.
            return r == long.class ? 0L : r == float.class ? 0f : r == boolean.class ? false : null;
        });
    }

    /** Switches to a screen as the game does, on the game's thread. */
    public void show(Supplier<BaseScreen> screen) {
        onGlThread(() -> {
            game.setScreenState(screen.get());
            return null;
        });
    }

    public void exit() {
        onGlThread(() -> {
            Gdx.app.exit();
            return null;
        });
    }
}
