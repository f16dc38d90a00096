/*
 * Shows the settings panel: music and sound toggles, a reset of all stored level progress, and a
 * back button to the main menu. onShow offsets a Slider and tweens it back to its origin on
 * timeline, draw advances the tween and slides the buttons in sideways, and onUpdate handles taps
 * only once both offsets are 0. The toggles write straight to SettingsStore, and draw reads the
 * same flags every frame to pick the on or off image, so the screen keeps no copy of them. onExit
 * clears the timeline and unloads the atlas.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.criptgames.chicken.drop.Launching;
import ui.Slider;
import ui.SliderStyle;
import anim.tween.Timeline;
import anim.tween.TweenManager;
import anim.tween.easing.Ease;

public final  class SettingsScreen extends BaseScreen {


    private TextureAtlas.AtlasRegion background;

    private TextureAtlas.AtlasRegion backButton;
    private TextureAtlas.AtlasRegion box;

    private TextureAtlas.AtlasRegion soundFxOnButton;
    private TextureAtlas.AtlasRegion soundFxOffButton;

    private TextureAtlas.AtlasRegion musicOnButton;
    private TextureAtlas.AtlasRegion musicOffButton;

    private TextureAtlas.AtlasRegion resetButton;

    private Rectangle backRect;
    private Rectangle musicRect;
    private Rectangle soundRect;
    private Rectangle resetRect;
    private Timeline timeline;
    private Slider slider;




    public SettingsScreen(final ChickenScreen res) {
        super(res);
        atlasPath = "textures/packSetting";
        backRect = new Rectangle();
        musicRect = new Rectangle();
        soundRect = new Rectangle();
        resetRect = new Rectangle();
        timeline =new Timeline();
        slider =new Slider();
        // Registers SliderStyle for Slider with TweenManager before onShow starts the tween on
        // slider.
        TweenManager.registerAccessor(Slider.class, new SliderStyle());

    }

    @Override
    protected void loadAssets() {

        loadAtlas(atlasPath);
    }


    @Override
    protected void createActors() {
        setAtlas(atlasPath);
        background = findRegion("bg");
        backButton = findRegion("backbtn");
        resetButton = findRegion("resetbtn");
        soundFxOnButton = findRegion("soundfxon");
        soundFxOffButton = findRegion("soundfxoff");
        musicOnButton = findRegion("musicon");
        musicOffButton = findRegion("musicoff");
        box = findRegion("box");

    }

    @Override
    protected void onShow() {
        // draw applies only the x offset, but the input gate in onUpdate also waits for the y
        // offset to reach 0.
        slider.setOffsetX(1000);
        slider.setOffsetY(800);
        TweenManager.of(slider).toOrigin().ease(Ease.SETTINGS_SLIDE).start(timeline);


    }

    @Override
    protected void onHide() {


        game.game.showAds(false);
        // Back is centred near the bottom edge. Music, sound and reset form a centred column sized
        // from musicOnButton, with bottoms 2.1 heights above, 0.4 below and 3 below screenHeight /
        // 2.
        backRect.set(screenWidth / 2 - getScaledWidth(backButton) / 2, getScaledHeight(backButton) / 8, getScaledWidth(backButton), getScaledHeight(backButton));
        musicRect.set(screenWidth / 2 - getScaledWidth(musicOnButton) / 2, screenHeight / 2 + getScaledHeight(musicOnButton) * 2.1f, getScaledWidth(musicOnButton), getScaledHeight(musicOnButton));
        soundRect.set(screenWidth / 2 - getScaledWidth(musicOnButton) / 2,
                screenHeight / 2 - getScaledHeight(musicOnButton)*0.4f,
                getScaledWidth(musicOnButton), getScaledHeight(musicOnButton));
        resetRect.set(screenWidth / 2 - getScaledWidth(musicOnButton) / 2,
                screenHeight / 2 - getScaledHeight(musicOnButton)*  3f,
                getScaledWidth(musicOnButton), getScaledHeight(musicOnButton));




    }

    @Override
    protected void onUpdate() {
        readInput();

        // Buttons react only once the slide-in animation has come to rest
        if (slider.getOffsetY() == 0 && slider.getOffsetX() == 0) {

            if (isTouched(backRect)) {
                game.sounds.playClick();
                changeScreen(game.mainMenuScreen);


            }
            if (isTouched(musicRect)) {
                game.sounds.playClick();
                // Flips the stored flag; draw shows the new image on the next frame because it
                // reads the store directly.
                if (SettingsStore.getMusicEnabled()) {
                    SettingsStore.setMusicEnabled(false);
                } else {
                    SettingsStore.setMusicEnabled(true);
                }

            }
            if (isTouched(soundRect)) {
                game.sounds.playClick();
                if (SettingsStore.getSoundEnabled()) {
                    SettingsStore.setSoundEnabled(false);
                } else {
                    SettingsStore.setSoundEnabled(true);
                }


            }
            if (isTouched(resetRect)) {
                game.sounds.playClick();
                Launching.showToast("reset all Levels");
                // For each index of SettingsStore.levelKeys, this stores one open level and no
                // world stars. LevelSelectScreen then shows only its first tile as open, and
                // WorldSelectScreen draws only the empty star slots.
                for (int i = 0; i < SettingsStore.levelKeys.length; i++) {
                    SettingsStore.setLevelStars(i, 1);
                    SettingsStore.setWorldStars(i, 0);

                }
                return;
            }


        }

    }


    @Override
    protected void draw(SpriteBatch spriteBatch) {
        // Advancing the timeline here ties the slide to drawn frames.
        timeline.update(Gdx.graphics.getDeltaTime());
        spriteBatch.draw(background, 0, 0, getScaledWidth(background), getScaledHeight(background));
        // The panel box is centred horizontally with its bottom 1.3 box heights below the top
        // edge, and it does not slide.
        spriteBatch.draw(box, screenWidth / 2 - getScaledWidth(box) / 2 , screenHeight - getScaledHeight(box) * 1.3f, getScaledWidth(box), getScaledHeight(box));
        drawRegion(backButton, backRect);

        if (SettingsStore.getMusicEnabled()) {
            // Music slides in from the left as offsetX drops to 0, while sound and reset come from
            // the right. The back button is drawn at rest from the first frame.
            spriteBatch.draw(musicOnButton, musicRect.x - slider.getOffsetX(), musicRect.y, musicRect.getWidth(), musicRect.getHeight());
        } else {
            spriteBatch.draw(musicOffButton, musicRect.x - slider.getOffsetX(), musicRect.y, musicRect.getWidth(), musicRect.getHeight());
        }

        if (SettingsStore.getSoundEnabled()) {
            spriteBatch.draw(soundFxOnButton, soundRect.x + slider.getOffsetX(), soundRect.y, soundRect.getWidth(), soundRect.getHeight());
        } else {
            spriteBatch.draw(soundFxOffButton, soundRect.x + slider.getOffsetX(), soundRect.y, soundRect.getWidth(), soundRect.getHeight());
        }
            spriteBatch.draw(resetButton,resetRect.x+ slider.getOffsetX(), resetRect.y, resetRect.getWidth(), resetRect.getHeight());


    }

    @Override
    protected void onExit() {
        timeline.clear();
        unloadAtlas(atlasPath);

    }
}
