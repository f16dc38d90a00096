/*
 * Builds and places a level's obstacle, spring and bomb objects from the bodies with those names
 * in LevelScreen.scene, filling LevelScreen's static lists. createBodies must run first.
 * syncBodies then moves each obstacle and bomb from its body's center to the corner its sprite is
 * drawn from, and sets its hit bounds.
 */
package level;

import app.screen.ChickenScreen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import objects.AnimatedBody;
import objects.BomBody;
import objects.Obstacle;
import game.LevelScreen;

public final class LevelBodies {

    /**
     * Each call subtracts half the sprite size again, so it must run once per createBodies. For a
     * bomb sprite scaled to 60 by 60 with its center at (200, 300), the position becomes (170,
     * 270) and the bounds are 60 by 42, since bomb bounds keep only 0.7 of the height. Obstacles
     * take their size from backgroundFrames[0].
     */
    public static void syncBodies(ChickenScreen game) {
        for (int tempObstIndex = 0; tempObstIndex < LevelScreen.toffList.size(); tempObstIndex++) {
            LevelScreen.toffList.get(tempObstIndex).position.sub(game.levelScreen.getScaledWidth(LevelScreen.backgroundFrames[0]) / 2.0F, game.levelScreen.getScaledHeight(LevelScreen.backgroundFrames[0]) / 2.0F);
            LevelScreen.toffList.get(tempObstIndex).bounds.set(LevelScreen.toffList.get(tempObstIndex).position.x, LevelScreen.toffList.get(tempObstIndex).position.y, game.levelScreen.getScaledWidth(LevelScreen.backgroundFrames[0]), game.levelScreen.getScaledHeight(LevelScreen.backgroundFrames[0]));
        }

        for (int j = 0; j < LevelScreen.bombList.size(); ++j) {
            LevelScreen.bombList.get(j).position.sub(game.levelScreen.getScaledWidth(LevelScreen.bombRegion) / 2.0F, game.levelScreen.getScaledHeight(LevelScreen.bombRegion) / 2.0F);
            LevelScreen.bombList.get(j).bounds.set(LevelScreen.bombList.get(j).position.x, LevelScreen.bombList.get(j).position.y, game.levelScreen.getScaledWidth(LevelScreen.bombRegion), game.levelScreen.getScaledHeight(LevelScreen.bombRegion) * 0.7F);
        }
    }

    public static void createBodies() {
        // The named list is fetched again on every check, and a missing name yields no obstacles.
        // Positions are copied into new vectors, so the obstacle and bomb positions do not follow
        // any later motion of their bodies.
        for (int obstacleIndex = 0; LevelScreen.scene.getNamed(Body.class, "toff") != null && obstacleIndex < LevelScreen.scene.getNamed(Body.class, "toff").size; obstacleIndex++) {
            LevelScreen.toffList.add(new Obstacle(new Vector2(LevelScreen.scene.getNamed(Body.class, "toff").get(obstacleIndex).getPosition())));
        }

        if (LevelScreen.findBodies("sprB") != null) {
            for (int springIndex = 0; springIndex < LevelScreen.findBodies("sprB").size; springIndex++) {
                // Spring boxes keep the Body itself; the renderer reads springBox.body for its
                // position and angle every frame.
                LevelScreen.springBoxes.add(new AnimatedBody(LevelScreen.scene.getNamed(Body.class, "sprB").get(springIndex)));
            }
        }

        for (int j = 0; LevelScreen.scene.getNamed(Body.class, "bom") != null && j < LevelScreen.scene.getNamed(Body.class, "bom").size; ++j) {
            LevelScreen.bombList.add(new BomBody(new Vector2(LevelScreen.scene.getNamed(Body.class, "bom").get(j).getPosition())));
        }
    }
}
