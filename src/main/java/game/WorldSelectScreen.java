/*
 * Runs world selection: arrows step game.currentWorld between 1 and 5, the centre shows that
 * world's title and icon, and a star panel shows the stars stored for it. onHide lays out the
 * touch rectangles. onUpdate moves the world, opens a new LevelSelectScreen or returns to the main
 * menu. draw reads game.currentWorld each frame to pick the images and the star count, placing
 * every title and icon with the size of the first entry in its array so all worlds share one
 * frame.
 */
package game;

import app.prefs.SettingsStore;
import app.screen.ChickenScreen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.criptgames.chicken.drop.Launching;

/**
 * Lets the player step through worlds 1 to 5 by changing game.currentWorld. LevelSelectScreen then
 * reads that field to choose its images, its lock region and its level-number base.
 */
public final class WorldSelectScreen extends BaseScreen {


    /**
     * Boxed Boolean flags, null until onHide sets them all to false.
     */
    protected Boolean  world1Open, world2Open, world3Open, world4Open,world5Open;
    private TextureAtlas.AtlasRegion background;

    private TextureAtlas.AtlasRegion backButton;
    private TextureAtlas.AtlasRegion box;
    private TextureAtlas.AtlasRegion starBox;

    private TextureAtlas.AtlasRegion leftButton;
    private TextureAtlas.AtlasRegion  rightButton;
    private TextureAtlas.AtlasRegion star;
    private TextureAtlas.AtlasRegion blackStar;
    private TextureAtlas.AtlasRegion[] worldIcons;
    /**
     * Filled by fixed index in createActors; draw shows worldTitles[n - 1] for world n.
     */
    private TextureAtlas.AtlasRegion[] worldTitles;

    private Rectangle backRect;
    private Rectangle leftRect;
    private Rectangle rightRect;
    private Rectangle playRect;

