/*
 * Runs one playable level. It loads a Box2D scene chosen by the current level index, lets the
 * player drag marked bodies, a balloon and a fan into place, and then starts the chicken falling
 * through the physics world. The constructor loads the scene and builds textured spatials.
 * createActors fills the static atlas regions. onHide records start positions, scales the outline
 * polygons, sets the touch rectangles and destroys the bodies that only mark positions. onUpdate
 * runs the game rules by testing the chicken's outline polygon against obstacles, bombs, the
 * balloon and the hut. draw renders, handles the contacts the listener recorded, and steps the
 * world.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.gushikustudios.rube.PolySpatial;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.SimpleSpatial;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

import objects.AnimatedBody;
import objects.BomBody;
import objects.Obstacle;
import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import level.LevelBodies;
import level.LevelRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen is its own input processor and contact listener, so touch handlers and Box2D
 * callbacks write straight into the same fields that onUpdate and draw read on the next frame.
 */
public final class LevelScreen extends BaseScreen implements InputProcessor, ContactListener {
    /**
     * The regions start out null, and createActors fills them from the loaded atlases. They are
     * public static, so any class can read them without a reference to this screen.
     */
    public static AtlasRegion backgroundRegion;
    public static AtlasRegion menuButtonRegion;
    public static AtlasRegion replayButtonRegion;
    public static AtlasRegion screenRegion;
    public static AtlasRegion screenPressedRegion;
    public static AtlasRegion platform1Region;
    public static AtlasRegion platform2Region;
    public static AtlasRegion[] chickenFrames;
    public static AtlasRegion[] chickenFrontFrames;
    public static AtlasRegion[] chickenBackFrames;
    public static AtlasRegion[] backgroundFrames;
    public static AtlasRegion[] springFrames;
    public static AtlasRegion springLineRegion;
    public static AtlasRegion woodRegion;
    public static AtlasRegion windLineRegion;
    public static AtlasRegion[] bounceFrames;
    public static AtlasRegion bombRegion;
    public static AtlasRegion rollerBeltRegion;
    public static AtlasRegion wheelRegion;
    public static AtlasRegion balloonRegion;
    public static AtlasRegion chickenHeadRegion;
    public static AtlasRegion[] fanFrames;
    public static AtlasRegion airdRegion;
    public static AtlasRegion spikeRegion;
    public static AtlasRegion hutRegion;
    /**
     * Holds one angle per "sdline" body. The array is sized in the constructor and filled in
     * onHide before those bodies are destroyed.
     */
    public static float[] springAngles;

    public static float[] windAngles;
    /**
     * Each Obstacle here is hit-tested against the chicken outline every update. resetState
     * rebuilds the list from the positions of the "toff" bodies, and bombList is rebuilt the same
     * way from the "bom" bodies.
     */
    public static ArrayList<Obstacle> toffList;
    public static ArrayList<BomBody> bombList;
    public static ArrayList<AnimatedBody> springBoxes;
    /**
     * findBodies reads this static scene, so the constructor must assign it before its first
     * findBodies call.
     */
    public static RubeScene scene;
    /**
     * These are world units: the view is 20 wide by 37.5 high. getScaledWidth and getScaledHeight
     * map 480 and 800 pixels onto them.
     */
    public static float worldHeight;
    public static float worldWidth;
    /**
     * The two bodies of the latest contact that began after start. A later contact in the same
     * step overwrites them, and draw consumes the pair and sets both back to null.
     */
    public static Body contactBodyA;
    public static Body contactBodyB;

    /**
     * These scratch vectors are reused for every vertex in createSpatials and createPolySpatials,
     * which avoids an allocation per point.
     */
    private static final Vector2 tmpVec = new Vector2();
    private static final Vector2 tmpCenter = new Vector2();
    private Array<SimpleSpatial> spatials;
    private Array<PolySpatial> polySpatials;
    private Array<Body> bodies;
    /**
     * Set while the chicken touches the "roll" body. Each draw then shifts the chicken 0.05 units
     * sideways, with the direction taken from the sign of the first "fw" body's angular velocity.
     */
    public boolean rolling;
    /**
     * The body under the finger, set by queryCallback or selectBodyUnderTouch, or null when
     * nothing is held. touchUp clears it.
     */
    public Body touchedBody = null;
    public boolean bodySelected;
    public boolean replayPressed;
    public float baseHeight;
    public float elapsedTime;
    /**
     * The game.elapsedTime value at which the next falling step may fire. Each step pushes it one
     * unit ahead, so from 0 the steps fire at t, t+1 and t+2, and frameCount reaches 3 on the
     * third.
     */
    public float nextStepTime;
    /**
     * After start, this grows by 0.1 per update until it passes 1.25 times the scaled height of
     * the screen region.
     */
    public float liftProgress;
    public int frameCount;
    /**
     * Rises by 5 per update after start, up to 90. That takes 18 updates, and each of them sets
     * the chicken to dynamic.
     */
    public int rotationStep;
    /**
     * Starts at 90. While falling it drops 0.03 per update until it is below 88.01, then snaps to
     * 0; from 90 that takes about 67 updates.
     */
    public float bodyAngle;
    public float timeAfterBalloon;
    /**
     * The chicken's angle in radians, captured when it reaches the hut. While falling it is moved
     * toward zero in 0.05 steps and written back to the body.
     */
    public float angleTarget;
    /**
     * The number of obstacles present once onHide has set the level up.
     */
    public int initialBoxCount;
    public BodyDef bodyDef = new BodyDef();
    /**
     * The chicken outline as nine x,y pairs, given as fractions of a frame. onHide multiplies
     * every coordinate, x and y alike, by the scaled width of the first chicken frame.
     */
    public float[] chickenVertices = {0.5f, 0.66375f, 0.32000002f, 0.59875f, 0.18750001f, 0.46625003f,
            0.17999999f, 0.24375002f, 0.29999998f, 0.038750056f, 0.72499996f, 0.03625006f,
            0.8225f, 0.24875002f, 0.81f, 0.45875f, 0.7125f, 0.59625f};
    /**
     * The hut outline as seventeen x,y pairs in the same fractional form. onHide scales it by one
     * fifth of the hut region's scaled width.
     */
    public float[] hutVertices = {0.18249999f, 0.04625002f, 0.17999999f, 0.32375002f, 0.17999999f, 0.65375f, 0.21249999f, 0.65375f,
            0.21f, 0.45374998f, 0.2075f, 0.19375001f, 0.2075f, 0.07375006f, 0.52f, 0.07375006f,
            0.77000004f, 0.07875005f, 0.7725f, 0.33125004f, 0.76500005f, 0.66125f, 0.81749994f, 0.66375f,
            0.81749994f, 0.48375f, 0.82f, 0.22125001f, 0.82f, 0.048750047f, 0.62250006f, 0.041250054f, 0.345f, 0.038750056f};
    /**
     * The last touch in world coordinates. touchUp moves it to (0, -1000), below the 0..37.5 view,
     * so onUpdate's menu and start rectangle checks stop matching once the finger lifts.
     */
    public Vector3 touchPoint = new Vector3();
    /**
     * The AABB query reports every fixture whose box overlaps the tiny touch box. testPoint keeps
     * only a fixture whose real shape holds the point, and returning false ends the query at the
     * first such fixture.
     */
    protected QueryCallback queryCallback = new QueryCallback() {
        @Override
        public boolean reportFixture(Fixture fixture) {
            if (fixture.testPoint(touchPoint.x, touchPoint.y)) {
                touchedBody = fixture.getBody();
                return false;
            } else
                return true;
        }
    };
    public OrthographicCamera camera;
    private RubeSceneLoader sceneLoader;
    private Box2DDebugRenderer debugRenderer;
    public World world;
    private PolygonSpriteBatch polyBatch;

