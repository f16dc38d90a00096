/*
 * Runs the main menu: a central play button and four corner buttons that slide into place and lead
 * to world select, settings, more apps, rating or a Twitter share. onShow pushes a Slider away
 * from its origin and starts a tween back to it on timeline. draw advances that timeline and
 * offsets each button by the slider's values, and onUpdate ignores taps until one of those values
 * reaches 0. A play tap first shows the cracked button and changes screen only once more than one
 * second of frame time has been added to timer2.
 */
package game;

import anim.tween.Timeline;
import anim.tween.TweenManager;
import anim.tween.easing.Ease;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.criptgames.chicken.drop.Launching;
import app.screen.ChickenScreen;
import ui.Slider;
import ui.SliderStyle;

public final class MainMenuScreen extends BaseScreen {


    private TextureAtlas.AtlasRegion background;
    private TextureAtlas.AtlasRegion playButton;
    private TextureAtlas.AtlasRegion playCrackButton;
    private TextureAtlas.AtlasRegion moreButton;
    private TextureAtlas.AtlasRegion settingButton;
    private TextureAtlas.AtlasRegion rateButton;
    private TextureAtlas.AtlasRegion twitterButton;

    /**
     * Set by a play tap; switches draw to the cracked image and starts timer2 counting.
     */
    private boolean clicked;
    /**
     * Seconds since the play tap, summed from frame deltas.
     */
    private float timer2;
    private Rectangle playRect;
    private Rectangle moreRect;
    private Rectangle rateRect;
    private Rectangle settingRect;
    private Rectangle twitterRect;
    private Timeline timeline;
    private Slider slider;

    public MainMenuScreen(final ChickenScreen res) {
        super(res);
        atlasPath = "textures/packMainScreen";
        playRect = new Rectangle();
        moreRect = new Rectangle();
        rateRect = new Rectangle();
        settingRect = new Rectangle();
        twitterRect = new Rectangle();
        timeline=new Timeline();
        slider=new Slider();
        // Pairs Slider with SliderStyle in TweenManager before onShow starts a tween on slider.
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
        playButton = findRegion("playbtn");
        moreButton = findRegion("morebtn");
        rateButton = findRegion("ratebtn");
        settingButton = findRegion("settingbtn");
        twitterButton = findRegion("Twitterbtn");
        playCrackButton = findRegion("playcrackbtn");

    }

    @Override
    protected void onShow() {
        // The offsets start at 500 and 800, and the tween brings both to 0, which is also what
        // opens the input gate in onUpdate.
        slider.setOffsetX(500);
        slider.setOffsetY(800);
        TweenManager.of(slider).toOrigin().ease(Ease.MENU_SLIDE).start(timeline);
    }

    @Override
    protected void onHide() {
        game.game.showAds(true);
        clicked = false;
        timer2 = 0;
        // These rectangles are both touch areas and resting draw positions. Play is centred,
        // settings and more sit in the bottom corners a fifth of a button height up, and rate and
        // Twitter sit two button heights up on the left and right.
        playRect.set(screenWidth / 2 - getScaledWidth(playButton) / 2, screenHeight / 2 - getScaledHeight(playButton) / 2, getScaledWidth(playButton), getScaledHeight(playButton));
        moreRect.set(screenWidth - getScaledWidth(moreButton), getScaledHeight(moreButton) / 5, getScaledWidth(moreButton), getScaledHeight(moreButton));
        settingRect.set(0, getScaledHeight(settingButton) / 5, getScaledWidth(settingButton), getScaledHeight(settingButton));
        rateRect.set(0, getScaledHeight(rateButton) * 2, getScaledWidth(rateButton), getScaledHeight(rateButton));
        twitterRect.set(screenWidth - getScaledWidth(twitterButton), getScaledHeight(twitterButton) * 2, getScaledWidth(twitterButton), getScaledHeight(twitterButton));


    }

    @Override
    protected void onUpdate() {
        readInput();

        // One offset at 0 is enough, so taps can register while the other axis is still moving.
        // The rectangles tested are the resting positions, not where the slide currently draws the
        // buttons.
        if (slider.getOffsetY() == 0 || slider.getOffsetX() == 0) {
            if (isTouched(playRect)) {
                game.sounds.playClick();
                clicked = true;
            }
            if (isTouched(settingRect)) {
                game.sounds.playClick();
                game.settingsScreen = new SettingsScreen(game);
                changeScreen(game.settingsScreen);
            }
            // Tested before this frame's delta is added, so the change happens on the first frame
            // after timer2 has passed 1. A new WorldSelectScreen is built for each start.
            if (clicked && timer2 > 1f) {
                game.worldSelectScreen = (new WorldSelectScreen(game));
                changeScreen(game.worldSelectScreen);
            }

            if (clicked) {
                timer2 += Gdx.graphics.getDeltaTime();
            }
            if (isTouched(moreRect)) {
                game.sounds.playClick();
                Launching.moreapps();

            }
            if (isTouched(rateRect)) {
                game.sounds.playClick();
                Launching.rate();
            }
            if (isTouched(twitterRect)) {
                game.sounds.playClick();
                Launching.shareOn("twitter");
            }
        }
        // Checked outside the gate, so Back or Backspace quits even during the slide-in.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.BACKSPACE)) {
            Gdx.app.exit();
        }
    }


    @Override
    protected void draw(SpriteBatch spriteBatch) {
        // The slide animation advances here, once per drawn frame, not in onUpdate.
        timeline.update(Gdx.graphics.getDeltaTime());
        spriteBatch.draw(background, 0, 0, getScaledWidth(background), getScaledHeight(background));

        if (!clicked) {
            // The plain button drops in from below as offsetY falls to 0. It is drawn at
            // playCrackButton's scaled size, while the cracked image after a tap fills playRect.
            spriteBatch.draw(playButton, playRect.x, playRect.y - slider.getOffsetY(), getScaledWidth(playCrackButton), getScaledHeight(playCrackButton));
        } else {
            drawRegion(playCrackButton, playRect);
        }
        // Rate and settings come in from the left, Twitter and more from the right, as offsetX
        // falls to 0.
        spriteBatch.draw(rateButton, rateRect.x - slider.getOffsetX(), rateRect.y, rateRect.getWidth(), rateRect.getHeight());
        spriteBatch.draw(settingButton, settingRect.x - slider.getOffsetX(), settingRect.y, settingRect.getWidth(), settingRect.getHeight());
        spriteBatch.draw(twitterButton, twitterRect.x + slider.getOffsetX(), twitterRect.y, twitterRect.getWidth(), twitterRect.getHeight());
        spriteBatch.draw(moreButton, moreRect.x + slider.getOffsetX(), moreRect.y, moreRect.getWidth(), moreRect.getHeight());

    }

    @Override
    protected void onExit() {
        timeline.clear();
        unloadAtlas(atlasPath);

    }

}
