/*
 * Runs the end-of-level screen. When shown, it resets its per-visit flags, plays the clear sound,
 * lays out three stacked buttons and may raise a stored per-world count. Each frame, draw works
 * out the stars from ChickenScreen.collectedCount and the level screen's initialBoxCount, sets
 * hasStars, and on a three-star result adds to the stored world stars once. onUpdate reads the
 * touch point, sends replay, next and menu to new screens after clearing collectedCount, and steps
 * the grow-and-spin animation one star at a time.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

/**
 * Shows the level result: zero to three stars based on collectedCount against the level's
 * initialBoxCount, plus replay, next and menu buttons.
 */
public final class CompleteLevelScreen extends BaseScreen {
    /**
     * Limits the fail sound to one play per showing; onHide clears it.
     */
    private boolean failSoundPlayed;
    /**
     * Set by draw when any star is earned and cleared only in onHide; it chooses between the
     * complete caption and the fail caption.
     */
    private boolean hasStars;
    /**
     * Guards the world-star update in draw so that it runs at most once per showing, even though
     * draw runs every frame.
     */
    private boolean scoreAdded;
    /**
     * Rotation of each star in degrees, stepped in onUpdate and passed to drawStar.
     */
    private float[] starAngles;
    private Rectangle menuRect;
    private Rectangle nextRect;
    private Rectangle replayRect;
    /**
     * Scale of each star; zero means that star's animation has not started yet, and onUpdate
     * relies on this to run the stars in sequence.
     */
    private float[] starScales;
    private TextureAtlas.AtlasRegion background;
    private TextureAtlas.AtlasRegion completeText;
    private TextureAtlas.AtlasRegion failText;
    private TextureAtlas.AtlasRegion menuButton;
    private TextureAtlas.AtlasRegion nextButton;
    private TextureAtlas.AtlasRegion replayButton;
    private TextureAtlas.AtlasRegion snowfall;
    /**
     * Drawn at full size behind the earned stars, at the same positions.
     */
    private TextureAtlas.AtlasRegion[] bigStarRegions;
    private TextureAtlas.AtlasRegion[] starRegions;

    public CompleteLevelScreen(ChickenScreen game) {
        super(game);
        // Relative to the assets/ prefix that loadAtlas and setAtlas add.
        atlasPath = "textures/packCompleteLevel";
        starRegions = new TextureAtlas.AtlasRegion[3];
        bigStarRegions = new TextureAtlas.AtlasRegion[3];
        menuRect = new Rectangle();
        nextRect = new Rectangle();
        replayRect = new Rectangle();
        starScales = new float[3];
        starAngles = new float[3];
    }

    @Override
    protected final void loadAssets() {
        loadAtlas(atlasPath);
    }

    @Override
    protected final void createActors() {
        // Needs the atlas that loadAssets loaded; setup always calls loadAssets first.
        setAtlas(atlasPath);

        background = findRegion("bg");
        snowfall = findRegion("snowfall");
        menuButton = findRegion("menubtn");
        replayButton = findRegion("replaybtn");
        nextButton = findRegion("nextbtn");
        for (int i = 0; i < starRegions.length; i++) {
            // Index i maps to the names star(i+1) and bstar(i+1), so indexes 0 to 2 give star1 to
            // star3.
            starRegions[i] = findRegion("star" + (i + 1));
            bigStarRegions[i] = findRegion("bstar" + (i + 1));
        }
        completeText = findRegion("comtxt");
        failText = findRegion("failtxt");
    }

    @Override
    protected final void onShow() {
    }