    /**
     * Maps a file path to its loaded Texture, so images and fixtures that share a file load it
     * once. onExit disposes every entry.
     */
    private Map<String, Texture> textureCache;
    /**
     * Maps a texture to the single full TextureRegion used to build polygon regions for
     * texture-mask fixtures.
     */
    private Map<Texture, TextureRegion> regionCache;

    /**
     * dragStart is the centre of the circle that unprojectedTouch traces in onUpdate.
     * unprojectedTouch is the point that selectBodyUnderTouch tests.
     */
    Vector2 dragStart;
    Vector2 rollerStart;
    /**
     * The touch position minus the body position at grab time. Subtracting it while dragging keeps
     * the body at the same offset under the finger, so it does not jump to centre on the touch.
     */
    public Vector2 dragOffset;
    Vector2 unprojectedTouch;
    public Rectangle menuBounds;
    public Rectangle replayBounds;
    public Rectangle startBounds;
    public Animation chickenAnimation;
    public Animation chickenFrontAnimation;
    public Rectangle chickenBounds;
    public Vector2 chickenPosition;
    public Vector2 startPosition;
    public Polygon chickenPolygon;
    public Polygon hutPolygon;
    public Animation springAnimation;
    public Animation bounceAnimation;
    public Animation chickenBackAnimation;
    public Animation backgroundAnimation;
    public Rectangle balloonBounds;
    public Rectangle fanBounds;
    public Rectangle fanPushBounds;
    public Animation fanAnimation;
    /**
     * The touch position minus the lower-left corner of the balloon or fan rectangle at grab time,
     * used the same way as dragOffset.
     */
    public Vector2 grabOffset;
    public Vector2 balloonStart;
    /**
     * Body positions copied in onHide. Copies are kept because the marker bodies are destroyed
     * there or moved later.
     */
    public Vector2[] springPositions;
    public Vector2[] windPositions;
    public Vector2[] balloonPositions;
    public Vector2[] rollerPositions;
    public Body groundBody;
    public Body roller;
    public Body chicken;
    private ParticleEffect particleEffect;
    private Array<ParticleEmitter> emitters;
    /**
     * While either drag flag is set, onUpdate skips menu and start taps and body selection, and
     * moves the dragged rectangle instead.
     */
    public boolean dragBalloon;
    public boolean dragFan;
    public boolean balloonAttached;
    public boolean reachedTop;
    public boolean popSoundPlayed;
    public boolean finished;
    public boolean started;
    public boolean touchedFloor;
    public boolean flagTouched;
    public boolean falling;
    public boolean exploded;
    /**
     * While nothing is held, onUpdate moves unprojectedTouch around touchPoint on a circle of
     * radius worldWidth/10 × zoom, 2 units at zoom 1, and advances the angle by 0.5 rad each
     * update. At angle 0.1 the offset is (2·sin 0.1, 2·cos 0.1) ≈ (0.20, 1.99).
     */
    private float wobbleAngle;
    private float wobbleRadius;
    private ParticleEmitter emitter;
    private int emitterIndex;
    private boolean particlesStarted;

