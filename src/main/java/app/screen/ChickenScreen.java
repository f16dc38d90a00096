/*
 * Acts as the libGDX application listener. create sets up a 480-unit-wide world whose height
 * follows the screen's aspect ratio. It synchronously loads a small loading atlas, the font and
 * the sounds, then builds the game screens, each given this instance. render draws a splash with
 * an animated egg and appearing dots for about 4.5 seconds. After that it hands each frame to the
 * current BaseScreen, which is swapped through setScreenState. pause, resume and dispose forward
 * to that current screen and reload or release the shared resources around it.
 */
package app.screen;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.criptgames.chicken.drop.Launching;

import sound.SoundBank;

import app.prefs.SettingsStore;
import game.BaseScreen;
import game.CompleteLevelScreen;
import game.LevelScreen;
import game.LevelSelectScreen;
import game.MainMenuScreen;
import game.PauseScreen;
import game.SettingsScreen;
import game.WorldSelectScreen;

public final class ChickenScreen implements ApplicationListener {

    public Launching game;
    public MainMenuScreen mainMenuScreen;
    public CompleteLevelScreen completeLevelScreen;
    public LevelSelectScreen levelSelectScreen;
    public SettingsScreen settingsScreen;
    public WorldSelectScreen worldSelectScreen;
    public LevelScreen levelScreen;
    public BitmapFont font;
    public ShapeRenderer shapeRenderer;
    public PauseScreen pauseScreen;

    public SpriteBatch batch;

    public TextureRegion fontRegion;
    public OrthographicCamera camera;
    public TextureAtlas atlas;
    public AssetManager assets;

    public TextureAtlas.AtlasRegion bgRegion;
    public TextureAtlas.AtlasRegion dotRegion;
    public TextureAtlas.AtlasRegion loadingRegion;
    public TextureAtlas.AtlasRegion[] eggRegions;
    public Animation eggAnimation ;

    /**
     * This is the active screen: render, pause, resume and dispose forward to it. Setting it
     * through setScreenState also runs the screen's setup.
     */
    private BaseScreen screenState;

    /**
     * These are static, so they are shared through the class. create sets them, and the scaling
     * helpers read them.
     */
    public static float worldWidth;
    public static float worldHeight;

    /**
     * This is a static counter that create resets to 0.
     */
    public static int collectedCount;
    public int currentLevel;
    public int currentWorld;

    public SoundBank sounds;

    /**
     * It is true from create until elapsedTime passes 4.5 seconds. While it is true the splash is
     * drawn and the current screen is not rendered.
     */
    public boolean loading;

    /**
     * eggStateTime selects the egg animation frame. dotTime cycles from 0 up to 4.5 to reveal the
     * loading dots one at a time.
     */
    public float eggStateTime;
    public float dotTime;
    public float elapsedTime;
    /**
     * These are overwritten by every call to the scaling helpers and hold only the last result.
     */
    private static float scaledHeight;
    private static float scaledWidth;

    public final Vector3 touchPoint = new Vector3();

    public ChickenScreen(Launching game){
        this.game = game;
    }