    @Override
    protected final void onHide() {
        // setup calls onHide after onShow, so this is where each visit's state is reset and the
        // layout is computed.
        game.game.showAds(true);

        starAngles[0] = starAngles[1] = starAngles[2] = 0.0f;

        scoreAdded = false;
        game.sounds.stopMusic();
        if (SettingsStore.getSoundEnabled()) {
            game.sounds.levelClearedSound.play();
        }

        // All three buttons take the menu button's scaled size and are centered; with a scaled
        // height of 80, replay sits at y 200, next at 120 and menu at 40, each 80 tall, so they
        // touch edge to edge.
        replayRect.set(screenWidth / 2.0f - getScaledWidth(menuButton)
                / 2.0f, getScaledHeight(menuButton) * 2.5f,
                getScaledWidth(menuButton), getScaledHeight(menuButton));
        nextRect.set(screenWidth / 2.0f - getScaledWidth(menuButton)
                / 2.0f, getScaledHeight(menuButton) * 1.5f,
                getScaledWidth(menuButton), getScaledHeight(menuButton));
        menuRect.set(screenWidth / 2.0f - getScaledWidth(menuButton)
                / 2.0f, getScaledHeight(menuButton) / 2.0f,
                getScaledWidth(menuButton), getScaledHeight(menuButton));

        failSoundPlayed = false;
        hasStars = false;

        // Raises the stored count for world index currentWorld - 1 by one while it is below
        // currentLevel % 20 + 2; for currentLevel 21 the limit is 3, so a stored 2 becomes 3 and a
        // stored 3 is left as it is.
        if (SettingsStore.getLevelStars(game.currentWorld - 1) < game.currentLevel % 20 + 2) {
            SettingsStore.setLevelStars(game.currentWorld - 1, SettingsStore.getLevelStars(game.currentWorld - 1) +
                    1);
        }

        // Zeroed scales mark every star as not yet animated, so onUpdate starts the sequence again
        // from the first star.
        starScales[0] = starScales[1] = starScales[2] = 0.0f;
    }

    @Override
    protected final void onUpdate() {
        readInput();
        if (isTouched(replayRect)) {
            game.sounds.playClick();
            // collectedCount is cleared before leaving, on every exit path.
            ChickenScreen.collectedCount = 0;
            // Replay builds a fresh LevelScreen for the unchanged currentLevel.
            game.levelScreen = new LevelScreen(game);
            changeScreen(game.levelScreen);
        }
        if (isTouched(nextRect)) {
            game.sounds.playClick();
            ChickenScreen.collectedCount = 0;
            // The listed values are 16 plus multiples of 20; for example, leaving level 35 makes
            // currentLevel 36 and opens level selection.
            game.currentLevel = game.currentLevel + 1;
            // these levels open the level selection instead of the next level
            if (game.currentLevel == 16 || game.currentLevel == 36 || game.currentLevel == 56 ||
                    game.currentLevel == 76 || game.currentLevel == 96) {
                game.levelSelectScreen = new LevelSelectScreen(game);
                changeScreen(game.levelSelectScreen);
            } else {
                game.levelScreen = new LevelScreen(game);
                changeScreen(game.levelScreen);
            }
        }
        if (isTouched(menuRect)) {
            game.game.startAppAd.onBackPressed();
            game.sounds.playClick();
            ChickenScreen.collectedCount = 0;
            game.worldSelectScreen = new WorldSelectScreen(game);
            changeScreen(game.worldSelectScreen);
        }

        // Stars animate one after another. The first grows by 0.05 and turns 5 degrees each frame
        // until its scale reaches 1.2, about 24 frames, then snaps to 1.0 and 0 degrees. Once the
        // second star's scale is above zero, this branch is skipped even though 1.0 is below 1.2,
        // which keeps the first star fixed.
        if (starScales[0] < 1.2f && starScales[1] == 0.0f) {
            starScales[0] += 0.05f;
            starAngles[0] += 5.0f;
        } else {
            starScales[0] = 1.0f;
            starAngles[0] = 0.0f;
            // Same pattern for the second star, gated by the third star's scale still being zero.
            if (starScales[1] < 1.2f && starScales[2] == 0.0f) {
                starScales[1] += 0.05f;
                starAngles[1] += 5.0f;
            } else {
                starAngles[1] = 0.0f;
                starScales[1] = 1.0f;
                // The third star grows by 0.04 only up to 1.0, about 25 frames, and then stays
                // fixed.
                if (starScales[2] < 1.0f) {
                    starScales[2] += 0.04f;
                    starAngles[2] += 5.0f;
                } else {
                    starScales[2] = 1.0f;
                    starAngles[2] = 0.0f;
                }
            }
        }
    }

