/*
 * Draws a pause overlay with resume, level select, world select and home buttons. Each exit goes
 * through game.levelScreen.changeScreen rather than this screen's own changeScreen. onHide stacks
 * the four touch rectangles in one centred column, onUpdate tests them each frame, and onExit
 * unloads the pause atlas.
 */
package game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import app.screen.ChickenScreen;

public final class PauseScreen extends BaseScreen {



    private TextureAtlas.AtlasRegion background;
    private TextureAtlas.AtlasRegion worldSelectButton;
    private TextureAtlas.AtlasRegion homeButton;
    private TextureAtlas.AtlasRegion playButton;
    private TextureAtlas.AtlasRegion levelButton;
    private TextureAtlas.AtlasRegion snowfall;
    private TextureAtlas.AtlasRegion pauseText;

     private Rectangle levelRect;
    private Rectangle homeRect;
   private Rectangle worldRect;
    private Rectangle playRect;



    public PauseScreen(final ChickenScreen res) {
        super(res);
        atlasPath = "textures/packPause";
        levelRect = new Rectangle();
        homeRect = new Rectangle();
        worldRect = new Rectangle();
        playRect = new Rectangle();

    }

    @Override
    protected void loadAssets() {

        loadAtlas(atlasPath);
    }


    @Override
    protected void createActors() {
        setAtlas(atlasPath);
        background = findRegion("bg");
        snowfall = findRegion("snowfall");
        levelButton = findRegion("level");
        playButton = findRegion("kplay");
        homeButton = findRegion("home");
        worldSelectButton = findRegion("worldselect");
        pauseText = findRegion("pousetxt");

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

        // All four rectangles use playButton's size and are two button heights apart, leaving a
        // gap of one button height. Their bottoms sit at screenHeight / 2 plus 1.5, minus 0.5,
        // minus 2.5 and minus 4.5 heights, from resume at the top to home at the bottom.
        playRect.set(screenWidth / 2 - getScaledWidth(playButton) / 2
                , screenHeight / 2 + getScaledHeight(playButton) * 1.5f
                , getScaledWidth(playButton), getScaledHeight(playButton));
         levelRect.set(screenWidth / 2 - getScaledWidth(playButton) / 2
                , screenHeight / 2 - getScaledHeight(playButton) * 0.5f
                , getScaledWidth(playButton), getScaledHeight(playButton));
        worldRect.set(screenWidth / 2 - getScaledWidth(playButton) / 2
                , screenHeight / 2 - getScaledHeight(playButton) * 2.5f
                , getScaledWidth(playButton), getScaledHeight(playButton));
        homeRect.set(screenWidth / 2 - getScaledWidth(playButton) / 2
                , screenHeight / 2 - getScaledHeight(playButton) * 4.5f
                , getScaledWidth(playButton), getScaledHeight(playButton));




    }

    @Override
    public void onUpdate() {
        readInput();
        // Each way out leaves through the level, which releases the level and this overlay.
        if (isTouched(homeRect)) {
            game.sounds.playClick();
            // The existing game.mainMenuScreen is reused, while the level and world exits below
            // build new screens first.
            game.levelScreen.changeScreen(game.mainMenuScreen);

        }

        if (isTouched(levelRect)) {
            game.sounds.playClick();
             // Uses the same game.levelSelectScreen field that WorldSelectScreen fills when it opens
             // level select.
             game.levelSelectScreen = new LevelSelectScreen(game);
            game.levelScreen.changeScreen(game.levelSelectScreen);

        }

        if (isTouched(worldRect)) {
            game.sounds.playClick();
            // Built anew, like the level-select exit, before the level screen hands over to it.
            game.worldSelectScreen = new WorldSelectScreen(game);
            game.levelScreen.changeScreen(game.worldSelectScreen);
        }

        if (isTouched(playRect)) {
            game.sounds.playClick();

            // Only clears the flag on the level screen; no screen change is requested here.
            game.levelScreen.finished=false;

        }

    }

    @Override
    protected void draw(SpriteBatch spriteBatch) {


        spriteBatch.draw(background, 0, 0, getScaledWidth(background), getScaledHeight(background));
          // The snowfall layer is stretched to the background's size and drawn over it.
          spriteBatch.draw(snowfall, 0, 0, getScaledWidth(background), getScaledHeight(background));

            // Pause title centred horizontally, with its bottom 1.1 of its own heights below the
            // top edge.
            spriteBatch.draw(pauseText, screenWidth/2 - getScaledWidth(pauseText) /2 ,
                     screenHeight - getScaledHeight(pauseText)*1.1f,
                     getScaledWidth(pauseText), getScaledHeight(pauseText));


        drawRegion(playButton, playRect);
        drawRegion(worldSelectButton,worldRect);
        drawRegion(levelButton, levelRect);
        drawRegion(homeButton, homeRect);


    }

    @Override
    protected void onExit() {
        unloadAtlas(atlasPath);
     }

}
