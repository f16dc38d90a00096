/*
 * Defines the shared life cycle of a game screen: subclasses fill in the abstract hooks, and the
 * final methods here call them in a fixed order. setup runs loadAssets, createActors, onShow and
 * onHide in turn, so an atlas must be loaded before createActors looks up its regions. Each frame,
 * renderScreen updates sounds, draws through the shared batch, then runs onUpdate, where screens
 * read input and may change screen. All working state lives on the ChickenScreen object: the asset
 * manager, the current atlas, the batch and the touch point.
 */
package game;

import app.screen.ChickenScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public abstract class BaseScreen {
    public String atlasPath = null;
    public float timer;
    protected ChickenScreen game;
    protected float screenWidth;
    protected float screenHeight;

    public BaseScreen(final ChickenScreen theGame) {
        game = theGame;
        screenWidth = ChickenScreen.worldWidth;
        screenHeight = ChickenScreen.worldHeight;
    }

    public final void setup() {
        loadAssets();
        createActors();
        onShow();
        onHide();
    }

    public final void changeScreen(final BaseScreen newScreen) {
        onExit();
        game.setScreenState(newScreen);
    }

    /**
     * Drawing comes before onUpdate, so a screen change made in onUpdate takes effect only after
     * this frame has been drawn.
     */
    public final void renderScreen() {
        game.sounds.update();
        game.batch.begin();
        draw(game.batch);
        game.batch.end();
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        game.shapeRenderer.end();
        onUpdate();
    }

    public final void dispose() {
        // Clears every asset in the shared manager, not only this screen's atlas, so any screen
        // that calls loadAtlas afterwards loads its atlas again.
        game.assets.clear();
    }

    public final void reload() {
        loadAssets();
        createActors();
    }

    public final void leave() {
        onExit();
    }

    protected final void loadAtlas(String path) {
        if (!game.assets.isLoaded("assets/" + path)) {
            game.assets.load("assets/" + path, TextureAtlas.class);
            // finishLoading blocks until the queue is empty, so setAtlas can fetch the atlas right
            // after this returns.
            game.assets.finishLoading();
        }
    }

    public final void setAtlas(final String path) {
        // Replaces the one atlas shared through game, so findRegion on any screen searches
        // whichever atlas was set last.
        game.atlas = game.assets.get("assets/" + path,
                TextureAtlas.class);
    }

    public final TextureAtlas.AtlasRegion findRegion(final String regionName) {
        return game.atlas.findRegion(regionName);
    }

    protected final void drawRegion(TextureAtlas.AtlasRegion region, final Rectangle rect) {
        game.batch.draw(region, rect.x, rect.y, rect.width, rect.height);
    }

    protected final void readInput() {
        // The sentinel -10 is stored every frame, so isTouched stays false unless a touch began in
        // this frame.
        game.touchPoint.set(-10, -10, -10);
        if (Gdx.input.justTouched()) {
            game.camera.unproject(game.touchPoint.set(Gdx.input.getX(),
                    Gdx.input.getY(), 0));
        }
    }

    protected final boolean isTouched(final Rectangle bounds) {
        return bounds.contains(game.touchPoint.x, game.touchPoint.y);
    }

    protected abstract void draw(final SpriteBatch batch);

    protected abstract void loadAssets();

    protected abstract void createActors();

    protected abstract void onShow();

    protected abstract void onHide();

    protected abstract void onUpdate();

    protected abstract void onExit();

    protected final void unloadAtlas(String path) {
        if (game.assets.isLoaded("assets/" + path)) {
            game.assets.unload("assets/" + path);
        }
    }

    /**
     * Sizes are scaled from a 480 by 800 layout to the world size; for a region 96 pixels wide and
     * a worldWidth of 240, the width is 96 * 240 / 480 = 48.
     */
    public float getScaledHeight(TextureAtlas.AtlasRegion region) {
        return region.getRegionHeight() * ChickenScreen.worldHeight / 800.0F;
    }

    public float getScaledWidth(TextureAtlas.AtlasRegion region) {
        return region.getRegionWidth() * ChickenScreen.worldWidth / 480.0F;
    }
}