    @Override
    public final void create() {
        worldWidth = 480;
        // Example: a 1080x1920 screen gives 480*1920/1080 = 853.33 world units of height.
        worldHeight = worldWidth * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();

        camera = new OrthographicCamera(worldWidth,worldHeight);

        // Centring the camera on half the world size puts world (0,0) at the bottom-left of the
        // view.
        camera.position.set(worldWidth/2.0f,worldHeight/2.0f,0);

        assets = new AssetManager();
        // The frame array is created before the Animation. It is filled later by loadLoadingAtlas,
        // which also needs assets to exist already.
        eggRegions = new TextureAtlas.AtlasRegion[4];
        eggAnimation  = new Animation(0.5f,eggRegions);

        // This loads synchronously, so the splash regions are ready for the first render.
        loadLoadingAtlas();

        batch = new SpriteBatch();

        shapeRenderer = new ShapeRenderer();

        // Missing preference keys are seeded before any screen below is constructed.
        SettingsStore.initPreferences();

        eggAnimation.setPlayMode(Animation.LOOP);

        eggStateTime = Gdx.graphics.getDeltaTime();

        loading = true;

        dotTime = Gdx.graphics.getDeltaTime();

        mainMenuScreen = new MainMenuScreen(this);
        // The main menu's setup runs here, before the other screens exist.
        setScreenState(mainMenuScreen);
        completeLevelScreen = new CompleteLevelScreen(this);
        levelSelectScreen = new LevelSelectScreen(this);
        worldSelectScreen = new WorldSelectScreen(this);
        levelScreen = new LevelScreen(this);
        collectedCount = 0;
        currentLevel = 0;
        // The world number starts at 1, while the level number starts at 0.
        currentWorld = 1;

        // The font texture is loaded directly rather than through assets, so dispose releases it
        // separately.
        fontRegion = new TextureRegion(new Texture(Gdx.files.internal("assets/font/font.png")));
        fontRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        font = new BitmapFont(Gdx.files.internal("assets/font/font.fnt"),fontRegion,false);
        font.setColor(Color.WHITE);

        // The music and sounds are also created outside the AssetManager, and each one is disposed
        // by hand in dispose.
        sounds = new SoundBank();
        sounds.mainMusic = Gdx.audio.newMusic(Gdx.files.internal("assets/sound/main.mp3"));
        sounds.clickSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/click.wav"));
        sounds.playMusic = Gdx.audio.newMusic(Gdx.files.internal("assets/sound/play.mp3"));
        sounds.dropPlatformSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/dropPlatform.MP3"));
        sounds.chickenDropSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/chickenDropSound.mp3"));
        sounds.blastSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/blast1.mp3"));
        sounds.balloonBlastSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/balloonblast.MP3"));
        sounds.levelClearedSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/levelcleared.mp3"));
        sounds.levelFailSound = Gdx.audio.newSound(Gdx.files.internal("assets/sound/levelfail.mp3"));
    }

    private void loadLoadingAtlas(){
        assets.load("assets/textures/packLoading", TextureAtlas.class);
        // finishLoading blocks until the queue is done, so the get on the next line can return the
        // atlas.
        assets.finishLoading();
        atlas = assets.get("assets/textures/packLoading");
        bgRegion = atlas.findRegion("bg");
        loadingRegion = atlas.findRegion("loading");
        dotRegion = atlas.findRegion("dot");

        for(int i = 0;i<eggRegions.length;i++){
            // The regions are looked up as egg1 to egg4, one for each of the four animation
            // frames.
            eggRegions[i] = atlas.findRegion("egg" + (i+1));
        }
    }

    /**
     * This replaces the active screen and calls its setup straight away. The previous screen is
     * neither disposed nor left here.
     */
    public final void setScreenState(BaseScreen screen){
        screenState = screen;
        screenState.setup();
    }