    @Override
    protected final void draw(final SpriteBatch batch) {
        // Snowfall is drawn at the background's scaled size, so it covers the same area.
        batch.draw(background, 0, 0, getScaledWidth(background),
                getScaledHeight(background));
        batch.draw(snowfall, 0, 0, getScaledWidth(background),
                getScaledHeight(background));

        drawRegion(menuButton, menuRect);
        drawRegion(nextButton, nextRect);
        drawRegion(replayButton, replayRect);
        // Big stars are drawn at scale 1 and angle 0 as a fixed layer; the earned stars drawn
        // later cover them at the same positions.
        drawStar(batch, bigStarRegions[0], 0.2f, 2.5f, 1, 0);
        drawStar(batch, bigStarRegions[1], 1.2f, 3.1f, 1, 0);
        drawStar(batch, bigStarRegions[2], 2.2f, 2.5f, 1, 0);

        // For example, with initialBoxCount 6: collectedCount 1–3 earns one star, 4–5 earns two, and
        // 6 or more earns three. A collectedCount of 0 earns none here.
        if (game.levelScreen.initialBoxCount / 2 >= ChickenScreen.collectedCount &&
                ChickenScreen.collectedCount != 0) {
            drawStar(batch, starRegions[0], 0.2f, 2.5f,
                    starScales[0], starAngles[0]);
            hasStars = true;
        } else if (game.levelScreen.initialBoxCount > ChickenScreen.collectedCount &&
                ChickenScreen.collectedCount != 0) {
            drawStar(batch, starRegions[0], 0.2f, 2.5f,
                    starScales[0], starAngles[0]);
            drawStar(batch, starRegions[1], 1.2f, 3.1f,
                    starScales[1], starAngles[1]);
            hasStars = true;
        }

        // Tested apart from the chain above, so any collectedCount at or above initialBoxCount
        // draws all three stars, including a zero initialBoxCount with nothing collected.
        if (ChickenScreen.collectedCount >= game.levelScreen.initialBoxCount) {
            drawStar(batch, starRegions[0], 0.2f, 2.5f,
                    starScales[0], starAngles[0]);
            drawStar(batch, starRegions[1], 1.2f, 3.1f,
                    starScales[1], starAngles[1]);
            drawStar(batch, starRegions[2], 2.2f, 2.5f,
                    starScales[2], starAngles[2]);
            hasStars = true;

            // three stars are added once, as long as the world total is below three per level index
            if (!scoreAdded) {
                // For level index k = currentLevel % 20 from 0 to 15, the world total rises by 3
                // only while it is below 3 * (k + 1); for currentLevel 22, k is 2, so a total of 6
                // becomes 9 and a total of 9 is left alone. Indexes 16 to 19 fall to default and
                // add nothing.
                switch (game.currentLevel % 20) {
                    case 0:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 3)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 1:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 6)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 2:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 9)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 3:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 12)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 4:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 15)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 5:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 18)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 6:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 21)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 7:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 24)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 8:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 27)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 9:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 30)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 10:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 33)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 11:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 36)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 12:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 39)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 13:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 42)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 14:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 45)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    case 15:
                        if (SettingsStore.getWorldStars(game.currentWorld - 1) < 48)
                            SettingsStore.setWorldStars(game.currentWorld - 1, SettingsStore.getWorldStars(game.currentWorld - 1) + 3);
                        break;
                    default:
                        break;
                }
                // Set even when the total was not raised, so the check happens only once per
                // showing.
                scoreAdded = true;
            }
        }

        // Both captions are centered and placed two caption heights below the top of the screen.
        if (hasStars) {
            batch.draw(completeText, screenWidth / 2.0f -
                            getScaledWidth(completeText) / 2.0f,
                    screenHeight - getScaledHeight(completeText) *
                            2.0f, getScaledWidth(completeText),
                    getScaledHeight(completeText));
        } else {
            batch.draw(failText, screenWidth / 2.0f - getScaledWidth(failText) /
                            2.0f, screenHeight - getScaledHeight(failText) *
                            2.0f, getScaledWidth(failText),
                    getScaledHeight(failText));
            // draw runs every frame, so this flag limits the fail sound to the first frame without
            // stars.
            if (!failSoundPlayed) {
                failSoundPlayed = true;
                if (SettingsStore.getSoundEnabled()) {
                    game.sounds.levelFailSound.play();
                }
            }
        }
    }

    /**
     * Positions come from the first small star's scaled size times mX and mY, so with a scaled
     * width of 100 the stars sit at x 20, 120 and 220. The origin is the star's center, so scaling
     * and rotation happen around it.
     */
    private void drawStar(SpriteBatch batch, TextureAtlas.AtlasRegion star,
                          float mX, float mY, float scalar, float angle) {
        batch.draw(star, getScaledWidth(starRegions[0]) * mX,
                getScaledHeight(starRegions[0]) * mY, getScaledWidth(star)
                        / 2, getScaledHeight(star) / 2, getScaledWidth(star),
                getScaledHeight(star), scalar, scalar, angle);
    }

    /**
     * Nothing is unloaded on exit, so this screen's atlas stays in the asset manager.
     */
    @Override
    protected final void onExit() {
    }
}
