/*
 * Shows a back button, one region per world and a 4×4 grid of level tiles, and starts a
 * LevelScreen when an open tile is tapped. createActors picks each tile's image from
 * SettingsStore.getLevelStars for the current world, and onUpdate compares the tapped tile's index
 * with that same stored count. onHide lays out the touch rectangles with the same row and column
 * steps that draw uses. It also resets game.currentLevel to the world's base number, and onUpdate
 * adds the tile index to that base before the level screen is built.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.criptgames.chicken.drop.Launching;

/**
 * Shows the 4×4 grid of levels for the world in game.currentWorld. That value must be 1 to 5, because
 * lockRegions[game.currentWorld - 1] and the level-number base in onHide depend on it.
 */
public final class LevelSelectScreen extends BaseScreen {

    private TextureAtlas.AtlasRegion background;

    private TextureAtlas.AtlasRegion backButton;
    /**
     * Running pen positions for the grid. draw sets both back to 0 at its end, so the layout loop
     * in onHide, which does not reset offsetY itself, also starts from 0.
     */
    private float offsetX = 0, offsetY = 0;
    private TextureAtlas.AtlasRegion[] levelRegions;
    private Rectangle backRect;
    private Rectangle[] levelRects;
    private TextureAtlas.AtlasRegion[] lockRegions;
    /**
     * Kept at (0, 0), so draw adds nothing to the x positions that onHide gives the touch
     * rectangles.
     */
    private Vector2 levelOrigin;

    public LevelSelectScreen(final ChickenScreen res) {
        super(res);
        atlasPath = "textures/packLevelSelect";
        levelRegions = new TextureAtlas.AtlasRegion[16];
        backRect = new Rectangle();
        levelRects = new Rectangle[16];
        lockRegions = new TextureAtlas.AtlasRegion[5];
        levelOrigin = new Vector2(0, 0);


        for (int i = 0; i < levelRects.length; i++) {
            levelRects[i] = new Rectangle();
        }
    }

    @Override
    protected void loadAssets() {


        loadAtlas(atlasPath);
    }


    @Override
    protected void createActors() {
        setAtlas(atlasPath);
        background = findRegion("bg");
        backButton = findRegion("back");

        for (int i = 0; i < levelRegions.length; i++) {
            // The stored count is the number of open tiles. With a value of 3, tiles 0 to 2 get
            // their "a" image and tiles 3 to 15 their "l" image.
            if (i < SettingsStore.getLevelStars(game.currentWorld - 1)) {

                levelRegions[i] = findRegion(i + 1 + "a");
            } else {
                levelRegions[i] = findRegion(i + 1 + "l");
            }
        }
        lockRegions[0] = findRegion("ncc");
        lockRegions[1] = findRegion("nfh");
        lockRegions[2] = findRegion("nob");
        lockRegions[3] = findRegion("nwm");
        lockRegions[4] = findRegion("nf");


    }

    @Override
    protected void onShow() {


    }

    @Override
    protected void onHide() {

        game.game.showAds(false);
        backRect.set(getScaledWidth(backButton) * 0.2f, screenHeight - getScaledHeight(backButton) * 1.2f, getScaledWidth(backButton), getScaledHeight(backButton));
        for (int i = 0; i < 4; i++) {
            offsetX = 0;
            for (int j = 0; j < 4; j++) {
                // Rectangle for row i, column j, sized from levelRegions[0]. Columns step 0.99
                // tile widths right and rows step 1.4 tile heights down from screenHeight / 1.5,
                // the same steps draw uses, so taps line up with the drawn tiles.
                levelRects[i * 4 + j].set(offsetX, screenHeight / 1.5f - offsetY, getScaledWidth(levelRegions[0]), getScaledHeight(levelRegions[0]));
                offsetX += getScaledWidth(levelRegions[0]) * 0.99f;
            }
            offsetY += getScaledHeight(levelRegions[0]) * 1.4f;
        }
        // Each world's level numbering starts 20 after the previous world's
        game.currentLevel = game.currentWorld == 2 ? 20 : game.currentWorld == 3 ? 40 : game.currentWorld == 4 ? 60 : game.currentWorld == 5 ? 80 : 0;
    }

    @Override
    protected void onUpdate() {
        readInput();
        if (isTouched(backRect)) {
            game.game.startAppAd.onBackPressed();
            game.sounds.playClick();
            changeScreen(game.worldSelectScreen);
        }
        for (int i = 0; i < levelRects.length; i++) {
            if (isTouched(levelRects[i])) {


                game.sounds.playClick();

                // A tile opens only if its index is below the stored count, the same test
                // createActors used for its image. Example: in world 3 onHide sets the base to 40,
                // so tapping index 5 makes game.currentLevel 45 before the new LevelScreen is
                // created.
                if (SettingsStore.getLevelStars(game.currentWorld - 1) > i) {
                    game.currentLevel += i;
                    game.levelScreen = new LevelScreen(game);
                    changeScreen(game.levelScreen);


                } else {
                    Launching.showToast("first complete previous level");
                }


            }
        }

    }

    @Override
    protected void draw(SpriteBatch spriteBatch) {
        // Each frame rebuilds the grid positions from zero.
        offsetY = 0;
        offsetX = 0;

        spriteBatch.draw(background, 0, 0, getScaledWidth(background), getScaledHeight(background));
        drawRegion(backButton, backRect);
        // The current world's region is placed and sized from lockRegions[0], so all five share
        // one frame.
        spriteBatch.draw(lockRegions[game.currentWorld - 1], screenWidth / 1.5f - getScaledWidth(lockRegions[0]) / 2, screenHeight - getScaledHeight(lockRegions[0]) * 1.4f, getScaledWidth(lockRegions[0]), getScaledHeight(lockRegions[0]));


        for (int i = 0; i < 4; i++) {
            offsetX = 0;
            for (int j = 0; j < 4; j++) {
                TextureAtlas.AtlasRegion t = levelRegions[i * 4 + j];
                spriteBatch.draw(t, levelOrigin.x + offsetX, screenHeight / 1.5f - offsetY, getScaledWidth(t), getScaledHeight(t));
                offsetX += getScaledWidth(levelRegions[0]) * 0.99f;
            }
            offsetY += getScaledHeight(levelRegions[0]) * 1.4f;


        }
        offsetY = 0;
        offsetX = 0;


    }

    @Override
    protected void onExit() {

    }
}