    @Override
    public final void render() {
        // Time is summed from the first frame and drives the 4.5-second splash cutoff below.
        elapsedTime += Gdx.graphics.getDeltaTime();
        camera.update();

        // Both renderers take the camera's combined matrix, so drawing happens in world units
        // rather than pixels.
        batch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();

        if(loading){

            eggStateTime += Gdx.graphics.getDeltaTime();
            dotTime += Gdx.graphics.getDeltaTime();

            batch.draw(bgRegion,0,0,getScaledWidth(bgRegion),getScaledHeight(bgRegion));
            batch.draw(loadingRegion,worldWidth/2.0f - getScaledWidth(loadingRegion)/1.7f,worldHeight/3.0f - getScaledHeight(loadingRegion)/2.0f,getScaledWidth(loadingRegion),getScaledHeight(loadingRegion));
            batch.draw(eggAnimation.getKeyFrame(eggStateTime),worldWidth/2.0f - getScaledWidth(eggRegions[0])/2.0f,worldHeight/2.0f - getScaledHeight(eggRegions[0])/4.0f,getScaledWidth(eggRegions[0]),getScaledHeight(eggRegions[0]));

            // The dots appear after 1.5, 2.5 and 3.5 seconds of dotTime. All three disappear once
            // dotTime passes 4.5 and resets to 0.
            if(dotTime > 1.5f){
                batch.draw(dotRegion,worldWidth/2.0f - getScaledWidth(loadingRegion)/1.7f + getScaledWidth(loadingRegion),worldHeight/3.5f,getScaledWidth(dotRegion),getScaledHeight(dotRegion));
            }
            if(dotTime > 2.5f){
                batch.draw(dotRegion,worldWidth/2.0f - getScaledWidth(loadingRegion)/1.7f + getScaledWidth(loadingRegion) + getScaledWidth(dotRegion),worldHeight/3.5f,getScaledWidth(dotRegion),getScaledHeight(dotRegion));
            }
            if(dotTime > 3.5f){
                batch.draw(dotRegion,worldWidth/2.0f  - getScaledWidth(loadingRegion)/1.7f + getScaledWidth(loadingRegion) + getScaledWidth(dotRegion)*2.0f,worldHeight/3.5f,getScaledWidth(dotRegion),getScaledHeight(dotRegion));
            }
            if(dotTime > 4.5f)dotTime = 0;
        }
        // The batch is ended before the screen renders, so the screen's drawing happens outside
        // this begin/end pair.
        batch.end();

        // update returns true only when the AssetManager has nothing left to load. Until then the
        // current screen is not rendered, even after the splash ends.
        if(assets.update()) {

            if(!loading) {
                screenState.renderScreen();
            }

        }

        // On the frame that crosses 4.5 seconds the splash is still drawn. The screen first
        // renders on the frame after that.
        if(elapsedTime > 4.5){
            loading = false;
        }

    }

    @Override
    public final void resize(int arg0, int arg1) {

    }

    @Override
    public final void pause() {

        // The current screen releases its resources, and the loading atlas is loaded again through
        // the AssetManager.
        screenState.dispose();

        assets.load("assets/textures/packLoading", TextureAtlas.class);
        assets.finishLoading();
        atlas = assets.get("assets/textures/packLoading");

    }

    @Override
    public final void resume() {
        // This reloads the splash regions first, then asks the current screen to restore its own
        // state.
        loadLoadingAtlas();
        screenState.reload();
    }

    @Override
    public final void dispose() {
        // Only the current screen is told to leave. The shared batch, assets, renderer, font and
        // sounds are released after it.
        screenState.leave();

        batch.dispose();

        // This releases everything loaded through the AssetManager, including the loading atlas.
        assets.dispose();

        shapeRenderer.dispose();

        font.dispose();
        // The font's texture was created outside the AssetManager, so it is disposed on its own
        // here.
        fontRegion.getTexture().dispose();

        sounds.mainMusic.dispose();
        sounds.playMusic.dispose();

        sounds.clickSound.dispose();
        sounds.levelClearedSound.dispose();
        sounds.levelFailSound.dispose();
        sounds.dropPlatformSound.dispose();
        sounds.blastSound.dispose();
        sounds.balloonBlastSound.dispose();
        sounds.chickenDropSound.dispose();
    }

    // Region sizes are scaled from an 480x800 layout to the current world size.
    private static float getScaledHeight(TextureAtlas.AtlasRegion bgRegion){
        // Example: a region 100 pixels high in an 853.33-unit-high world gets 100*853.33/800 =
        // 106.67 units.
        scaledHeight = bgRegion.getRegionHeight() * worldHeight/800;
        return scaledHeight;
    }

    private static float getScaledWidth(TextureAtlas.AtlasRegion bgRegion){
        // Because create fixes worldWidth at 480, the scaled width equals the region's pixel
        // width.
        scaledWidth = bgRegion.getRegionWidth() * worldWidth/480;
        return scaledWidth;
    }
}
