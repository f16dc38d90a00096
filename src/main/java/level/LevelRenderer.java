/*
 * Draws one frame of a level from the static regions and lists on LevelScreen and the live fields
 * of game.levelScreen, painting back to front so that later sprites cover earlier ones. Sprite
 * sizes come from computeScaleX and computeScaleY, which map pixel sizes from a 480 by 800 layout
 * onto LevelScreen's world size. Besides drawing, drawLevel advances each animating spring's
 * stateTime and clears the level screen's rolling flag once it has exploded, so extra calls within
 * one frame speed up the springs.
 */
package level;

import app.screen.ChickenScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import objects.AnimatedBody;
import objects.BomBody;
import objects.Obstacle;
import game.LevelScreen;

public final class LevelRenderer {
    /**
     * These hold only the last computed size; each call overwrites them.
     */
    private static float scaleX;
    private static float scaleY;

    public static void drawLevel(SpriteBatch spriteBatch, ChickenScreen game) {

        spriteBatch.draw(LevelScreen.backgroundRegion, 0.0F, 0.0F, computeScaleX(LevelScreen.backgroundRegion), computeScaleY(LevelScreen.backgroundRegion));

        spriteBatch.draw(LevelScreen.hutRegion, 0.0F, 0.0F, computeScaleX(LevelScreen.hutRegion), computeScaleY(LevelScreen.hutRegion));

        drawRegionInRect(LevelScreen.replayButtonRegion, game.levelScreen.replayBounds, spriteBatch);
        drawRegionInRect(LevelScreen.menuButtonRegion, game.levelScreen.menuBounds, spriteBatch);

        // The lower platform sits four of its own heights below the top of the world.
        spriteBatch.draw(LevelScreen.platform2Region, 0.0F, LevelScreen.worldHeight - computeScaleY(LevelScreen.platform2Region) * 4.0F, computeScaleX(LevelScreen.platform2Region), computeScaleY(LevelScreen.platform2Region));

        // The upper platform uses the same base y, is lifted by liftProgress, and is turned by
        // -rotationStep around its bottom-left corner, since the origin is 0, 0.
        spriteBatch.draw(LevelScreen.platform1Region, computeScaleX(LevelScreen.platform1Region) * 0.5F, LevelScreen.worldHeight - computeScaleY(LevelScreen.platform2Region) * 4.0F + game.levelScreen.liftProgress, 0.0F, 0.0F, computeScaleX(LevelScreen.platform1Region), computeScaleY(LevelScreen.platform1Region), 1.0F, 1.0F, -game.levelScreen.rotationStep);

        // Fan, wood and balloon sprites appear only when the scene has bodies with those names.
        if (LevelScreen.findBodies("fan") != null) {
            // baseHeight serves as the animation time for the fan, the obstacles and the idle and
            // front chicken.
            spriteBatch.draw(game.levelScreen.fanAnimation.getKeyFrame(game.levelScreen.baseHeight), game.levelScreen.fanBounds.x, game.levelScreen.fanBounds.y, computeScaleX(LevelScreen.fanFrames[0]), computeScaleY(LevelScreen.fanFrames[0]));
        }

        // Before the start the pressed region is shown, and after it the plain one, both at one
        // spot whose right edge falls a tenth of the region's width short of the lower platform's
        // right edge.
        if (game.levelScreen.started) {
            spriteBatch.draw(LevelScreen.screenRegion, computeScaleX(LevelScreen.platform2Region) - computeScaleX(LevelScreen.screenRegion) * 1.1F, game.levelScreen.startBounds.y, computeScaleX(LevelScreen.screenRegion), computeScaleY(LevelScreen.screenRegion));
        } else {
            spriteBatch.draw(LevelScreen.screenPressedRegion, computeScaleX(LevelScreen.platform2Region) - computeScaleX(LevelScreen.screenRegion) * 1.1F, game.levelScreen.startBounds.y, computeScaleX(LevelScreen.screenRegion), computeScaleY(LevelScreen.screenRegion));
        }

        // Obstacles are drawn at the corner positions set by LevelBodies.syncBodies, all showing
        // one shared animation frame.
        for (Obstacle obstacle : LevelScreen.toffList) {
            spriteBatch.draw(game.levelScreen.backgroundAnimation.getKeyFrame(game.levelScreen.baseHeight), obstacle.position.x, obstacle.position.y, computeScaleX(LevelScreen.backgroundFrames[0]), computeScaleY(LevelScreen.backgroundFrames[0]));
        }

        for (BomBody bomba : LevelScreen.bombList) {
            spriteBatch.draw(LevelScreen.bombRegion, bomba.position.x, bomba.position.y, computeScaleX(LevelScreen.bombRegion), computeScaleY(LevelScreen.bombRegion));
        }

        for (AnimatedBody springBox : LevelScreen.springBoxes) {
            // stateTime grows only while a spring is animating, and only by this frame's delta, so
            // the renderer itself drives the spring animation.
            if (springBox.animating) {
                springBox.stateTime += Gdx.graphics.getDeltaTime();
            }
            // MathUtils.radiansToDegrees turns Box2D radians into the degrees SpriteBatch expects.
            // The sprite is centered horizontally and lifted by only a third of its height.
            spriteBatch.draw(game.levelScreen.springAnimation.getKeyFrame(springBox.stateTime), springBox.body.getPosition().x - computeScaleX(LevelScreen.springFrames[0]) / 2.0F, springBox.body.getPosition().y - computeScaleY(LevelScreen.springFrames[0]) / 3.0F, computeScaleX(LevelScreen.springFrames[0]) / 2.0F, computeScaleY(LevelScreen.springFrames[0]) / 2.0F, computeScaleX(LevelScreen.springFrames[0]), computeScaleY(LevelScreen.springFrames[0]), 1.0F, 1.0F, MathUtils.radiansToDegrees * springBox.body.getAngle());
        }

        // The first levels of each world show the guide lines before the start
        int tutorialCounter = game.currentLevel % 20;
        // For example, currentLevel 21 gives 1 and shows the lines, while 23 gives 3 and does not.
        if (tutorialCounter < 3) {
            if (!game.levelScreen.started && (LevelScreen.findBodies("sdline")) != null) {
                // springAngles must hold at least springPositions.length entries.
                for (int springDrawIndex = 0; springDrawIndex < game.levelScreen.springPositions.length; springDrawIndex++) {
                    spriteBatch.draw(LevelScreen.springLineRegion, game.levelScreen.springPositions[springDrawIndex].x - computeScaleX(LevelScreen.springLineRegion) / 2.0F, game.levelScreen.springPositions[springDrawIndex].y - computeScaleY(LevelScreen.springLineRegion) / 2.0F, computeScaleX(LevelScreen.springLineRegion) / 2.0F, computeScaleY(LevelScreen.springLineRegion) / 2.0F, computeScaleX(LevelScreen.springLineRegion), computeScaleY(LevelScreen.springLineRegion), 1.0F, 1.0F, MathUtils.radiansToDegrees * LevelScreen.springAngles[springDrawIndex]);
                }
            }

            if (!game.levelScreen.started && LevelScreen.findBodies("wdline") != null) {
                // windAngles likewise needs at least windPositions.length entries.
                for (int windDrawIndex = 0; windDrawIndex < game.levelScreen.windPositions.length; windDrawIndex++) {
                    spriteBatch.draw(LevelScreen.windLineRegion, game.levelScreen.windPositions[windDrawIndex].x - computeScaleX(LevelScreen.windLineRegion) / 2.0F, game.levelScreen.windPositions[windDrawIndex].y - computeScaleY(LevelScreen.windLineRegion) / 2.0F, computeScaleX(LevelScreen.windLineRegion) / 2.0F, computeScaleY(LevelScreen.windLineRegion) / 2.0F, computeScaleX(LevelScreen.windLineRegion), computeScaleY(LevelScreen.windLineRegion), 1.0F, 1.0F, MathUtils.radiansToDegrees * LevelScreen.windAngles[windDrawIndex]);
                }
            }
        }

        if (LevelScreen.findBodies("wood") != null) {
            for (Body bodyName : LevelScreen.findBodies("wood")) {
                // Each wood body is drawn centered on its position and turned by its angle.
                spriteBatch.draw(LevelScreen.woodRegion, bodyName.getPosition().x - computeScaleX(LevelScreen.woodRegion) / 2.0F, bodyName.getPosition().y - computeScaleY(LevelScreen.woodRegion) / 2.0F, computeScaleX(LevelScreen.woodRegion) / 2.0F, computeScaleY(LevelScreen.woodRegion) / 2.0F, computeScaleX(LevelScreen.woodRegion), computeScaleY(LevelScreen.woodRegion), 1.0F, 1.0F, MathUtils.radiansToDegrees * bodyName.getAngle());
            }
        }

        // The loop test checks the balloon bodies and the attached flag again on each pass.
        // Balloon positions are used as the bottom-left corner, while the origin is the center.
        for (int balloonIndex = 0; LevelScreen.findBodies("baloon") != null && !game.levelScreen.balloonAttached && balloonIndex < game.levelScreen.balloonPositions.length; balloonIndex++) {
            spriteBatch.draw(LevelScreen.balloonRegion, game.levelScreen.balloonPositions[balloonIndex].x, game.levelScreen.balloonPositions[balloonIndex].y, computeScaleX(LevelScreen.balloonRegion) / 2.0F, computeScaleY(LevelScreen.balloonRegion) / 2.0F, computeScaleX(LevelScreen.balloonRegion), computeScaleY(LevelScreen.balloonRegion), 1.0F, 1.0F, 0.0F);
        }

        // Picks one chicken sprite from the flags: before the start it idles, after the start it
        // faces front, and once the balloon is attached it shows a still frame until reachedTop,
        // then the back animation keyed by timeAfterBalloon. None of these branches draws while
        // falling or exploded; those cases are handled below.
        if (!game.levelScreen.balloonAttached) {
            if (!game.levelScreen.started && !game.levelScreen.exploded && !game.levelScreen.falling) {
                drawBalloon(spriteBatch, game.levelScreen.chickenAnimation.getKeyFrame(game.levelScreen.baseHeight), game.levelScreen.chickenPosition, game.levelScreen.chicken);
            } else if (game.levelScreen.started && !game.levelScreen.falling && !game.levelScreen.exploded) {
                drawBalloon(spriteBatch, game.levelScreen.chickenFrontAnimation.getKeyFrame(game.levelScreen.baseHeight), game.levelScreen.chickenPosition, game.levelScreen.chicken);
            }
        } else if (game.levelScreen.balloonAttached && !game.levelScreen.exploded && !game.levelScreen.falling) {
            if (!game.levelScreen.reachedTop) {
                spriteBatch.draw(LevelScreen.chickenFrames[0], game.levelScreen.chickenPosition.x - computeScaleX(LevelScreen.chickenFrames[0]) / 2.0F, game.levelScreen.chickenPosition.y - computeScaleY(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleX(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleY(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleX(LevelScreen.chickenFrames[0]), computeScaleY(LevelScreen.chickenFrames[0]), 1.0F, 1.0F, MathUtils.radiansToDegrees * game.levelScreen.chicken.getAngle());
            } else {
                spriteBatch.draw(game.levelScreen.chickenBackAnimation.getKeyFrame(game.levelScreen.timeAfterBalloon), game.levelScreen.chickenPosition.x - computeScaleX(LevelScreen.chickenFrames[0]) / 2.0F, game.levelScreen.chickenPosition.y - computeScaleY(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleX(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleY(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleX(LevelScreen.chickenFrames[0]), computeScaleY(LevelScreen.chickenFrames[0]), 1.0F, 1.0F, MathUtils.radiansToDegrees * game.levelScreen.chicken.getAngle());
            }
        }

        // While falling, the chicken is placed at x worldWidth / 10 and y 0 and scaled on both
        // axes by sin(bodyAngle), so an angle of pi / 6 gives half size.
        if (!game.levelScreen.exploded && game.levelScreen.falling) {
            spriteBatch.draw(LevelScreen.chickenFrames[3], LevelScreen.worldWidth / 10.0F, 0.0F, computeScaleX(LevelScreen.chickenFrames[3]) / 2.0F, computeScaleY(LevelScreen.chickenFrames[3]) / 4.0F, computeScaleX(LevelScreen.chickenFrames[3]), computeScaleY(LevelScreen.chickenFrames[3]), MathUtils.sin(game.levelScreen.bodyAngle), MathUtils.sin(game.levelScreen.bodyAngle), MathUtils.radiansToDegrees * game.levelScreen.chicken.getAngle());
        }

        if (game.levelScreen.exploded) {
            // Exploding also clears the level screen's rolling flag on every frame it is drawn.
            game.levelScreen.rolling = false;
            drawBalloon(spriteBatch, game.levelScreen.bounceAnimation.getKeyFrame(game.levelScreen.elapsedTime), game.levelScreen.chickenPosition, game.levelScreen.chicken);
        }
    }

    /**
     * Draws any region at the first chicken frame's size, centered on the given point and turned
     * by the body's angle; the region's own size is not used.
     */
    private static void drawBalloon(SpriteBatch spriteBatch, TextureRegion textureRegion, Vector2 vector2, Body body) {
        spriteBatch.draw(textureRegion, vector2.x - computeScaleX(LevelScreen.chickenFrames[0]) / 2.0F, vector2.y - computeScaleY(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleX(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleY(LevelScreen.chickenFrames[0]) / 2.0F, computeScaleX(LevelScreen.chickenFrames[0]), computeScaleY(LevelScreen.chickenFrames[0]), 1.0F, 1.0F, body.getAngle() * MathUtils.radiansToDegrees);
    }

    private static void drawRegionInRect(TextureAtlas.AtlasRegion textureRegion, Rectangle rectangle, SpriteBatch spriteBatch) {
        spriteBatch.draw(textureRegion, rectangle.x, rectangle.y, rectangle.getWidth(), rectangle.getHeight());
    }

    /**
     * A region 80 pixels high on a world 400 high is drawn 80 * 400 / 800 = 40 tall.
     */
    private static float computeScaleY(TextureAtlas.AtlasRegion textureRegion) {
        scaleY = textureRegion.getRegionHeight() * LevelScreen.worldHeight / 800.0F;
        return scaleY;
    }

    private static float computeScaleX(TextureAtlas.AtlasRegion textureRegion) {
        scaleX = textureRegion.getRegionWidth() * LevelScreen.worldWidth / 480.0F;
        return scaleX;
    }
}