    /**
     * The order matters here. The scene must be loaded and assigned before any findBodies call,
     * and the texture caches must exist before the spatials are built.
     */
    public LevelScreen(ChickenScreen game) {
        super(game);

        worldWidth = 20;
        worldHeight = 37.5f;

        // Centring the camera at (10, 18.75) with a 20 × 37.5 viewport makes world coordinates run
        // from 0 to 20 across and 0 to 37.5 up.
        camera = new OrthographicCamera(worldWidth, worldHeight);
        camera.position.set(worldWidth / 2, worldHeight / 2, 0);
        camera.update();
        sceneLoader = new RubeSceneLoader();
        // The file number is the level index plus one, so currentLevel 0 loads data/level1.json.
        scene = sceneLoader.loadScene(Gdx.files.internal("data/level" + (game.currentLevel + 1) + ".json"));
        // Registered before any step, so every contact from the first step on goes through the
        // callbacks below.
        scene.getWorld().setContactListener(this);
        debugRenderer = new Box2DDebugRenderer();
        scene.getWorld().setGravity(new Vector2(0, -10));
        world = scene.getWorld();
        // Used only for the body created in onHide.
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        polyBatch = new PolygonSpriteBatch();
        textureCache = new HashMap<String, Texture>();
        regionCache = new HashMap<Texture, TextureRegion>();
        // Both builders read textureCache, and createPolySpatials also reads regionCache, so the
        // two maps must be created just above.
        createSpatials(scene);
        createPolySpatials(scene);
        toffList = new ArrayList<Obstacle>();
        bombList = new ArrayList<BomBody>();
        springBoxes = new ArrayList<AnimatedBody>();
        dragStart = new Vector2();
        rollerStart = new Vector2();
        dragOffset = new Vector2();
        unprojectedTouch = new Vector2();

        atlasPath = "textures/packPlay";
        menuBounds = new Rectangle();
        replayBounds = new Rectangle();

        // A new pause screen for each level. loadAssets, createActors, onHide, onExit and the
        // finished branch of onUpdate and draw all forward to it.
        this.game.pauseScreen = new PauseScreen(this.game);

        startBounds = new Rectangle();
        chickenFrames = new AtlasRegion[5];
        chickenFrontFrames = new AtlasRegion[4];
        // Each chicken frame shows for 0.15 s, so the five-frame loop lasts 0.75 s. The other
        // animations use 0.1 s per frame, and the background uses 0.095 s.
        chickenAnimation = new Animation(0.15f, chickenFrames);
        chickenFrontAnimation = new Animation(0.1f, chickenFrontFrames);
        chickenBounds = new Rectangle();
        chickenPosition = new Vector2();
        startPosition = new Vector2();
        chickenPolygon = new Polygon(chickenVertices);
        hutPolygon = new Polygon(hutVertices);
        springFrames = new AtlasRegion[8];
        springAnimation = new Animation(0.1f, springFrames);
        bounceFrames = new AtlasRegion[6];
        bounceAnimation = new Animation(0.1f, bounceFrames);
        backgroundFrames = new AtlasRegion[4];
        chickenBackFrames = new AtlasRegion[4];
        chickenBackAnimation = new Animation(0.1f, chickenBackFrames);
        backgroundAnimation = new Animation(0.095f, backgroundFrames);
        balloonBounds = new Rectangle();
        fanBounds = new Rectangle();
        fanPushBounds = new Rectangle();
        fanFrames = new AtlasRegion[3];
        fanAnimation = new Animation(0.1f, fanFrames);
        grabOffset = new Vector2();
        balloonStart = new Vector2();
        // findBodies returns null when the level has no body of that name. The arrays then stay
        // null, and every later loop over them repeats the same null test first.
        if (findBodies("sdline") != null) {
            springAngles = new float[findBodies("sdline").size];
            springPositions = new Vector2[findBodies("sdline").size];
        }

        if (findBodies("wdline") != null) {
            windAngles = new float[findBodies("wdline").size];
            windPositions = new Vector2[findBodies("wdline").size];
        }

        if (findBodies("baloon") != null)
            balloonPositions = new Vector2[findBodies("baloon").size];

        // Only when a "roll" body exists, rollerPositions is sized from the "fw" bodies. Such a
        // level must also contain "fw" bodies, because .size is read without a null check.
        if (findBodies("roll") != null) {
            roller = findBodies("roll").get(0);
            rollerPositions = new Vector2[findBodies("fw").size];
        }
        // Every level must name a body "chicken", since get(0) is taken directly. Its position
        // here is the spawn point that resetState returns to.
        chicken = scene.getNamed(Body.class, "chicken").get(0);
        startPosition.set(chicken.getPosition());

        // The roller's start position is the reference for moving the "fw" bodies: each one is
        // placed at its own captured position plus the roller's displacement from this point.
        if (findBodies("roll") != null) {
            roller = findBodies("roll").get(0);
            rollerStart.set(roller.getPosition());
        }
        LevelBodies.createBodies();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(2, 2);
        FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = 10.0f;
        fd.friction = 10.0f;
        fd.restitution = 0.0f;
        shape.dispose();
        // Runs once the scene and its bodies exist.
        applyGameInfo();
        // All emitters from the effect file are copied into emitters, then the effect is cut down
        // to the first one, so only that emitter is drawn.
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("particle/particle.p"), Gdx.files.internal("particle"));
        emitters = new Array<ParticleEmitter>(particleEffect.getEmitters());
        particleEffect.getEmitters().clear();
        particleEffect.getEmitters().add(emitters.get(0));
    }

    /**
     * Returns the scene's bodies with this name. Callers here take null to mean the level has
     * none.
     */
    public static Array<Body> findBodies(String name) {
        return scene.getNamed(Body.class, name);
    }

    /**
     * Walks every body in the scene and looks up its GameInfo custom property, with null as the
     * default for bodies without one.
     */
    private static void applyGameInfo() {
        Array<Body> bodies = scene.getBodies();

        if (bodies != null && bodies.size > 0) {
            for (int i = 0; i < bodies.size; i++) {
                Body body = bodies.get(i);
                scene.getCustom(body, "GameInfo", null);
            }
        }
    }

    @Override
    protected void loadAssets() {
        game.pauseScreen.loadAssets();
        loadAtlas(atlasPath);
        loadAtlas("textures/packSpring");
    }

    @Override
    protected void createActors() {
        game.pauseScreen.createActors();
        setAtlas(atlasPath);
        backgroundRegion = findRegion("bg");
        menuButtonRegion = findRegion("menubtn");
        replayButtonRegion = findRegion("replaybtn");
        screenPressedRegion = findRegion("scrp");
        screenRegion = findRegion("scr");
        platform1Region = findRegion("plat1");
        platform2Region = findRegion("plat2");
        airdRegion = findRegion("aird");
        spikeRegion = findRegion("spnob");
        hutRegion = findRegion("hut");
        for (int i = 0; i < fanFrames.length; i++) {
            fanFrames[i] = findRegion("f" + (i + 1));
        }
        // One loop fills three arrays, which works only because background, chicken-front and
        // chicken-back frames all have length 4.
        for (int i = 0; i < backgroundFrames.length; i++) {
            backgroundFrames[i] = findRegion("bg" + (i + 1));
            chickenFrontFrames[i] = findRegion("chf" + (i + 1));
            chickenBackFrames[i] = findRegion("chb" + (i + 1));
        }
        woodRegion = findRegion("wood");
        bombRegion = findRegion("bomb");
        balloonRegion = findRegion("balloon");
        springLineRegion = findRegion("sprdline");
        windLineRegion = findRegion("wdline");
        for (int i = 0; i < chickenFrames.length; i++) {
            chickenFrames[i] = findRegion("ch" + (i + 1));
        }
        for (int i = 0; i < bounceFrames.length; i++) {
            bounceFrames[i] = findRegion("b" + (i + 1));
        }
        rollerBeltRegion = findRegion("rollerbelt");
        wheelRegion = findRegion("wheel");
        chickenHeadRegion = findRegion("chh");
        setAtlas("textures/packSpring");
        for (int i = 0; i < springFrames.length; i++) {
            springFrames[i] = findRegion("SP" + (i + 1));
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
        game.game.showAds(false);
        // Angles and copied positions are stored before the marker bodies are destroyed further
        // down, which would otherwise lose them.
        for (int i = 0; findBodies("sdline") != null && i < springAngles.length; i++) {
            springAngles[i] = findBodies("sdline").get(i).getAngle();
            springPositions[i] = new Vector2(findBodies("sdline").get(i).getPosition());
        }
        for (int i = 0; findBodies("wdline") != null && i < windAngles.length; i++) {
            windAngles[i] = findBodies("wdline").get(i).getAngle();
            windPositions[i] = new Vector2(findBodies("wdline").get(i).getPosition());
        }
        for (int i = 0; findBodies("baloon") != null && i < balloonPositions.length; i++) {
            balloonPositions[i] = new Vector2(findBodies("baloon").get(i).getPosition());
        }
        for (int i = 0; findBodies("roll") != null && i < rollerPositions.length; i++) {
            rollerPositions[i] = new Vector2(findBodies("fw").get(i).getPosition());
        }
        game.pauseScreen.onHide();
        // Turns the fractional outline into world units. With a frame 48 px wide (2 units), the
        // point (0.5, 0.66375) becomes (1, 1.3275).
        for (int i = 0; i < chickenVertices.length; i++) {
            chickenVertices[i] = chickenVertices[i] * getScaledWidth(chickenFrames[0]);
        }
        for (int i = 0; i < hutVertices.length; i++) {
            hutVertices[i] *= getScaledWidth(hutRegion) * 0.2f;
        }
        // Moves the hut outline right by half the hut width minus a 6.5th of a chicken-back frame
        // width, at y 0.
        hutPolygon.setPosition(getScaledWidth(hutRegion) / 2 - getScaledWidth(chickenBackFrames[3]) / 6.5f, 0);
        nextStepTime = 0;
        elapsedTime = 0;
        bodyAngle = 90;
        bodySelected = false;
        dragFan = false;
        dragBalloon = false;
        groundBody = world.createBody(bodyDef);

        // Puts the menu button in the top-right corner, inset by 0.2 of its own size. With a
        // 2-unit-wide button, x = 20 − 2.4 = 17.6.
        menuBounds.set(worldWidth - getScaledWidth(menuButtonRegion) * 1.2f,
                worldHeight - getScaledHeight(menuButtonRegion) * 1.2f, getScaledWidth(menuButtonRegion),
                getScaledHeight(menuButtonRegion));
        // Puts the replay button directly left of the menu button, with the same 1.2 spacing
        // factor.
        replayBounds.set(worldWidth - getScaledWidth(menuButtonRegion) * 1.2f -
                        getScaledWidth(replayButtonRegion) * 1.2f,
                worldHeight - getScaledHeight(replayButtonRegion) * 1.2f,
                getScaledWidth(replayButtonRegion),
                getScaledHeight(replayButtonRegion));
        // The start rectangle sits at the left edge, 5.2 screen-region heights below the top. It
        // is as wide as platform1 and as high as one screen region.
        startBounds.set(0, worldHeight - getScaledHeight(screenRegion) * 5.2f,
                getScaledWidth(platform1Region),
                getScaledHeight(screenRegion));
        replayPressed = false;

        angleTarget = 0;
        falling = false;
        exploded = false;
        touchedFloor = false;
        started = false;
        finished = false;

        // LOOP animations repeat. NORMAL animations play once and stay on their last frame, which
        // endContact relies on through isAnimationFinished.
        chickenAnimation.setPlayMode(Animation.LOOP);
        chickenFrontAnimation.setPlayMode(Animation.LOOP);
        springAnimation.setPlayMode(Animation.NORMAL);
        bounceAnimation.setPlayMode(Animation.NORMAL);
        backgroundAnimation.setPlayMode(Animation.LOOP);
        fanAnimation.setPlayMode(Animation.LOOP);
        chickenBackAnimation.setPlayMode(Animation.NORMAL);
        frameCount = 0;
        rotationStep = 0;
        timeAfterBalloon = 0;

        LevelBodies.syncBodies(game);
        // The polygon position is its lower-left corner, so half a frame is subtracted from the
        // centre.
        chickenPolygon.setPosition(chickenPosition.x - getScaledWidth(chickenFrames[0]) /
                        2,
                chickenPosition.y - getScaledHeight(chickenFrames[0]) / 2);

        // Turns each balloon centre into a lower-left corner. The loop overwrites balloonBounds
        // and balloonStart each pass, so the last balloon sets them, while the rest of the code
        // uses index 0.
        for (int i = 0; findBodies("baloon") != null && i < balloonPositions.length; i++) {
            balloonPositions[i].set(balloonPositions[i].x - getScaledWidth(balloonRegion)
                            / 2,
                    balloonPositions[i].y - getScaledHeight(balloonRegion) / 2);
            balloonBounds.set(balloonPositions[i].x, balloonPositions[i].y,
                    getScaledWidth(balloonRegion),
                    getScaledHeight(balloonRegion));
            balloonStart.set(balloonPositions[i]);
        }

        // The wind, spring line and gate bodies, and the first balloon body, are removed once
        // their positions are recorded above. From here on the balloon exists only as
        // balloonBounds.
        for (int i = 0; findBodies("wdline") != null && i < findBodies("wdline").size; i++) {
            world.destroyBody(findBodies("wdline").get(i));
        }
        for (int i = 0; findBodies("sdline") != null && i < findBodies("sdline").size; i++) {
            world.destroyBody(findBodies("sdline").get(i));
        }
        if (findBodies("baloon") != null) {
            world.destroyBody(findBodies("baloon").get(0));
        }
        if (findBodies("gate") != null) {
            world.destroyBody(findBodies("gate").get(0));
        }

        initialBoxCount = toffList.size();
        // fanBounds is centred on the fan body. The push area starts at the fan's right edge and
        // is two thirds as high. For a fan 2 × 2.25 units at (fx, fy), the push area is x = fx+1,
        // y = fy−0.9, size 2 × 1.5.
        if (findBodies("fan") != null) {
            fanBounds.set(findBodies("fan").get(0).getPosition().x -
                            getScaledWidth(fanFrames[0]) /
                                    2,
                    findBodies("fan").get(0).getPosition().y -
                            getScaledHeight(fanFrames[0]) / 2,
                    getScaledWidth(fanFrames[0]), getScaledHeight(fanFrames[0]));
            fanPushBounds.set(findBodies("fan").get(0).getPosition().x + getScaledWidth
                            (fanFrames[0]) / 2,
                    findBodies("fan").get(0).getPosition().y - getScaledHeight(fanFrames[0]) / 2.5f,
                    getScaledWidth(fanFrames[0]),
                    getScaledHeight(fanFrames[0]) / 1.5f);
        }

        // From here, touches reach touchDown, touchDragged and touchUp on this screen.
        Gdx.input.setInputProcessor(this);

        wobbleAngle = 0.1f;
    }

    @Override
    protected void onUpdate() {
        readInput();

        // Samples a moving point only while nothing is held, so a grab keeps the point where it
        // was.
        if (touchedBody == null && !dragBalloon && !dragFan) {
            wobbleRadius = worldWidth / 10 * camera.zoom;
            dragStart.set(touchPoint.x, touchPoint.y);
            unprojectedTouch.set(dragStart.x + (float) (wobbleRadius * Math.sin(wobbleAngle)), dragStart.y + (float) (wobbleRadius * Math.cos(wobbleAngle)));
            wobbleAngle += 0.5f;
        }

        // Only a velocity of exactly zero counts, as after setLinearVelocity(0, 0) or once the
        // body is static. Any residual drift keeps the run going.
        if (started && !falling && !rolling && chicken.getLinearVelocity().x == 0 && chicken.getLinearVelocity().y == 0) {
            chickenPolygon.setScale(0, 0);
            resetState();
        }
        // Once finished, the pause screen takes over the update. Otherwise taps count only while
        // nothing is being dragged.
        if (finished) {
            game.pauseScreen.onUpdate();
        } else if (!dragBalloon && !dragFan && touchedBody == null) {
            // touchPoint keeps the tap position until touchUp, so this check runs on every update
            // the finger stays on the menu button. Setting finished ends it on the next update.
            if (menuBounds.contains(touchPoint.x, touchPoint.y)) {
                game.sounds.playClick();
                finished = true;
            }
            // The started guard makes this fire once per attempt, even though the held touch
            // matches on every update. Scale 1 makes the outline hit-testable again.
            if (!started && startBounds.contains(touchPoint.x,
                    touchPoint.y)) {
                chickenPolygon.setScale(1, 1);
                if (SettingsStore.getSoundEnabled())
                    game.sounds.dropPlatformSound.play();
                started = true;

            }
        }
        if (started) {
            if (rotationStep < 90) {
                rotationStep += 5;
                chicken.setType(BodyDef.BodyType.DynamicBody);
            }
            if (getScaledHeight(screenRegion) * 1.25f >= liftProgress)
                liftProgress += 0.1f;

        }

        // The fan moves only before start. Its push area follows its right edge, raised a fifth of
        // its height.
        if (dragFan && !started && findBodies("fan") != null) {
            fanBounds.setPosition(touchPoint.x - grabOffset.x,
                    touchPoint.y - grabOffset.y);

            fanPushBounds.setPosition(fanBounds.x + getScaledWidth(fanFrames[0]),
                    fanBounds.y + getScaledHeight(fanFrames[0]) / 5);
        }

        if (dragBalloon && !started) { // Drag balloon
            balloonPositions[0].set(touchPoint.x - grabOffset.x, touchPoint.y -
                    grabOffset.y);
            balloonBounds.setPosition(balloonPositions[0].x,
                    balloonPositions[0].y);
        }

        // Rotate polygon
        chickenPolygon.setPosition(chickenPosition.x - getScaledWidth(chickenFrames[0]) /
                        2,
                chickenPosition.y - getScaledHeight(chickenFrames[0]) / 2);
        // The origin at the frame centre makes the rotation pivot about the chicken's middle
        // rather than its lower-left corner.
        chickenPolygon.setOrigin(getScaledWidth(chickenFrames[0]) / 2,
                getScaledHeight(chickenFrames[0]) / 2);
        // Box2D angles are radians, and Polygon rotation is degrees.
        chickenPolygon.setRotation(MathUtils.radiansToDegrees * chicken.getAngle());

        // This counter advances only after a bomb hit, and resetState returns it to 0.
        if (exploded)
            elapsedTime += Gdx.graphics.getDeltaTime();

        // Straightens the chicken in 0.05 rad steps toward upright during the falling sequence.
        if (falling) {
            if (angleTarget < 0)
                angleTarget += 0.05f;
            else if (angleTarget > 0)
                angleTarget -= 0.05f;
            else
                angleTarget = 0;
            chicken.setTransform(chicken.getPosition(), angleTarget);
            if (bodyAngle >= 88.01) {
                bodyAngle -= 0.03f;
            } else
                bodyAngle = 0;
        }

        // Read after the polygon was placed, so this update's hit tests use the polygon at the
        // previous update's position.
        chickenPosition.set(chicken.getPosition());

        // A hit is any vertex of the chicken outline inside an obstacle's bounds. After replay the
        // obstacle stays in the list but still counts toward collectedCount.
        for (int i = 0; i < toffList.size(); i++) {
            for (int j = 0; j < chickenPolygon.getTransformedVertices().length; j += 2) {
                if (toffList.get(i).bounds.contains(chickenPolygon.getTransformedVertices()[j],
                        chickenPolygon.getTransformedVertices()[j + 1])) {
                    if (!replayPressed)
                        toffList.remove(i);
                    // collectedCount counts obstacle hits in this attempt. resetState sets it back to
                    // 0.
                    ChickenScreen.collectedCount++;
                    // Ends the vertex scan, so one obstacle adds at most one to the count per
                    // update.
                    break;
                }
            }
        }
        // Any outline vertex inside a bomb's bounds sets off the explosion. The chicken is frozen
        // as static and hidden, and the falling sequence restarts the attempt on its third step.
        for (int i = 0; i < bombList.size(); i++) {
            for (int j = 0; j < chickenPolygon.getTransformedVertices().length; j += 2) {
                if (bombList.get(i).bounds.contains(chickenPolygon.getTransformedVertices()[j],
                        chickenPolygon.getTransformedVertices()[j + 1])) {
                    // Both the 500 ms vibration and the blast sound follow the sound setting.
                    if (SettingsStore.getSoundEnabled())
                        Gdx.input.vibrate(500);
                    if (SettingsStore.getSoundEnabled())
                        game.sounds.blastSound.play();
                    bombList.remove(i);
                    chicken.setType(BodyDef.BodyType.StaticBody);
                    chickenPolygon.setScale(0, 0);
                    exploded = true;
                    falling = true;
                    frameCount = 0;
                    break;
                }
            }
        }

        // This test runs the other way round: hut vertices inside the chicken polygon. The
        // !falling guard makes it fire once, after which the falling sequence leads to the
        // complete screen.
        for (int i = 0; i < hutPolygon.getTransformedVertices().length; i += 2) {
            if (chickenPolygon.contains(hutPolygon.getTransformedVertices()[i],
                    hutPolygon.getTransformedVertices()[i + 1]) && !falling) {
                angleTarget = chicken.getAngle();
                falling = true;
                frameCount = 0;
                chickenPolygon.setRotation(0);
                chickenPolygon.setScale(0, 0);
            }
        }

        if (started) {
            // The first outline vertex inside the balloon attaches it. Setting the size to 0 stops
            // the rectangle matching later touches or tests, and the chicken is stopped with half
            // gravity.
            for (int i = 0; !balloonAttached && i < chickenPolygon.getTransformedVertices().length;
                 i += 2) {
                if (balloonBounds.contains(chickenPolygon.getTransformedVertices()[i],
                        chickenPolygon.getTransformedVertices()[i + 1])) {
                    balloonAttached = true;
                    rolling = false;
                    balloonBounds.setSize(0);
                    chicken.setGravityScale(0.5f);
                    chicken.setLinearVelocity(0, 0);
                    chicken.setAngularVelocity(0);
                    break;
                }
            }
            // The balloon and chicken rise together at 4 units/s, held upright, while the
            // balloon's y stays at or below 28.5 (37.5 − 9). The balloon's y is then copied from
            // the chicken, so the branch ends once the chicken passes 28.5.
            if (!exploded && findBodies("baloon") != null &&
                    balloonPositions[0].y <= worldHeight - 9 &&
                    balloonAttached) {

                chicken.setAngularVelocity(0);
                chicken.setTransform(chicken.getPosition(), 0);

                chicken.setLinearVelocity(0, 4);

                balloonPositions[0].y = chicken.getPosition().y;
                balloonBounds.setPosition(balloonPositions[0].x - getScaledWidth(balloonRegion)
                                / 2,
                        balloonPositions[0].y - getScaledHeight(balloonRegion) / 2);
            } else {
                // Once the rise stops, the first update with the chicken at or above 27.5 (37.5 −
                // 10) stops it and restores full gravity. The pop sound plays once, and
                // timeAfterBalloon keeps counting.
                if (balloonAttached) {
                    if (chickenPosition.y >= worldHeight - 10 && !reachedTop) {
                        reachedTop = true;
                        chicken.setLinearVelocity(0, 0);
                        chicken.setGravityScale(1);
                    }
                    if (!popSoundPlayed)
                        if (SettingsStore.getSoundEnabled())
                            game.sounds.balloonBlastSound.play();
                    popSoundPlayed = true;
                    timeAfterBalloon += Gdx.graphics.getDeltaTime();
                }
            }
        }

        // Steps fire one game-time unit apart. A hut finish clears the static lists and opens the
        // complete screen on the third step, and a bomb finish restarts the attempt instead.
        if (falling && nextStepTime <= game.elapsedTime) {
            frameCount++;
            if (!exploded) {
                if (frameCount == 3) {
                    // animation finished, show the level complete screen
                    springBoxes.clear();
                    bombList.clear();
                    toffList.clear();
                    if (!exploded) {
                        game.completeLevelScreen = new CompleteLevelScreen(game);
                        changeScreen(game.completeLevelScreen);
                        frameCount = 0;
                    }
                }
            } else {
                if (frameCount == 3)
                    resetState();
            }
            nextStepTime = game.elapsedTime + 1;
        }

        // The chicken's centre inside the push area gets an impulse of (5, 5) each update. Applied
        // at the centre of mass, it adds no spin.
        if (fanPushBounds.contains(chicken.getPosition().x, chicken.getPosition().y)) {
            chicken.applyLinearImpulse(5, 5, chicken.getPosition().x, chicken.getPosition().y, true);
        }

        // The Back or Delete key opens the pause screen the same way a tap on the menu button
        // does.
        if ((Gdx.input.isKeyPressed(Input.Keys.BACK)
                || Gdx.input.isKeyPressed(Input.Keys.DEL)) && !finished)
            finished = true;
    }

    /**
     * Puts the attempt back to the start. It clears run flags and counters, returns the chicken to
     * its spawn point, restores the balloon and rebuilds the obstacle and bomb lists from the
     * scene's "toff" and "bom" bodies.
     */
    private void resetState() {
        flagTouched = false;
        touchedFloor = false;
        falling = false;
        rolling = false;
        bodySelected = false;
        popSoundPlayed = false;
        exploded = false;
        reachedTop = false;
        balloonAttached = false;
        started = false;
        chicken.setLinearVelocity(0, 0);
        timeAfterBalloon = 0;
        chicken.setAngularVelocity(0);
        chicken.applyLinearImpulse(0, 0, 0, 0, false);
        // Kinematic keeps the chicken still at the spawn point, ignoring gravity, until the start
        // sequence makes it dynamic again.
        chicken.setTransform(startPosition, 0);
        chicken.setType(BodyDef.BodyType.KinematicBody);

        // Every spring is set back to its first frame and not animating.
        for (AnimatedBody box : springBoxes) {
            box.animating = false;
            box.stateTime = 0;

        }
        ChickenScreen.collectedCount = 0;
        frameCount = 0;
        rotationStep = 0;
        liftProgress = 0;
        elapsedTime = 0;
        nextStepTime = 0;
        timer = 0;
        bodyAngle = 90;
        angleTarget = 0;

        // balloonStart holds where the player last dropped the balloon before start, so a reset
        // keeps that placement and does not go back to the level's original spot.
        if (findBodies("baloon") != null) {
            balloonPositions[0].set(balloonStart);
            balloonBounds.set(balloonPositions[0].x, balloonPositions[0].y,
                    getScaledWidth(balloonRegion),
                    getScaledHeight(balloonRegion));
        }
        toffList.remove(toffList);
        bombList.remove(bombList);
        bombList.clear();
        toffList.clear();
        // New Obstacle and BomBody objects are made from the body positions, so items removed by
        // earlier hits come back.
        for (int i = 0; scene.getNamed(Body.class, "toff") != null && i < scene.getNamed(Body.class, "toff").size; i++) {
            toffList.add(new Obstacle(new Vector2(scene.getNamed(Body.class, "toff").get(i).getPosition())));
        }
        for (int i = 0; scene.getNamed(Body.class, "bom") != null && i < scene.getNamed(Body.class, "bom")
                .size; i++) {
            bombList.add(new BomBody(new Vector2(scene.getNamed(Body.class, "bom").get(i).getPosition())));
        }
        LevelBodies.syncBodies(game);
    }

    /**
     * Renders the level and steps physics on each frame that is not finished. Contacts recorded by
     * beginContact are handled here, between steps, where the world can be changed.
     */
    @Override
    protected void draw(SpriteBatch batch) {
        if (!finished) {
            // While music is on, the menu music is stopped and the play music kept running. With
            // music off, play music is stopped.
            if (SettingsStore.getMusicEnabled() && game.sounds.mainMusic.isPlaying())
                game.sounds.mainMusic.stop();
            if (SettingsStore.getMusicEnabled()) {
                if (!game.sounds.playMusic.isPlaying()) {
                    game.sounds.playMusic.play();
                }
            } else {
                if (game.sounds.playMusic.isPlaying()) {
                    game.sounds.playMusic.stop();
                }
            }
            baseHeight = game.elapsedTime;
            // The camera matrix maps world units to the screen, so every sprite below is drawn in
            // the 20 × 37.5 space.
            batch.setProjectionMatrix(camera.combined);
            LevelRenderer.drawLevel(batch, game);

            // Runs on the first draw of a level with a fan, because the next block then sets
            // particlesStarted. It picks a random maximum rotation between −180 and 360, sets a
            // maximum scale of 0.13, and restarts the emitter.
            if (!particlesStarted && findBodies("fan") != null) {
                emitter = emitters.get(emitterIndex);
                emitterIndex = (emitterIndex + 1) % emitters.size;
                emitter = particleEffect.getEmitters().first();
                emitter.getRotation().setHigh(MathUtils.random(-180f, 360f));
                emitter.getScale().setHigh(0.13f);
                emitter.reset();
            }

            if (findBodies("fan") != null) {
                particlesStarted = true;
                // Centres the effect on the fan rectangle, so the particles follow the fan while
                // it is dragged.
                particleEffect.setPosition(fanBounds.x + getScaledWidth(fanFrames[0]) /
                                2,
                        fanBounds.y + getScaledHeight(fanFrames[0]) / 2);
                particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
            }

            if (spatials != null && spatials.size > 0) {
                batch.setProjectionMatrix(camera.combined);
                for (int i = 0; i < spatials.size; i++) {
                    spatials.get(i).render(batch, 0);
                }
            }
            // Polygon spatials use their own PolygonSpriteBatch, with its own begin and end around
            // them.
            if (polySpatials != null && polySpatials.size > 0) {
                polyBatch.setProjectionMatrix(camera.combined);
                polyBatch.begin();
                for (int i = 0; i < polySpatials.size; i++) {
                    polySpatials.get(i).render(polyBatch, 0);
                }
                polyBatch.end();
            }

            if (contactBodyA != null && contactBodyB != null) {
                // Changes are made only while the world is unlocked, outside a step. The recorded
                // pair is cleared either way, so a contact that arrived during a locked world is
                // dropped.
                if (!scene.getWorld().isLocked()) {
                    // A spring box starts its animation when it was either body of the latest
                    // contact.
                    if (findBodies("sprB") != null)
                        for (AnimatedBody box : springBoxes) {
                            if (contactBodyA == box.body || contactBodyB == box.body) {
                                if (SettingsStore.getSoundEnabled())
                                    game.sounds.chickenDropSound.play();
                                box.animating = true;
                            }
                        }
                    // A contact with the roller starts rolling, and any other contact stops it.
                    // Only the latest recorded contact counts.
                    if (findBodies("roll") != null) {
                        if (contactBodyA == findBodies("roll").get(0) || contactBodyB == findBodies("roll").get(0)) {
                            chicken.setLinearVelocity(0, 0);
                            chicken.setAngularVelocity(0);
                            rolling = true;
                        } else
                            rolling = false;
                    }
                }
                contactBodyA = null;
                contactBodyB = null;
            }

            // Positive angular velocity, which is counter-clockwise, shifts the chicken 0.05 units
            // left per draw, and negative shifts it right. The move is a direct transform, not a
            // force.
            if (rolling) {

                if ((findBodies("fw").get(0)).getAngularVelocity() > 0) {
                    chickenPosition.x -= 0.05f;
                    chicken.setTransform(chickenPosition, chicken.getAngle());
                } else if ((findBodies("fw").get(0)).getAngularVelocity() < 0) {
                    chickenPosition.x += 0.05f;
                    chicken.setTransform(chickenPosition, chicken.getAngle());
                }
            }

            // Steps by the frame's own delta, with 3 velocity and 3 position iterations, so the
            // step length varies with frame rate.
            scene.getWorld().step(Gdx.graphics.getDeltaTime(), 3, 3);

        } else {
            game.sounds.stopAmbient();
            game.sounds.stopMusic();
            game.pauseScreen.draw(batch);
        }
    }

    @Override
    protected void onExit() {
        // These lists are static and outlive this screen, so they are emptied on exit.
        springBoxes.clear();
        bombList.clear();
        toffList.clear();
        unloadAtlas(atlasPath);
        unloadAtlas("textures/packSpring");
        game.pauseScreen.onExit();
        // The level stops taking touches, and its art and renderers are released. The rest of
        // this frame's update still reads the bodies, so the world goes at the next frame.
        Gdx.input.setInputProcessor(null);
        // The regions in regionCache point to these textures, so neither cache may be used after
        // this.
        for (Texture texture : textureCache.values()) {
            texture.dispose();
        }
        polyBatch.dispose();
        debugRenderer.dispose();
        particleEffect.dispose();
        // The world is captured in a final local because the runnable runs later, on the next
        // frame.
        final World exitedWorld = world;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                exitedWorld.dispose();
            }
        });
    }

    /**
     * Before start, contacts are disabled so dragged bodies pass through each other. After start,
     * only the bodies of the contact are recorded, for draw to act on.
     */
    @Override
    public void beginContact(Contact contact) {
        if (!started)
            contact.setEnabled(false);
        else {
            Fixture a = contact.getFixtureA();
            Fixture b = contact.getFixtureB();

            contactBodyA = a.getBody();
            contactBodyB = b.getBody();
        }
    }

    /**
     * Any spring box whose one-shot animation has passed its last frame is reset here, so it can
     * play again on its next hit.
     */
    @Override
    public void endContact(Contact contact) {
        if (!started)
            contact.setEnabled(false);
        for (AnimatedBody box : springBoxes) {
            if (springAnimation.isAnimationFinished(box.stateTime)) {
                box.animating = false;
                box.stateTime = 0;
            }
        }
    }

    /**
     * Box2D re-enables every touching contact at each step before this callback, so disabling it
     * here is what keeps bodies from colliding before start.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        if (!started)
            contact.setEnabled(false);
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        if (!started)
            contact.setEnabled(false);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Returning true marks scroll events as handled, while the key and mouse-move handlers above
     * return false and leave them unhandled.
     */
    @Override
    public boolean scrolled(int amount) {
        return true;
    }

    /**
     * Turns the screen point into world coordinates and finds the body under it. It then handles
     * replay, balloon and fan grabs, and records the drag offset for a draggable body.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        camera.unproject(touchPoint.set(screenX, screenY, 0));
        touchedBody = null;
        // The query box is 0.0002 units wide around the touch, so in effect only fixtures
        // containing the point are reported.
        float delta = 0.0001f;

        world.QueryAABB(queryCallback, touchPoint.x - delta, touchPoint.y - delta, touchPoint.x + delta, touchPoint.y + delta);
        // Touching an "fw" body counts as touching the roller, so the whole assembly is grabbed as
        // one.
        for (int i = 0; findBodies("roll") != null && i < findBodies("fw").size; i++) {
            if (touchedBody == findBodies("fw").get(i))
                touchedBody = findBodies("roll").get(0);
        }
        // Replay resets now. replayPressed makes touchUp reset once more and keeps obstacles in
        // the list when hit afterwards.
        if (replayBounds.contains(touchPoint.x, touchPoint.y)) {
            game.sounds.playClick();
            elapsedTime = 0;
            exploded = false;
            replayPressed = true;
            falling = false;
            resetState();
        }

        if (balloonBounds.contains(touchPoint.x, touchPoint.y)) {
            dragBalloon = true;
            grabOffset.set(touchPoint.x - balloonBounds.x, touchPoint.y - balloonBounds.y);
        }

        if (fanBounds.contains(touchPoint.x, touchPoint.y)) {
            dragFan = true;
            grabOffset.set(touchPoint.x - fanBounds.x, touchPoint.y - fanBounds.y);
        }

        // Selection tests unprojectedTouch, the point circling the last touch, not touchPoint
        // itself.
        if (!(dragBalloon || dragFan))
            selectBodyUnderTouch();

        // The chicken is never draggable. For springs, wood and the roller found by the query, the
        // offset is recorded so the body does not jump under the finger.
        if (!bodySelected) {
            if (touchedBody == chicken) {
                touchedBody = null;
            }
            if (findBodies("sprB") != null)
                for (int i = 0; i < findBodies("sprB").size; i++) {
                    if (touchedBody == findBodies("sprB").get(i)) {
                        dragOffset.set(touchPoint.x - touchedBody.getPosition().x, touchPoint.y - touchedBody.getPosition
                                ().y);
                    }
                }
            if (findBodies("wood") != null)
                for (int i = 0; i < findBodies("wood").size; i++) {
                    if (touchedBody == findBodies("wood").get(i)) {
                        dragOffset.set(touchPoint.x - touchedBody.getPosition().x, touchPoint.y - touchedBody.getPosition
                                ().y);
                    }
                }
            if (findBodies("roll") != null && touchedBody == findBodies("roll").get(0)) {
                dragOffset.set(touchPoint.x - touchedBody.getPosition().x, touchPoint.y - touchedBody
                        .getPosition().y);
            }
        }
        return false;
    }

    /**
     * Each move selects again and, before start, moves the held body. Only kinematic bodies move
     * this way, and the roller drags its "fw" bodies with it.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        camera.unproject(touchPoint.set(screenX, screenY, 0));

        if (!dragBalloon && !dragFan) {
            selectBodyUnderTouch();
            if (!started && touchedBody != null && touchedBody != roller) {
                if (touchedBody.getType() == BodyDef.BodyType.KinematicBody) {
                    touchedBody.setTransform(touchPoint.x - dragOffset.x, touchPoint.y - dragOffset.y, touchedBody.getAngle());
                }
            } else {
                if (roller != null && touchedBody == roller && !started) {
                    touchedBody.setTransform(touchPoint.x - dragOffset.x, touchPoint.y - dragOffset.y, touchedBody.getAngle());
                    for (int i = 0; i < findBodies("fw").size; i++) {
                        // Each wheel keeps its offset from the roller. If the roller has moved 1.5
                        // units right of rollerStart, every "fw" body sits 1.5 units right of its
                        // captured position, with angle reset to 0.
                        findBodies("fw").get(i).setTransform(rollerPositions[i].x + touchedBody
                                .getPosition().x - rollerStart.x, rollerPositions[i].y + touchedBody
                                .getPosition().y - rollerStart.y, 0);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tests wood, then spring boxes, then the roller against unprojectedTouch. When several match,
     * the last one wins, and each match marks a body as selected and records its drag offset.
     */
    private void selectBodyUnderTouch() {

        for (int i = 0; findBodies("wood") != null && i < findBodies("wood").size; i++) {
            for (int j = 0; j < findBodies("wood").get(i).getFixtureList().size; j++) {
                if (findBodies("wood").get(i).getFixtureList().get(j).testPoint(unprojectedTouch.x, unprojectedTouch.y)) {
                    touchedBody = findBodies("wood").get(i);
                    dragOffset.set(unprojectedTouch.x - touchedBody.getPosition().x, unprojectedTouch.y - touchedBody
                            .getPosition().y);
                    bodySelected = true;
                }
            }
        }
        for (int i = 0; findBodies("sprB") != null && i < findBodies("sprB").size; i++) {
            for (int j = 0; j < findBodies("sprB").get(i).getFixtureList().size; j++) {
                if (findBodies("sprB").get(i).getFixtureList().get(j).testPoint(unprojectedTouch.x, unprojectedTouch.y)) {
                    touchedBody = findBodies("sprB").get(i);
                    dragOffset.set(unprojectedTouch.x - touchedBody.getPosition().x, unprojectedTouch.y - touchedBody
                            .getPosition().y);
                    bodySelected = true;
                }
            }
        }
        for (int j = 0; findBodies("roll") != null && j < findBodies("roll").get(0).getFixtureList().size; j++) {
            if (findBodies("roll").get(0).getFixtureList().get(j).testPoint(unprojectedTouch.x, unprojectedTouch.y)) {
                touchedBody = findBodies("roll").get(0);
                dragOffset.set(unprojectedTouch.x - touchedBody.getPosition().x, unprojectedTouch.y - touchedBody
                        .getPosition().y);
                bodySelected = true;
                // Selecting the roller also moves its "fw" bodies to their offsets from the
                // roller's current displacement, as in touchDragged.
                for (int i = 0; i < findBodies("fw").size; i++) {
                    findBodies("fw").get(i).setTransform(rollerPositions[i].x + touchedBody
                            .getPosition().x - rollerStart.x, rollerPositions[i].y + touchedBody
                            .getPosition().y - rollerStart.y, 0);
                }
            }
        }
    }

    /**
     * Ends any drag and clears selection. The touch point moves off-screen so onUpdate's tap
     * checks stop, and a pending replay runs its second reset here.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touchedBody = null;
        touchPoint.set(0, -1000, 0);
        dragOffset.set(0, 0);
        // Before start, the balloon's drop position becomes the point resetState restores it to.
        if (findBodies("baloon") != null && !started)
            balloonStart.set(balloonPositions[0]);
        bodySelected = false;
        dragBalloon = false;
        dragFan = false;
        if (replayPressed) {
            resetState();
            replayPressed = false;
        }
        return false;
    }

    /**
     * Builds one SimpleSpatial per image in the scene, sized by the image's width and height.
     * Textures load from data/ plus the image file name and are shared through textureCache.
     */
    private void createSpatials(RubeScene scene) {
        Array<RubeImage> images = scene.getImages();
        if (images != null && images.size > 0) {
            spatials = new Array<SimpleSpatial>();

            for (int i = 0; i < images.size; i++) {
                RubeImage imgData = images.get(i);

                tmpVec.set(imgData.width, imgData.height);
                String path = "data/" + imgData.file;
                Texture texture = textureCache.get(path);
                if (texture == null) {
                    texture = new Texture(path);
                    textureCache.put(path, texture);
                }

                SimpleSpatial spatial = new SimpleSpatial(texture, imgData.flip, imgData.body, imgData.color, tmpVec,
                        imgData.center, imgData.angleInRads * MathUtils.radiansToDegrees);

                spatials.add(spatial);
            }
        }
    }

    /**
     * Builds a textured, triangulated polygon for each fixture that has a TextureMask property.
     * Static bodies have their vertices baked into world coordinates; other bodies keep local
     * vertices and pass the body to the PolySpatial, which can then follow it.
     */
    private void createPolySpatials(RubeScene scene) {
        bodies = scene.getBodies();
        EarClippingTriangulator triangulator = new EarClippingTriangulator();
        if (bodies != null && bodies.size > 0) {
            polySpatials = new Array<PolySpatial>();
            Vector2 bodyPos = new Vector2();

            for (int i = 0; i < bodies.size; i++) {
                Body body = bodies.get(i);
                bodyPos.set(body.getPosition());
                Array<Fixture> fixtures = body.getFixtureList();

                if (fixtures != null && fixtures.size > 0) {
                    for (int k = 0; k < fixtures.size; k++) {
                        Fixture fixture = fixtures.get(k);

                        String path = (String) scene.getCustom(fixture, "TextureMask", null);

                        if (path != null) {
                            path = "data/" + path;
                            Texture texture = textureCache.get(path);
                            TextureRegion textureRegion = null;

                            if (texture == null) {
                                texture = new Texture(path);
                                // Vertices are scaled by 32 and the UVs come from them. A polygon
                                // larger than the texture maps past the 0..1 range, and repeat
                                // wrap tiles the texture across it.
                                texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                                textureCache.put(path, texture);
                                textureRegion = new TextureRegion(texture);
                                regionCache.put(texture, textureRegion);
                            } else {
                                textureRegion = regionCache.get(texture);
                            }

                            Shape.Type type = fixture.getType();

                            if (type == Shape.Type.Polygon) {
                                PolygonShape shape = (PolygonShape) fixture.getShape();
                                int vertexCount = shape.getVertexCount();

                                float[] verts = new float[vertexCount * 2];

                                // For a static body, each vertex is rotated by the body angle and
                                // shifted by the body position, so the polygon is fixed in world
                                // space.
                                if (body.getType() == BodyDef.BodyType.StaticBody) {
                                    for (int j = 0; j < vertexCount; j++) {
                                        shape.getVertex(j, tmpVec);
                                        tmpVec.rotate(body.getAngle() * MathUtils.radiansToDegrees);
                                        tmpVec.add(bodyPos);
                                        verts[j * 2] = tmpVec.x * 32f;
                                        verts[j * 2 + 1] = tmpVec.y * 32f;
                                    }
                                    ShortArray triangleVertIndices = triangulator.computeTriangles(verts);
                                    short[] tempTriArray = triangleVertIndices.toArray();
                                    PolygonRegion polygonRegion = new PolygonRegion(textureRegion, verts, tempTriArray);
                                    PolySpatial spatial = new PolySpatial(polygonRegion, Color.BLACK);
                                    polySpatials.add(spatial);

                                } else {
                                    for (int j = 0; j < vertexCount; j++) {
                                        shape.getVertex(j, tmpVec);
                                        verts[j * 2] = tmpVec.x * 32f;
                                        verts[j * 2 + 1] = tmpVec.y * 32f;
                                    }
                                    ShortArray triangleVertIndices = triangulator.computeTriangles(verts);
                                    short[] tempTriArray = triangleVertIndices.toArray();
                                    PolygonRegion polygonRegion = new PolygonRegion(textureRegion, verts, tempTriArray);
                                    PolySpatial spatial = new PolySpatial(polygonRegion, body, Color.BLACK);
                                    polySpatials.add(spatial);
                                }

                            } else if (type == Shape.Type.Circle) {
                                CircleShape shape = (CircleShape) fixture.getShape();
                                float radius = shape.getRadius();
                                // The point count is 12 per unit of radius, truncated: radius 1
                                // gives 12 points, radius 0.5 gives 6.
                                int tess = (int) (12 * radius);
                                float[] verts = new float[tess * 2];

                                if (body.getType() == BodyDef.BodyType.StaticBody) {
                                    tmpCenter.set(shape.getPosition());
                                    for (int j = 0; j < tess; j++) {
                                        tmpVec.set(radius, 0);
                                        // Point j lies at 360·j/tess degrees, so with 12 points
                                        // they are 30 degrees apart.
                                        tmpVec.rotate(360f * j / tess);
                                        tmpVec.rotate(body.getAngle() * MathUtils.radiansToDegrees);
                                        tmpVec.add(tmpCenter);
                                        tmpVec.add(bodyPos);
                                        verts[j * 2] = tmpVec.x * 32f;
                                        verts[j * 2 + 1] = tmpVec.y * 32f;
                                    }
                                    ShortArray triangleVertIndices = triangulator.computeTriangles(verts);
                                    short[] tempTriArray = triangleVertIndices.toArray();
                                    PolygonRegion polygonRegion = new PolygonRegion(textureRegion, verts, tempTriArray);
                                    PolySpatial spatial = new PolySpatial(polygonRegion, Color.BLACK);
                                    polySpatials.add(spatial);

                                } else {
                                    // A non-static circle uses only its local centre, leaving the
                                    // rotation to the body it is attached to.
                                    tmpCenter.set(shape.getPosition());
                                    for (int j = 0; j < tess; j++) {
                                        tmpVec.set(radius, 0);
                                        tmpVec.rotate(360f * j / tess);
                                        tmpVec.add(tmpCenter);
                                        verts[j * 2] = tmpVec.x * 32f;
                                        verts[j * 2 + 1] = tmpVec.y * 32f;
                                    }
                                    ShortArray triangleVertIndices = triangulator.computeTriangles(verts);
                                    short[] tempTriArray = triangleVertIndices.toArray();
                                    PolygonRegion polygonRegion = new PolygonRegion(textureRegion, verts, tempTriArray);
                                    PolySpatial spatial = new PolySpatial(polygonRegion, body, Color.BLACK);
                                    polySpatials.add(spatial);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps 800 pixels to the 37.5-unit height, so a region 100 px high becomes 4.6875 units.
     */
    @Override
    public float getScaledHeight(AtlasRegion region) {
        return region.getRegionHeight() * worldHeight / 800;
    }

    /**
     * Maps 480 pixels to the 20-unit width, so a region 48 px wide becomes 2 units.
     */
    @Override
    public float getScaledWidth(AtlasRegion region) {
        return region.getRegionWidth() * worldWidth / 480;
    }
}