    public WorldSelectScreen(final ChickenScreen res) {
        super(res);
        atlasPath= "textures/packWorldSelect";
        worldIcons=new TextureAtlas.AtlasRegion[5];
        worldTitles=new TextureAtlas.AtlasRegion[5];
        backRect = new Rectangle();
        leftRect = new Rectangle();
        rightRect = new Rectangle();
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
        backButton = findRegion("backbtn");
        box=findRegion("box");
        starBox=findRegion("starbox");
        leftButton=findRegion("leftbtn");
        rightButton=findRegion("rightbtn");
        for (int i = 0; i< worldIcons.length; i++){
            // Regions "world1" to "world5" go to indices 0 to 4.
            worldIcons[i]=findRegion("world"  +(i+1));
        }
        worldTitles[1]=findRegion("farmhouse");
        worldTitles[4]=findRegion("Factory");
        worldTitles[2]=findRegion("oldbarn");
        worldTitles[3]=findRegion("windmill");
        worldTitles[0]=findRegion("worldH1");
        star=findRegion("star");
        blackStar=findRegion("blakstar");

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {
        game.game.showAds(false);
        backRect.set(getScaledWidth(backButton)*0.2f, screenHeight-getScaledHeight(backButton)*1.2f, getScaledWidth(backButton), getScaledHeight(backButton));
        // Arrow touch areas are three times the drawn arrow size, flush with the screen edges and
        // centred vertically. Both use leftButton's size.
        leftRect.set(0, screenHeight/2-getScaledHeight(leftButton)*1.5f, getScaledWidth(leftButton)*3,getScaledHeight(leftButton)*3);
        rightRect.set(screenWidth-getScaledWidth(leftButton)*3, screenHeight/2-getScaledHeight(leftButton)*1.5f , getScaledWidth(leftButton)*3,getScaledHeight(leftButton)*3);
        // The play area is the middle two thirds of the title frame. For a title 300 wide it
        // starts 100 left of centre and is 200 wide.
        playRect.set(screenWidth/2-getScaledWidth(worldTitles[0])/3, screenHeight/2-getScaledHeight(worldTitles[0])/3 , getScaledWidth(worldTitles[0]) /1.5f,getScaledHeight(worldTitles[0])/1.5f);
        // Reset each time onHide lays out the screen; onUpdate sets only the flag of the world it
        // opens.
        world1Open = world2Open =   world3Open =  world4Open=world5Open =false;

    }

    @Override
    protected void onUpdate() {
        readInput();
        // Together with the next check, this keeps game.currentWorld within 1 to 5, the range that
        // the array indexes in LevelSelectScreen rely on.
        if (isTouched(leftRect) && game.currentWorld > 1) {
            game.sounds.playClick();
            game.currentWorld--;
        }
        if (isTouched(rightRect) && game.currentWorld < 5) {
            game.sounds.playClick();
            game.currentWorld++;
        }

        if (isTouched(playRect)) {
            game.sounds.playClick();
            // Only worlds 1 to 3 open level select, after setting ChickenScreen.collectedCount to 0.
            // Worlds 4 and 5 only show a toast.
            switch (game.currentWorld) {
                case 1:
                   world1Open=true;
                    ChickenScreen.collectedCount=0;
                    game.levelSelectScreen=new LevelSelectScreen(game);
                    changeScreen(game.levelSelectScreen);
                    break;
                case 2:
                    world2Open=true;
                    ChickenScreen.collectedCount=0;
                    game.levelSelectScreen=new LevelSelectScreen(game);
                    changeScreen(game.levelSelectScreen);
                    break;
                case 3:
                    world3Open=true;
                    ChickenScreen.collectedCount=0;
                    game.levelSelectScreen=new LevelSelectScreen(game);
                    changeScreen(game.levelSelectScreen);
                    break;
                case 4: Launching.showToast("coming soon ");
                    break;
                case 5: Launching.showToast("coming soon ");
                    break;
            }
        }

        // Returns to the shared game.mainMenuScreen instead of building a new one.
        if (isTouched(backRect)) {
            game.sounds.playClick();
            changeScreen(game.mainMenuScreen);


        }


    }


    @Override
    protected void draw(SpriteBatch spriteBatch) {

        // Defaults to world 1's images, so draw still has a region if the switch below matches no
        // case.
        TextureAtlas.AtlasRegion worldTitle = worldTitles[0];
        TextureAtlas.AtlasRegion worldIcon=worldIcons[0];

        spriteBatch.draw(background, 0, 0, getScaledWidth(background), getScaledHeight(background));
        // Each arrow is drawn only where onUpdate would accept a move in that direction.
        if (game.currentWorld>1){
            spriteBatch.draw(leftButton, 0.50f*getScaledWidth(leftButton) ,screenHeight/2 - getScaledHeight(leftButton)/2 , getScaledWidth(leftButton), getScaledHeight(leftButton));
        }
        if (game.currentWorld<5){
            spriteBatch.draw(rightButton,screenWidth - getScaledWidth(leftButton)*1.5f, screenHeight/2 - getScaledHeight(leftButton)/2, getScaledWidth(leftButton), getScaledHeight(leftButton));

        }
        switch (game.currentWorld){
            case 1:
                worldTitle=worldTitles[0];
                worldIcon=worldIcons[0];
                break;
            case 2:
                worldTitle = worldTitles[1];
                worldIcon = worldIcons[1];
                break;
            case 3:
                worldTitle=worldTitles[2];
                worldIcon=worldIcons[2];
                break;
            case 4:
                worldTitle=worldTitles[3];
                worldIcon=worldIcons[3];
                break;
            case 5:
                worldTitle=worldTitles[4];
                worldIcon=worldIcons[4];
                break;

        }
        // Title and icon take their positions and sizes from index 0, so each world's images fill
        // the same frame. The title is centred and the icon sits 2% of the screen height above the
        // bottom.
        spriteBatch.draw(worldTitle ,screenWidth/2 - getScaledWidth(worldTitles[0])/2, screenHeight/2 - getScaledHeight(worldTitles[0])/2 , getScaledWidth(worldTitles[0]), getScaledHeight(worldTitles[0]));
        spriteBatch.draw(worldIcon, screenWidth/2-getScaledWidth(worldIcons[0])/2 ,  screenHeight *0.02f, getScaledWidth(worldIcons[0]), getScaledHeight(worldIcons[0]));
        // Star box in the top-right corner, its bottom 1.2 of its heights below the top.
        spriteBatch.draw(box,screenWidth-getScaledWidth(box), screenHeight-getScaledHeight(box)*1.2f, getScaledWidth(box), getScaledHeight(box));

            // The three empty-star slots sit at the same positions as the gold stars, 0.3, 1.4 and
            // 2.5 star widths in from the box's left edge, and are drawn first so the gold stars cover
            // them.
            spriteBatch.draw(blackStar,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*0.3f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
            spriteBatch.draw(blackStar,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*1.4f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
            spriteBatch.draw(blackStar,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*2.5f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));

        // One, two or three stars depending on the stars collected in this world (48 at most)
        if (SettingsStore.getWorldStars(game.currentWorld-1) != 0) {
            // Example: 10 stored stars draw one gold star, 16 to 47 draw two, and exactly 48 draw
            // three. A value of 0 skips this block, leaving only the empty slots.
            if (SettingsStore.getWorldStars(game.currentWorld-1) < 16) {
                spriteBatch.draw(star,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*0.3f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
            }else if (SettingsStore.getWorldStars(game.currentWorld-1) < 48) {
                spriteBatch.draw(star,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*0.3f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
                spriteBatch.draw(star,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*1.4f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
            }else if (SettingsStore.getWorldStars(game.currentWorld-1) == 48) {
                spriteBatch.draw(star,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*0.3f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
                spriteBatch.draw(star,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*1.4f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
                spriteBatch.draw(star,screenWidth-getScaledWidth(box)+getScaledWidth(blackStar)*2.5f, screenHeight-getScaledHeight(box)*1.0f   , getScaledWidth(blackStar), getScaledHeight(blackStar));
             }
         }

        drawRegion(backButton,backRect);
        // The star box is drawn before the text so the count appears on top of it.
        spriteBatch.draw(starBox, screenWidth/2 -getScaledWidth(starBox)/1.8f ,  screenHeight * 0.09f, getScaledWidth(starBox), getScaledHeight(starBox));
        // Shows the fixed 48 followed by the stored star total for the current world. The text is
        // placed by screen fractions, not by starBox's position.
        game.font.draw(spriteBatch, "48 / " + SettingsStore.getWorldStars(game.currentWorld - 1), screenWidth / 2.45f, screenHeight / 6);


    }

    @Override
    protected void onExit() {

    }

}
